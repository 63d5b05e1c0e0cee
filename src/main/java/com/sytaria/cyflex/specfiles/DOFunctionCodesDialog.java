/*
 * A modal chooser that lists the digital output function codes as checkboxes. createDialog builds
 * the list from DOFunctionCodesField.functionCodes and then reapplies the stored value, so codes
 * already in it start checked. Accept checks the selection and stores the codes joined with ", "
 * before disposing the dialog. Cancel only disposes it, which leaves the stored value as it was.
 * setValue always stores the string, and it also checks the matching boxes once the list exists.
 */
package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.SimpleTokenizer;
import com.jidesoft.swing.CheckBoxList;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * @see Dialog
 */
public class DOFunctionCodesDialog extends Dialog {
	
	private CheckBoxList checkBoxList;
	
    public DOFunctionCodesDialog() {
        super();
    }
    
    protected JDialog createDialog() {
    	JPanel panel = new JPanel();
    	dialog.add(panel);
    	panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    	
    	// The list shows the same array the field's valid method checks against.
    	checkBoxList = new CheckBoxList(DOFunctionCodesField.functionCodes); 
    	panel.add(checkBoxList);
    	panel.add(Box.createVerticalStrut(10));
    	
    	JButton acceptButton = new JButton("Accept");
    	acceptButton.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
    			acceptAction();
    		}
    	});
    	
    	JButton cancelButton = new JButton("Cancel");
    	cancelButton.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
    			cancelAction();
    		}
    	});
    	
    	panel.add(CyflexLib.createSaveCancelBox(acceptButton, cancelButton));
    	
    	dialog.pack();
    	
    	// A setValue call made before createDialog could only store the string, because
    	// checkBoxList was still null; calling it again here checks those codes now that the list
    	// exists.
    	setValue(getValue());
    	
    	return dialog;
    }
    
    private void acceptAction() {
    	Object[] objects =  checkBoxList.getCheckBoxListSelectedValues();
    	String[] strings = new String[objects.length];
    	int i;
    	for (i=0; i < objects.length; i++) {
    		strings[i] = (String)objects[i];
    	}
    	for (i=0; i < strings.length; i++) {
    		// "-" and "OUTPUT_INTEGER" must each be the only selection: checking "-" together with
    		// "BEEP" shows a message and returns, leaving the dialog open and the value unchanged.
    		if (strings[i].equals("-") && (strings.length > 1)) {
    			CyflexLib.showMessage("'-' Must be Solo", "'-' may not be selected in\ncombination with other items.");
    			return;
    		}
    		else if (strings[i].equals("OUTPUT_INTEGER") && (strings.length > 1)) {
    			CyflexLib.showMessage("'OUTPUT_INTEGER' Must be Solo", "'OUTPUT_INTEGER' may not be selected\n in combination with other items.");
    			return;
    		}
    	}
    	// The solo rules are checked first, so five codes that include "-" get the solo message.
    	// Five ordinary codes are rejected here, and exactly four are accepted.
    	if (strings.length > 4) {
    		CyflexLib.showMessage("Max of 4", "At most 4 items may be selected");
    		return;
    	}
    	// The codes are joined with ", ", so IGNITION and BEEP give "IGNITION, BEEP". An empty
    	// selection stores the empty string.
    	boolean firstTime = true;
    	StringBuilder sb = new StringBuilder(100);
    	for (Object o : objects) {
    		if (firstTime) {
    			firstTime = false;
    		} else {
    			sb.append(", ");
    		}
    		sb.append(o);
    	}    	
    	setValue(sb.toString());
    	// Disposing only after setValue means the stored value is already updated when the dialog
    	// closes.
    	cancelAction();
    }
    
    private void cancelAction() {
    	dialog.dispose();
    }
    
    public String getValue() {
    	return super.getValue();
    }
    
    public void setValue(String value) {
    	super.setValue(value);
    	Vector<String> selectedCodes = new Vector<String>(4);
    	// Each token from SimpleTokenizer is collected until it returns null, and all of them are
    	// passed to the list together.
    	SimpleTokenizer st = new SimpleTokenizer(value);
    	String token = st.nextToken();
    	while (token != null) {
    		selectedCodes.add(token);
    		token = st.nextToken();
    	}
    	// The list is null until createDialog runs, so early calls only record the value.
    	if (checkBoxList != null) {
    		checkBoxList.setSelectedObjects(selectedCodes);
    	}
    }
}
