/*
 * Checks the modules found on the IO bus against the modules tracked in the database and returns a
 * plain-text report of mismatches. Each tracked module is located in an object tree rooted at the
 * test cell, its slot and unit cable orders are read, and the modules are sorted by unit and then
 * by slot. compare first pairs every discovered module with a tracked one by model and instance
 * and reports those with no partner. finalChecks then groups the sorted modules by unit and
 * explains gaps as a missing cable, lost power or an undiscovered module. An empty result string
 * means nothing was reported.
 */
package com.sytaria.cyflex.cyrius;

import com.sytaria.cyflex.trace_tree.DataTreeNode;
import com.sytaria.cyflex.trace_tree.DisplayTreeNode;
import com.sytaria.cyflex.trace_tree.InstanceAttributeValue;
import com.sytaria.cyflex.trace_tree.LocalTreeModel;
import com.sytaria.cyflex.trace_tree.Mediator;
import com.sytaria.cyflex.trace_tree.ObjectTree;
import com.sytaria.cyflex.trace_tree.TTLib;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/** Class to format and compare the Calibration module information.
 *
 */
public class CalInitCompareModules
  {
  /**
   * Node id of the object tree's master root, used as the root when building each unit's
   * DataTreeNode.
   */
  private int testCellNodeId;
  private Mediator mediator;
  private Vector<DiscoveredModule> discoveredModules;
  private TrackedModule[] trackedModules;
  private ObjectTree objectTree;

  /** New  - Creates a new instance of CalInitCompareModules. */
  public CalInitCompareModules(TrackedModule[] trackedModules, Vector<DiscoveredModule> discoveredModules, Mediator mediator, int testCellOid)
    {
    this.trackedModules = trackedModules;
    this.discoveredModules = discoveredModules;
    this.mediator = mediator;
    objectTree = new ObjectTree(mediator, mediator.getCommonTreeModel(), testCellOid);
    testCellNodeId = objectTree.getMasterRoot().nodeId;
    }

  /** generateModules - builds the sorted module information for the tracked modules */
  private ModuleInfo[] generateModules(StringBuilder stringBuf)
    {
    // For each tracked module this walks from the module node to its parent slot node and then to
    // the slot's parent unit node. A missing CableOrder on a slot or unit is written to stringBuf
    // and replaced by 1.
    ModuleInfo[] modules = new ModuleInfo[trackedModules.length];
    for (int i = 0; i < modules.length; i++)
      {
      ModuleInfo mi = new ModuleInfo();
      modules[i] = mi;
      // Get db module object tree node
      int nodeId = trackedModules[i].getModule().getTreeNode().getNodeId();
      DisplayTreeNode moduleNode = LocalTreeModel.findDisplayNode(nodeId, objectTree.treeModel);
      mi.moduleName = moduleNode.getInstanceName();
      mi.tm = trackedModules[i];
      // Get module's slot
      DisplayTreeNode slotNode = (DisplayTreeNode) moduleNode.getParent();
      List<InstanceAttributeValue> iavList = TTLib.getAttributeValuesForInstance(slotNode.oid);
      Integer cableOrder = TTLib.findIntAttributeValue(iavList, "CableOrder");
      if (cableOrder == null)
        {
        stringBuf.append("CableOrder attribute missing from ").append(slotNode.getInstanceName()).append("\nDefaulting to 1\n");
        mi.moduleSlotCableOrder = 1;
        }
      else
        mi.moduleSlotCableOrder = cableOrder.intValue();
      // Get module's unit
      DisplayTreeNode unitNode = (DisplayTreeNode) slotNode.getParent();
      // The unit is wrapped in a DataTreeNode so its attribute values and node id can be read,
      // first for the cable order and later for the same-unit check.
      mi.unit = new DataTreeNode(unitNode.oid, testCellNodeId, mediator); // Get db unit object tree node
      mi.unit.setMediator(mediator);
      cableOrder = TTLib.findIntAttributeValue(mi.unit.getAttributeValues(), "CableOrder");
      if (cableOrder == null)
        {
        stringBuf.append("CableOrder attribute missing from ").append(unitNode.getInstanceName()).append("\nDefaulting to 1\n");
        mi.unitCableOrder = 1;
        }
      else
        mi.unitCableOrder = cableOrder.intValue();
      } // end for all modules
    // Sorting by unit cable order and then by slot cable order puts each unit's modules together
    // in cable sequence, and finalChecks depends on that order.
    Arrays.sort(modules);
    return modules;

    }

  /** compare */
  public String compare()
    {
    // If no modules discovered, simply return
    if (discoveredModules.size() == 0)
      return "\nNo modules discovered.  Check IO communications hub power off.\n";
    // Any CableOrder message from generateModules ends the comparison early, so in that case the
    // report holds only those defaults.
    StringBuilder stringBuf = new StringBuilder(1000); // Size of results StringBuilder
    ModuleInfo[] modules = generateModules(stringBuf);   // Fill modules with data
    if (stringBuf.length() > 0)                    // Exit now if cable order errors (do not need to waste time)
      return stringBuf.toString();

    boolean foundItem;
    boolean found;
    boolean firstTime = true;
    // Each discovered module is handed, as dm, to the first tracked module with the same model and
    // instance. foundItem records that the model matched but no instance did, and this selects the
    // unexpected instance text over the unexpected type text.
    for (int j = 0; j < discoveredModules.size(); j++)
      {
      DiscoveredModule dm = discoveredModules.get(j);
      found = false;
      foundItem = false;
      for (int i = 0; i < modules.length; i++)
        {
        if (modules[i].tm.getModel().equals(dm.model))
          {
          foundItem = true;
          if (modules[i].tm.getInstance() == dm.instance)
            {
            modules[i].dm = dm;
            found = true;
            break;
          }
        }
      }
      if (!found)
        {
        // The header is written once, before the first unmatched module.
        if (firstTime)             // Print Discovered Message
          {
          stringBuf.append("\nDiscovered module(s) not in database:\n");
          firstTime = false;
        }
        stringBuf.append("   \"").append(dm).append("\"");
        if (foundItem)
          stringBuf.append("  Unexpected instance number:\n").append("      Module mis-addressed by instance in database.\n");
        else
          stringBuf.append("  Unexpected module type:\n").append("      Module mis-addressed by type in database.\n");
        }
      }
    // Tracked modules still holding a null dm were never discovered, and finalChecks explains
    // them.
    finalChecks(stringBuf, modules);

    return stringBuf.toString();               // return results
    }

    ///////////////////////////////////////
    //  Final Checks
    /////////////////////////////////////=
    /** finalChecks */
    private void finalChecks(StringBuilder stringBuf, ModuleInfo[] modules)
      {
      // Group modules by unit
      Vector<ModuleInfo> unitModules = null;
      // Because the modules are sorted, a new group starts each time unitCableOrder changes,
      // giving one group per cable order; cable orders 1, 1, 2 give a group of two and a group of
      // one.
      Vector<Vector<ModuleInfo>> groupings = new Vector<Vector<ModuleInfo>>(modules.length);
      int previousUnit = -1;
      for (ModuleInfo current : modules)
        {
        if (current.unitCableOrder != previousUnit)
          {
          unitModules = new Vector<ModuleInfo>(modules.length);
          groupings.add(unitModules);
          previousUnit = current.unitCableOrder;
        }
        unitModules.add(current);
      }

      // Modules sharing a cable order should share one unit node; each module whose unit differs
      // from the group's first is reported.
      for (Vector<ModuleInfo> items : groupings)       // All modules in a unit point to the same unit node id
        {
        int unitNodeId = items.get(0).unit.getNodeId();
        for (ModuleInfo item : items)
          if (item.unit.getNodeId() != unitNodeId)
            stringBuf.append("\nINVALID Cable Ordering: Points to 2 different units.\n   ")
              .append("Module \"").append(item.tm.module.generateDisplayString()).append(" point to units \"")
              .append(items.get(0).unit.generateDisplayString()).append("\" and \"").append(item.unit.generateDisplayString())
              .append("\"\n");
      }

      // A unit with no discovered module is reported as a whole and dropped, and a fully
      // discovered unit is dropped without a message. Each group left therefore holds at least one
      // discovered and one undiscovered module.
      Vector<Vector<ModuleInfo>> removeList = new Vector<Vector<ModuleInfo>>(groupings.size());
      for (Vector<ModuleInfo> items : groupings)       // All modules in a unit not missing -- 1st module assumed present in the cabling
        {
        int count = 0;
        for (ModuleInfo item : items)
          if (item.dm != null)
            count++;
        if (count == 0)
          {
          removeList.addElement(items);
          stringBuf.append("\nUnit \"").append(items.get(0).unit.generateDisplayString()).append("\"\n")
            .append("   Cable missing to unit or\n")
            .append("   Unit is powered off or\n")
            .append("   First module of unit powered off.");
        }
        else
            if (count == items.size())
          removeList.add(items);   // Module all discovered, therefore, ignore
        }
      for (Vector<ModuleInfo> items : removeList)
        groupings.remove(items);
      removeList = new Vector<Vector<ModuleInfo>>(groupings.size());

      // countPresent counts the discovered modules before the first gap, and countValid counts
      // every undiscovered one; their sum equals the size only when all modules after the first
      // gap are missing. For present, present, missing, missing the sum is 2 + 2 = 4 and the
      // module at index 2 is blamed. For present, missing, present the sum is 1 + 1 = 2 of 3, so
      // that group falls through to the next loop.
      for (Vector<ModuleInfo> items : groupings)       // Find the first missing or powered off module in the unit;  then the remainder must be missing or powered off
        {
        boolean found = false;
        int countPresent = 0;
        int countValid = 0;
        for (ModuleInfo item : items)
          {
          if (!found && item.dm != null)
            countPresent++;
          else
            if (!found && item.dm == null)
            found = true;
          if (item.dm == null)
            countValid++;
          }
        if (countPresent + countValid == items.size())
          {
          removeList.add(items);
          // countPresent is the index of the first undiscovered module, which exists because fully
          // discovered groups were already removed.
          stringBuf.append("\nUnit \"").append(items.get(0).unit.generateDisplayString()).append("\"  Module \"")
            .append(items.get(countPresent).tm.module.generateDisplayString()).append("\"\n")
            .append("   Cable missing to module or\n")
            .append("   Module is powered off.");
        }
      }
      for (Vector<ModuleInfo> items : removeList)
        groupings.remove(items);

      // Groups with scattered gaps get one line for each undiscovered module.
      for (Vector<ModuleInfo> items : groupings) // remaining items are missing or powered off
        for (ModuleInfo item : items)
        if (item.dm == null)
          stringBuf.append("\nUnit \"").append(item.unit.generateDisplayString()).append("\"  Module \"")
            .append(item.tm.module.generateDisplayString()).append("\"\n")
            .append("   Module not discovered.");
      }

  ////////////////////////
  // Internal Classes
  //////////////////////
  /** ModuleInfo internal class. */
  private class ModuleInfo implements Comparable
    {
    int moduleSlotCableOrder;
    int unitCableOrder;
    DataTreeNode unit;
    String moduleName;
    TrackedModule tm;
    /**
     * Stays null until compare pairs this tracked module with a discovered one.
     */
    DiscoveredModule dm;

    /**
     * Orders by unit cable order and then by slot cable order; pairs equal on both compare as 0,
     * and Arrays.sort keeps such pairs in their input order.
     */
    public int compareTo(Object object)
      {
      ModuleInfo o = (ModuleInfo) object;
      if (unitCableOrder < o.unitCableOrder)
        return -1;
      else if (unitCableOrder > o.unitCableOrder)
        return 1;
      else if (moduleSlotCableOrder < o.moduleSlotCableOrder)
        return -1;
      else if (moduleSlotCableOrder > o.moduleSlotCableOrder)
        return 1;
      else
        return 0;
      }
    }

  }
