package com.sytaria.cyflex.cui.display;

import com.nwoods.jgo.JGoObject;

import java.util.Vector;

/**
 * Supplies the methods needed by the tabs, so that the tab views can be
 * handled through a single type.
 **/

interface OperatorInterfaceItem {
  /**
  * public Vector<ValueDisplay> getValueDisplays();
  **/
  public Vector<ValueDisplay> getValueDisplays();

  /**
  * public JGoObject getArea()
  **/
  public JGoObject getArea();
}
