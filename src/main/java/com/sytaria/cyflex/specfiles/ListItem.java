/*
 * Holds one list entry: comment lines, input value strings, enabled, valid and readonly flags, and
 * an optional vector of nested sub-tier items. copy and copyValues build deep copies by recursing
 * through the nested items. saveOriginalValues snapshots the current inputs, which revert,
 * isRevertAppropriate and isModified later restore or compare against; until it is called they
 * change nothing and report no modification. equals walks comments, inputs and nested items in
 * that order.
 */
package com.sytaria.cyflex.specfiles;

import java.util.Vector;

public class ListItem {

   protected boolean isNew = false;
   private boolean readonly = false;
   public boolean isReadonly() {return this.readonly;}
   public void setReadonly( boolean readonly ) {this.readonly = readonly;} 
   protected boolean valid = true;
   public String[] comments;
   public String[] inputValues;
   protected String[] originalValues;
   public Vector<ListItem> values = null;
   public boolean enabled;
   /**
    * Each input starts as "" rather than null, so ListItem(3) gives three empty values, no
    * comments and no sub-items.
    */
   public ListItem( int valcount ) {
      comments = new String[0];
      values = null;
      enabled = true;
      valid = true;
      inputValues = new String[valcount];
      for ( int i = 0; i < inputValues.length; i++ ) {
         inputValues[i] = "";
      }
   }

   /**
    * Leaves the arrays null and enabled false; copy assigns the arrays and flags itself after
    * calling this.
    */
   public ListItem() {
   }

   public @Override String toString() {
      StringBuilder sb = new StringBuilder(200);
      sb.append( this.enabled ? "Enabled " : "Disabled " ).append( this.readonly ? "Readonly " : "Not readonly " ).append( "\n" );
      sb.append( "Comments:\n" );
      for ( int i = 0; i < this.comments.length; i++ ) {
         sb.append( "   " ).append( this.comments[i] ).append( "\n" );
      }
      sb.append( "Values:\n" );
      for ( int i = 0; i < this.inputValues.length; i++ ) {
         sb.append( "   " ).append( this.inputValues[i] ).append( "\n" );
      }
      if ( this.values != null ) {
         sb.append( "Number of sub-tier values: " ).append( this.values.size() ).append( "\n" );
      }
      return sb.toString();
   }

   /**
    * isNew and originalValues are not carried over, so a copy reports unmodified until its own
    * snapshot is saved.
    */
   public ListItem copy() {
      ListItem li = new ListItem( );
      li.comments = new String[this.comments.length];
      for ( int i = 0; i < this.comments.length; i++ ) {
         li.comments[i] = new String( this.comments[i] );
      }
      li.inputValues = new String[this.inputValues.length];
      for ( int i = 0; i < this.inputValues.length; i++ ) {
         // A null input becomes "" in the copy, so the copy's values can be trimmed in equals.
         li.inputValues[i] = ( this.inputValues[i] == null ) ? "" : new String( this.inputValues[i] );
      }
      li.enabled = this.enabled;
      li.valid = this.valid;
      li.readonly = this.readonly;
      if ( this.values != null ) {
         li.values = new Vector<ListItem>( this.values.size() );
         for ( int i = 0; i < this.values.size(); i++ ) {
            li.values.addElement( this.values.elementAt( i ).copy() );
         }
      }
      return li;
   }

   public @Override boolean equals( Object o ) {
      if ( ! ( o instanceof ListItem ) ) return false;
      ListItem li = (ListItem)o;
      if ( li == null ) return false;
      // Only the enabled flag is compared; readonly and valid are ignored.
      if ( this.enabled && ! li.enabled ) return false;
      if ( ! this.enabled && li.enabled ) return false;
      if ( this.comments.length != li.comments.length ) return false;
      for ( int i = 0; i < this.comments.length; i++ ) {
         if ( ! this.comments[i].equals( li.comments[i] ) ) return false;
      }
      for ( int i = 0; i < this.inputValues.length; i++ ) {
         // Inputs match ignoring case and surrounding spaces, so " Abc" equals "abc ".
         if ( ! this.inputValues[i].trim().equalsIgnoreCase( li.inputValues[i].trim() ) ) return false;
      }
      // Reached only after comments and inputs match, so the nested items decide the result.
      if ( this.values == null && li.values == null ) return true;
      if ( this.values == null && li.values != null ) return false;
      if ( this.values != null && li.values == null ) return false;
      if ( this.values.size() != li.values.size() ) return false;
      for ( int i = 0; i < this.values.size(); i++ ) {
         if ( ! this.values.elementAt( i ).equals( li.values.elementAt( i ) ) ) return false;
      }
      return true;
   }

   /**
    * Passing true makes isModified report true whatever the values are.
    */
   public void saveOriginalValues( boolean isNew ) {
      this.isNew = isNew;
      // Copies the string references into a new array, so later changes to inputValues leave the
      // snapshot intact.
      this.originalValues = new String[this.inputValues.length];
      for ( int i = 0; i < this.originalValues.length; i++ ) {
         this.originalValues[i] = this.inputValues[i];
      }
   }

   public void revert() {
      if ( this.originalValues == null ) return;
      for ( int i = 0; i < this.originalValues.length; i++ ) {
         this.inputValues[i] = this.originalValues[i];
      }
   }

   public boolean isRevertAppropriate() {
      if ( this.originalValues == null ) return false;
      for ( int i = 0; i < this.originalValues.length; i++ ) {
         // A position where either side is null is skipped, so a change to or from null is not
         // counted; original "5" against input "6" returns true.
         if ( this.originalValues[i] == null || this.inputValues[i] == null ) continue;
         if ( ! this.originalValues[i].equals( this.inputValues[i] ) ) return true;
      }
      return false;
   }

   public boolean isModified() { 
      if ( this.isNew ) return true;
      return this.isRevertAppropriate();
   }

   public void setValid( boolean tf ) { this.valid = tf; }

   public boolean isValid() { return this.valid; }

   /**
    * Builds a new vector of deep copies in the same order; orig must not be null.
    */
   public static Vector<ListItem> copyValues( Vector<ListItem> orig ) {
      Vector<ListItem> li = new Vector<ListItem>( orig.size() );
      for ( ListItem i : orig ) {
         li.add( i.copy() );
      }
      return li;
   }

}
