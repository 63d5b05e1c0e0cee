package com.sytaria.cyflex.cui.display;

import com.sytaria.cyflex.cui.DataReceiver;
import com.sytaria.cyflex.facade.DetailedVariableValue;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Simple LED class that displays an icon based on the value of an
 * incoming variable: ON, OFF or UNKNOWN.
 */
public class LED extends JLabel implements DataReceiver {
  /**
   * Icons must exist for ON and OFF. UNKNOWN falls back to the OFF icon when no unknown icon was
   * given.
   */
  public enum LEDState { ON, OFF, UNKNOWN };

  ImageIcon on;
  ImageIcon off;
  ImageIcon unknown;

  LEDState currentState;
  String name;

  /**
   * Create an LED with no label.
   *
   * @param onIcon The icon to display in the "on" state.
   * @param offIcon The icon to display in the "off" state.
   * @param unknownIcon An icon to display in the "unknown" state. Can
   * be null.
   */
  public LED(ImageIcon onIcon, 
             ImageIcon offIcon,
             ImageIcon unknownIcon) {
    this(onIcon, offIcon, unknownIcon, null);
  }

  /**
   * Create a labelled LED.
   *
   * @param onIcon The icon to display in the "on" state.
   * @param offIcon The icon to display in the "off" state.
   * @param unknownIcon An icon to display in the "unknown" state. Can
   * be null.
   * @param label The label to display alongside the LED.
   */
  public LED(ImageIcon onIcon,
             ImageIcon offIcon,
             ImageIcon unknownIcon,
             String label) {
    super();
    if (onIcon == null) {
      throw new IllegalArgumentException("Null \"on\" image icon.");
    }
    if (offIcon == null) {
      throw new IllegalArgumentException("Null \"off\" image icon.");
    }
    on = onIcon;
    off = offIcon;
    unknown = unknownIcon;
    // The label goes below the icon, centred, and only when it is non-empty.
    if (label != null && label.length() > 0) {
      setVerticalTextPosition(SwingConstants.BOTTOM);
      setHorizontalTextPosition(SwingConstants.CENTER);
      setText(label);
    }
    // currentState is still null here, so this call is never skipped by the equality check in
    // setState and always sets an icon.
    setState(LEDState.UNKNOWN);
  }

  public LEDState getState() {
    return currentState;
  }

  public void setState(LEDState state) {
    // Same-state calls do nothing, so icons swapped in by setIcons stay hidden until the state
    // actually changes.
    if (state == currentState) return;
    if (state == LEDState.ON) {
      setIcon(on);
    } else if (state == LEDState.OFF) {
      setIcon(off);
    } else {
      // Without an unknown icon this shows the OFF icon, but getState still reports UNKNOWN.
      if (unknown != null) {
	setIcon(unknown);
      } else {
	setIcon(off);
      }
    }
    currentState = state;
  }

  public void setName(String s) {
    name = s;
  }

  public void setValue(DetailedVariableValue value) {
    // Only a value equal to 0.0 (which includes -0.0) is OFF. Any other value, NaN included, is
    // ON.
    setState((value.dblValue == 0.0) ? LEDState.OFF : LEDState.ON);
  }

  public String getName() {
    return name;
  }

  /**
   * The displayed icon is not refreshed here. It changes only on the next real state change.
   */
  public void setIcons(ImageIcon onIcon,
                       ImageIcon offIcon,
                       ImageIcon unknownIcon) {
    on = onIcon;
    off = offIcon;
    unknown = unknownIcon;
  }

  public void setState(boolean state) {
    setState((state ? LEDState.ON : LEDState.OFF));
  }
}
