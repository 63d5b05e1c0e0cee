package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexApplicationAdapter;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.CyflexWindow;
import com.sytaria.cyflex.utilities.ShowFile;
import com.sytaria.cyflex.utilities.SpecFileListener;
import com.sytaria.cyflex.utilities.Variables;
import com.sytaria.cyflex.utilities.XMLHelper;

import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.w3c.dom.Element;

/**
 * Base class of a specfile, a text (or XML) file that is displayed and edited in a GUI.<br>
 * <br>
 * The specfile is represented as a main tier of SpecComponent instances, one per subsection of the
 * file.  The file may start with general comments and a spec file description, and may end with a
 * tail of comment lines; these are retained and written back when the file is saved.
 */
public abstract class SpecFile extends CyflexApplicationAdapter {
  /**
   * True to dispose of the window when done.
   */
  private boolean disposeWhenDone = false;
  
  /**
   * Whether a check for file creation/overwrite should be made.
   */
  private boolean fileCreationCheck = true;

  /**
   * The file being read and written
   */
  File fileName = null;
  
  /**
   * Listener notified when a component of this specfile is updated.
   */
  private ChangeListener specFileChangeListener;

  /**
   * Index of the tab first shown when editing.
   */
  private int editStartTab = 0;

  /**
   * Label shown in the GUI when the current file is read-only
   */
  private JLabel readOnlyField;
  
  /**
   * Optional base directory.
   */
  private String baseDirectory = null;
  
  /**
   * XML tag of the specfile; when set, the file is written in XML format
   */
  private String tag = null;
  
  public static boolean testMode = false;
  
  /**
   * Marker line ending the general file comments
   */
  public static String endFileComments       = "#End_general_comments";
  
  /**
   * Marker line beginning the general file comments
   */
  public static String beginFileComments     = "#Begin_general_comments";
  
  /**
   * Marker line ending the copied spec file description
   */
  private static String endSpecFileDescription    = "#End_spec_file_description";
  
  /**
   * Marker line beginning the copied spec file description
   */
  public final static String beginSpecFileDescription  = "#Begin_spec_file_description";
  
  /**
   * Help file for this specfile
   */
  protected File helpFile = null;
  
  /**
   * True once the static initialization has been done
   */
  static boolean initialized = false;

  protected String title = "untitled";
  
  boolean fileSaved;
  
  /**
   * Optional name of a specfile description found in the <code>specs.def/descriptions/</code>
   * directory, copied into the file when written.
   */
  private String descriptionFile = null;
  
  /**
   * An optional Vector of file read error messages that is null when there are no read errors.
   */
  protected Vector<String> readErrors;
  
  /**
   * Optional Vector of file comments that is null when there are no file comments.  The file
   * comments are placed at the beginning of the file.
   */
  protected Vector<String> fileComments = null;
  
  /**
   * Components in file order; they are read, written and validated in this order.
   */
  protected Tier mainTier;
  
  /**
   * Whether this SpecFile stands alone rather than being part of another one.
   */
  boolean standAlone;
  
  SpecFileListener specFileListener;
  
  protected StandardMenu standardMenu;
  
  String startingStatus;
  
  /**
   * Optional application name.
   */
  String applicationName;
  
  String specFileType;
  
  /**
   * Optional default file name suffix and prefixes.
   */
  String defaultFileSuffix = null;
  String[] defaultFilePrefixes = null;

  protected Mediator mediator;
  
  /**
   * Optionally designate the specFile as an internal window.
   */
  protected boolean internal = false;

  /**
   * Lines that follow the last component, or null when there are none. generateHeader depends on
   * the null case.
   */
  private String[] tailOfFile; 

  /**
   * Optionally designate the specFile as an internal window.
   * @param internal iff to be in the display as an internal window
   */
  public void setInternal(
    boolean internal
  ) {
    this.internal = internal;
  }

  public Tier getMainTier() {
    return mainTier;
  }

  /**
   * @param startingStatus expected to be "New" or "Edit" - any other value is reported as an error
   * and otherwise ignored
   */
  @Override
  public void setStartingStatus(
    String startingStatus
  ) {
    // An invalid value is reported and the previous status is kept. Before any valid call the
    // status is the empty string set by the constructor.
    if ( !"New".equals(startingStatus) && !"Edit".equals(startingStatus) ) {
      CyflexLib.errorOnError("StartingStatus not 'New' or 'Edit'.", "SpecFile:setStartingStatus");
    }
    else {
      this.startingStatus = startingStatus;
    }
  }
  
  /**
   * @return starting status, "New" or "Edit" once set
   */
  @Override
  public String getStartingStatus() {
    return startingStatus;
  }
  
  @Override
  public void setSpecFileListener(SpecFileListener specFileListener) {
    this.specFileListener = specFileListener;
  }
  
  public SpecFileListener getSpecFileListener() {
    return specFileListener;
  }

  /**
   * @param property name of a property
   * @return String value of named property, from CyflexLib.getProperty()
   */
  public static String getProperty(String property) {
    return CyflexLib.getProperty(property);
  }

  /**
   * @return trace of read errors is null when there have been none.
   */
  public Vector<String> getReadErrors() {
    return readErrors;
  }

  /**
   * Add a read error message; at most 50 are retained.
   * @param message the error message
   */
  public void addReadError(
    String message
  ) {
    if ( readErrors == null ) readErrors = new Vector<String>(3, 3);
    int n = readErrors.size();
    // At exactly 50 messages a single overflow notice is appended, giving 51 entries, and every
    // later message is dropped because the size is then above 50.
    if ( n == 50 ) {
      readErrors.add("Too many error messages. No more retained.");
    }
    else if ( n < 50 ) {
      readErrors.add(message);
    }
  }
  public void setTag(String tag) {
    this.tag = tag;
  }
  public String getTitle() {
    return title;
  }
  public void setTitle(String title) {
    this.title = title;
  }
  
  /**
   * Initialize once the units, the PAM channels, the Variables and the XML base.
   */
  public static void initialize(
  ) {
    if ( initialized ) return;
    CyflexLib.initializeUnits();
    PAMChannels.setFileName(getProperty("com.sytaria.cyflex.specfiles.PAMChannels.fileName"));
    PAMChannels.readFile();
    // Variables are read from file only when no one has initialized them and runDumpLabels returns
    // false. If reading them fails, the user is asked to set them instead.
    if ( ! CyflexLib.isVariablesInitialized() && ! Variables.runDumpLabels() ) {
      Variables.setFileName(getProperty("com.sytaria.cyflex.specfiles.Variables.fileName"));
      if ( ! Variables.initialize() ) {
        CyflexLib.userSetVariables();
      }
    }
    XMLHelper.setXMLBase(getProperty("com.sytaria.cyflex.specfiles.xmlBase"));
    initialized = true;
  }
  
  public boolean getFileSaved() {
    return fileSaved;
  }
  
  public void setFileSaved(
    boolean fileSaved
  ) {
    this.fileSaved = fileSaved;
  }

  /**
   * @param title is the title of the specfile
   */
  public SpecFile(String title) {
    mediator = new Mediator();
    this.title = title;
    setApplicationName(title);
    // A freshly built specfile counts as saved until something marks it otherwise.
    fileSaved = true;
    // The static setup runs before any tier or component is created and is done only once per
    // class load, because the flag is set at the end of initialize.
    if ( ! initialized ) initialize();
    // createTier is overridable and runs from the constructor, so an override must not rely on
    // subclass fields, which are not yet initialized at this point.
    mainTier = createTier();
    standAlone = true;
    specFileListener = null;
    startingStatus = "";
  }
  
  protected Tier createTier() {
    return new Tier();
  }

  public void setMediator(Mediator mediator) {
    this.mediator = mediator;
    // Only components already in the main tier receive the new mediator.
    for ( SpecComponent c : mainTier.getSpecComponents() ) c.setMediator(mediator);
  }
  
  @Override
  public Mediator getMediator() {
    return mediator;
  }

  /**
   * A specFile is either stand alone or a subsidiary part of another specfile.
   */
  public void setStandAlone(boolean standAlone) {
    this.standAlone = standAlone;
  }
  
  public boolean getStandAlone() {
    return standAlone;
  }
  
  public void setHelpFile(String helpFile) {
    try {
      // No separator is inserted after cyflex.home, so that property must end with one for the
      // path to be formed correctly.
      String name = CyflexLib.getProperty("cyflex.home")+"specfilegui"+
        File.separator+"helpfiles"+File.separator+helpFile;
      this.helpFile = new File(name);
    }
    catch (Exception e) {
      CyflexLib.errorOnException(e, "SpecFile:setHelpFile");
    }
  }

  public File getHelpFile() {
    return helpFile;
  }
  
  /**
   * Show the GUI for this file and its components, with the current file field and a read-only
   * indicator above the main tier.
   */
  public void showGUI() {
    Box mainBox = Box.createVerticalBox();
    CyflexWindow window;
    if ( internal ) {
      window = new CyflexWindow(new JInternalFrame("", true, true, true, true));
    }
    else {
      CyflexLib.createFrame("");
      window = new CyflexWindow(CyflexLib.getFrame());
    }
    mediator.setWindow(window);
    window.setTitle(title);
    window.add(mainBox);
    window.setResizable(false);
    standardMenu = createStandardMenu(mediator);
    standardMenu.createMenu(this);
    Box localBox = Box.createHorizontalBox();
    localBox.add(mediator.createCurrentFileField());
    localBox.add(Box.createHorizontalGlue());
    readOnlyField = new JLabel("<html><font color='red'>Read Only</font></html>");
    CyflexLib.setFixedWidth(readOnlyField);
    localBox.add(readOnlyField);
    // Starts hidden; only a later setFileName updates its visibility.
    readOnlyField.setVisible(false);
    CyflexLib.setFixedHeight(localBox);
    mainBox.add(localBox);
    
    // The content of the mainTier is displayed by a JScrollPane
    JScrollPane scroller = new JScrollPane(mainTier.getPanel(),
        JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
        JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    mainBox.add(scroller);
    window.pack();
    window.setVisible(true);
  }

  protected StandardMenu createStandardMenu(Mediator mediator) {
    return new StandardMenu(mediator);
  }
  
  public StandardMenu getStandardMenu() {
    return standardMenu;
  }
  
  public void setFileName(
    String fileNameIn
  ) {
    mediator.setCurrentFilename(fileNameIn);
    fileName = new File(fileNameIn);
    // The label exists only after showGUI. A new file that does not yet exist is never flagged
    // read-only.
    if ( readOnlyField != null ) 
      readOnlyField.setVisible(fileName.exists() && ! fileName.canWrite());
  }

  /**
   * @return absolute path of the file, or null if none is set
   */
  @Override
  public String getFilename() {
    // Returns null until setFileName has been called.
    return (fileName == null) ? null : fileName.getAbsolutePath();
  }
  
  /**
   * @return the File instance of the file
   */
  public File getFileName(
  ) {
    return fileName;    
  }
  
  /**
   * Create a stream reader and do a file read. If the file does not exist, an error is displayed
   * and the method returns.
   */
  public void readFile(
  ) {
    BufferedReader inFile = null;

    // fileName must already be set through setFileName; the existence check is made before any
    // stream is opened.
    if ( ! fileName.exists() ) {
      CyflexLib.showMessage("File Does Not Exist",
          "File does not exist - try again.\nFile: "+fileName.getAbsolutePath());
      return;
    }
    
    // Cleared before reading so errors from an earlier read are not shown again. After the read it
    // stays null if no errors were added.
    readErrors = null;
    try {
      inFile = new BufferedPushbackReader(new BufferedReader(
          new FileReader(fileName)));
    }
    catch (Exception e) {
      CyflexLib.showMessage("I/O Error",
          "An I/O error occurred while reading file.\nFile: "+
          fileName.getAbsolutePath()+"\nError: "+e);
      return;
    }

    // The file is open for reading
    try {
      readFile(inFile);
    }
    finally {
    try {
      inFile.close();
    }
    catch (Exception e) {
      CyflexLib.errorOnException(e, "SpecFile:readFile");
    }
    }
    CyflexLib.specfileUse(
        (specFileType == null) ? "unknown" : specFileType, fileName.getAbsolutePath());
  }
  
  /**
   * Variant of the readFile(BufferedReader) method used when reading an XML specfile.  The
   * element named by the tag is looked up under the given element and passed to each component.
   */
  public void readFile(
    Element documentElement
  ) {
    fileComments = null;
    tailOfFile = null;
    String tagString = tag;
    Element specFileElement = (Element) CyflexLib.pathToNode("//"+tagString,
        documentElement);
    SpecComponent[] specComponents = mainTier.getSpecComponents();
    for (int i = 0; i < specComponents.length; i++) {
      if ( specComponents[i] != null ) {
        // XML reading casts every non-null component to ListSpecComponent, so a specfile read this
        // way may hold only that kind of component.
        ListSpecComponent listSpecComponent = (ListSpecComponent) specComponents[i];
        listSpecComponent.readFile(specFileElement);
      }
    }
  }

  /**
   * Read a file from its open BufferedReader.  Each component is cleared and reads its own
   * subsection, then the remaining tail of the file is read.
   */
  public void readFile(
    BufferedReader inFile
  ) {
    // The tail is reset first because readTail returns at once when a tail is already held;
    // without this, a second read would keep the previous file's tail.
    tailOfFile = null;
    fileComments = null;
    SpecComponent[] specComponents = mainTier.getSpecComponents();
    for (int i = 0; i < specComponents.length; i++) {
      if ( specComponents[i] != null ) {
        specComponents[i].clear();
        specComponents[i].readFile(inFile);
      }
    }
    readTail(inFile);
  }

  /**
   * Validate the data and write the SpecFile to the current fileName, in XML format when a tag is
   * set.
   */
  public void writeFile(
  ) {
    PrintWriter outFile = null;

    // Validation runs before the FileWriter is opened because opening it truncates the file, so
    // data that fails validation leaves the existing file on disk unchanged.
    if ( ! validateAllData() ) return;
    
    try {
      outFile = new PrintWriter(new BufferedWriter(new FileWriter(fileName)));
    }
    catch (Exception e) {
      CyflexLib.showMessage("Unable to Write File",
          "Can't write file '"+fileName+"'\nError: "+e.getMessage(), mediator.getWindow().getContainer());
      return;
    }
    
    // Specfile with an XML tag
    if ( tag != null && tag.length() != 0 ) {
      writeXMLFile(outFile);
    }
    
    // Plain text specfile
    else {
      writeFile(outFile);
    }
    
    try {
      outFile.close();
    }
    catch (Exception e) {
      CyflexLib.errorOnException(e, "SpecFile:writeFile");
    }
    // Called only after close so that the buffered output is on disk before it is checked.
    CyflexLib.checkDOSConvert(fileName);
  }

  /**
   * Write the file comments, the description, the components and the tail to the stream.
   */
  public void writeFile(
    PrintWriter outFile
  ) {
    writeFileComments(outFile);
    writeSpecFileDescription(outFile);
    
    SpecComponent[] specComponents = mainTier.getSpecComponents();
    for (int i = 0; i < specComponents.length; i++) {
      if ( specComponents[i] != null ) specComponents[i].writeFile(outFile);
    }
    
    writeTail(outFile);
  }
  
  /**
   * Write method when file is in XML specfile format
   */
  public void writeXMLFile(
    PrintWriter outFile
  ) {
    outFile.println("<"+tag+">");
  
    if ( fileComments != null && fileComments.size() != 0 ) {
      outFile.print("<File_Comments><![CDATA[");
      for (int i = 0; i < fileComments.size(); i++) {
        // The last comment line is printed without a line break so the CDATA text does not end
        // with an extra newline that would read back as an empty comment line. Lines are written
        // without the "# " prefix used in text files.
        if ( i < fileComments.size()-1 ) 
          outFile.println(fileComments.get(i));
        else
          outFile.print(fileComments.get(i));
      }
      outFile.println("]]></File_Comments>");
    }
    
    SpecComponent[] specComponents = mainTier.getSpecComponents();
    for (int i = 0; i < specComponents.length; i++) {
      if ( specComponents[i] != null ) {
        // As in XML reading, each non-null component must be a ListSpecComponent, or the cast
        // throws.
        ListSpecComponent listSpecComponent = (ListSpecComponent) specComponents[i];
        listSpecComponent.writeXMLFile(outFile);
      }
    }
    
    outFile.println("</"+tag+">");
  }
  
  /**
   * Warn the user that reading the file had errors.
   */
  public void showReadErrors() {
    if ( readErrors == null || readErrors.size() == 0 ) return;
    int answer = CyflexLib.confirmMessage(
        "Read Errors", "There were errors in reading this file.\nDo you wish to see them?", 
        mediator.getWindow().getContainer());
    if (answer == JOptionPane.YES_OPTION) {
      try {
        File errorsFile = File.createTempFile("err", null);
        PrintWriter pw = new PrintWriter(new BufferedWriter(
            new FileWriter(errorsFile)));
        pw.println("Errors:");
        for (int i = 0; i < readErrors.size(); i++) {
          pw.println(readErrors.elementAt(i));
        }
        pw.close();
        ShowFile show = new ShowFile(errorsFile, "Errors", false);
        show.setVisible(true);
        errorsFile.delete();
      }
      catch (Exception e2) {
        CyflexLib.errorOnException(e2, "SpecFile:showReadErrors");
      }
    }
  }
  
  /**
   * Set the specfile type
   * @param specFileType A file type name
   */
  public void setSpecFileType(String specFileType) {
    this.specFileType = specFileType;
  }
  
  @Override
  public String getSpecFileType() {
    return specFileType;
  }
  
  /**
   * Set a default file suffix
   * @param suffix file suffix
   */
  public void setFileSuffix(String suffix) {
    defaultFileSuffix = suffix;
  }
  
  public String getFileSuffix() {
    return defaultFileSuffix;
  }
  
  /**
   * Set the default file prefixes.
   * @param prefixes a comma-separated string of prefixes, or null for none
   */
  public void setFilePrefixes(String prefixes) {
    if ( prefixes == null ) defaultFilePrefixes = null;
    else {
      // For example, "a, b" gives {"a", "b"}. An empty string gives a single empty prefix.
      defaultFilePrefixes = prefixes.split(",");
      // Any blanks?
      for (int i = 0; i < defaultFilePrefixes.length; i++)
        defaultFilePrefixes[i] = defaultFilePrefixes[i].trim();
    }
  }
  
  public String[] getFilePrefixes() {
    return defaultFilePrefixes;
  }

  /**
   * Override, as needed, to complete the setup
   */
  public void finishSetup() {
  }

  /**
   * An optional application name can be set by the creator of this SpecFile.
   */
  @Override
  public String getApplicationName() {
    return applicationName;
  }
  
  @Override
  public void setApplicationName(
    String applicationName
  ) {
    this.applicationName = applicationName;
  }
  
  /**
   * Read and keep the remainder of the file as lines of comment, unless a tail was already read
   */
  public void readTail(BufferedReader br) {
    if ( tailOfFile != null ) return;
    // Reads whatever follows the last component and keeps the lines it returns. A null result
    // leaves no tail, which then lets the last component write its header.
    RetrievedComments retrievedComments = SpecComponent.readRecordStatic(br, this);
    tailOfFile = (retrievedComments == null) ? null : retrievedComments.comments;
  }
  
  /**
   * Write the tail lines, if any.
   * @param pw stream to write to
   */
  public void writeTail(PrintWriter pw) {
    if ( tailOfFile != null )
      for (String line : tailOfFile) pw.println(line);
  }

  /**
   * @param comments are the comment lines of the optional tail
   */
  public void setTail(String[] comments) {
    tailOfFile = comments;
  }
  
  public String[] getTail() {
    return tailOfFile;
  }

  /**
   * Decide whether a component should write its header.
   *
   * @param component the component being written
   * @return false iff the component is the last one, is not dollar terminated, and there are tail
   * lines
   */
  public boolean generateHeader(SpecComponent component) {
    SpecComponent[] components = getMainTier().getSpecComponents();
    // The header is skipped only for the last component when it is not dollar terminated and tail
    // lines follow. The main tier must hold at least one component, or the last-element index is
    // -1.
    return (component != components[components.length - 1] || component.dollarTerminated || tailOfFile == null);
  }

  /**
   * Add a "Validate" menu item before the "Exit" item of the first menu
   * @param actionListener listener invoked when "Validate" is selected
   */
  public void addValidateMenuItem(ActionListener actionListener) {
    // Requires showGUI to have run, since it uses the window's menu bar. The item goes at the
    // index of "Exit", pushing it down one place. Without an "Exit" item, nothing is added.
    JMenuBar menuBar = mediator.getWindow().getJMenuBar();
    JMenu menu =  menuBar.getMenu(0);
    for (int i = 0; i < menu.getItemCount(); i++) {
      JMenuItem item = menu.getItem(i);
      if ( item.getText().equals("Exit") ) {
        item = new JMenuItem("Validate");
        item.addActionListener(actionListener);
        menu.add(item, i);
        break;
      }
    }
  }
  
  /**
   * Read the file comments from an input stream up to the end of comments marker, removing a
   * leading "# " or "#" from each line.
   * 
   * @param br BufferedReader from which the comment lines are read
   */
  public void readFileComments(
    BufferedReader br
  ) throws IOException {
    // A new Vector replaces any comments already held, so a second read does not append to the
    // first.
    fileComments = new Vector<String>(5, 5);
    String line = br.readLine();
    while ( line != null ) {
      // The end marker is matched after trimming and is not stored. If the stream ends without it,
      // every remaining line is kept as a comment.
      if ( line.trim().startsWith(endFileComments) ) return;
      // Only a leading "# " or "#" is removed, which undoes writeFileComments: "# abc" and "#abc"
      // both give "abc", while "#  abc" gives " abc".
      if ( line.startsWith("# ") ) {
        fileComments.addElement(line.substring(2));
      } 
      // No space case: capture part there is from the second character to the end
      else if ( line.startsWith("#") ) {
        fileComments.addElement(line.substring(1));
      }
      // Keep other lines as they are
      else {
        fileComments.addElement(line);
      }
      line = br.readLine();
    }
  }

  /**
   * Read the file comments from the File_Comments element, if present
   */
  public void readFileComments(
    Element element
  ) throws IOException {
    Element comments = (Element) CyflexLib.pathToNode("//File_Comments", element);
    // With no File_Comments element, the comments already held are left untouched.
    // readFile(Element) clears them beforehand.
    if ( comments == null ) return;
    BufferedReader br = new BufferedReader(new StringReader(comments.getTextContent()));
    readFileComments(br);
  }

  /**
   * Write the file comments to a PrintWriter stream
   * @param pw PrintWriter
   */
  public void writeFileComments(
    PrintWriter pw
  ) {
    if ( fileComments == null || fileComments.size() == 0 ) return;
    // The markers are public and not final, so each is written only when it has not been set to
    // null.
    if ( beginFileComments != null ) pw.println(beginFileComments);
    // Each line gets "# " so readFileComments strips it back to the same text on the next read.
    for (String line : fileComments) pw.println("# "+line);
    if ( endFileComments != null ) pw.println(endFileComments);
  }

  /**
   * Return a handle on the Vector of file comments: it always exists
   */
  public Vector<String> getFileComments() {
    // Created on demand so callers can always add to the result. A null field still means "no
    // comments" to writeFileComments and writeXMLFile.
    if ( fileComments == null ) {
      fileComments = new Vector<String>(5, 5);
    }
    return fileComments;
  }

  /**
   * Read and discard the spec file description from an input stream
   * @param br BufferedReader from which the description lines are read
   */
  public void readSpecFileDescription(
    BufferedReader br
  ) throws IOException {
    // The description in the file is skipped, not kept. Writing always copies it fresh from
    // descriptionFile, so edits made to it inside the specfile are lost on save.
    String line = br.readLine();
    while ( line != null ) {
      if ( line.trim().startsWith(endSpecFileDescription) ) return;
      line = br.readLine();
    }
  }

  /**
   * Copy the specfile description, found under <code>specs.def/descriptions/</code>, to a
   * PrintWriter stream between the begin and end markers.
   */
  public void writeSpecFileDescription(
    PrintWriter pw
  ) {
    if ( descriptionFile == null || descriptionFile.length() == 0 ) return;
    try {
      File foundFile = 
        mediator.getFindCyflexFile().findCyflexFile("specs.def/descriptions/"+descriptionFile);
      // When the description file cannot be found, only a console message is printed, and neither
      // marker nor text is written.
      if ( foundFile == null ) {
        System.out.println("Description file not found: "+descriptionFile);
        return;
      }
      try (BufferedReader br = new BufferedReader(new FileReader(foundFile))) {
      pw.println("#Begin_spec_file_description");
      String line = br.readLine();
      while ( line != null ) {
        pw.println(line);
        line = br.readLine();
      }
      }
      pw.println(endSpecFileDescription);
    }
    catch(IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Associate a description file with the specfile
   * @param descriptionFile name of the description file
   */
  public void setDescriptionFile(String descriptionFile) {
    this.descriptionFile = descriptionFile;
  }
  
  /**
   * @return true if there are no errors, else display them and return false
   */
  public boolean validateAllData() {
    Vector<String> allMessages = getValidateAllData();
    // An empty list of messages means the data is valid.
    if (allMessages.size() == 0) return true;
    showErrors(allMessages);
    return false;
  }
  
  /**
   * Collect the complete validation messages of all components.
   * 
   * @return whole file validation message or null for valid file
   */
  public String completeValidation(
  ) {
    StringBuilder sb = new StringBuilder();
    for (SpecComponent sc : mainTier.getSpecComponents()) {
      if ( sc instanceof ListSpecComponent ) {
        String messages = ((ListSpecComponent) sc).completeValidation();
        if ( messages != null ) {
          if ( sb.length() > 0 ) sb.append("\n");
          sb.append(messages);
        }
      }
      else {
        Vector<String> messages = sc.validateAllData();
        // For components that are not ListSpecComponent, the block of messages is preceded by a
        // newline and each message ends with one. For example, messages "a" and "b" add
        // "\na\nb\n".
        if (messages.size() > 0) sb.append("\n");
        for (String s : messages) {
          sb.append(s).append("\n");
        }
      }
    }
    // An empty builder means every component was valid, so null is returned, not an empty string.
    return (sb.length() == 0) ? null : sb.toString();
  }
  
  /**
   * @return a Vector of the validation messages of all components, empty for no messages
   */
  public Vector<String> getValidateAllData() {
    Vector<String> allMessages = new Vector<String>(1, 1);
    for (SpecComponent sc : mainTier.getSpecComponents()) {
      Vector<String> messages = sc.validateAllData();
      allMessages.addAll(messages);
    }
    return allMessages;
  }
  
  /**
   * Update the valid display of the given component and notify the change listener
   */
  public void componentUpdated(SpecComponent updatedComponent) {
    SpecComponent[] specComponents = mainTier.getSpecComponents();
    int i = 0;
    for (i = 0; i < specComponents.length; i++) {
      if ( specComponents[i] == updatedComponent ) break;
    }
    // Components are matched by identity. When the component is not in the main tier, only a stack
    // trace is printed and the listener is not notified.
    if ( i >= specComponents.length ) {
      Thread.dumpStack();
    }
    else {
      // The display is given the component's index within the main tier.
      specComponents[i].setValidDisplay(i);
      if ( specFileChangeListener != null ) 
        specFileChangeListener.stateChanged(new ChangeEvent(this));
    }
  }

  /**
   * Display a set of error messages in the form of a ShowFile window
   */
  public void showErrors(Vector<String> errors) {
    if ( errors == null || errors.size() <= 0 ) return;
    ShowFile showFile = new ShowFile(errors, "Errors In Data", false);
    showFile.setVisible(true);
  }

  /**
   * @return whether all components of the main tier are valid
   */
  public boolean isAllComponentsValid() {
    return mainTier.isAllComponentsValid();
  }
  
  public void setChangeListener(ChangeListener specFileChangeListener) {
    this.specFileChangeListener = specFileChangeListener;
  }
  
  /**
   * @return the optional base directory
   */
  public String getBaseDirectory() {
    return baseDirectory;
  }
  
  public void setBaseDirectory(String baseDirectory) {
    this.baseDirectory = baseDirectory;
  }
  
  public boolean isDisposeWhenDone() {
    return disposeWhenDone;
  }
  
  public void setDisposeWhenDone(boolean disposeWhenDone) {
    this.disposeWhenDone = disposeWhenDone;
  }
  
  public boolean isFileCreationCheck() {
    return fileCreationCheck;
  }
  
  public void setFileCreationCheck(boolean fileCreationCheck) {
    this.fileCreationCheck = fileCreationCheck;
  }

  /**
   * @return index of the tab first shown when editing
   */
  public int getEditStartTab() {
    return editStartTab;
  }
  
  public void setEditStartTab(
    int editStartTab
  ) {
    this.editStartTab = editStartTab;
  }
}
