/*
 * Holds the settings for one displayed variable: name, display name, requested and available
 * units, access mode, visibility flags, border, group membership and meter. It is filled from an
 * XML element, from a spec entry, and from variable attributes. It trades four string slots with
 * dialog input arrays and can write itself as a variable element.
 */
package com.sytaria.cyflex.cui.display;

import com.sytaria.cyflex.cui.CUILib;
import com.sytaria.cyflex.cui.Mediator;
import com.sytaria.cyflex.facade.VariableAttributes;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.nwoods.jgo.instruments.Meter;

import java.io.PrintWriter;

import org.w3c.dom.Element;

public class ValueDisplayData {

   public boolean groupMember = false;
   public boolean border = false;
   /**
    * Defaults to READWRITE here, but setElement uses READONLY when the attribute is absent.
    */
   CUILib.VariableAccessType access = CUILib.VariableAccessType.READWRITE;
   public boolean unitsVisible;
   public String units;
   public String availableUnits;
   public boolean variableVisible = true;
   public String variableName = "no_variable";
   /**
    * Starts as "no_variable", copied from variableName when the object is built.
    */
   private String displayName = variableName;
   public boolean valueVisible;
   public int displayResolution;
   public boolean widgetVisible, widgetEditable;
   public Meter meter;

   public ValueDisplayData() {
	   unitsVisible = true;
	   units = "";
	   valueVisible = true;
	   widgetVisible = false;
	   meter = null;
   }
   
   public void setElement(Element element) {
	   // Any value other than exactly "true", including a missing attribute, gives no border.
	   border = element.getAttribute("border").equals("true");
	   // valueOf throws IllegalArgumentException when the text names no constant.
	   access = CUILib.VariableAccessType.valueOf(CUILib.VariableAccessType.class, CyflexLib.getString(element, "access", "READONLY"));
	   // A missing attribute yields an empty string under DOM rules, not null.
	   variableName = element.getAttribute("name");
	   displayName = CyflexLib.getString(element, "displayName", variableName);
	   units = CyflexLib.getString(element, "units", "");	   
   }

   void setValues(DsplySpecsVariable variable, Mediator mediator) {
	   if (variable == null) {
		   variableName = "no_variable";
		   }
	   else {
		   // A name of "blank" in any case becomes an empty name; a null spec gives "no_variable".
		   variableName = variable.name.equalsIgnoreCase("blank") ? "" : variable.name;
	   }
	   displayName = variableName;	   
	   units = (variable == null || variable.units == null) ? "" : variable.units;	   
   }

   /**
    * Empty requested units fall back to the available ones, so finish sees equal units and does no
    * conversion; for example "" with available "degF" becomes "degF". A null argument changes
    * nothing.
    */
   void setValues(VariableAttributes variableAttributes) {
	   if (variableAttributes != null) {
		   availableUnits = variableAttributes.units;
		   if (units == null || units.equals("")) units = availableUnits;
		   displayResolution = variableAttributes.displayResolution;
	   }
   }
   
   public String toString() {
	   StringBuilder sb = new StringBuilder(200);
	   sb.append("Group member: ");
	   sb.append(groupMember);
	   sb.append(CyflexLib.lineSeparator);
	   sb.append("Variable visible: ");
	   sb.append(variableVisible);
	   sb.append(CyflexLib.lineSeparator);
	   sb.append("Variable name: ");
	   sb.append(variableName);
	   sb.append(CyflexLib.lineSeparator);
	   sb.append("Display name: ");
	   sb.append(displayName);
	   sb.append(CyflexLib.lineSeparator);
	   sb.append("Units visible: ");
	   sb.append(unitsVisible);
	   sb.append(CyflexLib.lineSeparator);
	   sb.append("Units: ");
	   sb.append(units);
	   sb.append(CyflexLib.lineSeparator);
	   sb.append("Available units: ");
	   sb.append(availableUnits);
	   return sb.toString();
   }

public void setDisplayName(String displayName) {
	this.displayName = displayName;
}

public String getDisplayName() {
	return displayName;
}   
   
   /**
    * Units are left out when null, empty or only whitespace.
    */
   public void save(PrintWriter pw, String indent) {
	   StringBuilder sb = new StringBuilder(80); 
       sb.append(indent);  
       sb.append("<variable ");
       CUILib.addAttribute(sb, "name", variableName);
       CUILib.addAttribute(sb, "displayName", displayName);
       if (units != null && !units.trim().equals("")) CUILib.addAttribute(sb, "units", units);       
       CUILib.addAttribute(sb, "access", access.name());
       sb.append(" />");
       pw.println(sb.toString());
   }

   /**
    * Fills four slots from index in this order: name, display name, units, access; the array needs
    * at least index + 4 entries.
    */
   public void setVariableValues(String[] values, int index) {
		values[index] = variableName;
		values[index + 1] = displayName;
		values[index + 2] = units;
		values[index + 3] = access.name();
   }

   /**
    * Reads the same four slots back; an access text matching no constant leaves access unchanged.
    */
   public void getVariableValues(String[] values, int index) {
		variableName = values[index];
		displayName = values[index + 1];
		units = values[index + 2];
		for (CUILib.VariableAccessType type: CUILib.VariableAccessType.values()) if (type.name().equals(values[index + 3])) { access = type; break;}
   }
}
