/*
 * A callback that receives the names of the previously selected tab and the newly selected tab.
 */
package com.sytaria.cyflex.specfiles;

public interface TabChangeListener{
  public void tabChanged(String oldTabName, String currentTabName);
}
