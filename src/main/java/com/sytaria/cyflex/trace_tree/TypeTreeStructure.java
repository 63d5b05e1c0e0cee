/*
 * Holds every parent-to-child link between object types, loaded once from the allObjectChildren
 * query or, when there is no entity manager and persisted data is enabled, from
 * type_tree_structure.bin; a database load is written back to that file. findChildren collects a
 * parent's child ids in stored order, and getTypeChild returns the first link for a parent and
 * child pair, or null.
 */
package com.sytaria.cyflex.trace_tree;

import java.util.List;
import java.util.Vector;

class TypeTreeStructure
{
  private static String persistenceFileName = "type_tree_structure.bin";
  private ObjectChild[] allChildren;

  TypeTreeStructure()
  {
    if (TTLib.em==null && TTLib.usePersistedData)
    {
      allChildren =(ObjectChild[])TTLib.readPersistedObject(persistenceFileName);
      return;
    }

    List<ObjectChild> children = TTLib.em.createNamedQuery("allObjectChildren").getResultList();
    allChildren = children.toArray(new ObjectChild[0]);
    if (TTLib.usePersistedData)
      TTLib.writePersistedObject(allChildren, persistenceFileName);

  }

  Vector<Integer> findChildren(int parent)
  {
    Vector<Integer> children = new Vector<Integer>(5, 2);

    for(ObjectChild c : allChildren){
      if (c.getParent() == parent)
      {
        children.add(c.getChild());
      }
    }

    return children;
  }

  ObjectChild getTypeChild(int parentTypeId, int childTypeId)
  {
    for(ObjectChild oc: allChildren)
    {
      if (parentTypeId == oc.getParent() && childTypeId == oc.getChild())
      {
        return oc;
      }
    }

    return null;
  }




}
