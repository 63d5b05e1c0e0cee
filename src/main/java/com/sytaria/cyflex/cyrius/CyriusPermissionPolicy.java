/*
 * Answers the trace tree's permission questions (edit name or attributes, view, create, copy,
 * delete, move) from the access level the mediator reports and from Y/N flags on the object type,
 * attribute or child link. Super admin passes each flag-based check outright, while admin passes
 * only where the matching flag is "Y". setMediator must be called before any check except
 * mayMoveObject, since the others read the mediator field.
 */
package com.sytaria.cyflex.cyrius;

import com.sytaria.cyflex.trace_tree.AttributeInfo;
import com.sytaria.cyflex.trace_tree.Mediator;
import com.sytaria.cyflex.trace_tree.ObjectChild;
import com.sytaria.cyflex.trace_tree.ObjectType;
import com.sytaria.cyflex.trace_tree.PermissionPolicy;

/**
 * Cyrius-specific permissions policy.
 */
class CyriusPermissionPolicy implements PermissionPolicy
{
   /**
    * Mediator, used for checking access levels.
    */
   private Mediator mediator;
   
   public boolean mayEditInstanceName(ObjectType ot)
   {
      // && binds tighter than ||, so this means super admin OR (admin AND flag "Y"); equals is
      // case-sensitive, so "y" denies.
      return mediator.isSuperAdminAccess() || 
         mediator.isAdminAccess() && ot.getAdminCreate().equals("Y");
   }
   
   public boolean mayEditAttribute(AttributeInfo ai)
   {
      return mediator.isSuperAdminAccess() || 
         mediator.isAdminAccess() && 
         ai.typeAttribute.getAdminEditable().equals("Y");
   }
   
   public boolean mayCreateObject(ObjectType ot)
   {
      return mediator.isSuperAdminAccess() || 
          mediator.isAdminAccess() && 
          ot.getAdminCreate().equals("Y");
   }
   
   /**
    * Super admin access is not consulted here, only admin access.
    */
   public boolean mayDeleteObject(ObjectType objectType)
   {
      return mediator.isAdminAccess();
   }
   
   public boolean mayEditAttributes(ObjectType objectType)
   {
      return mediator.isAdminAccess();
   }
   
   public boolean mayViewAttribute(AttributeInfo ai)
   {
      return mediator.isSuperAdminAccess() || 
         mediator.isAdminAccess() && 
         ai.typeAttribute.getAdminViewable().equals("Y");
   }
   
   public boolean mayMoveObject(ObjectChild oc)
   {
      // Depends only on the child link's flag, whatever the user's access level.
      return oc.getChildMayMove().equals("Y");
   }
   
   public boolean mayCopyObject(ObjectType ot)
   {
      return mediator.isSuperAdminAccess() || 
         mediator.isAdminAccess() && 
         ot.getAdminCopy().equals("Y");
   }
   
   public void setMediator(Mediator mediator)
   {
      this.mediator = mediator;
   }
}
