/*
 * Lets every operation go ahead and makes each post hook do nothing, so a subclass can override
 * only the hooks it needs and inherit the rest.
 */
package com.sytaria.cyflex.trace_tree;

/**
 * Default methods for Pre/Post operations.
 * 
 * <p>Methods in this class behave as if the user did not wish to override the
 * default actions.</p>
 *
 */
public class PrePostOperationsAdapter 
   implements PrePostOperations 
{

    /**
     * Ignores the mediator, since no hook here uses it.
     */
    @Override
    public void setMediator(Mediator mediator) {
    }

    /**
     * Returning true lets the copy proceed; an override returning false would stop it.
     */
    @Override
    public boolean preCopy(DisplayTreeNode source, DisplayTreeNode target) {
        return true;
    }

    @Override
    public void postCopy(DisplayTreeNode newNode) {
    }

    @Override
    public boolean preMove(DisplayTreeNode source, DisplayTreeNode target) {
        return true;
    }

    @Override
    public void postMove(DisplayTreeNode newNode) {
    }

    @Override
    public boolean preEdit(DisplayTreeNode instanceToEdit) {
        return true;
    }

    @Override
    public void postEdit(DisplayTreeNode editedInstance) {
    }

    @Override
    public boolean preCreate(DisplayTreeNode parent, ObjectType newType) {
        return true;
    }

    @Override
    public void postCreate(DisplayTreeNode newNode) {
    }

    @Override
    public boolean preDelete(DisplayTreeNode deletedNode) {
        return true;
    }

    /**
     * No follow-up work after a deletion.
     */
    @Override
    public void postDelete() {
    }

}
