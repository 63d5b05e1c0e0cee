package com.sytaria.cyflex.cui;

import java.util.Vector;

/**
 * Most recent item first, holding at most maximumSize entries with no duplicates.
 */
public class RecentList {
  private int maximumSize;
  private Vector<String> list;

  /** Creates a new instance of RecentList */
  public RecentList(int maximumSize) {
    list = new Vector<>(maximumSize);
    this.maximumSize = maximumSize;
  }

  /**
   * item must be non-null. Only the first match is removed, which is enough because addItem never
   * stores duplicates.
   */
  public boolean removeItem(String item) {
    for (int i = 0; i < list.size(); i++) {
      if (item.equals(list.elementAt(i))) {
        list.removeElementAt(i);
        return true;
      }
    }
    return false;
  }

  // add item to top of list; item also moved to top of list if already present
  // return value indicates if list was modified
  public boolean addItem(String item) {
    int i = -1;
    if (item == null || item.trim().equals("")) return false;
    boolean duplicate = false;
    for (i = 0; i < list.size(); i++) {
      if (item.equals(list.elementAt(i))) {
        duplicate = true;
        break;
      }
    }
    // An item already at the top leaves the list unchanged.
    if (duplicate && i == 0) return false;
    if (!duplicate) {
      // Only new items evict. For example, with maximum 3, [a,b,c] plus d gives [d,a,b].
      if (list.size() == maximumSize) {
        list.removeElementAt(list.size() - 1);
      }
    } else {
      list.removeElementAt(i);
    }
    list.add(0, item);
    return true;
  }

  public int getMaximumSize() {
    return maximumSize;
  }

  /**
   * This is the live vector, so callers' changes alter this list directly.
   */
  public Vector<String> getList() {
    return list;
  }

  public void removeAll() {
    list.removeAllElements();
  }
}
