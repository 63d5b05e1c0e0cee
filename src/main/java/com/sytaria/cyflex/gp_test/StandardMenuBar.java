/*
 * Builds the editor window's menu bar and sends each menu choice to a handler that works through
 * the Mediator: file handling (open, new, save, save as, revert, exit), viewing and checking the
 * script text, mode navigation and renumbering, and view toggles. The handlers share the
 * mediator's current filename and modified flag: saveFile sets them, and okToProceed reads the
 * flag before open, new and exit throw away edits. endingStatus records the last successful save
 * and is handed to the SpecFileListener, if one is set, after the window exits. View check boxes
 * write straight into DisplayOptions and then redraw the modes.
 */
package com.sytaria.cyflex.gp_test;

import com.sytaria.cyflex.cui.DisplayShellResults;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.CyflexWindow;
import com.sytaria.cyflex.utilities.FileSelector;
import com.sytaria.cyflex.utilities.ShellResult;
import com.sytaria.cyflex.utilities.ShowFile;
import com.sytaria.cyflex.utilities.SpecFileListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/** Class to put up the basic application menu bar.

<p> The basic menu bar includes, on the File menu, open, save, exit
 functions.  Under Edit are mode renumbering and navigation.  Under
 Mode Views is a way to (re-) set various display options.

*/
public class StandardMenuBar {

    DisplayOptions displayOptions;
    /**
     * Stays null unless setSpecFileListener is called; exitAction skips the notification while it
     * is null.
     */
    SpecFileListener specFileListener;
    Mediator mediator;
    /**
     * Kept as a field, unlike the other items, so setRevertEnabled can enable or disable Revert
     * later.
     */
    JMenuItem revertItem;
    /**
     * Stays "" until a save succeeds, then becomes "Save", or "SaveAs" when the save came through
     * Save as; exitAction passes it to the listener.
     */
    String endingStatus;

    /** Construct object 
     @param mediator the object mediating the display
     @param displayOptions the current display options.
     @param window the gP_testFrame we draw on.
     */

    public StandardMenuBar(Mediator mediator, DisplayOptions displayOptions,
			   CyflexWindow window) {
	this.mediator = mediator;
	endingStatus = "";
	specFileListener = null;

	this.displayOptions = displayOptions;

	JMenu menu;
	JMenuItem menuItem;

	// Routes the window's close button through exitAction, so closing the window also gets the
	// unsaved-data and exit confirmations.
	window.addWindowListener(new WindowAdapter() {
	    public void windowClosing(WindowEvent e) {
		exitAction();
	    }
	});

	JMenuBar menubar = new JMenuBar();
	window.setJMenuBar(menubar);

	menu = new JMenu("File");
	menubar.add(menu);

	menuItem = new JMenuItem("Open");
	menuItem.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		openAction();
	    }
	});
	menu.add(menuItem);

	menuItem = new JMenuItem("New");
	menuItem.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		newAction();
	    }
	});
	menu.add(menuItem);

	menuItem = new JMenuItem("Save");
	menuItem.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		saveAction();
	    }
	});
	menu.add(menuItem);

	menuItem = new JMenuItem("Save as");
	menuItem.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		saveAsAction();
	    }
	});
	menu.add(menuItem);

	revertItem = new JMenuItem("Revert");
	revertItem.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		revertAction();
	    }
	});
	menu.add(revertItem);

	menuItem = new JMenuItem("Run 'ck'");
	menuItem.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		runCK();
	    }
	});
	menu.add(menuItem);

	menuItem = new JMenuItem("Display");
	menuItem.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		displayAction();
	    }
	});
	menu.add(menuItem);

	menuItem = new JMenuItem("Print");
	menuItem.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		printAction();
	    }
	});
	menu.add(menuItem);

	menuItem = new JMenuItem("Exit");
	menuItem.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		exitAction();
	    }
	});
	menu.add(menuItem);

	menu = new JMenu("Edit");
	menubar.add(menu);

	menuItem = new JMenuItem("Renumber Modes");
	menuItem.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		renumberAction();
	    }
	});
	menu.add(menuItem);

	menuItem = new JMenuItem("Go to ...");
	menuItem.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		goToAction();
	    }
	});
	menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, 
						       InputEvent.CTRL_MASK));	
	menu.add(menuItem);

	menuItem = new JMenuItem("Back");
	menuItem.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		backAction();
	    }
	});
	menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, 
						       InputEvent.CTRL_MASK));	
	menu.add(menuItem);
	
	menu = new JMenu("Mode Views");
	menubar.add(menu);

	// Each box starts from the current option value; "Display Full Description" is shown as the
	// inverse of truncateDescription, and viewCheckBox inverts it back when it is clicked.
	createCheckBoxMenuItem("Linear Display", displayOptions.isSkinnyDisplay(), menu);

	createCheckBoxMenuItem("Display Comments", displayOptions.isDisplayComments(), menu);
	createCheckBoxMenuItem("Display Full Description", !displayOptions.isTruncateDescription(), menu);
	createCheckBoxMenuItem("Full Text Display", displayOptions.isFullTextDisplay(), menu);

	createCheckBoxMenuItem("Display Only", displayOptions.isDisplayOnlyMode(), menu);

	createCheckBoxMenuItem("Fixed Size Modes", displayOptions.isFixedSize(), menu);

	menuItem = new JMenuItem("Other options ...");
	menuItem.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		displayOptionsAction();
	    }
	});
	menu.add(menuItem);

	menu = new JMenu("Help");
	menubar.add(menu);

	menuItem = new JMenuItem("About");
	menuItem.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		aboutAction();
	    }
	});
	menu.add(menuItem);

	menuItem = new JMenuItem("Help");
	menuItem.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		helpAction();
	    }
	});
	menu.add(menuItem);
    }

  /**
   * Shows the full script text in a viewer, using a fresh temporary file as the go-between; if
   * that file cannot be created, only a message is shown.
   */
  void displayAction() {
    // As before every write in this class, the script's save() runs first, ahead of write.
    mediator.getgp_test().save();
    File tempFile = null;
    try {
      tempFile = File.createTempFile("gp_test_", ".txt");
    }
    catch (IOException ex) {
      CyflexLib.showMessage("Temp File Failure",
			      "Unable to create a temporary file: " + ex);
      return;
    }
    String tempName = tempFile.getAbsolutePath();
    mediator.getgp_test().write(tempName);
    ShowFile sf = new ShowFile(tempFile, "gp_test Text");
    sf.setVisible(true);
  }

    void backAction() {
	mediator.getEditor().getModeListPanel().back();
    }

    void goToAction() {
	// Goes through the branch dialog on an empty Branch; afterwards the mode number it holds is
	// used as the jump target.
	Branch br = new Branch();
	br.setSubtype("9");		// simple gp_goto
	BranchDialog bd = new BranchDialog(br, mediator);
	CyflexLib.positionDialog(bd, mediator.getWindow().getContainer());
	bd.setVisible(true);
	// A mode number of 0 or less leaves the mode list where it is.
	if (br.getModeNumber() > 0) {
	    mediator.getEditor().getModeListPanel().gotoMode(br.getModeNumber());
	}
    }

    /**  Show help for the overall program. */
    void helpAction() {
	gp_testLib.showHelpFile("gp_test_editor.html", "gp_test_editor Help");
    }


    /**  Indicate whether the revert item should be enabled (i.e.,
	 when we're editing a file)
     @param on true to enable the revert menu item.
     */
    public void setRevertEnabled(boolean on) {
	revertItem.setEnabled(on);

    }

    /**  Return to the file currently being edited. */
    void revertAction() {
	// Unlike open and new, revert asks no unsaved-data question; clear() runs before readFile so
	// the reread file replaces the current modes rather than adding to them.
	String fname = mediator.getCurrentFilename();
	if (fname.equals("")) {
	    CyflexLib.showMessage("No Editing File", "You must be editing a file before\nyou may revert to it.");
	    return;
	}
	mediator.getEditor().clear();
	mediator.getEditor().readFile(fname, false);
    }

    void saveAction() {
	String fname = mediator.getCurrentFilename();
	// With no current filename (null, or "" as after New), Save behaves exactly like Save as.
	if (fname == null || fname.equals("")) {
	    saveAsAction();
	    return;
	}
	saveFile(fname);
    }

    void saveAsAction() {
	String fname = null;
	FileSelector sel = mediator.getEditor().getFileSelector();
	// Limits the chooser to plain files; a null result means no file was picked, and nothing is
	// saved.
	sel.setFileSelectionMode(JFileChooser.FILES_ONLY);
	File savef = sel.getSaveFile(CyflexLib.getFrame());
	if (savef == null)
	    return;
	try {
	    // The canonical path becomes the current filename, so later Save and Revert use an
	    // absolute, resolved path.
	    fname = savef.getCanonicalPath();
	}
	catch (IOException ex) {
	    CyflexLib.showMessage("Bad Filename", "Can not get filename - system error\n"+ex);
	    return;
	}
	// saveFile has already set "Save" on success; this overwrites it so the listener can tell a
	// Save as apart.
	if (saveFile(fname)) endingStatus = "SaveAs";
    }

  /**
   * Writes the script to fname and, only if no errors come back, makes fname the current file and
   * clears the modified flag. Returns true when the file was written without errors.
   */
  boolean saveFile(String fname) {
    mediator.getgp_test().save();
    Vector<String> err = mediator.getgp_test().write(fname);
    // A null or empty error vector counts as success; otherwise the errors are shown and the
    // current filename, Revert state and modified flag stay unchanged.
    if (err != null && err.size() > 0) {
      ShowFile showFile = new ShowFile(err, "Error(s) in File");
      CyflexLib.positionDialog(showFile,mediator.getWindow().getContainer());
      showFile.setVisible(true);
      return false;
    }
    mediator.setCurrentFilename(fname);
    setRevertEnabled(true);
    mediator.setFileModified(false);
    endingStatus = "Save";
    CyflexLib.checkDOSConvert(fname);
    CyflexLib.showMessage("Save Complete", "Your data has been successfully saved.");
    return true;
  }

  void renumberAction() {
    mediator.getEditor().renumber();
  }


  /**
   * Returns true when there are no unsaved changes or the user chooses to proceed anyway. Callers
   * abandon their action whenever this returns false.
   */
  private boolean okToProceed(boolean exitOnClose) {
    if (!mediator.isFileModified()) return true;
    // A return of 0 from confirmMessage is taken as yes; any other value makes the caller abandon
    // its action.
    int ret = CyflexLib.confirmMessage("Data Not Saved",
			 "You have not saved your data.  Proceed anyway?");
    if (ret == 0) {
	return true;
    }
    return false;
}

  void newAction() {
    if (!okToProceed(false)) return;
    // Forgets the filename so the next Save goes to Save as, and disables Revert because there is
    // no file to go back to.
    mediator. getEditor().clear();
    mediator.setCurrentFilename("");
    setRevertEnabled(false);
    mediator.setFileModified(false);
  }

  void runCK() {
    File tempFile = null;
    // 'ck' runs only on a Cyflex system; elsewhere a message is shown and nothing is written.
    if (!CyflexLib.isCyflexSystem()) {
      CyflexLib.showMessage("Not Cyflex", "You are not running on a Cyflex system.\nTherefore 'ck' is not available.");
      return;
    }
    try {
      tempFile = File.createTempFile("gp_test_ck", ".gpt");
    }
    catch (IOException ex) {
      CyflexLib.showMessage("I/O Error", "I/O error on creating temporary file:\n" + ex);
      return;
    }
    // Writes the script to a temporary .gpt file, runs "ck <that path>" through the shell, shows
    // the shell result, then deletes the temporary file once the results window has been made
    // visible.
    String tempName = tempFile.getAbsolutePath();
    mediator.getgp_test().save();
    mediator.getgp_test().write(tempName);
    String cmd = "ck "+tempName;
    ShellResult result = CyflexLib.executeShell(cmd, true);
    DisplayShellResults disp = new DisplayShellResults(result);
    disp.setVisible(true);
    tempFile.delete();
  }

    /**
     * Only the label is set, so Swing also uses it as the action command, and viewCheckBox matches
     * on that string; renaming a label here needs the same change there.
     */
    void createCheckBoxMenuItem(String mname, boolean state, JMenu menu) {
	JCheckBoxMenuItem checkBoxMenuItem = new JCheckBoxMenuItem(mname, state);
	checkBoxMenuItem.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		viewCheckBox(e);
	    }
	});
	menu.add(checkBoxMenuItem);
    }

    /**
     * Copies the clicked box's new state into the matching display option and redraws the modes;
     * an unknown label shows a message and returns before the redraw.
     */
    void viewCheckBox(ActionEvent e) {
	JCheckBoxMenuItem checkBoxMenuItem = (JCheckBoxMenuItem)e.getSource();
	String menuid = e.getActionCommand();
	if (menuid.equals("Display Comments")) {
	    displayOptions.setDisplayComments(checkBoxMenuItem.getState());
	    }
	else if (menuid.equals("Display Only")) {
	    displayOptions.setDisplayOnlyMode(checkBoxMenuItem.getState());
	}
	else if (menuid.equals("Display Full Description")) {
	    displayOptions.setTruncateDescription(!checkBoxMenuItem.getState());
	}
	else if (menuid.equals("Linear Display")) {
	    displayOptions.setSkinnyDisplay(checkBoxMenuItem.getState());
	}
	else if (menuid.equals("Fixed Size Modes")) {
	    displayOptions.setFixedSize(checkBoxMenuItem.getState());
	}
	else if (menuid.equals("Full Text Display")) {
	    displayOptions.setFullTextDisplay(checkBoxMenuItem.getState());
	}
	else {
	    CyflexLib.showMessage("Unrecognized View checkbox", "Unrecognized View checkbox: "+menuid);
	    return;
	}
	mediator.getEditor().redrawModes();
    }

    /**
     * Sends the mode list panel to the printing helper.
     */
    void printAction() {
	GenericPrinting printError = new GenericPrinting();
	printError.startPrinting(mediator.getEditor().getModeListPanel());

    }

    /**
     * Opens the full options dialog on the same DisplayOptions object; isNewOptions is read right
     * after setVisible, and the modes are redrawn only when it reports a change.
     */
    void displayOptionsAction() {
	DisplayOptionsDialog displayOptionsDialog = new DisplayOptionsDialog(displayOptions, mediator);
	displayOptionsDialog.pack();

	CyflexLib.positionDialog(displayOptionsDialog, 
			     mediator.getWindow().getContainer());
	displayOptionsDialog.setVisible(true);
	if (displayOptionsDialog.isNewOptions()) // if new options set...
	    mediator.getEditor().redrawModes(); // do a redraw
    }

    private void aboutAction() {
	String msg = "gp_testEditor\n\nEnter/edit/view gp_test script files.\n\nProperty of Sytaria, Inc.";
	CyflexLib.showMessage("About ...", msg);
    }

    private void openAction() {
	if (!okToProceed(false)) return;
	mediator.getEditor().openAction();
    }

    /**
     * Exit takes two confirmations: the unsaved-data check first, then the exit question. The
     * listener is told the endingStatus only after exitFrame, and only when the user answers yes
     * to both.
     */
    private void exitAction() {
	if (!okToProceed(true)) return;
	int ret = CyflexLib.confirmMessage("Exit?",
			 "You are about to exit the gp_test editor.\n Do you wish to proceed?");
	if (ret == 0) {
		mediator.getWindow().exitFrame();
		if (specFileListener != null)
		    specFileListener.specFileEditorDone(mediator.getEditor(), 
							endingStatus);
	}
    }
   

    /** Set the object that gets notified, with the last save status,
	when Exit is clicked.

      @param l  the SpecFileListener implementation to be notified.
    */
    public void setSpecFileListener(SpecFileListener l) {
	specFileListener = l;
    }

}
