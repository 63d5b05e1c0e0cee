package com.sytaria.cyflex.trace_tree;

import java.io.Serializable;

public class ObjectChildId implements Serializable {
    private Integer applicationId;
    private Integer parent;
    private Integer child;
    
    public ObjectChildId() {
    }

    /**
     * Argument order is application, parent, child. It is easy to swap parent and child here.
     */
    public ObjectChildId( Integer applicationId, Integer parent, Integer child ) {
        this.applicationId = applicationId;
        this.parent = parent;
        this.child = child;
    }

    public void setApplicationId( Integer applicationId ) {
        this.applicationId = applicationId;
    }

    public Integer getApplicationId() {
        return applicationId;
    }

    public void setParent( Integer parent ) {
        this.parent = parent;
    }

    public Integer getParent() {
        return parent;
    }

    public void setChild( Integer child ) {
        this.child = child;
    }

    public Integer getChild() {
        return child;
    }
}
