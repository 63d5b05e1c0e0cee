package com.sytaria.cyflex.cyrius;

import com.sytaria.cyflex.specfiles.TextField;
import com.sytaria.cyflex.utilities.CyflexLib;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Implements a text edit field followed by a label showing its units.
 * 
 */
public class RangeField extends TextField {

	private JLabel	unitsLabel;


	public JComponent getComponent() {
		JComponent component = super.getComponent();
		// The blank text reserves width for the units before setUnits fills it in.
		unitsLabel = new JLabel("              ");
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(component);
		panel.add(Box.createHorizontalStrut(15));
		panel.add(unitsLabel);
		panel.add(Box.createHorizontalGlue());
		CyflexLib.setFixedHeight(panel);
		return panel;
	} // end of getComponent()



	/**
	 * @param units the units to set
	 */
	void setUnits(String units) {
		// Only valid after getComponent has created the label; calling it earlier throws
		// NullPointerException.
		unitsLabel.setText(units);
	}

}
