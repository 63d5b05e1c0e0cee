/*
 * Holds a popup action for a tree node. The raw short and long descriptions are kept, and setName
 * resolves them with CyflexLib.substitute, passing the action itself as the SubstituteValue.
 * Equality, hashing and ordering use the resolved short name, so they change after setName. An
 * action stored in a hash set or sorted collection should not be renamed. actionPerformed hands
 * the action to the mediator's action factory.
 */
package com.sytaria.cyflex.htp.tri;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.SubstituteValue;

import java.awt.event.ActionEvent;

/** Action for a popup node in the TRI.  The short and long descriptions may contain substitutions that are
 * resolved with the action's name.
 */
public class TRIAction implements SubstituteValue, Comparable {
    private Mediator mediator;
    private Node node;
    private String actionCommand;
    private String baseLong;
    private String baseShort;
    private String name = null;
    private String shortName;
    private String longDescription;

    public TRIAction(String shortDescription, String longDescription, Mediator mediator) {
        this(shortDescription, longDescription, mediator, null);   
    }

    public TRIAction(String shortDescription, String longDescription, Mediator mediator, Node node) {
        this.baseShort = shortDescription;
        // The action command starts as the raw short description, and setName never updates it.
        this.actionCommand = shortDescription;
        this.baseLong = longDescription;
        this.shortName = shortDescription;
        this.longDescription = longDescription;
        this.mediator = mediator;
        this.node = node;
    }

    public void setName(String name) {
        this.name = name;
        // Substitution calls getValue below, which ignores its key, so every placeholder becomes
        // this name, or NO NAME when the name is null.
        shortName = CyflexLib.substitute(baseShort,this);
        longDescription = CyflexLib.substitute(baseLong,this);
    }

    public String getValue(String name) {
        return this.name == null ? "NO NAME" : this.name;
    }
    
    public boolean equals(Object o) {
        if (o instanceof TRIAction) {
            TRIAction ta = (TRIAction) o;
            // Compares the raw long description but the resolved short name, so two actions with
            // the same templates and different names are unequal.
            return baseLong.equals(ta.baseLong) && shortName.equals(ta.shortName);
        }
        
        return false;
    }
    
    public int hashCode() {
        // Combines the same two fields that equals compares, so equal actions get equal hashes.
        return baseLong.hashCode() + (100 * shortName.hashCode());
    }
    
    public int compareTo(Object o) {
        // Orders alphabetically by resolved short name; any non-TRIAction compares as equal (0).
        if (o instanceof TRIAction) return this.shortName.compareTo(((TRIAction) o).shortName);
        else return 0;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        mediator.getActionFactory().performAction(this);
    }

	public String toString() {
		return "TRIAction(mediator=" + this.mediator + ", node=" + this.getNode() + ", actionCommand=" + this.getActionCommand() + ", baseLong=" + this.baseLong + ", baseShort=" + this.getBaseShort() + ", name=" + this.name + ", shortName=" + this.getShortName() + ", longDescription=" + this.getLongDescription() + ")";
	}

	public Node getNode() {
		return this.node;
	}
	public void setNode(Node node) {
		this.node = node;
	}

	public String getActionCommand() {
		return this.actionCommand;
	}
	public void setActionCommand(String actionCommand) {
		this.actionCommand = actionCommand;
	}

	public String getBaseShort() {
		return this.baseShort;
	}

	public String getShortName() {
		return this.shortName;
	}

	public String getLongDescription() {
		return this.longDescription;
	}
}
