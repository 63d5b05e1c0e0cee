/*
 * Runs a menu option (Edit, Help, Display Text, Delete) on one keyword and leaves a result string
 * for the caller to read. Edit opens a KeywordDialog whose listener saves the keyword, marks the
 * file modified and redraws the editor. Delete removes the keyword from its mode, or reports
 * "delete" when the keyword has no mode.
 */
package com.sytaria.cyflex.gp_test;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.ShowFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
*	Miscellaneous keyword-related actions.
*/
public class KeywordActions{

	/**
	 * "done" by default, "delete" when the caller must remove a keyword that has no mode, and
	 * "redraw" after an edit finishes.
	 */
	String actionResult;
	Mediator mediator;

public void setMediator(Mediator mediator){
	this.mediator = mediator;
}

/**
*	Query the results
*
*	@return	Result of the action
*/
public String getActionResult(){
	return(actionResult);
}

/**
*	Perform an action, such as Edit, upon a keyword.
*
*	@param	option	The option
*	@param	keyword	The keyword
*/
public void keywordAction(String option, Keyword keyword){
	actionResult = "done";
	if (option.equals("Edit"))
		editAction(keyword);
	else if (option.equals("Help")){
		String keywordName = keyword.getKeywordName();
		gp_testLib.showHelpFile(keywordName + ".html", keywordName + " Information");
		}
	else if (option.equals("Display Text")){
		File tempFile;
		PrintWriter output;
		try{
			tempFile = File.createTempFile("modeDisplay.", ".txt");
			output = new PrintWriter(new FileWriter(tempFile));
			}
		catch (IOException e){
			CyflexLib.showMessage("I/O Error", "Error creating temporary file: "
				+ e);
			return;
			}
		keyword.write(output);
		output.close();
		ShowFile showFile = new ShowFile(tempFile, "Keyword Text");
		showFile.setVisible(true);
		CyflexLib.positionDialog(showFile, mediator.getWindow().getContainer());
		tempFile.delete();
		}
	else if (option.equals("Delete") || option.startsWith("Delete:")){
		int response = CyflexLib.confirmMessage("Confirm Delete", "Are you "
			+ "sure you wish to delete " + keyword.getKeywordName() + "?");
		// Only a response of 0 deletes; any other answer leaves the keyword in place.
		if (response == 0)
			deleteAction(keyword);
		}
	else{
		CyflexLib.showMessage("Bad Option", "A program error has been "
			+ "detected.\nProgram option \"" + option + "\" is unknown.");
		}
}

void deleteAction(Keyword keyword){
	// With no mode there is no keyword list to remove it from here, so the caller does the
	// removal.
	if (keyword.getMode() == null)
		actionResult = "delete";
	else{
		keyword.getMode().getKeywords().removeElement(keyword);
		mediator.setFileModified(true);
		mediator.getEditor().redrawModes();
		}
}

public void editAction(Keyword keyword){
	actionResult = "done";
	KeywordDialog keywordDialog = new KeywordDialog(keyword, mediator,
		new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent event){
				// The cast requires the dialog to fire its event with the edited Keyword as the
				// source.
				editingComplete((Keyword) event.getSource());
			}
		});
	keywordDialog.setVisible(true);
}

private void editingComplete(Keyword keyword){
	// Copies the edited values back into the keyword's input lines, so a later write outputs them.
	keyword.save();
	mediator.setFileModified(true);
	actionResult = "redraw";
	// With no editor the redraw is skipped, but the result is still "redraw".
	if (mediator.getEditor() != null)
		mediator.getEditor().redraw();
}

}
