/*
 * Wraps an LED widget in a JGo control so it can be placed, resized, saved and edited on a display
 * canvas. setElement loads the settings from an XML element and builds the control. design
 * snapshots the settings into oldLEDData before opening the dialog, and apply needs that snapshot
 * to tell whether a label was added or removed. The shared displayLEDData holds the icon names,
 * label text and icon size, and the inner control writes iconSize back into it whenever it
 * rescales, so save writes the current size. Label space is measured with an off-screen
 * sizingLabel.
 */
package com.sytaria.cyflex.cui.display;

import com.sytaria.cyflex.cui.CUILib;
import com.sytaria.cyflex.cui.DataReceiver;
import com.sytaria.cyflex.cui.Mediator;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.nwoods.jgo.JGoControl;
import com.nwoods.jgo.JGoCopyEnvironment;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.JGoView;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;

import org.w3c.dom.Element;

public class LEDDisplay extends DisplayObjectAdapter {
  DisplayLEDData displayLEDData;
  DisplayLEDData oldLEDData;
  LEDDisplayObject displayObject;
  JLabel sizingLabel = new JLabel();

  public LEDDisplay(Mediator m) {
    super(m);
    displayLEDData = new DisplayLEDData();
  }

  /**
   * The result is the vertical space the text needs below the icon: zero when there is no label,
   * otherwise the label's preferred size with the LED's icon-to-text gap added to the height. It
   * reads displayObject.led, so a display object must already exist.
   */
  private Dimension getLabelSize() {
    if (displayLEDData.displayName == null ||
      displayLEDData.displayName.length() == 0) {
      return new Dimension(0, 0);
    }
    sizingLabel.setText(displayLEDData.displayName);
    Dimension d = sizingLabel.getPreferredSize();
    d.height += displayObject.led.getIconTextGap();
    return d;
  }

  /**
   * The settings must be loaded before the control is built, because the LEDDisplayObject
   * constructor reads the icon names and label from displayLEDData; the icons are then rescaled to
   * the stored icon size.
   */
  public void setElement(Element e) {
    displayLEDData.setElement(e);
    displayObject = new LEDDisplayObject();
    int width = CyflexLib.getInt(e, "width");
    int height = CyflexLib.getInt(e, "height");
    displayObject.setSize(width, height);
    displayObject.adjustIconSize(displayLEDData.iconSize);
  }

  /**
   * The LED is the only receiver, so each incoming value switches its icon through LED.setValue.
   */
  public Vector<DataReceiver> getDataReceivers() {
    Vector<DataReceiver> v = new Vector<DataReceiver>(1);
    v.addElement(displayObject.getLED());
    return v;
  }

  /**
   * Rebuilds the control so changed icon names and label take effect, keeping the old position and
   * size unless the label's presence changed.
   */
  public void apply() {
    Rectangle r = displayObject.getBoundingRect();
    displayObject = new LEDDisplayObject();
    boolean oldDisplayPresent =
      (oldLEDData.displayName != null &&
       !oldLEDData.displayName.trim().equals(""));
    boolean newDisplayPresent =
      (displayLEDData.displayName != null &&
       !displayLEDData.displayName.trim().equals(""));
    // Removing the label shrinks the LED to an iconSize square; adding one widens it to at least
    // the label width and adds the label height. Example: iconSize 32 and a label of 60x16 with a
    // gap of 4 gives 60x52.
    if (oldDisplayPresent != newDisplayPresent) {
      if (oldDisplayPresent) {
	r.width = displayLEDData.iconSize;
	r.height = displayLEDData.iconSize;
      } else {
	Dimension d = getLabelSize();
	r.width = Math.max(d.width, displayLEDData.iconSize);
	r.height = displayLEDData.iconSize + d.height;
      }
    }
    displayObject.setBoundingRect(r);
    displayObject.adjustIconSize(displayLEDData.iconSize);
    // The view replaces the old control with the new one, and the snapshot is refreshed so the
    // next apply compares against the settings just applied.
    mediator.getView().updateObject(this, displayObject);
    oldLEDData = new DisplayLEDData(displayLEDData);
  }

  public JGoObject getDisplayObject() {
    return displayObject;
  }

  /**
   * Starts from the LED's preferred size and gives the icon that height minus the label height, so
   * the label fits below it.
   */
  public void generateEditObject(Point p) {
    displayObject = new LEDDisplayObject();
    Dimension d = displayObject.getLED().getPreferredSize();
    displayObject.setSize(d.width, d.height);
    displayObject.adjustIconSize(d.height - getLabelSize().height);
  }

  /**
   * Writes one self-closing led element holding geometry, icon size, variable and label names and
   * the three icon file names, broken across indented lines.
   */
  public void save(PrintWriter pw, String indent) {
    Rectangle r = displayObject.getBoundingRect();
    StringBuilder sb = new StringBuilder(150);
    sb.append(indent); sb.append("<led ");
    CUILib.addAttribute(sb, "x", r.x);
    CUILib.addAttribute(sb, "y", r.y);
    CUILib.addAttribute(sb, "width", r.width);
    CUILib.addAttribute(sb, "height", r.height);
    CUILib.addAttribute(sb, "icon_size", displayLEDData.iconSize);
    CUILib.doIndentedNewLine(sb, indent);
    CUILib.addAttribute(sb, "variableName", displayLEDData.variableName);
    CUILib.addAttribute(sb, "displayName", displayLEDData.displayName);
    CUILib.doIndentedNewLine(sb, indent);
    CUILib.addAttribute(sb, "onIcon", displayLEDData.onName);
    CUILib.doIndentedNewLine(sb, indent);
    CUILib.addAttribute(sb, "offIcon", displayLEDData.offName);
    CUILib.doIndentedNewLine(sb, indent);
    CUILib.addAttribute(sb, "unknownIcon", displayLEDData.unknownName);
    sb.append("/>");
    pw.println(sb.toString());
  }

  /**
   * The snapshot must be taken before the dialog edits displayLEDData, because apply compares the
   * two.
   */
  public void design(Point pt) {
    oldLEDData = new DisplayLEDData(displayLEDData);
    new DisplayLEDDialog(mediator, displayLEDData, this);
  }

  /**
   * The height field caches the label height used by computeResize; -1 means it has not been
   * measured since the last geometry change.
   */
  public class LEDDisplayObject extends JGoControl {
    LED led;
    int height = -1;

    /**
     * The unknown icon is loaded only when a name is given; otherwise LED falls back to the off
     * icon for the unknown state.
     */
    LEDDisplayObject() {
      led = new LED(getIcon(displayLEDData.onName),
		    getIcon(displayLEDData.offName),
		    ((displayLEDData.unknownName != null &&
		      !displayLEDData.unknownName.equals("")) ?
		      getIcon(displayLEDData.unknownName) :
		      null),
		    displayLEDData.displayName);
      led.setName(displayLEDData.variableName);
      set4ResizeHandles(true);
    }

    public LED getLED() {
      return led;
    }

    /**
     * Opens the design dialog only in design mode and when the flags are not exactly 1; returning
     * true marks the double-click as handled.
     */
    public boolean doMouseDblClick(int modifiers, Point dc, Point vc,
                                   JGoView view) {
      if (!mediator.isDesignMode() || getFlags() == 1) {
        // Do nothing
      } else {
	design(vc);
	return true;
      }
      return false;
    }

    public JComponent createComponent(JGoView view) {
      return led;
    }

    /**
     * The copy builds a fresh LED from the current shared settings instead of copying the widget,
     * and keeps the cached label height.
     */
    public JGoObject copyObject(JGoCopyEnvironment env) {
      LEDDisplayObject obj = new LEDDisplayObject();
      obj.height = height;
      return obj;
    }

    /**
     * Every geometry change invalidates the cached label height, but icons are rescaled only when
     * the size changed, so plain moves skip it.
     */
    protected void geometryChange(Rectangle prevRect) {
      height = -1;
      Rectangle r = getBoundingRect();
      if (r.width == prevRect.width && r.height == prevRect.height) return;
      adjustIconSize(r.height - getLabelSize().height);
    }

    /**
     * Records the size in the shared settings and rescales all icons to size x size. Setting OFF
     * and then ON forces setIcon, because LED.setState ignores a repeated state; the LED ends up
     * showing ON.
     */
    public void adjustIconSize(int size) {
      displayLEDData.iconSize = size;
      ImageIcon on = sizeIcon(size, displayLEDData.onName);
      ImageIcon off = sizeIcon(size, displayLEDData.offName);
      ImageIcon unknown = null;
      if (displayLEDData.unknownName != null) {
	unknown = sizeIcon(size, displayLEDData.unknownName);
      }
      led.setIcons(on, off, unknown);
      led.revalidate();
      update();
      led.setState(LED.LEDState.OFF);    // Force an update
      led.setState(LED.LEDState.ON);
    }

    /**
     * Loads the named icon file again each time and scales it to a size x size square.
     */
    private ImageIcon sizeIcon(int size, String iconName) {
      Image i = getIcon(iconName).getImage();
      i = i.getScaledInstance(size, size, Image.SCALE_DEFAULT);
      return new ImageIcon(i);
    }

    /**
     * The name is resolved through the mediator before loading.
     */
    private ImageIcon getIcon(String fn) {
      return CyflexLib.getIcon(mediator.findFileName(fn));
    }

    /**
     * Compute how to apply <code>newPoint</code>--dragging the resize
     * handle <code>whichHandle</code> from the original rectangle
     * <code>origRect</code>--to compute the new size and/or position.
     *
     * @param origRect the bounding rectangle before the resize is
     * applied
     * @param newPoint the new mouse point being applied to
     * <code>whichHandle</code>
     * @param whichHandle the handle being resized
     * @param minWidth the minimum legal width
     * @param minHeight the minimum legal height
     *
     * @return the new bounding rectangle after applying
     * <code>newPoint</code>
     */
    protected Rectangle computeResize(Rectangle origRect,
				      Point newPoint,
                                      int whichHandle,
				      int minWidth,
				      int minHeight) {
      // The icon size is the "height" of the LED, i.e. the rectangle
      // with which it is drawn. The overall height _minus_ the label
      // height is the desired height of the LED.
      if (height == -1) {
	// Without a label no height is reserved for text.
	if (displayLEDData.displayName == null ||
	    displayLEDData.displayName.equals("")) {
	  height = 0;
	} else {
	  height = getLabelSize().height;
	}
      }
      Rectangle r = super.computeResize(origRect, newPoint, whichHandle,
					minWidth, minHeight);
      int ledSize;
      // Handles 2 and 6 take the LED size from the height less the label, 4 and 8 from the width,
      // and the rest from the larger of the two.
      if (whichHandle == 6 ||
	  whichHandle == 2) {
	ledSize = r.height - height;
      } else if (whichHandle == 8 ||
		 whichHandle == 4) {
	ledSize = r.width;
      } else {
	ledSize = Math.max(r.width, (r.height-height));
      }
      // Ensures the width will be wide enough to display the text
      // label.
      r.width = Math.max(ledSize , getLabelSize().width);
      // Example: dragging a corner to 40x30 with a 20 pixel label gives ledSize max(40, 10) = 40
      // and a height of 60.
      r.height = ledSize + height;
      return r;
    }
  }
}
