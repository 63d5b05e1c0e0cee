/*
 * Builds a Swing editor for multi-page operator displays, with one DisplayEditorView per tab. The
 * editorViews vector must stay index-aligned with the tabs in tabbedPane, because selecting,
 * moving, deleting, renaming and titling pages all index into both. A single Mediator, put in
 * design mode with a SimulatedCyflexInterface facade, is told which view is current whenever the
 * selection changes. actionPerformed dispatches menu commands by their label text. Saving writes
 * an operator_display root that wraps each view's own output in tab order, and opening turns each
 * display_page element back into one view. Test saves to a temporary file and launches
 * OperatorDisplay on it.
 */
package com.sytaria.cyflex.cui.display;

import com.sytaria.cyflex.cui.CUILib;
import com.sytaria.cyflex.cui.DataConsumerCollection;
import com.sytaria.cyflex.cui.Mediator;
import com.sytaria.cyflex.facade.SimulatedCyflexInterface;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.CyflexWindow;
import com.sytaria.cyflex.utilities.UnexpectedException;
import com.sytaria.cyflex.utilities.Variables;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**** OperatorDisplayEditor ****/
/**
*
* The operator display editor.
*
**/
public class OperatorDisplayEditor implements ActionListener {
  JTabbedPane tabbedPane;
  Mediator mediator;
  Vector<DisplayEditorView> editorViews;

  /**
   * Builds the whole window in order: frame, current-file field, palette and tabbed pane side by
   * side, one blank page and the menu bar, and only then packs and shows it.
   */
  public OperatorDisplayEditor() {
    CyflexLib.createFrame("Operator Display Editor");
    JFrame frame = CyflexLib.getFrame();
    // Closing the window goes through exitAction's confirmation. The frame stays open on a "no"
    // answer only because createMenuBar sets DO_NOTHING_ON_CLOSE.
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        exitAction();
      }
    });
    JPanel panel = new JPanel();
    frame.add(panel); // all fields below are added top down

    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

    // The mediator must exist before the palette and the first view, since both take it in their
    // constructors.
    mediator = new Mediator();
    mediator.setFacade(new SimulatedCyflexInterface(), "simulator");
    mediator.setDesignMode(true);
    mediator.setWindow(new CyflexWindow(frame));

      /* the mediator contains the data link facade */

    panel.add(mediator.createCurrentFileField());

    /* horizontal box containing both the
       palette and then the tabbed pane.
    */
    Box box = Box.createHorizontalBox();
    panel.add(box);

    // The path is plain string concatenation, so the cyflex.home property must end with a path
    // separator.
    DisplayPalette displayPalette = new DisplayPalette(mediator, CyflexLib.getProperty("cyflex.home") + "specfilegui/xmlfiles/cui/display_palette.xml");

    box.add(displayPalette.getPalette());

    tabbedPane = new JTabbedPane();
    box.add(tabbedPane);
    tabbedPane.setPreferredSize(new Dimension(850, 650));
    // Keeps the mediator's current view in step with the selected tab through tabChanged.
    tabbedPane.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        tabChanged();
      }
    });

    editorViews = new Vector<DisplayEditorView>(1, 1);

    // Create the first tab.
    DisplayEditorView editorView = new DisplayEditorView(mediator);
    editorViews.addElement(editorView);
    // The view is added to editorViews before addTab. Adding the first tab to an empty pane
    // selects it and fires tabChanged, which reads editorViews at index 0.
    mediator.setView(editorView);
    tabbedPane.addTab("1", editorView);

    createMenuBar();

    frame.pack();
    frame.setVisible(true);
  }

  /***
  * private void createMenuBar()
  *
  * private helper method - creates the MenuBar
  **/
  private void createMenuBar() {
    // Without this, the frame would close on its own even when the user declines the exit
    // confirmation.
    CyflexLib.getFrame().setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

    JMenuBar menuBar = new JMenuBar();
    CyflexLib.getFrame().setJMenuBar(menuBar);

    JMenu menu = new JMenu("File");
    menuBar.add(menu);
    addMenuItem("New", menu);
    addMenuItem("Open", menu);
    addMenuItem("Save", menu);
    addMenuItem("Save as", menu);
    addMenuItem("Test", menu);
    addMenuItem("Exit", menu);

    menu = new JMenu("Pages");
    menuBar.add(menu);
    addMenuItem("New page", menu);
    addMenuItem("Delete ...", menu);
    addMenuItem("Move ...", menu);
    addMenuItem("Rename ...", menu);

    menu = new JMenu("Help");
    menuBar.add(menu);
    addMenuItem("About", menu);
    addMenuItem("Help", menu);
  }

  /**
   * Every item shares this object as its listener, and actionPerformed matches the label text, so
   * labels here must match the strings there exactly.
   */
  private void addMenuItem(String label, JMenu menu) {
    JMenuItem menuItem = new JMenuItem(label);
    menuItem.addActionListener(this);
    menu.add(menuItem);
  }

  private void tabChanged() {
    int index = tabbedPane.getSelectedIndex();

    // getSelectedIndex is -1 when the pane has no tabs, for example right after removeAll, so the
    // view is then left unchanged.
    if (index >= 0) mediator.setView(editorViews.elementAt(index));
  }

  public void actionPerformed(ActionEvent e) {
    JCheckBoxMenuItem item = null;
    String command = e.getActionCommand();

    if (command.equals("Exit")) exitAction();
    else if (command.equals("Save")) saveAction();
    else if (command.equals("Save as")) saveAsAction();
    else if (command.equals("Test")) testAction();
    else if (command.equals("Open")) openAction();
    else if (command.equals("New")) {
      // The result of clearAll is ignored here; if the user declines the confirmation, nothing
      // changes.
      clearAll();
    }
    else if (command.equals("New page")) {
      DisplayEditorView editorView = new DisplayEditorView(mediator);
      editorViews.addElement(editorView);
      mediator.setView(editorView);
      // The new page is appended, and its provisional title is its 1-based position: with two
      // pages, the new one is titled "3". Selecting it also fires tabChanged.
      tabbedPane.addTab(Integer.toString(editorViews.size()), editorView);
      tabbedPane.setSelectedIndex(editorViews.size() - 1);
      refreshTabTitles();
    }
    else if (command.equals("Delete ...")) deleteAction();
    else if (command.equals("Move ...")) moveAction();
    else if (command.equals("Rename ...")) renameAction();
    else if (command.equals("About"))
      CyflexLib.showMessage("About ...", "Operator Display Builder / Editor\n\nBuild Displays.");
    else if (command.equals("Help")) CyflexLib.showHelpFile("cui/OperatorDisplayEditor.html", "Help");
  }

  /***
  * moveAction()
  * private helper method
  * moves the current tab to a selected position
  **/
  private void moveAction() {
    if (editorViews.size() <= 1)
      { CyflexLib.showMessage("Only One Page", "There must be at least two pages\nbefore you can move one.");
        return; }

    // The choices are 1-based positions, so three pages give "1", "2" and "3". The current page's
    // own position is preselected.
    String[] selectionValues = new String[editorViews.size()];

    for (int i=0; i<selectionValues.length; i++)
    { selectionValues[i] = Integer.toString(i+1); }

    int selectedIndex = tabbedPane.getSelectedIndex();

    String result = (String) JOptionPane.showInputDialog(
        tabbedPane, "Select the new page position for this page.",
        "Move Page", JOptionPane.QUESTION_MESSAGE, null,
        selectionValues, selectionValues[selectedIndex]);

    if (result == null) return; // cancel
    // Converts the chosen 1-based position to a vector and tab index.
    int newPage = Integer.parseInt(result) - 1;

    if (newPage == selectedIndex) return;

    DisplayEditorView editorView = editorViews.elementAt(selectedIndex);

    // Removing first and then inserting at newPage leaves the page exactly at index newPage. For
    // pages A B C, moving A to position 3 gives B C, and then B C A.
    editorViews.removeElementAt(selectedIndex);
    editorViews.add(newPage, editorView);

    tabbedPane.remove(selectedIndex);
    // The view's name is only a provisional title; refreshTabTitles recomputes every title from
    // name and index.
    tabbedPane.insertTab(editorView.getName(), null, editorView, null, newPage); // name, icon, component, tip, newPage
    tabbedPane.setSelectedIndex(newPage);
    refreshTabTitles();
  } // moveAction

  /**
  * refreshTabTitles()
  *
  * sets tab names to tab index and updates mnemonics
  **/
  private void refreshTabTitles() {
    // Titles depend on position, so they are recomputed for every tab after any add, move, rename
    // or delete.
    for (int i = 0; i < editorViews.size(); i++) {
        tabbedPane.setTitleAt(i, createTabName(i));
    }

    DataConsumerCollection.assignMnemonics(tabbedPane);
  } // refreshTabTitles

  private void renameAction() {
    // show dialog
    int selectedIndex = tabbedPane.getSelectedIndex();
    // The dialog is prefilled with the current page name, and it returns null on cancel.
    String result = JOptionPane.showInputDialog(tabbedPane,
        "Enter new name for this page.",
        editorViews.elementAt(selectedIndex).getName());

    if (result == null) return; // cancel

    editorViews.elementAt(selectedIndex).setName(result);
    tabbedPane.setTitleAt(selectedIndex, createTabName(selectedIndex));
    refreshTabTitles();
  }

  /***
  * private void deleteAction()
  *
  * private helper method - delete action
  **/
  private void deleteAction() {
    if (editorViews.size() <= 1) {
      CyflexLib.showMessage("Must Have One Page", "You may not delete the only page.");
      return;
    }

    if (CyflexLib.confirmMessage("Confirm Delete",
        "Do you wish to delete the currently\ndisplayed page?", tabbedPane) != JOptionPane.YES_OPTION) return;

    // Read after the confirmation, while the tab to delete is still selected.
    int selectedPage = tabbedPane.getSelectedIndex();

    // remove the view and its tab
    editorViews.removeElementAt(selectedPage);
    tabbedPane.removeTabAt(selectedPage);

    refreshTabTitles();

    // If the last page was deleted, this steps back one. For example, deleting index 2 of three
    // pages leaves size 2, so the view at index 1 becomes current.
    if (selectedPage >= editorViews.size()) selectedPage--;

    mediator.setView(editorViews.elementAt(selectedPage));
  } // deleteAction

  /**
  * private void openAction()
  *
  * private helper method - OPEN action
  **/
  private void openAction() {
    // Declining to discard existing content aborts before the file chooser appears.
    if (!clearAll()) return;
    File file = getFile("Select a display file to edit", JFileChooser.OPEN_DIALOG);
    if (file == null) return;
    open(file);
    mediator.setCurrentFilename(file.getAbsolutePath());
  }

  /**
   * Also called from main. Coming from openAction, clearAll finds nothing to confirm because the
   * pages were just cleared.
   */
  public void open(File file) {
    clearAll();
    // Drops the blank tab that clear added, while editorViews still holds that view until it is
    // replaced below.
    tabbedPane.removeAll(); // removes tabs

    Document document = CUILib.getXMLHelper().getDocument(file.getAbsolutePath(), "cui/operator_interface.xsd");

    if (document == null) {
      CyflexLib.showMessage("Unable To Open File",
          "Unable to open your file.\n" + CUILib.getXMLHelper().getErrors());
      System.out.println("Unable to read file: " + file.getAbsolutePath());
      System.out.println(CUILib.getXMLHelper().getErrors());
      // After a failed read, the pane has no tabs but editorViews still has one view. clear
      // rebuilds a single blank page and empties the current filename, on the event thread.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() { clear(); }
      });
      return;
    }

    // "//display_page" matches at any depth, in document order, and each match becomes one tab.
    NodeList nodeList= CyflexLib.pathToNodeList("//display_page",
    document.getDocumentElement());
    // If no display_page is found, elementAt(0) below throws ArrayIndexOutOfBoundsException.
    editorViews = new Vector<DisplayEditorView>(nodeList.getLength(), 1);

    for (int i=0; i<nodeList.getLength(); i++) {
      Element pageElement = (Element) nodeList.item(i);
      DisplayEditorView editorView = new DisplayEditorView(mediator);
        // there is a data link facade inside the mediator
      editorView.setElement(pageElement);
      editorViews.addElement(editorView);
      // The first addTab here selects tab 0 and fires tabChanged, which is safe because the view
      // was added to the vector on the line before.
      tabbedPane.addTab(createTabName(i), editorViews.elementAt(i));
    }

    mediator.setView(editorViews.elementAt(0));
    tabbedPane.setSelectedIndex(0);
  }

  /**
  * createTabName(int index)
  *
  * return a generic tab page name
  **/
  private String createTabName(int index) {
    // The title combines the view's name with its index; DataConsumerCollection decides the
    // format.
    return DataConsumerCollection.createTabName(
        editorViews.elementAt(index).getName(), index);
  }

  /**
  * private void saveAction()
  *
  * SAVE action
  *
  * NOTE - currently save remains available even when no file has been opened
  **/
  private void saveAction() {
    // Refuses to save when every page is empty.
    if (isEmpty()) {
      CyflexLib.showMessage("Nothing To Save",
          "There are no items to save.\nNothing was saved.");
      return;
    }

    String filename = mediator.getCurrentFilename();

    // The name is null if it was never set, and empty after clear.
    if (filename == null || filename.equals("")) {
      saveAsAction(); // if empty
      return;
    }

    File file = new File(filename);

    save(file, false);
  }

  /**
  * private File getFile()
  *
  * private helper method to get a File.
  **/
  private File getFile(String title, int type) {
    // Used only by openAction, which treats a null return as cancel.
    JFileChooser chooser = new JFileChooser();
    chooser.setDialogTitle(title);

    // Callers treat a null selection as cancel.
    int result = (type == JFileChooser.OPEN_DIALOG) ? chooser.showOpenDialog(CyflexLib.getFrame())
        : chooser.showSaveDialog(CyflexLib.getFrame());

    return (result == JFileChooser.APPROVE_OPTION) ? chooser.getSelectedFile() : null;
  }

  /**
  * private void saveAsAction()
  *
  * SAVE AS action
  **/
  private void saveAsAction() {
    JFileChooser chooser = new JFileChooser();
    chooser.setDialogTitle("Select A Save File");
    chooser.setDialogType(JFileChooser.SAVE_DIALOG);
    // Cancelling the dialog returns without saving or changing the current filename.
    if (chooser.showSaveDialog(CyflexLib.getFrame()) != JFileChooser.APPROVE_OPTION) return;

    File file = chooser.getSelectedFile();

    if (file == null) return;
    save(file, false);
    // save catches its own I/O errors, so the filename is recorded even when the write failed.
    mediator.setCurrentFilename(file.getAbsolutePath());
  }

  /**
  * private void exitAction()
  *
  * private helper method - Exit action
  * confirms before exiting
  **/
  private void exitAction() {
    // Only a YES answer exits; any other answer, including closing the dialog, keeps the editor
    // running.
    if (CyflexLib.confirmMessage("Exit?",
        "You are about to exit this operator display editor.\n Do you wish to proceed?")
        == JOptionPane.YES_OPTION) System.exit(0);
  }

  /**
  *private void testAction()
  * test action
  **/
  private void testAction() {
    File file = null;

    if (isEmpty()) {
      CyflexLib.showMessage("Nothing To Test",
          "There is nothing to test.\nCreate some items and try again.");
      return;
    }

    try {
      // Creates the file in the default temporary directory with a generated name of the form
      // display_test_*.dsp.
      file = File.createTempFile("display_test_", ".dsp");
    }
    catch (IOException e) {
      CyflexLib.showMessage("Unable To Open File",
          "Unable to open a temporary file.");
      e.printStackTrace();
      return;
    }

    // testMode suppresses the "Saved" message, but errors are still shown. The launch below runs
    // whether or not the save succeeded.
    save(file, true);

    // The arguments are a launcher command, the display class to run, the saved file, and the word
    // "test".
    String[] commands = new String[4];

    commands[0] = "generic_java"; // start up batch file
    commands[1] = "com.sytaria.cyflex.cui.display.OperatorDisplay";
    commands[2] = file.getAbsolutePath();
    commands[3] = "test";

    CUILib.execute(commands, false, true, null);
  }

  /**
  * public void save(File file, boolean testMode)
  *
  * helper method to save current information to a
  * tabbed display file
  **/
  public void save(File file, boolean testMode) {
    // PrintWriter does not throw on write errors; checkError reports them after closing.
    try {
        // does proper end of lines
      PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(file)));

      // Writes the header and root here; each view writes its own page markup in tab order, which
      // is the order open reads the pages back.
      pw.println("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
      pw.println("<operator_display>");

      for (DisplayEditorView view : editorViews) view.save(pw);

      pw.println("</operator_display>");

      // The writer is closed before checkError. checkError flushes and reports any error since
      // creation, so a failed write becomes the IOException handled below.
      pw.close();
      if (pw.checkError()) throw new IOException("Error writing " + file);
      if (!testMode) CyflexLib.showMessage("Saved", "Your data has been successfully saved.");
    }
    catch (IOException e) {
      CyflexLib.showMessage("Error Saving Information",
          "There was an I/O error while saving this information.\n" + e);
      e.printStackTrace();
    }
  }

/**
* boolean isEmpty()
*
* Returns true if every page is empty
**/
  private boolean isEmpty() {
    // Returns false at the first page that has content.
    for (DisplayEditorView view : editorViews) if (!view.isEmpty()) return false;
    return true;
  }

  /***
  * public boolean clearAll()
  *
  * clear the entire viewable area
  **/
  public boolean clearAll() {
    // confirm
    if (!isEmpty() && CyflexLib.confirmMessage("Confirm Clearing Everything",
        "Do you really wish to remove everything\nfrom all pages?") != JOptionPane.YES_OPTION)
      return false;

    clear();
    return true;
  }

  /**
  * private void clear()
  *
  * actually clears the entire viewable area. no menu option
  * called from clearAll()
  **/
  private void clear() {
    // Clears each view's content before the vector holding them is replaced.
    for (DisplayEditorView view : editorViews) view.clearAll();

    tabbedPane.removeAll();

    editorViews = new Vector<DisplayEditorView>(1, 1);

    // Create the first tab.
    DisplayEditorView editorView = new DisplayEditorView(mediator);
    editorViews.addElement(editorView);
    mediator.setView(editorView);
    // Adding this tab to the now empty pane selects it and fires tabChanged, which sets the same
    // view on the mediator.
    tabbedPane.addTab("1", editorView);
    // An empty name, so saveAction treats it as missing and falls back to Save As.
    mediator.setCurrentFilename("");

  }

  public static void main(String [] args) {
    // Runs before CyflexLib.initialize and before the window is built.
    CyflexLib.joinLayer("joperator_display_editor");

    String filename = null;

    CyflexLib.initialize();

    OperatorDisplayEditor thisProgram = new OperatorDisplayEditor();

    CyflexLib.processStandardOptions(args);

    // If variables are not yet set up, they are loaded when CyFlex is online and runDumpLabels
    // succeeds; otherwise the user is asked for them below.
    if (!CyflexLib.isVariablesInitialized() && CyflexLib.isCyflexOnline() && Variables.runDumpLabels()) {
        CyflexLib.setVariablesInitialized(true);
    }

    // variables still not available, so ask the user for them
    if (!CyflexLib.isVariablesInitialized()) {
        CyflexLib.userSetVariables();
    }

    // Any argument starting with "-" also consumes the next argument as its value. Only the first
    // remaining argument becomes the file, and later ones only trigger a warning. For example, "-x
    // v a.dsp b.dsp" opens a.dsp and warns about b.dsp.
    for (int i = 0; i < args.length; i++) {
      if (args[i].startsWith("-")) i++; //some args with values
      else if (filename != null) {
        CyflexLib.showMessage("Duplicate Files",
            "The command line contains at least 2 edit files:\n" + filename + " and " + args[i]);
      }
      else filename = args[i];
    }

    if (filename != null) {
      File file = new File(filename);
      // No confirmation prompt appears here because the only page is still blank.
      thisProgram.open(file);
      thisProgram.mediator.setCurrentFilename(filename);
    }

    UnexpectedException.installHandler();

  }

} // OperatorDisplayEditor
