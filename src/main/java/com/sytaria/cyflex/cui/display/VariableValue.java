package com.sytaria.cyflex.cui.display;

import com.sytaria.cyflex.cui.BlinkManager;
import com.sytaria.cyflex.cui.Blinker;
import com.sytaria.cyflex.cui.CUILib;
import com.sytaria.cyflex.cui.CyflexDisplayColor;
import com.sytaria.cyflex.cui.Mediator;
import com.sytaria.cyflex.cui.SetVariableDialog;
import com.sytaria.cyflex.facade.DetailedVariableValue;
import com.nwoods.jgo.JGoText;
import com.nwoods.jgo.JGoView;

import java.awt.Color;
import java.awt.Point;
import java.text.DecimalFormat;

import javax.swing.SwingUtilities;

public class VariableValue extends JGoText implements Runnable, Blinker {
	boolean blinking;
	Color requestedColor;
	CyflexDisplayColor displayColor;
	Mediator mediator;
	short lastColorState = 0;
	ValueDisplay valueDisplay;
	
	private String lastValue = "";

	private BlinkManager blinkManager;
	
	private static DecimalFormat exponentFormat = new DecimalFormat("0.###E0#") ;
	/**
	 * VariableValue default constructor.
	 */
	public VariableValue() {
		super();
	}
	
	public VariableValue(Mediator m, ValueDisplay vd) {
		this (m, vd, JGoText.ALIGN_RIGHT);
	}
	
	public VariableValue(Mediator m, ValueDisplay vd, int alignment) {

		super();
		mediator = m;
		blinkManager = m.getBlinkManager();
		valueDisplay = vd;
				
		displayColor = vd.displaySettings.displayColor;
		
		setTransparent(false);
		setFaceName(vd.displaySettings.faceName);
		setFontSize(vd.displaySettings.fontSize);
		
		/* Values are only selectable outside design mode, and not
		 * if the value is defined as readonly.
		 */
		setSelectable((m != null && !m.isDesignMode() && vd.getValueDisplayData().access != CUILib.VariableAccessType.READONLY ? true : false));
		setEditable (false);
		
		setBkColor(vd.displaySettings.backgroundColor);
		setTextColor(displayColor.getDefaultColor());

		// Auto-resize is off, so the value keeps its laid-out width as the text changes.
		setAutoResize(false);
		setAlignment(alignment); 
		setBold(vd.displaySettings.isBold());

	}

	/**
	 * Opens the set variable dialog unless in design mode or readonly.
	 */
	public boolean doMouseClick(int modifiers, Point dc, Point vc, JGoView view) {
		if (mediator.isDesignMode())
			return false;
		
		if (valueDisplay.getValueDisplayData().access == CUILib.VariableAccessType.READONLY)
			return false;
		
		// DsplySpecs.readonly blocks setting values on the whole display as well as per variable.
		if (DsplySpecs.readonly) return false;

		// put up value set dialog
		SwingUtilities.invokeLater(this);
		return true;
	}

	/*
	 * Show the dialog
	 */
	public void run() {
		new SetVariableDialog(
			valueDisplay.getValueDisplayData().variableName,
			this.getView(), 
			this.getText(),
			valueDisplay.getValueDisplayData().units,
			mediator,
			false);
	}

	/**
	 * Set the value displayed in the DetailedVariableValue.  This looks at
	 * the number of characters in the value and appropriately truncates the
	 * string version if necessary.
	 * */
	public void setValue(DetailedVariableValue value) {
		this.setValue(value, value.strValue);
	}
	
	public void setValue(DetailedVariableValue value, String testValue) {
		// deal with the value string
		if (! lastValue.equals(testValue)) {
			// Text that fits valueSize is shown unchanged. Longer text is tried as a number in
			// exponent form, otherwise cut to valueSize - 3 characters plus "...". For example,
			// valueSize 8 turns "RUNNING_STATE" into "RUNNI...", so valueSize must be at least 3.
			if (testValue.length() <= valueDisplay.displaySettings.valueSize){
				setText(testValue);
				lastValue = testValue;	
			}
			else {
				// deal with engineering notation
				String formatedValue;
				try {
					double dVal = Double.parseDouble (testValue);
					formatedValue = exponentFormat.format(dVal);
				} catch (NumberFormatException e) { // if it was an index, enum, or something else
					formatedValue = testValue.substring(0, valueDisplay.displaySettings.valueSize - 3) + "...";
				}
				setText(formatedValue);
				lastValue = formatedValue;	
			}
		}
		
		//deal with the color changes
		if (lastColorState == value.color) {
			//Don't do anything if nothing has changed
				return;
		}
		// Colour is applied only when the state changes. lastColorState starts at 0, so a first
		// state of 0 keeps the default colour.
		if ((blinking != CyflexDisplayColor.isBlinking(value.color)) ) {
			// On leaving blinking, the new colour is set directly. On entering it, the blink
			// manager alternates requestedColor with the default colour through blink().
			if (blinking) {
				blinkManager.endBlinking(this);
				setTextColor(displayColor.getColor(value.color));
			}
			else {
				blinkManager.startBlinking(this);
				// color state 1 blinks with the original background color
				requestedColor = (value.color == 1) ? valueDisplay.displaySettings.backgroundColor : displayColor.getColor(value.color);
			}
			blinking = !blinking;
		}
		else if (blinking) {
				// we are still blinking, but with a different color.
				// color state 1 blinks with the original background color
				requestedColor = (value.color == 1) ? valueDisplay.displaySettings.backgroundColor : displayColor.getColor(value.color);
			}
			else {
				setTextColor(displayColor.getColor(value.color));
			}
		lastColorState = value.color;
	}

	/**
	 * Called by the blink manager, with b choosing between requestedColor and the default colour.
	 */
	public void blink(boolean b) {
		setTextColor((b ? requestedColor : displayColor.getDefaultColor()));
	}
}
