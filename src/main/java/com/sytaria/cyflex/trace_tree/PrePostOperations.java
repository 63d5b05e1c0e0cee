package com.sytaria.cyflex.trace_tree;

/**
 * Performed before or after permission-controlled actions.
 * 
 * <p>Return values should be interpreted as follows:
 * <br>   true: Operation should proceed.
 * <br>   false:    Operation should be stopped.
 * </p>
 *
 */
public interface PrePostOperations {
    public void setMediator(Mediator mediator);
    public boolean preCopy(DisplayTreeNode source, DisplayTreeNode target);
    public void postCopy(DisplayTreeNode newNode);
    public boolean preMove(DisplayTreeNode source, DisplayTreeNode target);
    public void postMove(DisplayTreeNode newNode);
    public boolean preEdit(DisplayTreeNode instanceToEdit);
    public void postEdit(DisplayTreeNode editedInstance);
    public boolean preCreate(DisplayTreeNode parent, 
                          ObjectType newType);
    public void postCreate(DisplayTreeNode newNode);
    public boolean preDelete(DisplayTreeNode deletedNode);
    /** 
     * Called after a node has been deleted.
     */
    public void postDelete();
}
