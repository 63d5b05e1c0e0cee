/*
 * Shows one variable's live value as a non-resizable JGo area holding name, value and units child
 * objects, plus an optional meter and border. Loading from an XML element (setElement) or creating
 * a placeholder (generateEditObject) fills the data, builds the children for the chosen style
 * through ValueDisplayFactory, then calls finish to set up unit conversion and the border. As a
 * DataReceiver it gets value updates through setValue, converting units when finish enabled it. In
 * design mode a double-click opens a dialog; apply then rebuilds the area and moves it so the
 * content stays put when the border is toggled.
 */
package com.sytaria.cyflex.cui.display;

import com.sytaria.cyflex.cui.CUILib;
import com.sytaria.cyflex.cui.CyflexDisplayColor;
import com.sytaria.cyflex.cui.DataReceiver;
import com.sytaria.cyflex.cui.Mediator;
import com.sytaria.cyflex.facade.DetailedVariableValue;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.Units;
import com.sytaria.cyflex.utilities.UnitsOfMeasure;
import com.nwoods.jgo.JGoArea;
import com.nwoods.jgo.JGoCopyEnvironment;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.JGoRectangle;
import com.nwoods.jgo.JGoView;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.Vector;

import org.w3c.dom.Element;

public class ValueDisplay extends DisplayObjectAdapter implements DataReceiver {

	/**
	 * Child container for the display; the pickable background lets a click anywhere inside hit
	 * the area, not just its children.
	 */
	public class LocalArea extends JGoArea {
		public LocalArea() {
			super();
			setResizable(false);
			setPickableBackground(true);
		}

		/**
		 * Returns a new LocalArea with no children added, so a copy carries none of this area's
		 * content.
		 */
		public JGoObject copyObject(JGoCopyEnvironment env) { 
			return new ValueDisplay.LocalArea(); 
		} 

		@Override
		public boolean doMouseDblClick(int modifiers, Point dc, Point vc, JGoView view) {
			// Opens the dialog only in design mode, only for a standalone display (not a group
			// member), and only when getFlags() is not 1; returning false otherwise leaves the
			// event to the view.
			if (mediator.isDesignMode() && !displayData.groupMember && getFlags() != 1) { 
				design(vc);				
				return true;
			}
			return false;
		}
	}

	/**
	 * Snapshots taken in design() so that apply() can compare the border state and offsets before
	 * and after editing.
	 */
	boolean conversionRequired, oldBorderState;
	int oldDeltaX, oldDeltaY, deltaX, deltaY;
	float toValue;
	String style;
	/**
	 * Set only by finish: unitsFrom from the variable's available units, unitsTo from the
	 * requested units.
	 */
	UnitsOfMeasure  unitsFrom, unitsTo;
	DecimalFormat format;
	ValueDisplayData displayData = new ValueDisplayData();
	DisplaySettings displaySettings;
	ValueDisplayDialog valueDisplayDialog;
	LocalArea area;
	VariableName variableName; 
	VariableValue variableValue; 
	VariableUnits variableUnits;
    String convertedValue;                                   
 
	public ValueDisplay(Mediator mediator) { 
		super(mediator);
		displaySettings = new DisplaySettings();
		conversionRequired = false;
		area = new LocalArea();
	}

	public ValueDisplay(Mediator mediator, DisplaySettings displaySettings) { 
		this(mediator);
		this.displaySettings = displaySettings;
	}

	public void setValueDisplayData(ValueDisplayData displayData) { 
		this.displayData = displayData;
	}

	public ValueDisplayData getValueDisplayData() { 
		return displayData;
	}

	public String getName() {
		return displayData.variableName;
	}

	/**
	 * Both the text and the meter convert dblValue through float when conversion is on.
	 * Preconditions: variableValue exists when valueVisible is set, and meter is non-null when
	 * widgetVisible is set.
	 */
	public void setValue(DetailedVariableValue v) {
		if (displayData.valueVisible) {
			if (conversionRequired) {
				toValue = unitsFrom.convert(unitsTo, (float)v.dblValue);
				convertedValue  = format.format(toValue);
				variableValue.setValue(v, convertedValue);
			}
			else variableValue.setValue(v);
		}
		if (displayData.widgetVisible) {
			if (conversionRequired) {
				toValue = unitsFrom.convert(unitsTo, (float)v.dblValue);
				displayData.meter.setValue(toValue);
			}
			else displayData.meter.setValue(v.dblValue);
		}
	}

	VariableName getVariableDisplay() {
		if (displayData.variableVisible) {
			// Created once and then reused; group members are not resizable.
			if (variableName == null) variableName = new VariableName(mediator, this, displaySettings);
			variableName.setResizable(!displayData.groupMember);
			variableName.setSelectable(false);
			return variableName;
		}
		else return null;
	}

	JGoObject getUnitsDisplay() {
		if (displayData.unitsVisible) {
			// Shows the requested units if non-empty, else the available units, else an empty
			// string; for example units "" and availableUnits "kPa" gives "kPa". variableUnits
			// must already be set.
			variableUnits.setText((displayData.units == null || displayData.units.equals("")) ? ((displayData.availableUnits != null) ? displayData.availableUnits : "") : displayData.units);
			return variableUnits;
		}
		return null;
	}

	VariableValue getValueDisplay() {
		if (displayData.valueVisible) {
			// Created once; a group member is fixed size and can be selected only outside design
			// mode.
			if (variableValue == null) {
				variableValue = new VariableValue(mediator, this);
				if (displayData.groupMember) {
					variableValue.setResizable(false);
					variableValue.setSelectable( ! mediator.isDesignMode()); 
				}
			}
			return variableValue;
		}
		return null;
	}                         

	public VariableName getVariableName() {
		return variableName;
	}

	/**
	 * Each setter appends the child to the current area; apply() replaces the area, so children
	 * must be added again after every rebuild.
	 */
	public void setVariableName(VariableName variableName) { 
		this.variableName = variableName;
		area.addObjectAtTail(variableName);
	}

	public VariableValue getVariableValue() {
		return variableValue;
	}                              

	public void setVariableValue(VariableValue variableValue) { 
		this.variableValue = variableValue;
		area.addObjectAtTail(variableValue);
	}                              
 
	public VariableUnits getVariableUnits() {
		return variableUnits;
	}                               

	public void setVariableUnits(VariableUnits variableUnits) { 
		this.variableUnits = variableUnits;
		area.addObjectAtTail(variableUnits);
	}                              

	void finish() {
		// A units string of "-" counts as no units, the same as null or empty.
		boolean unitsRequested = !(displayData.units == null || displayData.units.equals("") || displayData.units.equals("-")); 
		boolean unitsAvailable = !(displayData.availableUnits == null || displayData.availableUnits.equals("") || displayData.availableUnits.equals("-")); 
		conversionRequired = false;
		// Each break leaves this labeled block with conversionRequired still false, so the raw
		// value is shown.
		units:
		if (unitsRequested && unitsAvailable && !displayData.units.equalsIgnoreCase(displayData.availableUnits)) {
			try {
			    unitsFrom = Units.getUnits(displayData.availableUnits);
			}
			catch (IllegalArgumentException ex) {
				System.out.println("Bad units of measure: " + displayData.availableUnits);
				// Leaving the conversion setup here still runs the border and selectability steps below.
				break units;
			}
			try {
				unitsTo = Units.getUnits(displayData.units);
			}
			catch (IllegalArgumentException ex) {
				System.out.println("Bad units of measure: " + displayData.units);
				break units;
			}
			// Units with different type codes are not converted.
			if (unitsTo.getTypeCode() != unitsFrom.getTypeCode()) {
				System.out.println("Units not compatible: " + displayData.units + " " + displayData.availableUnits);				
				break units; 
			}
			// The number of fraction digits equals displayResolution, and '#' drops trailing
			// zeros: resolution 2 gives "########.##", so 3.14159 shows as "3.14" and 2.5 as
			// "2.5".
			String pattern = "########.";
			for (int i = 0; i < displayData.displayResolution; i++) pattern += "#";
			format = new DecimalFormat(pattern);
			conversionRequired = true;
		}
		if (displayData.border) {
			Rectangle r = area.getBoundingRect();
			Rectangle temp = new Rectangle(r);
			// Grows r in place by the pen width while temp keeps the original size; for example
			// 100 to 102 wide gives deltaX 1.
			area.expandRectByPenWidth(r);
			// offset the border adds on each side, used to keep the content in place on redesign
			deltaX = (r.width - temp.width) / 2;
			deltaY = (r.height - temp.height) / 2;
			JGoRectangle rect = new JGoRectangle();	
			rect.setBoundingRect(r);
			// Added at the head so the border is drawn behind the other children.
			area.addObjectAtHead(rect);
		}
		// Group members can't be selected on their own.
		area.setSelectable( ! displayData.groupMember);                 
	}

	public JGoArea getArea() {
		return area;
	}

	public DisplaySettings getDisplaySettings() {
		return displaySettings;
	}
	
	public Mediator getMediator() { 
		return mediator;
	}

	public JGoObject getDisplayObject() { 
		return area;
	}

	public Vector<DataReceiver> getDataReceivers() { 
		Vector<DataReceiver> dataReceivers = new Vector<DataReceiver>(1);
		// A WRITEONLY display returns an empty vector, so it is never registered for updates.
		if (displayData.access != CUILib.VariableAccessType.WRITEONLY) dataReceivers.addElement(this);
		return dataReceivers;
	}

	/**
	 * Settings and data must be read before the children are generated and before finish(), which
	 * needs the units, resolution and border flag; the style defaults to "vertical_name_value".
	 */
	public void setElement(Element element) { 
		displaySettings = new DisplaySettings(element);
		displayData.setElement(element);
		style = CyflexLib.getString(element, "style", "vertical_name_value");
		ValueDisplayFactory.generateComponents(style, this);
		finish();
	}

	/**
	 * Builds a placeholder bound to "no_variable" in the default style.
	 */
	public void generateEditObject(Point p) {
		displayData.variableName = "no_variable";
		displayData.setDisplayName("no_variable");
		style = "vertical_name_value";
		ValueDisplayFactory.generateComponents(style, this);
		finish();		
	}

	/**
	 * Writes one self-closing value_display element; x and y come from the area bounds, which
	 * include any border.
	 */
	public void save(PrintWriter pw, String indent) {
		StringBuilder sb = new StringBuilder(200);
		Rectangle r = area.getBoundingRect();		
		sb.append(indent);  
		sb.append("<value_display ");
		CUILib.addAttribute(sb, "x", r.x);
		CUILib.addAttribute(sb, "y", r.y);
		CUILib.addAttribute(sb, "style", style);
		CUILib.doIndentedNewLine(sb, indent);
		CUILib.addAttribute(sb, "name", displayData.variableName);
		CUILib.addAttribute(sb, "displayName", displayData.getDisplayName());
		CUILib.addAttribute(sb, "units", displayData.units);
		CUILib.doIndentedNewLine(sb, indent);
		CUILib.addAttribute(sb, "font", displaySettings.faceName);
		CUILib.addAttribute(sb, "fontSize", displaySettings.fontSize);
		CUILib.doIndentedNewLine(sb, indent);
		CUILib.addAttribute(sb, "variableSize", displaySettings.variableSize);
		CUILib.addAttribute(sb, "unitsSize", displaySettings.unitsSize);
		CUILib.addAttribute(sb, "valueSize", displaySettings.valueSize);
		CUILib.doIndentedNewLine(sb, indent);
		CUILib.addAttribute(sb, "backgroundColor", CyflexDisplayColor.getName(displaySettings.getBackgroundColor()));
		CUILib.addAttribute(sb, "foregroundColor", CyflexDisplayColor.getName(displaySettings.displayColor.getDefaultColor()));
		CUILib.addAttribute(sb, "exceptionColor", CyflexDisplayColor.getName(displaySettings.displayColor.getExceptionColor()));
		CUILib.doIndentedNewLine(sb, indent);
		CUILib.addAttribute(sb, "bold", displaySettings.bold ? "true" : "false");
		CUILib.addAttribute(sb, "border", displayData.border ? "true" : "false");
	    CUILib.addAttribute(sb, "access", displayData.access.name());
        sb.append(" />");        
		pw.println(sb.toString());
	}

	/**
	 * Records the border state before the dialog can change it; apply() reads the dialog's style,
	 * so it needs design() to have run first.
	 */
	public void design(Point p) {
		oldBorderState = displayData.border;
		oldDeltaX = deltaX;
		oldDeltaY = deltaY;
		valueDisplayDialog = new ValueDisplayDialog(mediator, displayData, displaySettings, style, this);
		valueDisplayDialog.setVisible(true);         
	}

	public void apply() {
		style = valueDisplayDialog.getStyle();
		Rectangle r = area.getBoundingRect();
		// A fresh area replaces the old one, and the old children are not carried over;
		// generateComponents and finish() fill it again.
		area = new LocalArea();
		ValueDisplayFactory.generateComponents(style, this);
		finish();
		// Same border state keeps the old position. Border removed: the old corner was the border
		// edge, so move inward by the old offset. Border added: move outward by the new offset, so
		// with r.x 50 and deltaX 1 the area goes to 49.
		if (oldBorderState == displayData.border) {
			area.setLocation(r.x, r.y); 
		}
		else if (oldBorderState) {
			area.setLocation(r.x + oldDeltaX, r.y + oldDeltaY);
		}
		else {
			area.setLocation(r.x - deltaX, r.y - deltaY);
		}
		// Tells the view to swap this display's object for the new area.
		mediator.getView().updateObject(this, area);
		// Refreshes the snapshot so a later apply() compares against the current state.
		oldBorderState = displayData.border;
		oldDeltaX = deltaX;
		oldDeltaY = deltaY;
	}
}
