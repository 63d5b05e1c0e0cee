/*
 * Translates numeric color codes and color names into AWT colors, with a default and an exception
 * color kept per instance. colorArray and colorNames run in parallel, so index i of one names
 * index i of the other; black is handled apart from both.
 */
package com.sytaria.cyflex.cui;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.Color;

import org.w3c.dom.Element;

public class CyflexDisplayColor
{
  private Color defaultColor;
  private Color exceptionColor;
  private static final Color[] colorArray = {Color.blue, Color.green,
     Color.cyan, Color.red, Color.magenta, Color.yellow, Color.white};
  public static final String[] colorNames = {"blue", "green", "cyan", "red",
    "magenta", "yellow", "white"};

  public CyflexDisplayColor(Color defaultColor, Color exceptionColor)
  {
    this.defaultColor = defaultColor;
    this.exceptionColor = exceptionColor;
  }

  public CyflexDisplayColor(Element element)
  {
    defaultColor = getColor(CyflexLib.getString(element, "foregroundColor",
      "black"));
    exceptionColor = getColor(CyflexLib.getString(element, "exceptionColor",
      "red"));
  }

  public CyflexDisplayColor(CyflexDisplayColor displayColor)
  {
    defaultColor = displayColor.defaultColor;
    exceptionColor = displayColor.exceptionColor;
  }

  public static boolean isBlinking(short colorCode)
  {
    return colorCode % 2 == 1;
  }

  /**
   * The low bit is the blink flag and is dropped first. 0 gives the default color, 2 the exception
   * color, and multiples of 256 index colorArray: 513 becomes 512, then 512 / 256 - 1 = 1, which
   * is green, blinking. Codes from 4 to 255 and from 2048 up print a message and give black.
   */
  public Color getColor(short colorCode)
  {
    int code = colorCode - colorCode % 2;
    if (code == 0) return defaultColor;
    if (code == 2) return exceptionColor;
    if (code < 256)
    {
      System.out.println("Invalid color code: "+colorCode);
      return Color.black;
    }
    // The color codes are in increments of 256 starting with blue.
    code = code / 256 - 1;
    if (code >= colorArray.length)
    {
      System.out.println("Invalid color code: "+colorCode);
      return Color.black;
    }
    return colorArray[code];
  }

  /**
   * An unknown name raises a message dialog, whereas getName and the numeric lookup only print to
   * standard output.
   */
  public static Color getColor(String colorName)
  {
    String name = colorName.toLowerCase();
    for (int i = 0; i < colorNames.length; i++)
      if (colorNames[i].equals(name)) return colorArray[i];
    if (name.equals("black")) return Color.black;
    CyflexLib.showMessage("Invalid Color",
      "Invalid color name: " + colorName + "\nDefaulting to black");
    return Color.black;
  }

  public static String getName(Color color)
  {
    for (int i = 0; i < colorArray.length; i++)
      if (colorArray[i].equals(color)) return colorNames[i];
    if (color.equals(Color.black)) return "black";
    System.out.println("Invalid color for name look up: " + color);
    return "unknown";
  }

  public void setDefaultColor(Color color) { defaultColor = color; }
  public Color getDefaultColor() { return defaultColor; }
  public void setExceptionColor(Color color) { exceptionColor = color; }
  public Color getExceptionColor() { return exceptionColor; }

  public static boolean isColorValid(String name)
  {
    String lowerName = name.toLowerCase();
    if (lowerName.equals("black")) return true;
    for (String s : colorNames)
      if (s.equals(lowerName)) return true;
    return false;
  }
}
