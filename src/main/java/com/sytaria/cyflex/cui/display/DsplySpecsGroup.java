package com.sytaria.cyflex.cui.display;

import com.sytaria.cyflex.cui.Mediator;
import com.sytaria.cyflex.facade.VariableAttributes;
import com.nwoods.jgo.JGoArea;
import com.nwoods.jgo.JGoText;

import java.util.Vector;

/**
 * These classes are used to track and display a group of items on the
 * panel being generated. All types of dsply_specs groups can be represented.
 * These classes contain the logic to position the items and create the
 * ValueDisplay objects.
 * 
 * @see DsplySpecsVariable
 * @see Mediator
 * @see ValueDisplayData
 */
abstract class DsplySpecsGroup implements OperatorInterfaceItem {
	
	JGoArea area;
	
	/** Constructs a DsplySpecsGroup. Creates a default area (JGoArea)
	 * on which to lay down the value displays.
	 * @param mediator The mediator of this group.
	 * @param linkSettings Display settings for this group.
	 */
	
	DsplySpecsGroup(Mediator mediator, DisplaySettings linkSettings) {
		// Widths are copied from the shared settings; a group starts with one line per row.
		area = new JGoArea();
		this.mediator = mediator;
		this.displaySettings = linkSettings;
		xOrigin = xOrigin;
		yOrigin = yOrigin;
		boolean isDesignMode = mediator != null && mediator.isDesignMode();
		
		area.setSelectable(false);
		area.setResizable(isDesignMode);
		
		unitsWidth = linkSettings.unitsWidth;
		variableWidth = linkSettings.variableWidth;
		valueWidth = linkSettings.valueWidth;
		height = linkSettings.height;
		rows = 1;

	}
	
	protected void setDisplayLengths(int variableWidth, int unitsWidth, int valueSize) {
		displaySettings.setDisplayLengths(variableWidth, unitsWidth, valueSize);
		// The settings derive the real widths, so they are read back to keep these cached copies
		// in step.
		this.unitsWidth = displaySettings.unitsWidth;
		this.variableWidth = displaySettings.variableWidth;
		this.valueWidth = displaySettings.valueWidth;
		this.height = displaySettings.height;
	}
	
	protected int totalWidth, height, xOrigin, yOrigin;
	int unitsWidth, variableWidth, valueWidth;	
	protected int columns;
	
	protected Vector<ValueDisplay> valueDisplays;
	protected int rows;
	protected Mediator mediator;
	DisplaySettings displaySettings;
	
	int column, runningX, runningY;
	boolean fillingRow;
	
	/**
	 * Closes a partly filled row of columns: with 3 columns and 2 items placed, column resets to 0
	 * and runningY moves down by rows * height.
	 */
	protected void fillColumns() {
		if (column == 0) return;	// Filled in already...
		
		column = 0;
		runningX = 0;
		runningY += rows * height;
	}
	
	/** Generate the display for this single line variable. */
	
	abstract public void generateDisplays(ValueDisplay vd);
	
	/** Get the area in which this group is displayed.
	 * @return The JGoArea in which the group is drawn.
	 */
	@Override
	public JGoArea getArea() {
		return area;
	}
	
	/** Create the displays for a string value. This routine is for long
	 * string value display. No end-of-line padding is done.
	 * @param s The variable object.
	 * @param vd The value display object.
	 */
	
	protected void generateString(DsplySpecsVariable s, ValueDisplay vd) {

		// Fill out columns if necessary.
		
		fillColumns();
		
		ValueDisplayData vdd = vd.getValueDisplayData();
		
		// The variable name and units are not used when displaying the actual value.
		
		vdd.unitsVisible = false;
		vdd.variableVisible = false;
		vd.displaySettings.valueSize = 80;
		
		// Here for the actual value.
		
		VariableValue vv = new VariableValue(mediator, vd);
		// The value spans 80 characters from the left edge, with no name or units.
		vv.setBoundingRect(0, runningY,	80 * displaySettings.characterWidth, height);
		
		if (mediator.isDesignMode()) {
			vv.setText("##################################");
		}

		vv.setAlignment(JGoText.ALIGN_LEFT);
		vd.setVariableValue(vv);
		
		JGoArea vddArea = vd.getArea();
		vddArea.setLocation(0, runningY);
		area.addObjectAtTail(vddArea);
		
		runningY += height;
	}
	
	/** Create the displays for a long string value, where the variable name and string value
	 * are spread across the entire line. No end-of-line padding is done.
	 * @param s The variable object.
	 * @param vd The value display object.
	 */
	
	protected void createLongStringValue(DsplySpecsVariable s, ValueDisplay vd) {

		// Fill out columns if necessary.
		
		fillColumns();
		DisplaySettings ds;
		
		ValueDisplayData vdd = vd.getValueDisplayData();

		ds = new DisplaySettings(displaySettings);
		// A name width of 16 plus a value width of 64 fills an 80-character line.
		ds.setDisplayLengths(16, 0, 64);
		
		// The units are not shown, the variable name is.
		
		vdd.unitsVisible = false;
		vdd.variableVisible = true;
		
		// Here for the variable name.
		
		VariableName vn = new VariableName(mediator, vd, ds);
		vn.setBoundingRect(0, runningY, ds.variableWidth, height);
		vd.setVariableName(vn);
		
		// Here for the actual value.
		
		VariableValue vv = new VariableValue(mediator, vd);
		vv.setBoundingRect(ds.variableWidth, runningY, ds.valueWidth, height);
		
		if (mediator.isDesignMode()) {
			vv.setText("##################################");
		}

		vd.setVariableValue(vv);
		
		JGoArea vddArea = vd.getArea();
		vddArea.setLocation(0, runningY);
		area.addObjectAtTail(vddArea);
		
		runningY += height;
	}
	
	@Override
	public Vector<ValueDisplay> getValueDisplays() {
		return valueDisplays;
	}
	
	public void populate(DsplySpecs.Group group) {
		VariableAttributes[] attributes = group.attributes;
		Vector<DsplySpecsVariable> v = group.variables;
		valueDisplays = new Vector<ValueDisplay>(v.size());
		
		// The title is placed first because it moves yOrigin down by one line before runningY
		// starts from it.
		generateTitle(group.title);
		column = 0;
		runningX = xOrigin;
		runningY = yOrigin;
		fillingRow = false;
		ValueDisplay vd;
		int attribIndex = 0;
		
		for (int i = 0; i < v.size(); i++) {
			
			DsplySpecsVariable s = v.elementAt(i);
			
			// See if we are going to a row or columns.
			
			if (!fillingRow && s.rowIndex >= 0) {
				fillColumns();
				fillingRow = true;
			} else if (fillingRow && s.rowIndex < 0) {
				fillColumns();
				fillingRow = false;
			}
		
			if (s.isNameUseable()) {
				// attribIndex advances only for usable names, so the attributes array lines up
				// with those variables and not with blanks.
				vd = createSet(s, attributes == null ? null : attributes[attribIndex]);
				if (!valueDisplays.contains(vd)) valueDisplays.addElement(vd);
				attribIndex++;
				continue;
			} 
			
			// A blank takes a grid cell but is not added to valueDisplays.
			if (s.name.equalsIgnoreCase("blank")) {
				vd = createSet(s, null);
				continue;
			}
		}
		
		fillColumns();

	}

	protected ValueDisplay createSet(DsplySpecsVariable s, VariableAttributes attributes) {
		
		ValueDisplay vd = new ValueDisplay(mediator, displaySettings);
		ValueDisplayData vdd  = vd.getValueDisplayData();
		vdd.setValues(s, mediator);
		vdd.groupMember = true;
		vdd.setValues(attributes);
		
		if (s.stringOption) {
			generateString(s, vd);
		} else if (s.name.length() > 16) {
			// Name is too long for a short display, do the long display thing.
			createLongDisplay(vd, attributes);
		} else
		if (attributes != null && attributes.longStringValue) {
			// The variable has requested displaying the string value on a long line.
			
			createLongStringValue(s, vd);
		} else {
			
			generateDisplays(vd);
			
			JGoArea vddArea = vd.getArea();
			vddArea.setLocation(runningX, runningY);
			area.addObjectAtTail(vddArea);
			
			column++;
			
			// Items go left to right, totalWidth apart. With 2 columns, the third item starts a
			// new line at runningY + rows * height.
			if (column >= columns) {
				column = 0;
				runningX = 0;
				runningY += rows * height;
			} else {
				runningX += totalWidth;
			}	
		}
		vd.finish();
		return vd;
	}
	
	/** Reverts to long line display when the variable name is longer than 16 characters.
	 * @param vd The ValueDisplay to use.
	 * @param attributes Attributes of the display which includes some formatting info. 
	*/
	
	protected ValueDisplay createLongDisplay(ValueDisplay vd, VariableAttributes attributes) {
		
		// Fill out columns if necessary.
		
		fillColumns();
		DisplaySettings ds;
		
		ds = new DisplaySettings(displaySettings);
		ValueDisplayData vdd = vd.getValueDisplayData();
		
		if (attributes != null && attributes.longStringValue) {
			// A long string value gets 44 name characters and 36 value characters, with no units;
			// otherwise it is 44, 16 and 16.
			ds.setDisplayLengths	(44, 0, 36);
			vdd.unitsVisible = false;
		} else {
			ds.setDisplayLengths(44, 16, 16);
		}
		
		// Here for the variable name.

		VariableName vn = new VariableName(mediator, vd, ds);
		vn.setBoundingRect(0, runningY, ds.variableWidth, height);
		vd.setVariableName(vn);
		
		// Here for the actual value.
		
		VariableValue vv = new VariableValue(mediator, vd);
		vv.setBoundingRect(ds.variableWidth, runningY, ds.valueWidth, height);
		
		// If in design mode display special test for value size.
		
		if (mediator.isDesignMode()) {
			vv.setText("####.#");
		}

		vd.setVariableValue(vv);
		
		// Do the units value if used.
		if (vdd.unitsVisible) {
			VariableUnits vu = new VariableUnits(mediator, vd, ds);
			// Units begin one character width after the value.
			vu.setBoundingRect(
					ds.variableWidth + ds.valueWidth + ds.characterWidth, 
					runningY,
					ds.unitsWidth, height);
			vd.setVariableUnits(vu);
		}
		
		JGoArea vddArea = vd.getArea();
		vddArea.setLocation(0, runningY);
		area.addObjectAtTail(vddArea);
		
		runningY += height;
		valueDisplays.addElement(vd);
		
		return vd;
	}
	
	/** Generate the title for the group. */
	
	protected void generateTitle(String title) {
		if (title == null || title.length() == 0) return;
		
		// Create the JGoText.
		
		JGoText jt = new JGoText(title);
		jt.setFaceName(displaySettings.getFaceName());
		jt.setFontSize(displaySettings.getFontSize());
		jt.setEditable(false);
		
		jt.setBkColor(displaySettings.backgroundColor);
		jt.setTextColor(displaySettings.displayColor.getDefaultColor());
		
		// Scales the value width to 80 characters; for example, a valueWidth of 160 for a
		// valueSize of 16 gives 800.
		jt.setBoundingRect(0, yOrigin, 80 * displaySettings.valueWidth / displaySettings.valueSize, height);
		area.addObjectAtTail(jt);
		
		yOrigin += height;
	}
	
	/** Return the number of lines to be used in the group. This uses the current
	 * group column count. */
	
	public int getLineCount(DsplySpecs.Group group) {
		int lines = 0;
		VariableAttributes attributes = null;
		
		VariableAttributes[] p = group.attributes;
		Vector<DsplySpecsVariable> v = group.variables;
		
		if (group.title != null && group.title.length() > 0) lines++;
		
		boolean fillingRow = false;
		int attribIndex = 0;
		column = 0;
		
		for (int i = 0; i < v.size(); i++) {
			
			DsplySpecsVariable s = v.elementAt(i);
			
			// See if we are going to a row or columns.
			
			if (!fillingRow && s.rowIndex >= 0) {
				lines += countFill();
				fillingRow = true;
			} else if (fillingRow && s.rowIndex < 0) {
				lines += countFill();
				fillingRow = false;
			}
		
			if (s.isNameUseable()) {
				if (p != null) attributes = p[attribIndex];
				
				// Long entries flush the partial row and take one line each. For example, a title,
				// 7 short items, 3 columns and 1 row per line give 1 + 2 + 1 = 4 lines.
				if (s.stringOption
				|| s.name.length() > 16
				|| (attributes != null && attributes.longStringValue)) {
					lines += countFill();
					lines++;
				} else {
					column++;
					if (column >= columns) {
						column = 0;
						lines += rows;
					}
				}
				attribIndex++;
				continue;
			} 
			
			if (s.name.equalsIgnoreCase("blank")) {
				column++;
				if (column >= columns) {
					column = 0;
					lines += rows;
				}
				continue;
			}
		}
		
		// A final partly filled row still takes a full row of lines.
		if (column != 0) lines += rows;
		
		return lines;
	}
		
	private int countFill() {
		// Fill out columns if necessary.
		
		if (column == 0) return 0;
		
		column = 0;
		return rows;
	}
}
