package com.sytaria.cyflex.cyrius;

import com.sytaria.cyflex.applications.caldatecheck.CalDateCheckMediator;
import com.sytaria.cyflex.trace_tree.TTLib;

/**
 * Mediator to use for trace tree development.
 */
public class CyriusMediator extends CalDateCheckMediator
{
   /**
    * OK return code.
    */
   static final int OK = 0;
   /**
    * Return code if warnings are present.
    */
   static final int WARNING = 1;
   /**
    * Return code if files cannot be related.
    */
   static final int FATAL_UNRELATED = 2;
   /** 
    * Return code if erroneous data present.
    */
   static final int FATAL_DATA = 3;

   /**
    * Return code if any log entry does not match its schedule entry
    */
   static final int FATAL_MISMATCH = 4;
   
   /**
    * SQL statement for searching for attribute values.
    */
   private String searchByAttributeValue =
       "SELECT instances.oid "+
       "FROM TraceTree.Instances instances, "+
       "TraceTree.Instance_Attribute_values vals, "+
       "TraceTree.Object_Attributes attributes "+
       "WHERE instances.oid = vals.oid "+
       " and attributes.attribute_id = vals.attribute_id "+
       " and attributes.name = ? "+
       " and vals.string_value = ? "+
       " and instances.oid in "+
       "( SELECT oid "+
       "FROM tracetree.session_nodes)";
   
   /**
    * SQL statement for searching for boolean attribute values.
    */
   private String searchByBooleanAttributeValue =
       "SELECT instances.oid "+
       "FROM TraceTree.Instances instances, "+
       "TraceTree.Instance_Attribute_values vals, "+
       "TraceTree.Object_Attributes attributes "+
       "WHERE instances.oid = vals.oid "+
       " and attributes.attribute_id = vals.attribute_id "+
       " and attributes.name = ? "+
       " and vals.boolean_value = ? "+
       " and instances.oid in "+
       "( SELECT oid "+
       "FROM tracetree.session_nodes)";
   
   /**
    * Same signature as the string search, but it matches the boolean_value column. The value is
    * still passed as a string.
    */
   public int[] searchByBooleanAttributeValue(int startingNodeId, 
      String attributeName, String attributeValue)
   {
      // The boolean query, like the string query, only returns oids that are present in
      // tracetree.session_nodes.
      return TTLib.searchByAttributeValue(
         startingNodeId,attributeName, attributeValue, 
         searchByBooleanAttributeValue);
   }
   
   public int[] searchByAttributeValue(int startingNodeId, 
      String attributeName, String attributeValue)
   {
      // String values are matched through TTLib's own query, since no SQL text is passed here.
      return TTLib.searchByAttributeValue(
         startingNodeId,attributeName, attributeValue);
   }
}
