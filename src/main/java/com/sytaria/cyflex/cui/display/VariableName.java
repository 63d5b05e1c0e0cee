/*
 * A text label that shows a value display's name. It cannot be selected or edited. It takes its
 * font face and size from the display's own settings, and its colors and boldness from the
 * settings passed in.
 */
package com.sytaria.cyflex.cui.display;

import com.sytaria.cyflex.cui.Mediator;
import com.nwoods.jgo.JGoText;

public class VariableName extends JGoText {
	Mediator mediator;
	ValueDisplay valueDisplay;
	public VariableName() {
		super();
	}
	/**
	 * VariableName constructor.
	 */
	public VariableName(Mediator m, ValueDisplay vd, DisplaySettings ds) {
		// When no alignment is given, the name is right-aligned.
		this (m, vd, ds, JGoText.ALIGN_RIGHT); 
	}
	
	public VariableName(Mediator m, ValueDisplay vd, DisplaySettings ds, int alignment) {
		super();
		mediator = m;
		valueDisplay = vd; 
		setTransparent(false);
		setFaceName(vd.displaySettings.faceName);
		setFontSize(vd.displaySettings.fontSize);
		setBkColor(ds.backgroundColor);
		setTextColor(ds.displayColor.getDefaultColor());
		setText(vd.getValueDisplayData().getDisplayName());
		setAlignment(alignment);
		setBold(ds.isBold());
		
		setSelectable(false);
		setEditable(false);
	}
}
