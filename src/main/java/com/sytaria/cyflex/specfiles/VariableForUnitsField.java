package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.Units;
import com.sytaria.cyflex.utilities.Variables;

import java.util.Arrays;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * Represents a field which holds a variable name and its units such as
 * PLANT/x[m].
 */

public class VariableForUnitsField extends Field {
    DefaultComboBoxModel<String> unitsModel;
    JComboBox<String> unitsList;
    DefaultComboBoxModel<String> assetModel;
    JComboBox<String> assetVariable;
    String unitsType; // e.g. LENGTH to get possible units to display.
    String defaultUnits; // e.g. m for LENGTH.

    public VariableForUnitsField() {
    }

    /**
     * The units type is derived from the default units, for example "m" gives LENGTH. Both this
     * and setUnitsType must run before getComponent, which reads unitsType to fill both lists.
     */
    public void setDefaultUnits(String defaultUnits) {
	this.defaultUnits = defaultUnits;
	unitsType = Units.unitsToUnitsType(defaultUnits);
    }

    public void setUnitsType (String unitsType) {
	this.unitsType = unitsType;
    }

    // Set the value of the field to blank to reset it. It doesn't clear the
    // units combo box.
    public void clear() {
	assetVariable.setSelectedIndex(-1);
    }

    /**
     * Creates a Box that holds combo boxes for the variable and its units.
     */
    public JComponent getComponent() {
	Box box = Box.createHorizontalBox();
	String[] units;

	assetModel = new DefaultComboBoxModel<String>();
	assetVariable = new JComboBox<String>(assetModel);
	String[] aVariables = Variables.getVariablesByUnitsType(unitsType);
	Arrays.sort(aVariables);
        for (String s: aVariables) {
            assetModel.addElement(s);
        }
        // No variable is preselected, so getValue returns "" until one is chosen.
        assetVariable.setSelectedIndex(-1);
	box.add(assetVariable);
	box.add(CyflexLib.createHorizontalArea(20));

	unitsModel = new DefaultComboBoxModel<String>();
	unitsList = new JComboBox<String>(unitsModel);
	units = Units.getActiveTypeKeywords(unitsType);
	for (String s : units) {
	    unitsModel.addElement(s);
	}
	if (defaultUnits != null) {
            unitsList.setSelectedItem(defaultUnits);
        }
	box.add(unitsList);
	box.add(CyflexLib.createHorizontalArea(5));

	return box;
    }

    public void setEnabled(boolean enabled){
	unitsList.setEnabled(enabled);
	assetVariable.setEnabled(enabled);
    }

    public String getValue(){
	int index;
	String signalName;
	String units;

	// Returns "" unless both a variable and units are chosen. For example, PLANT/x with m gives
	// "PLANT/x[m]".
	index = assetVariable.getSelectedIndex();
	signalName = assetVariable.getItemAt(index);
	if ((signalName == null) || signalName.equals("")){
	    return "";
	}
	
	index = unitsList.getSelectedIndex();
	units = unitsList.getItemAt(index);
	if ((units != null) && !units.trim().equals("")){
	    signalName = signalName + "[" + units.trim() + "]";
	}else {
	    return "";
	}
	return signalName;
    }

    public void setValue(String signalName){
	String[] tokens = CyflexLib.parseNameUnits(signalName);
	assetVariable.setSelectedItem(tokens[0]);
	// When the name has no units, the current units selection is left unchanged.
	if (tokens[1] != null){
	    unitsList.setSelectedItem(tokens[1]);
	}
    }

    public boolean valid(String inString){
	// Every string passes here.
	return true;
    }
}
