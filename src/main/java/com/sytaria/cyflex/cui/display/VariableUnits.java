/*
 * A text label that shows a value display's units. It cannot be selected or edited and is
 * left-aligned unless an alignment is given.
 */
package com.sytaria.cyflex.cui.display;

import com.sytaria.cyflex.cui.Mediator;
import com.nwoods.jgo.JGoText;

public class VariableUnits extends JGoText {

	Mediator mediator;
	ValueDisplay valueDisplay;
	
	public VariableUnits() {
		super();
	}
	
	public VariableUnits(Mediator m, ValueDisplay vd, DisplaySettings ds) {
		this (m, vd, ds, JGoText.ALIGN_LEFT);		
	}	

	public VariableUnits(Mediator m, ValueDisplay vd, DisplaySettings ds, int alignment) {
		super();

		mediator = m;
		valueDisplay = vd;
		
		setSelectable (false);
		setEditable (false);

		setFaceName(vd.displaySettings.faceName);
		setFontSize(vd.displaySettings.fontSize);
		setText(vd.getValueDisplayData().units);
		setBkColor(ds.backgroundColor);
		setTextColor(ds.displayColor.getDefaultColor());
		setBold(ds.isBold());
		
		setAlignment(alignment);
		// With auto-resize off, the label keeps the bounding rectangle its creator assigns instead
		// of resizing to fit its text.
		setAutoResize(false);

	}
}
