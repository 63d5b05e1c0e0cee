package com.sytaria.cyflex.cui.display;

import com.sytaria.cyflex.utilities.CyflexLib;

import org.w3c.dom.Element;

/**
 * This class contains all of the data used to store the definition of an LED display
 * This display object generates an image representing the state of the
 * variable based on the mapping between the variable states and icons.
 */
public class DisplayLEDData {
	String onName;
	String offName;
	String unknownName;
	String variableName;
	String displayName;
	int iconSize;
	
	/**
	 * Construct the data set to store information about the LED with defaults.
	 */
	public DisplayLEDData(){
		onName = "$specfilegui/cui/icons/greenLED.png";
		offName = "$specfilegui/cui/icons/redLED.png";
		// By default there is no icon for the unknown state.
		unknownName = null;
		variableName = "no_variable";
		displayName = "no_variable";
		iconSize = 32;
	}

	/**
	 * Field-by-field copy. The strings are shared.
	 */
	public DisplayLEDData(DisplayLEDData object){
		onName = object.onName;
		offName = object.offName;
		unknownName = object.unknownName;
		variableName = object.variableName;
		displayName = object.displayName;
		iconSize = object.iconSize;

	}

	/**
	 * Read in the configuration information for the LED.
	 */
	public void setElement(Element displayElement){
		// Each name is replaced from its attribute whether or not the attribute is present,
		// overriding the constructor defaults. Only iconSize falls back to 32.
		unknownName = displayElement.getAttribute("unknownIcon");
		onName = displayElement.getAttribute("onIcon");
		offName = displayElement.getAttribute("offIcon");
		variableName = displayElement.getAttribute("variableName");
		displayName = displayElement.getAttribute("displayName");
		iconSize = CyflexLib.getInt(displayElement, "icon_size", 32);
	}
}
