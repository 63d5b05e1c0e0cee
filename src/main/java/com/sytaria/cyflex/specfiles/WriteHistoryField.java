/*
 * Edits a history-writing setting as one row of Swing controls: an Always/Never radio pair plus
 * two independent check boxes. getComponent creates the controls and must run before setEnabled,
 * getValue or setValue, which all use the fields it fills. getValue encodes the choices as
 * space-separated tokens, and setValue parses such a string back. A blank string stands for the
 * defaults.
 */
package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexLib;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class WriteHistoryField extends Field {
	ButtonGroup bg;
	JRadioButton always;
	JRadioButton never;
	JCheckBox notOnAppend;
	JCheckBox onEnableTrue;
	public JComponent getComponent() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		bg = new ButtonGroup();
		always = new JRadioButton("Always");
		bg.add(always);
		panel.add(always);
		panel.add(CyflexLib.createHorizontalArea(10));
		never = new JRadioButton("Never");
		bg.add(never);
		panel.add(never);
		panel.add(CyflexLib.createHorizontalArea(30));
		notOnAppend = new JCheckBox("None on append");
		panel.add(notOnAppend);
		panel.add(CyflexLib.createHorizontalArea(30));
		onEnableTrue = new JCheckBox("Enable Goes True");
		panel.add(onEnableTrue);
		setDefaults();
		return panel;
	}

	public void setEnabled(boolean enabled) {
		always.setEnabled(enabled);
		never.setEnabled(enabled);
		notOnAppend.setEnabled(enabled);
		onEnableTrue.setEnabled(enabled);
	}

	/**
	 * Any text is accepted here, and setValue ignores tokens it does not recognise.
	 */
	public boolean valid(String inString) {
		return true;
	}
	
	public String getValue() {
		StringBuilder sb = new StringBuilder(25);
		if(always.isSelected()) {
			sb.append("always ");
		} else {
			// Any state other than Always selected is written as never.
			sb.append("never ");
		}
		if(notOnAppend.isSelected()) {
			sb.append("none_on_append ");
		}
		if(onEnableTrue.isSelected()) {
			sb.append("enable_transition_true");
		}
		// trim drops the space after the last token; e.g. Never plus "None on append" gives "never
		// none_on_append".
		String result = sb.toString().trim();
		// Plain "always" with neither flag is the default, so it is written as empty, and setValue
		// turns empty back into these same defaults.
		if(result.equals("always")) return "";
		return result;
	}

	public void setValue(String value) {
		if(value.trim().equals("")) {
			setDefaults();
			return;
		}
		// Splits on runs of spaces. Tokens match in any case, and unknown tokens are ignored. A
		// non-blank value clears both flags, then turns on those it names.
		String []tokens = value.split(" +");
		notOnAppend.setSelected(false);
		onEnableTrue.setSelected(false);
		// If no always or never token appears, the radio choice made earlier is kept; e.g.
		// "none_on_append" alone changes only the check boxes.
		for(String token : tokens) {
			if(token.equalsIgnoreCase("always")) {
				always.setSelected(true);
			} else if(token.equalsIgnoreCase("never")) {
				never.setSelected(true);
			} else if(token.equalsIgnoreCase("none_on_append")) {
				notOnAppend.setSelected(true);
			} else if(token.equalsIgnoreCase("enable_transition_true")) {
				onEnableTrue.setSelected(true);
			}
		}
	}
	
	/**
	 * Never is not touched here, because selecting Always in the shared ButtonGroup deselects it.
	 */
	private void setDefaults() {
		always.setSelected(true);
		notOnAppend.setSelected(false);
		onEnableTrue.setSelected(false);
	}
}
