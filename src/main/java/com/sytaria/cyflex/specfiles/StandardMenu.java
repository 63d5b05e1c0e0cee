/*
 * Builds and handles the File, Edit and Help menus of a spec-file editor window that the Mediator
 * holds. The constructor picks a starting directory for the FileSelector from system properties.
 * createMenu then binds a SpecFile, routes the window's close button to exitAction, and wires the
 * File and Help items to actionPerformed, which dispatches on each item's label. Open, Save and
 * SaveAs read or write through the SpecFile and its main tier, remember the last Open directory in
 * user preferences, and record the ending status reported when editing finishes. createMenu must
 * run before addChannelSelectionDialog or any menu action, because those use the edit menu and
 * specFile that it sets.
 */
package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CopyFile;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.FileSelector;
import com.sytaria.cyflex.utilities.ShowFile;
import com.sytaria.cyflex.utilities.Variables;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class StandardMenu implements ActionListener{
   JMenuItem aboutAction;
   JMenuItem helpAction;
   JMenuItem openAction;
   JMenuItem saveAction;
   JMenuItem saveAsAction;
   JMenuItem displayAction;
   JMenuItem item;
   
   /**
    * Prefix of the user-preference key; the application name is appended so each application
    * remembers its own last Open directory.
    */
   private static final String PREFERENCE_BASE =
      "com.sytaria.cyflex.specfiles.editor_base.";

   SpecFile specFile = null;
   /**
    * Holds "Save" or "SaveAs" after the last successful write and stays empty otherwise; allDone
    * passes it to the SpecFileListener.
    */
   String endingStatus;
   /**
    * Created on first use in channelSelectionAction unless setMultiSelectionDialog supplies one
    * earlier.
    */
   private MultiSelectionDialog selectionDialog = null;
   private ActionListener channelSelectionListener;
   private JMenu edit;
   
   protected Mediator mediator;
   protected FileSelector fileSelector;
   
   public StandardMenu(Mediator mediator){
      this.mediator = mediator;
      fileSelector = new FileSelector();
      String property = CyflexLib.getProperty("com.sytaria.cyflex.specfiles.inputBase");
      // Falls back to the local_specs property when inputBase is unset or empty; setFileSelector
      // ignores a null value.
      if (property == null || property.length() == 0) property = CyflexLib.getProperty("com.sytaria.cyflex.specfiles.local_specs");
      setFileSelector(property);
   }
   
/**
 * Sets the base directory in the FileSelector from the String that is passed in.
 * 
 * @param inputBase The String that should be used for the initial directory for the FileSelector.
 */
   private void setFileSelector(String inputBase){
      // Only an existing directory is applied; anything else leaves the selector's current base
      // directory in place.
      if (inputBase != null){
         File file = new File(inputBase);
         if (file.exists() && file.isDirectory()){
            fileSelector.setBaseDirectory(inputBase);
         }
      }
   }

   public void createMenu(SpecFile specFile){
      this.specFile = specFile;
      // The spec file's own base directory, if it exists, replaces the directory chosen in the
      // constructor.
      setFileSelector(specFile.getBaseDirectory());

      // DO_NOTHING_ON_CLOSE makes the close button go through exitAction, which may ask for
      // confirmation, instead of closing at once.
      mediator.getWindow().setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

      mediator.getWindow().addWindowListener(new WindowAdapter () {
         public void windowClosing(WindowEvent e) {
            exitAction();
         }
      });

      JMenuBar menu = new JMenuBar();
      mediator.getWindow().setJMenuBar(menu);
      JMenu file = new JMenu("File");
      menu.add(file);
      endingStatus = "";
      openAction = new JMenuItem("Open");
      openAction.addActionListener(this);
      file.add(openAction);
      saveAction = new JMenuItem("Save");
      saveAction.addActionListener(this);
      file.add(saveAction);
      saveAsAction = new JMenuItem("SaveAs");
      saveAsAction.addActionListener(this);
      file.add(saveAsAction);
      displayAction = new JMenuItem("Display");
      displayAction.addActionListener(this);
      file.add(displayAction);
      // The label is also the action command, so actionPerformed matches both "Exit" and "Done".
      JMenuItem exitAction;
      if (specFile.getStandAlone()){
         exitAction = new JMenuItem("Exit");
      } else {
         exitAction = new JMenuItem("Done");
      }
      exitAction.addActionListener(this);
      file.add(exitAction);

      edit = new JMenu("Edit");
      menu.add(edit);
      item = new JMenuItem("Edit general file comments ...");
      // Edit items use their own anonymous listeners instead of the shared actionPerformed
      // dispatch.
      item.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent e){
            editFileComments();
         }
      });
      edit.add(item);
      
      if (CyflexLib.isCyflexSystem()) {
         item = new JMenuItem("Refresh Variables / Labels");
         item.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
               // Call dump_labels
               if (mediator.runDumpLabels())
                  CyflexLib.showMessage("Refreshed", "Variables (labels) have been refreshed.");          
            }
         });
         edit.add(item);
      }
      
      // Add backdoor way to read in a dump_labels file from anywhere
      // on the system
      
      item = new JMenuItem("Read dump_labels file ...");
      item.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent e){
           readDumpLabelsFileAction();
         }
      });
      edit.add(item);

      
      JMenu help = new JMenu("Help");
      menu.add(help);
      aboutAction = new JMenuItem("About");
      aboutAction.addActionListener(this);
      help.add(aboutAction);

      // The Help item is added only when a help file is configured, so the "Help" branch of
      // actionPerformed never sees a null file.
      if(specFile.getHelpFile() != null){
         helpAction = new JMenuItem("Help");
         helpAction.addActionListener(this);
         help.add(helpAction);
      }
   }   
   
/**
 * This method adds a "Select Channels" option and then has that option open the MultiSelectionDialog.
 */   
   public void addChannelSelectionDialog(ActionListener al) {
      channelSelectionListener = al;
      JMenuItem channelSelector = new JMenuItem("Select channels ...");
      // edit is assigned in createMenu, so this must be called after it.
      edit.add(channelSelector);
      channelSelector.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent e){
            channelSelectionAction();
         }
      });
   }

   public void setMultiSelectionDialog(MultiSelectionDialog selectionDialog) {
      this.selectionDialog = selectionDialog;
   }

   private void channelSelectionAction(){
      if (selectionDialog == null) selectionDialog = new MultiSelectionDialog(mediator);
      selectionDialog.setVisible(true);
      // Runs after setVisible returns and notifies the caller's listener with the dialog as source
      // and "MultiSelection" as command.
      if (channelSelectionListener != null) channelSelectionListener.actionPerformed(new ActionEvent(selectionDialog, 1, "MultiSelection"));
   }

   protected void readDumpLabelsFileAction() {
      // A separate selector is used so the shared fileSelector keeps its spec-file title and
      // directory.
      FileSelector fileSelector = new FileSelector("Select dump_labels File");
      File file = fileSelector.getFile(mediator.getWindow().getContainer());
      if (file == null) return;                       //user cancelled
      try {
         // If an IOException occurs here, the error message is shown and the initialized flag is
         // left unchanged.
         Variables.setFileName(file.getCanonicalPath());
         Variables.initialize();
         CyflexLib.setVariablesInitialized(true);
         CyflexLib.showMessage("File Read","The file was read successfully.");
      } catch (IOException e) {
         CyflexLib.showMessage("Unable to Find File", "Error accessing file: " + e);
      }
   }
   
   private void editFileComments(){
      // The vector from getFileComments is cleared and refilled in place with the edited lines
      // instead of being replaced.
      Vector<String> vectorComments = specFile.getFileComments();
      String comments[] = vectorComments.toArray(new String [0]);
      EditViewComments processComments = new EditViewComments(comments, 
		                     SwingUtilities.getWindowAncestor(aboutAction), false);
      comments = processComments.getComments();
      vectorComments.clear();
      for (String string : comments) {
         vectorComments.addElement(string);
      }
   }
   
   protected void exitAction(){
      // Exits directly only when the main tier reports nothing and the file is saved; otherwise it
      // shows a warning and exits only on YES.
      String messages = specFile.getMainTier().proceedWithExit();
      if (messages == null && specFile != null && specFile.getFileSaved() == false) {
         messages = "Data has been updated but the file has not been saved.<br>";
      }
      if (messages == null){
         allDone();
      } else if (CyflexLib.confirmMessage("Exit?", "<html><b>WARNING:</b><br>" + messages.replaceAll("\n", "<br />") 
                                 + "Do you wish to proceed anyway?</html>", mediator.getWindow().getContainer()) == JOptionPane.YES_OPTION){
         allDone();                                                        //said ok
      }
   }

   private void allDone(){
      // The listener is notified first, then the window is disposed or exited depending on
      // isDisposeWhenDone.
      if (specFile.getSpecFileListener() != null)
      specFile.getSpecFileListener().specFileEditorDone(specFile, endingStatus);
      if(specFile.isDisposeWhenDone())
         mediator.getWindow().dispose();
       else mediator.getWindow().exitFrame();

   }
   public void actionPerformed(ActionEvent e){
      // A JMenuItem's default action command is its label, so these strings must match the labels
      // created in createMenu.
      String command = e.getActionCommand();
      if (command.equals("Exit") || command.equals("Done")){
         exitAction();
      } else if (command.equals("About")){
         CyflexLib.showMessage("About ...", "This program edits " + specFile.getTitle() + " files", mediator.getWindow().getContainer());
      } else if (command.equals("Display")){
         File displayFile = null;
         try{
             // Writes the current spec to a temporary file, shows it, and deletes the file once
             // setVisible returns.
             displayFile = File.createTempFile("display", ".txt");
            PrintWriter pw = new PrintWriter(new FileWriter(displayFile));
            specFile.writeFile(pw);
            pw.close();
         }catch(IOException ioe){
            CyflexLib.showMessage("Failure Creating Temp File", "There was a failure creating a temporary file.\n" +ioe);
            ioe.printStackTrace();
            return;
         }
         ShowFile show = new ShowFile(displayFile.getAbsoluteFile(),"Spec File Contents");
         show.setVisible(true);
         displayFile.delete();
      } else if (command.equals("Help")){
        File file = specFile.getHelpFile();
        if(file.exists()){
          ShowFile show = new ShowFile(file, "Help Information");
        show.setVisible(true);
        } else {
           CyflexLib.showMessage("Bad Help File", "File: " + file.getAbsolutePath() + " does not exist.");
        }
      } else if (command.equals("Save")){
         // proceed returns null when the data is ready; otherwise its HTML breaks are turned into
         // newlines for the message and nothing is written.
         String messages = specFile.getMainTier().proceed();
         if (messages != null){
            CyflexLib.showMessage("Data Not Saved", messages.replaceAll("<br />", "\n"));
            return;
         }
         File file = specFile.getFileName();
         if (file == null) {
            // checkProceed is false because proceed has just been checked above.
            saveAsAction(false);
         } else {
           specFile.writeFile();
           specFile.setFileSaved(true);
           endingStatus = "Save";
         }
      } else if (command.equals("Open")){
         fileSelector.setTitle("Open File");
         // Applying the stored preference first lets this application's last Open directory
         // override the base directory.
         setPreference();
         File file = fileSelector.getFile(mediator.getWindow().getContainer(), specFile.getFileSuffix(), specFile.getFilePrefixes());
         if (file == null) return;
         // The backup copy runs on its own thread, at the same time as the read below.
         Thread t = new BackupThread(file);
         t.start();
         specFile.setFileName(file.getAbsolutePath());
         specFile.readFile();
         specFile.showReadErrors();
         specFile.getMainTier().populateGUI();
         specFile.getMainTier().setTab();
         // Stores the opened file's parent directory under the application's preference key, for
         // setPreference on the next Open.
         CyflexLib.getUserPreferences().put(PREFERENCE_BASE + specFile.getApplicationName(), file.getParentFile().getAbsolutePath());
      } else if (command.equals("SaveAs")){
         saveAsAction(true);
      }
   }
   
/**
 * Looks up the directory last used for this application in the user preferences.
 * If it finds this, it will set this directory in the FileSelector.
 */
private void setPreference() {
   String directory = CyflexLib.getUserPreferences().get(PREFERENCE_BASE + specFile.getApplicationName(), null);
   if (directory == null || directory.isEmpty()) return;
   setFileSelector(directory);
}

/**
 * checkProceed is false when the caller has already run proceed; failed validation or a cancelled
 * dialog leaves the file name and saved state unchanged.
 */
protected void saveAsAction(boolean checkProceed){
   if (checkProceed) {
      String messages = specFile.getMainTier().proceed();
      if (messages != null){
         CyflexLib.showMessage("Data Not Saved", messages.replaceAll("<br />", "\n"));
         return;
      }
   }
   if (!specFile.validateAllData()) return;
   fileSelector.setTitle("Save As file");
   File file = fileSelector.getSaveFile(mediator.getWindow().getContainer(), specFile.getFileSuffix(), specFile.getFilePrefixes(), specFile.isFileCreationCheck());
   if (file == null) return;
   specFile.setFileName(file.getAbsolutePath());
   specFile.writeFile();
   specFile.setFileSaved(true);
   endingStatus = "SaveAs";
   
}

/**
 * Copies the opened file to a hidden sibling by prefixing its name with a dot, for example
 * specs/engine.spc to specs/.engine.spc; any CopyFile error text is shown one line per entry.
 */
private class BackupThread extends Thread {
   File sourceFile;
   
   BackupThread(File file){
      sourceFile = file;
   }
   
   @Override
   public void run(){
      String parent = sourceFile.getParent();
      String name = sourceFile.getName();
      String newName = "." + name;
      File destinationFile = new File(parent, newName);
      String messages = CopyFile.copy(sourceFile, destinationFile);
      if (messages != null) {
         ShowFile showFile = new ShowFile(
                                     messages.split("\n"), "Error Creating Backup File");
         showFile.setVisible(true);
      }
   }
}
}
