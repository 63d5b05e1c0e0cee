/*
 * Default hooks that a ListSpecComponent calls around its new, add, cancel, save and select
 * actions; each returns true, and a subclass returns false from a pre hook to stop that action.
 */
package com.sytaria.cyflex.specfiles;

public class ListSpecComponentAdapter {
   
   public boolean preItemDeleted(int index) { return true; }
   
   public boolean preItemAdded(int index) { return true; }
   
   public boolean preItemNew() { return true; }
   
   /**
    * Returning false here does not undo the new item already shown in the input fields; it only
    * makes itemNew report failure.
    */
   public boolean postItemNew(ListItem listItem) { return true; }
   
   public boolean preItemCancel() { return true; }
   
   public boolean preItemSave(int index) { return true; }
   
   public boolean preItemSelected(int index) { return true; }
   
   public boolean postItemSelected(ListItem listItem) { return true; }
   
   protected boolean preItemCopy(int index) { return true; }

}
