package com.sytaria.cyflex.cui.display;

import com.sytaria.cyflex.cui.CUILib;
import com.sytaria.cyflex.cui.CyflexDisplayColor;
import com.sytaria.cyflex.cui.DataReceiver;
import com.sytaria.cyflex.cui.Mediator;
import com.sytaria.cyflex.facade.DetailedVariableValue;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.nwoods.jgo.JGoArea;
import com.nwoods.jgo.JGoObject;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.PrintWriter;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * This is a basic JGo meter that takes in double values and displays them to
 * scale.
 */
public class CyflexMeter extends DisplayObjectAdapter {
    Mediator mediator;
    DisplayMeterData displayMeterData;
    DisplaySettings displaySettings;
    ValueDisplayData displayData;
    AbstractMeter displayMeter;
    ValueDisplay display; //We just use this one as a place to go through
                          //  the value.
    DisplayBorder border;
    DisplayMeterDialog displayMeterDialog;
    DisplayMeterData oldMeterData;  //Used only in apply

    /**
     * Constructor for CyflexMeter.
     * @param mediator The Mediator instance.
     *
     */
    public CyflexMeter(Mediator mediator) {
        super(mediator);
        this.mediator=mediator;

        displayMeterData=new DisplayMeterData();

        //Set up the ValueDisplay object that contains variable information.
        display = new ValueDisplay(null, null);
        ValueDisplayFactory.generateComponents("meter", display);
        displayData = display.getValueDisplayData();
        //Copy the initial meter values into the ValueDisplayData object.
        displayData.variableName = displayMeterData.variableName;
        displayData.setDisplayName(displayMeterData.label);


        displaySettings = new DisplaySettings();
    }


    public void setElement(Element element) {
        displaySettings.setFaceName(CyflexLib.getString(element, "font", "SansSerif"));

        //Get the displayMeter data
        displayMeterData.minimum = CyflexLib.getDouble(element, "minimum", 0.0);
        displayMeterData.maximum = CyflexLib.getDouble(element, "maximum", 100.0);
        // Read after minimum and maximum because it depends on them: 0 to 100 gives a default
        // increment of 10.
        displayMeterData.increment = CyflexLib.getDouble(element, "increment",
          (displayMeterData.maximum-displayMeterData.minimum)/10);
        displayMeterData.topInset = CyflexLib.getInt(element, "top_inset", 30);
        displayMeterData.leftInset = CyflexLib.getInt(element, "left_inset", 30);
        displayMeterData.bottomInset = CyflexLib.getInt(element, "bottom_inset", 30);
        displayMeterData.rightInset = CyflexLib.getInt(element, "right_inset", 30);
        displayMeterData.width = CyflexLib.getInt(element, "width", 200);
        displayMeterData.height = CyflexLib.getInt(element, "height", 200);

        displaySettings.setFontSize(CyflexLib.getInt(element, "fontSize", 12));
        CyflexDisplayColor displayColor = new CyflexDisplayColor(
          CyflexDisplayColor.getColor(
            CyflexLib.getString(element, "foregroundColor", "black")),
          CyflexDisplayColor.getColor(
            CyflexLib.getString(element, "exceptionColor", "red")));
        displaySettings.setCyflexDisplayColor(displayColor);
        displaySettings.setBackgroundColor(CyflexDisplayColor.getColor(
          CyflexLib.getString(element, "backgroundColor", "white")));

        // A missing attribute comes back as an empty string from getAttribute, not null.
        displayData.variableName=element.getAttribute("variableName");
        displayMeterData.variableName=displayData.variableName;
        displayData.units=element.getAttribute("units");
        displayData.setDisplayName(element.getAttribute("label"));
        displayMeterData.label = displayData.getDisplayName();
        // A missing style is empty, which generateMeter() treats as unrecognized and so leaves the
        // meter null.
        displayMeterData.style = element.getAttribute("style");

        Element localElement = (Element)CyflexLib.pathToNode("border", element);
        // A border is always created, black and 1 wide when there is no border element. This means
        // AbstractMeter always takes its border path for meters built here.
        border = localElement!=null?new DisplayBorder(localElement):new DisplayBorder();

        generateMeter();
    }

    /*
     * Generate the meter itself for the configured style. In design mode the indicator
     * is set to 20% of the way through the scale.
     */
    private void generateMeter() {
        // Each call builds a new meter object, which replaces the one held before.
        if (displayMeterData.style.equals("gauge")) {
            displayMeter = new GaugeMeter(mediator, displayMeterData,
              displaySettings, displayData, border, this);
        } else if (displayMeterData.style.equals("knob")) {
            displayMeter = new KnobMeter(mediator, displayMeterData,
              displaySettings, displayData, border, this);
        } else if (displayMeterData.style.equals("vertical_bar")) {
            displayMeter = new VerticalBarMeter(mediator, displayMeterData,
              displaySettings, displayData, border, this);
        } else if (displayMeterData.style.equals("horizontal_bar")) {
            displayMeter = new HorizontalBarMeter(mediator, displayMeterData,
              displaySettings, displayData, border, this);
        } else {
            System.out.println("Unrecognized style: " + displayMeterData.style);
            System.out.println("Unable to create indicator.");
            displayMeter = null;
        }
        // Set before the null check, so a failed style also clears displayData.meter instead of
        // leaving the old meter attached.
        displayData.meter=displayMeter;                     //Attach the meter to the displayData.
        if (displayMeter == null)
          return;
        // With a minimum of 0 and a maximum of 100, the design-mode needle rests at 20.
        displayMeter.initialize();                          //This does the final initialization of the
                                                            //  Go graphic.
        if (mediator.isDesignMode())
          displayMeter.setValue(displayMeterData.minimum +
            (0.2*(displayMeterData.maximum - displayMeterData.minimum)));
    }

    /**
     * Return the JGo object.
     * @return The JGo object that this class contains.
     */
    public JGoObject getDisplayObject() {
        return displayMeter;
    }

    /**
     * Return the list of data receivers contained in this class. This gets a list of
     * distinct values that must be sent a locate message if data comes from them.
     *
     * @return A Vector of data receiving objects
     */
    public Vector<DataReceiver> getDataReceivers() {
        Vector<DataReceiver> valueDisplays = new Vector<>(1);
        // Only the one carrier ValueDisplay receives data; the meter itself is fed through it.
        valueDisplays.addElement(display);
        return valueDisplays;
    }

    public void setValue(DetailedVariableValue value) {
        displayMeter.setValue(value.dblValue);
    }

    public void setValue(double dblValue) {
        displayMeter.setValue(dblValue);
    }

    /**
     * Generate an object that will be edited.
     *
     * @param p The current mouse position in document coordinates.
     *
     */
    public void generateEditObject(Point p) {
        // No element exists for a new object, so the border and colors get the same defaults
        // setElement() uses.
        border = new DisplayBorder();
        //Set up the colors, since we won't have any here.
        CyflexDisplayColor displayColor = new CyflexDisplayColor(
          CyflexDisplayColor.getColor("black"),
          CyflexDisplayColor.getColor("red"));
        displaySettings.setCyflexDisplayColor(displayColor);
        displaySettings.setBackgroundColor(CyflexDisplayColor.getColor("white"));
        generateMeter();
    }

    /**
     * Save to an XML file. Only use to generate the XML for this particular object.
     *
     * @param pw     The PrintWriter object to use.
     * @param indent The indent position.
     */

    public void save(PrintWriter pw, String indent) {
        StringBuilder sb = new StringBuilder(200);
        sb.append(indent);
        sb.append("<meter ");
        CUILib.addAttribute(sb, "font", "SansSerif");
        CUILib.addAttribute(sb, "fontSize", 12);
                                                            //(x, y) come from the meter's bounds.
        Rectangle r = displayMeter.getBoundingRect();
        CUILib.doIndentedNewLine(sb, indent);
        CUILib.addAttribute(sb, "x", r.x);
        CUILib.addAttribute(sb, "y", r.y);

        CUILib.addAttribute(sb, "width", r.width);
        CUILib.addAttribute(sb, "height", r.height);

        CUILib.addAttribute(sb, "top_inset", displayMeterData.topInset);
        CUILib.addAttribute(sb, "left_inset", displayMeterData.leftInset);
        CUILib.addAttribute(sb, "bottom_inset", displayMeterData.bottomInset);
        CUILib.addAttribute(sb, "right_inset", displayMeterData.rightInset);

        CUILib.doIndentedNewLine(sb, indent);
        CUILib.addAttribute(sb, "label", displayMeterData.label);
        CUILib.addAttribute(sb, "style", displayMeterData.style);
        CUILib.addAttribute(sb, "variableName", displayMeterData.variableName);

        CUILib.addAttribute(sb, "units", displayData.units);

        CUILib.doIndentedNewLine(sb, indent);
        CUILib.addAttribute(sb, "backgroundColor",
          CyflexDisplayColor.getName(displaySettings.getBackgroundColor()));
        CUILib.addAttribute(sb, "foregroundColor", "black");
        CUILib.addAttribute(sb, "exceptionColor", "red");

        CUILib.doIndentedNewLine(sb, indent);
        CUILib.addAttribute(sb, "minimum", displayMeterData.minimum);
        CUILib.addAttribute(sb, "maximum", displayMeterData.maximum);
        CUILib.addAttribute(sb, "increment", displayMeterData.increment);

        sb.append(" />");
        pw.println(sb.toString());
    }

    /**
     * Called when the user selects Design.
     * Open a dialog to change the properties.
     * @param vc The current mouse position in view coordinates.
     *
     */
    public void design(Point vc) {
        //Save a copy of the old values so we can compare later.
        oldMeterData = new DisplayMeterData(displayMeterData);
        displayMeterDialog = new DisplayMeterDialog(this.mediator, displayMeterData, this,
          displaySettings);
        displayMeterDialog.setVisible(true);
    }

    /**
     * Called when the user applies the changes on the dialog.
     */
    public void apply() {
        displayData.variableName = displayMeterData.variableName;    //Set up the variableName.
        displayData.setDisplayName(displayMeterData.label);
        Rectangle r = displayMeter.getBoundingRect();
                                                    //If the change is very large, recalculate the size and other values.
                                                    //(This also has the effect of resetting defaults in case they want
                                                    //to switch from a gauge or a knob to a bar.)
        boolean styleChanged = false;
        String newStyle=displayMeterData.style, oldStyle=oldMeterData.style;
                                                    //If something switches between a meter and a bar, change
                                                    //  the style. Also, if actual bars change type, adjust the
                                                    //  size.
        if ((oldStyle.equals("gauge") || oldStyle.equals("knob")) && newStyle.endsWith("_bar")) {
            styleChanged = true;
        } else if (oldStyle.endsWith("_bar") && (newStyle.equals("gauge") || newStyle.equals("knob")) ) {
            styleChanged = true;
        } else if (oldStyle.endsWith("_bar") && newStyle.endsWith("_bar") && !oldStyle.equals(newStyle)) {
            styleChanged = true;
        }

                                                    //If the style changed, adjust the size and insets accordingly.
        if (styleChanged) {
            if (displayMeterData.style.equals("gauge") || displayMeterData.style.equals("knob")) {
                displayMeterData.leftInset = 30;
                displayMeterData.rightInset = 30;
                displayMeterData.topInset = 30;
                displayMeterData.bottomInset = 30;
                displayMeterData.width = 100;
                // The extra 15 leaves room for the label under a round meter.
                if (displayData.getDisplayName() == null || displayData.getDisplayName().length() == 0)
                  displayMeterData.height = 100;
                else
                  displayMeterData.height = 115;
            } else {
                displayMeterData.leftInset = 0;
                displayMeterData.rightInset = 0;
                displayMeterData.topInset = 0;
                displayMeterData.bottomInset = 0;
                // Anything else here is horizontal_bar, which gets 200 by 40.
                if (newStyle.equals("vertical_bar")) {
                    displayMeterData.width = 40;
                    displayMeterData.height = 200;
                }  else {
                    displayMeterData.height = 40;
                    displayMeterData.width = 200;
                }
            }
            // Only the size is reset; the position in r is kept.
            r.width = displayMeterData.width;
            r.height = displayMeterData.height;
                                                    //Refresh the values on the dialog.
            displayMeterDialog.refreshValues();
        }
        // This replaces this.displayMeter, so the local copy below refers to the new meter.
        generateMeter();

        AbstractMeter displayMeter = this.displayMeter;
        if (!styleChanged) {
            int delta;
            // Inset changes grow the bounds so the meter face keeps its place. For example, a left
            // inset going from 30 to 40 moves x left by 10 and adds 10 to the width.
            delta = displayMeterData.leftInset - oldMeterData.leftInset;
            r.x -= delta;
            r.width += delta;

            delta = displayMeterData.rightInset - oldMeterData.rightInset;
            r.width += delta;

            delta = displayMeterData.topInset - oldMeterData.topInset;    
            r.y -= delta;
            r.height += delta;

            delta = displayMeterData.bottomInset - oldMeterData.bottomInset;
            r.height += delta;
        }
        ((JGoArea) displayMeter).setBoundingRect(r);

        mediator.getView().updateObject(this, displayMeter);        //Update the position on the view.
                                                    //Save away a copy of the new values so we can test this the
                                                    //next time around.
        oldMeterData = new DisplayMeterData(displayMeterData);
    }
}
