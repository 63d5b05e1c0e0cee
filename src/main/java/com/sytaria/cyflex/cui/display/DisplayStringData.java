package com.sytaria.cyflex.cui.display;

import java.awt.Color;

/**
 * Provides data for the DisplayString object
 */

public class DisplayStringData {

    /**
     * Starts empty rather than null, so a new object can be saved or displayed before any text is
     * set.
     */
    public String text;
    public DisplaySettings displaySettings = new DisplaySettings();

    public DisplayStringData() {
        text = "";
    }


    /**
     * Returns the stroke color as a java.awt.Color object
     * @return
     */
    public Color getForegroundColor() {
        // The foreground comes from the default color of the display color setting.
        return displaySettings.displayColor.getDefaultColor();
    }

    /**
     * returns the background color as a java.awt.Color object
     * @return
     */
    public Color getBackgroundColor() {
        return displaySettings.getBackgroundColor();
    }

    /**
     * returns an XML fragment containing the data attributes
     * @return
     */
    public String getXML() {
        return displaySettings.getStringXML();
    }


}
