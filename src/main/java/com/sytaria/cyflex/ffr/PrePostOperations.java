/*
 * Implements the tree's hooks before and after changes without any checks. Each pre method returns
 * true, so copy, move, edit, create and delete always go ahead, and each post method does nothing.
 * The mediator is stored, but no hook reads it.
 */
package com.sytaria.cyflex.ffr;

import com.sytaria.cyflex.trace_tree.DisplayTreeNode;
import com.sytaria.cyflex.trace_tree.ObjectType;

public class PrePostOperations implements com.sytaria.cyflex.trace_tree.PrePostOperations
{
    private Mediator mediator;
     
    public void setMediator(com.sytaria.cyflex.trace_tree.Mediator mediator)
    {
        // Cast to this package's Mediator; passing any other kind throws ClassCastException.
        this.mediator = (Mediator) mediator;
    }

    public boolean preCopy(DisplayTreeNode source, DisplayTreeNode target)
    {
        return true;
    }
    
    public void postCopy(DisplayTreeNode node) { }
    
    public boolean preMove(DisplayTreeNode source, DisplayTreeNode target)
    {
        return true;
    }
    public void postMove(DisplayTreeNode node)  { }

    public boolean preEdit(DisplayTreeNode node)
    { 
        return true;
    }
    public void postEdit(DisplayTreeNode node) { }
        
    public boolean preCreate(DisplayTreeNode parent, ObjectType newType)
    {
        return true;
    }
    
    public void postCreate(DisplayTreeNode newNode) { }

    public boolean preDelete(DisplayTreeNode node) { return true; }
    public void postDelete() {}
}
