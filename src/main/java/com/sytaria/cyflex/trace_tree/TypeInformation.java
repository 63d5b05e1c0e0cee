/*
 * Loads all object types once and answers lookups by id, name or top-level flag by scanning that
 * array in order. The constructor fetches the types with the allObjectTypes query, or reads them
 * from the type_information.bin snapshot when there is no entity manager and persisted data is
 * enabled. Either way it then gives each type the mediator, and after a database load it writes
 * the array back to the snapshot.
 */
package com.sytaria.cyflex.trace_tree;

import java.util.List;
import java.util.Vector;

/**
 * Caches the object types of the application.
 */
public class TypeInformation
{
  private static String persistenceFileName = "type_information.bin";
  private ObjectType[] allTypes;

  TypeInformation(Mediator mediator)
  {
    if (TTLib.em==null && TTLib.usePersistedData)
    {
      allTypes =(ObjectType[])TTLib.readPersistedObject(persistenceFileName);
      for(ObjectType ot : allTypes)
      {
        ot.setMediator(mediator);
      }
      return;
    }

    List<ObjectType> types = TTLib.em.createNamedQuery("allObjectTypes").getResultList();
    allTypes = types.toArray(new ObjectType[0]);
    for(ObjectType ot : allTypes)
    {
      ot.setMediator(mediator);
    }

    if (TTLib.usePersistedData)
      TTLib.writePersistedObject(allTypes, persistenceFileName);

  }

  /**
   * Keeps the order of the requested ids, skips ids that match no type, and returns an empty
   * Vector for null.
   */
  Vector<ObjectType> getTypes(Vector<Integer> list)
  {
    if (list==null)
    {
      return new Vector<ObjectType>(0);
    }

    Vector<ObjectType> types = new Vector<ObjectType>(list.size());
    for(Integer i : list)
    {
      for (ObjectType ot : allTypes)
      {
        if (ot.getTypeId().intValue() == i.intValue())
        {
          types.add(ot);
          break;
        }
      }
    }
    return types;
  }

  Integer getObjectTypeId(String objectTypeName)
  {
    ObjectType ot = getObjectType(objectTypeName);
    return ot==null? null : ot.getTypeId();
  }

  ObjectType getObjectType(String objectTypeName)
  {
    for(ObjectType ot : allTypes)
    {
      if (ot.getTypeName().equals(objectTypeName))
      {
        return ot;
      }
    }

    return null;
  }

  ObjectType getObjectType(Integer typeId)
  {
    for(ObjectType ot : allTypes)
    {
      if (ot.getTypeId().intValue()==typeId.intValue())
      {
        return ot;
      }
    }

    return null;
  }

  /**
   * Returns the first type whose topLevel flag is exactly Y, or null if there is none.
   */
  ObjectType getRootType()
  {
    for(ObjectType ot : allTypes)
    {
      if (ot.getTopLevel().equals("Y"))
      {
        return ot;
      }
    }

    return null;
  }

  /**
   * Returns the cached array itself, so changes to its elements are seen by every later lookup.
   */
  public ObjectType[] getAllTypes()
  {
    return allTypes;
  }

}
