/*
 * Holds the font, color, field order and sizing settings for text displays and turns character
 * counts into pixel sizes. setSizes multiplies variableSize, valueSize and unitsSize by the width
 * of 'M' in the current font, so each setter that changes the font or a count calls it to keep the
 * public width and height fields current. Settings come from defaults, XML attributes or a copy.
 * They are written back as an XML attribute string, a five-slot string array, or onto a JGoText.
 */
package com.sytaria.cyflex.cui.display;

import com.sytaria.cyflex.cui.CyflexDisplayColor;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.nwoods.jgo.JGoText;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.JLabel;

import org.w3c.dom.Element;

public class DisplaySettings {
	boolean bold;
	Color backgroundColor;
	CyflexDisplayColor displayColor;
	int variableSize;
	int unitsSize;
	int valueSize;
	/**
	 * These public pixel sizes are derived values, and the next setSizes call overwrites any
	 * direct assignment.
	 */
	public int characterWidth;
	public int variableWidth;
	public int valueWidth;
	public int unitsWidth;
	public int height;
	int fontSize;
	String faceName;
	String firstPosition;
	String secondPosition;
	String thirdPosition;
	/**
	 * Spacing counts between the first and second and between the second and third positions.
	 * setElement, the XML string and the string array never touch them.
	 */
	int spaces_1_2;
	int spaces_2_3;
	String nameAlignment;
	String unitsAlignment;
	String valueAlignment;

	public DisplaySettings() {
		super();
		backgroundColor = Color.white;
		displayColor = new CyflexDisplayColor(Color.black, Color.red);
		variableSize = 16;
		unitsSize = 12;
		valueSize = 10;
		fontSize = 15;
		faceName = "Monospaced";
		bold = false;
		firstPosition = "Name";
		secondPosition = "Value";
		thirdPosition = "Units";
		spaces_1_2 = 1;
		spaces_2_3 = 1;
		nameAlignment = "Right";
		unitsAlignment = "Left";
		valueAlignment = "Right";
		setSizes();
	}

	/**
	 * this() runs first so that spaces_1_2 and spaces_2_3, which setElement does not read, start
	 * at 1.
	 */
	public DisplaySettings(Element element) {
		this();
		setElement(element);
	}

	public void setElement(Element element) {
		backgroundColor = CyflexDisplayColor.getColor(CyflexLib.getString(element, "backgroundColor", "white"));
		displayColor = new CyflexDisplayColor(element);

		variableSize = CyflexLib.getInt(element, "variableSize", 16);
		unitsSize = CyflexLib.getInt(element, "unitsSize", 12);
		valueSize = CyflexLib.getInt(element, "valueSize", 10);

		fontSize = CyflexLib.getInt(element, "fontSize", 15);
		faceName = CyflexLib.getString(element, "font", "Monospaced");
		// True only for the exact text "true". A missing attribute reads as "" and gives false.
		bold = element.getAttribute("bold").equals("true");
		firstPosition = CyflexLib.getString(element, "firstPosition", "Name");
		secondPosition = CyflexLib.getString(element, "secondPosition", "Value");
		thirdPosition = CyflexLib.getString(element, "thirdPosition", "Units");
		nameAlignment = CyflexLib.getString(element, "nameAlignment", "Right");
		unitsAlignment = CyflexLib.getString(element, "unitsAlignment", "Left");
		valueAlignment = CyflexLib.getString(element, "valueAlignment", "Right");
		setSizes();
	}

	public DisplaySettings(DisplaySettings old) {
		super();
		backgroundColor = old.backgroundColor;
		// displayColor goes through its copy constructor so that color edits here leave old
		// unchanged. backgroundColor is shared, but java.awt.Color is immutable.
		displayColor = new CyflexDisplayColor(old.displayColor);
		variableSize = old.variableSize;
		unitsSize = old.unitsSize;
		valueSize = old.valueSize;
		fontSize = old.fontSize;
		faceName = old.faceName;
		bold = old.bold;
		firstPosition = old.firstPosition;
		secondPosition = old.secondPosition;
		thirdPosition = old.thirdPosition;
		spaces_1_2 = old.spaces_1_2;
		spaces_2_3 = old.spaces_2_3;
		nameAlignment = old.nameAlignment;
		unitsAlignment = old.unitsAlignment;
		valueAlignment = old.valueAlignment;
		setSizes();
	}

	public void setDisplayLengths(int variableSize, int unitsSize, int valueSize) {
		this.variableSize = variableSize;
		this.unitsSize = unitsSize;
		this.valueSize = valueSize;
		setSizes();
	}

	/**
	 * A throwaway JLabel supplies the FontMetrics. If 'M' is 9 pixels wide and variableSize is 16,
	 * then variableWidth is 144.
	 */
	private void setSizes() {
		JLabel label = new JLabel(" ");
		FontMetrics fm = label.getFontMetrics(new Font(faceName, bold ? Font.BOLD : Font.PLAIN, fontSize));
		characterWidth = fm.charWidth('M');
		variableWidth = variableSize * characterWidth;
		valueWidth = valueSize * characterWidth;
		unitsWidth = unitsSize * characterWidth;
		height = fm.getHeight();
	}

	/**
	 * Converts a pixel width into a character count, rounding up with a minimum of 2. A width of
	 * 50 with 9-pixel characters gives 5, and since 45 < 50 the count becomes 6. A width of 10
	 * gives 1, which is raised to 2.
	 */
	public void setValueWidth(int width) {
		JLabel label = new JLabel(" ");
		FontMetrics fm = label.getFontMetrics(new Font(faceName, bold ? Font.BOLD : Font.PLAIN, fontSize));
		int charWidth = fm.charWidth('M');
		valueSize = width / charWidth;
		if (valueSize < 2)
			valueSize = 2;
		else if (valueSize * charWidth < width)
			valueSize++;
		setSizes();		
	}
	
	public void setFaceName(String faceName) {
		this.faceName = faceName;
		setSizes();		
	}

	public String getFaceName() {
		return faceName;
	}

	public boolean isBold() {
		return bold;
	}

	public void setBold(boolean bold) {
		this.bold = bold;
		setSizes();		
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
		setSizes();		
	}

	public Color getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * Colors do not change character widths, so this setter and setCyflexDisplayColor skip
	 * setSizes.
	 */
	public void setBackgroundColor(Color backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public CyflexDisplayColor getCyflexDisplayColor() {
		return displayColor;
	}

	public void setCyflexDisplayColor(CyflexDisplayColor dispColor) {
		this.displayColor = dispColor;
	}

	/**
	 * Returns bare attributes with no element name or leading space. The foreground is
	 * displayColor's default color, and both colors are written by name.
	 */
	public String getStringXML() {
		StringBuilder xml = new StringBuilder(60);
		xml.append("font=\"");
		xml.append(faceName);
		xml.append("\" fontSize=\"");
		xml.append(fontSize);
		xml.append("\" bold=\"");
		xml.append(bold);
		xml.append("\" foregroundColor=\"");
		xml.append(CyflexDisplayColor.getName(displayColor.getDefaultColor()));
		xml.append("\" backgroundColor=\"");
		xml.append(CyflexDisplayColor.getName(backgroundColor));
		xml.append("\"");
		return xml.toString();
	}

	/**
	 * Slot order is face name, font size, bold, foreground and background, starting at index;
	 * getStringArrayValues reads the same five slots.
	 */
	public void setStringArrayValues(String[] stringArray, int index) {
		stringArray[index] = faceName;
		stringArray[index + 1] = ("" + fontSize);
		stringArray[index + 2] = bold ? "true" : "false";
		stringArray[index + 3] = CyflexDisplayColor.getName(displayColor.getDefaultColor());
		stringArray[index + 4] = CyflexDisplayColor.getName(backgroundColor);
	}

	/**
	 * An empty slot falls back to the constructor default. A non-empty font size must parse as an
	 * integer. The foreground is set on the existing displayColor object, so anyone holding it
	 * from getCyflexDisplayColor sees the change.
	 */
	public void getStringArrayValues(String[] stringArray, int index) {
		faceName = stringArray[index].equals("") ? "Monospaced" : stringArray[index];
		fontSize = stringArray[index + 1].equals("") ? 15 : Integer.parseInt(stringArray[index + 1]);
		bold = stringArray[index + 2].equals("true");
		displayColor.setDefaultColor(
				stringArray[index + 3].equals("") ? Color.black : CyflexDisplayColor.getColor(stringArray[index + 3]));
		backgroundColor = stringArray[index + 4].equals("") ? Color.white
				: CyflexDisplayColor.getColor(stringArray[index + 4]);
		setSizes();		
	}
	
	/**
	 * Applies the font and both colors to the text, using displayColor's default color as the text
	 * color.
	 */
	public void setAttributes(JGoText text) {
		text.setFaceName(faceName);		
		text.setFontSize(fontSize);
		text.setBold(bold);
		text.setTextColor(displayColor.getDefaultColor());
		text.setBkColor(backgroundColor);
	}

}
