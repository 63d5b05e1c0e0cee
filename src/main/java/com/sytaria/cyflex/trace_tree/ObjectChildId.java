/*
 * Holds the three-part primary key of an ObjectChild row, named by its IdClass annotation, and
 * built by ObjectChildSpecComponent.findManagedObject to look a mapping up with em.find. Equality
 * and hashing use all three values together.
 */
package com.sytaria.cyflex.trace_tree;

import java.io.Serializable;
import java.util.Objects;

public class ObjectChildId implements Serializable {
    /**
     * Field names and types must match the three Id fields of ObjectChild for the IdClass pairing.
     */
    private Integer applicationId;
    private Integer parent;
    private Integer child;
    
    /**
     * JPA needs this public no-argument constructor.
     */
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

    @Override
    public boolean equals( Object o ) {
        if ( this == o ) {
            return true;
        }
        // Comparing classes rather than using instanceof means a subclass instance never equals
        // this one.
        if ( o == null || getClass() != o.getClass() ) {
            return false;
        }
        ObjectChildId that = (ObjectChildId) o;
        return Objects.equals( applicationId, that.applicationId )
                && Objects.equals( parent, that.parent )
                && Objects.equals( child, that.child );
    }

    @Override
    public int hashCode() {
        // Null parts hash consistently, matching equals, where two nulls compare equal.
        return Objects.hash( applicationId, parent, child );
    }
}
