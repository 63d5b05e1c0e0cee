package com.sytaria.cyflex.cui.display;

import com.sytaria.cyflex.cui.CyflexDisplayColor;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.nwoods.jgo.JGoBrush;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.JGoPen;
import com.nwoods.jgo.JGoRectangle;

import java.awt.Color;
import java.awt.Rectangle;

import org.w3c.dom.Element;

/*
 * A border drawn behind a display object.
 */
public class DisplayBorder {
    Color borderColor;
    int borderWidth;

    public DisplayBorder() {
        this.borderColor=Color.black;
        this.borderWidth=1;
    }

    public DisplayBorder(Element element) {
        String colorName = element.getAttribute("borderColor");
        // An empty or missing color leaves borderColor null. The pen then uses the background
        // color, so the border takes up its width but cannot be seen.
        borderColor = (colorName==null || colorName.length()==0)?null:CyflexDisplayColor.getColor(colorName);
        borderWidth = CyflexLib.getInt(element, "borderWidth", 1);
    }

    /*
     * Generate a rectangle behind the actual display.
     */
    public JGoRectangle generateDisplayBorder(JGoObject object, DisplaySettings displaySettings) {
        JGoRectangle rectangle = new JGoRectangle();
        rectangle.setSelectable(false);                 //Don't allow it to pick up any mouse events.
        rectangle.setBrush(new JGoBrush(65535, displaySettings.getBackgroundColor()));
        rectangle.setPen(new JGoPen(65535, borderWidth,
          ((borderColor!=null)?borderColor:displaySettings.getBackgroundColor())));
        if (object != null) {
            Rectangle r = object.getBoundingRect();
            // Widened by the object's pen so the border covers the outline too. With a null object
            // the rectangle keeps its default bounds.
            object.expandRectByPenWidth(r);
            rectangle.setBoundingRect(r);               //Set the same size as the object it borders.
        }
        return rectangle;
    }
}
