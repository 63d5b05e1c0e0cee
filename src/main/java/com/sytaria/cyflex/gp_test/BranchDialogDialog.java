/*
 * Connects a Branch to the generic spec-file Dialog. setValue parses the text into the shared
 * branch, createDialog builds a BranchDialog editor over that same branch, and getValue reads the
 * branch back as text. valid runs the base check first, then lets the branch parse the string and
 * keeps any error text in message.
 */
package com.sytaria.cyflex.gp_test;

import com.sytaria.cyflex.specfiles.Dialog;

import javax.swing.JDialog;

public class BranchDialogDialog extends Dialog {
    boolean modeListAppropriate;
    Branch branch = new Branch();
    String message;

	public BranchDialogDialog() {
		super("Branching Entry / Editing");
		branch.setBranchString("");
		message = null;
		modeListAppropriate = true;
	}
	
	public void setMediator(com.sytaria.cyflex.specfiles.Mediator mediator) {
		this.mediator = mediator;
	}
	
	public void setValue(String value) {
		super.setValue(value);
		// The subtype comes from the current field definition, so setFieldDefinition must be
		// called before setValue, as BranchField does. It is set before the string so the parse
		// can use it.
		branch.setSubtype(fd.subtype);
		branch.setBranchString(value);
	}
	
	public JDialog createDialog() {
		BranchDialog branchDialog = new BranchDialog(branch, modeListAppropriate, mediator);
		return branchDialog;
	}
	
    public void setModeListAppropriate(boolean modeListAppropriate) {
    	this.modeListAppropriate = modeListAppropriate;
    }
	
	public String getValue() {
		return branch.getBranchString();
	}

	public boolean valid(String inString) {
		if (!super.valid(inString)) return false;
		message = branch.setBranchString(inString); 
		return (message == null);
	}

}
