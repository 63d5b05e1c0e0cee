/*
 * Grants or refuses each action by reading a "Y" flag from the object type, the attribute or the
 * child link, and then choosing a flag by the mediator's access level. Only an exact "Y" counts as
 * granted. Every check except mayMoveObject goes through checkUserAccess, which needs setMediator
 * to have been called first.
 */
package com.sytaria.cyflex.trace_tree;

/**
 * Standard permission policy.
 * 
 * <p>Users can only do anything if the object specifically grants permission.
 * Administrators can't do anything if the object specifically denies
 * permission.</p>
 *
 */
public class PermissionPolicyBasic implements PermissionPolicy {

    /**
     * Supplies the current access level; checkUserAccess dereferences it, so it must be set before
     * any check that uses that method.
     */
    private Mediator mediator;

    @Override
    public void setMediator(Mediator mediator) {
        this.mediator = mediator;
    }


    /**
     * Picks one of the two flags by access level: a super administrator is allowed whatever both
     * flags say, an administrator gets adminPermitted, and everyone else gets userPermitted.
     */
    private boolean checkUserAccess(boolean adminPermitted,
                                    boolean userPermitted) {
        if (mediator.isSuperAdminAccess())
            return true;
        if (mediator.isAdminAccess())
            return adminPermitted;
        return userPermitted;
    }

    @Override
    public boolean mayEditInstanceName(ObjectType ot) {
        // Administrators may rename only where the type allows admin creation; users need the
        // type's name-edit flag.
        return checkUserAccess(ot.getAdminCreate().equals("Y"),
                               ot.getUserEditName().equals("Y"));
    }

    @Override
    public boolean mayEditAttribute(AttributeInfo ai) {
        return checkUserAccess
            (ai.typeAttribute.getAdminEditable().equals("Y"), ai.typeAttribute
            .getUserUpdate().equals("Y"));
    }

    @Override
    public boolean mayCreateObject(ObjectType ot) {
        return checkUserAccess(ot.getAdminCreate().equals("Y"),
                               ot.getUserCreate().equals("Y"));
    }

    @Override
    public boolean mayDeleteObject(ObjectType ot) {
        // Administrators may always delete; only ordinary users depend on the type's delete flag.
        return checkUserAccess(true, ot.getUserDelete().equals("Y"));
    }

    @Override
    public boolean mayEditAttributes(ObjectType ot) {
        return checkUserAccess(true, ot.getUserUpdate().equals("Y"));
    }

    @Override
    public boolean mayViewAttribute(AttributeInfo ai) {
        return checkUserAccess
            (ai.typeAttribute.getAdminViewable().equals("Y"), ai.typeAttribute
            .getUserViewable().equals("Y"));
    }

    @Override
    public boolean mayMoveObject(ObjectChild oc) {
        // Decided by the child link alone, for every access level, without consulting the
        // mediator.
        return oc.getChildMayMove().equals("Y");
    }

    @Override
    public boolean mayCopyObject(ObjectType ot) {
        // Ordinary users can never copy, and administrators need the type's copy flag.
        return checkUserAccess(ot.getAdminCopy().equals("Y"), false);
    }

}
