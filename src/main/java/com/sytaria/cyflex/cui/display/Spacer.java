package com.sytaria.cyflex.cui.display;

import com.nwoods.jgo.JGoText;

/**
 * These text items are used for spacers between frames and other grid objects.
 */
public class Spacer extends JGoText {
  public Spacer() {
  }

  public Spacer(int xOrigin, int yOrigin, DisplaySettings displaySettings, int spaces) {
    // The spacer can't be selected in the view.
    setSelectable(false);
    setFaceName(displaySettings.faceName);
    setFontSize(displaySettings.fontSize);

    setBkColor (displaySettings.backgroundColor);
    // The text color matches the background, so the blanks stay invisible.
    setTextColor(displaySettings.backgroundColor);
    setAutoResize(false); // prohibits auto resize of bounding rect when text changes

    String blanks = new String();

    for (int i=0; i<spaces; i++) { blanks += " "; }

    setText(blanks);

    // The box is one characterWidth wide whatever the number of spaces, and auto resize is off so
    // it keeps that size.
    setBoundingRect(xOrigin, yOrigin, displaySettings.characterWidth, displaySettings.height);
  }
}
