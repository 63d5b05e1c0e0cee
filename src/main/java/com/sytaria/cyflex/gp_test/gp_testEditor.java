/*
 * Builds the Swing editor window for gp_test scripts and routes every model change back into a
 * redraw. It has a Headers tab for the start mode and header keywords, and a Modes tab where
 * dragged keywords and procedures become modes and their connections. The constructor starts
 * background threads for model creation, XML configuration, properties and units, label loading
 * and reading the command-line file, then joins each one just before the UI step that needs its
 * result. After startup, drag-and-drop and menu actions arrive through the Mediator as calls like
 * updateModePointer or addKeywordToMode. Each of these changes the gp_test model and then calls
 * redrawModes, redrawHeaders or redraw to rebuild the panels.
 */
package com.sytaria.cyflex.gp_test;

import com.sytaria.cyflex.specfiles.ComponentInputVerifier;
import com.sytaria.cyflex.specfiles.FileFilterFactory;
import com.sytaria.cyflex.specfiles.IntegerRangeValidator;
import com.sytaria.cyflex.utilities.CyflexApplicationAdapter;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.CyflexWindow;
import com.sytaria.cyflex.utilities.FileSelector;
import com.sytaria.cyflex.utilities.ShowFile;
import com.sytaria.cyflex.utilities.SpecFileListener;
import com.sytaria.cyflex.utilities.UnexpectedException;
import com.sytaria.cyflex.utilities.Variables;
import com.sytaria.cyflex.utilities.XMLHelper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.WindowConstants;
import javax.swing.text.Position;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Keeps the gp_test model, the Mediator and the widgets of both tabs, and rebuilds those widgets
 * from the model after every edit.
 */
public class gp_testEditor extends CyflexApplicationAdapter
{
	Box modeEditingBox;
	DisplayOptions displayOptions;
	FileSelector gp_testFileSelector;
	gp_test test;
	final StandardMenuBar standardMenuBar;
	HeaderListPanel headerListPanel;
	JList proceduresList;
	JTextField startModeField;
	JTree keywordTree;
	KeywordGroupTree keywordGroupTree;
	ModeListPanel testPanel;
	String startingStatus;
	/**
	 * Mode number saved by editMode(int) for the deferred editMode() call; a second call before
	 * that runs replaces it.
	 */
	int modeToEdit;
	JList<String> availableHeaderKeywords;
	StandardProceduresList standardProceduresList;
	JScrollBar horizontalScrollBar;
	JScrollBar verticalScrollBar;
	/**
	 * Scroll offsets saved by redrawModes before a rebuild and restored afterwards, so the view
	 * stays where the user left it.
	 */
	int horizontalPosition;
	int verticalPosition;
	Properties properties;
	String[] args;
	/**
	 * Set by configure on its worker thread and checked by the constructor after joining it; a
	 * non-null value means the Modes tab cannot be built.
	 */
	String configureFailureMessage;
	/**
	 * Errors from the file read during startup, kept so readFile(..., true) can show them without
	 * reading the file again.
	 */
	Vector<String>   initialScriptErrors;
	String initialFilename;
	JTabbedPane tabbedPane;
	Mediator mediator;
	
	/**
	 * Order matters here: the headers tab needs the gp_test model (join t1), the modes tab needs
	 * the procedure list and keyword groups from configure (join t2), and the initial readFile
	 * needs the pre-read errors (join t5). Interrupted joins are ignored.
	 */
	public gp_testEditor(String[] args)
	{
		this.args = args;
		mediator = new Mediator();
		mediator.setEditor(this);
		mediator.createCurrentFileField();
		startingStatus = "";
		
		// Creates the model off the event thread and links it to the mediator in both directions;
		// t5 and the headers tab wait for it.
		Thread t1 = new Thread(new Runnable() {
			public void run() {
				test = new gp_test();
				mediator.setgp_test(test);		
				test.setMediator(mediator);
			}
		});
		t1.start();
		
		configureFailureMessage = null;
		Thread t2 = new Thread(new Runnable() {
			public void run() {
				configure();
			}
		});
		t2.start();
		
		// Loads properties and units alongside the other threads; the constructor does not join
		// this thread.
		Thread t3 = new Thread(new Runnable() {
			public void run() {
				readPropertiesUnits();
			}
		});
		t3.start();
			
		Thread t4 = new Thread(new Runnable() {
			public void run() {
				processCommandLineDumpLabels();
			}
		});
		t4.start();
		
		displayOptions = new DisplayOptions();
		gp_testLib.setFontSize(displayOptions.getFontSize());
		KeywordTransferHandler keywordTransferHandler = new KeywordTransferHandler();
		
		// Without the internal flag the editor gets its own top-level frame; otherwise it lives in
		// a JInternalFrame with all four frame options enabled.
		boolean external = !CyflexLib.isInternalRequested(args);
		CyflexWindow window;
		if (external) {
			CyflexLib.createFrame("Editing <no file>");
			window = new CyflexWindow(CyflexLib.getFrame());
		} else {
			window = new CyflexWindow(new JInternalFrame("Editing <no file>", true, true, true, true));
		}
		
		mediator.setWindow(window);
		// Closing is left to the window's own handling rather than closing directly, so a close
		// request does not end the editor by itself.
		window.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		window.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				resizeAction();
			}
		});
		
		gp_testFileSelector = new FileSelector("Select gp_test File");
		// When the input base property is set, the file chooser starts in its gp/ subdirectory.
		String inputBase = CyflexLib.getProperty("com.sytaria.cyflex.specfiles.inputBase");
		if (inputBase != null) {
			gp_testFileSelector.setBaseDirectory(inputBase + "gp/");
		}
		
		standardMenuBar = new StandardMenuBar(mediator, displayOptions, window);
		Box mainBox = Box.createVerticalBox();
		window.add(mainBox);
		standardMenuBar.setRevertEnabled(false);
		
		Box box = Box.createHorizontalBox();
		mainBox.add(box);
		box.add(Box.createHorizontalGlue());
		JButton button = new JButton("Back");
		box.add(button);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				standardMenuBar.backAction();
			}
		});
		box.add(CyflexLib.createHorizontalArea(20));
		button = new JButton("Go to ...");
		box.add(button);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				standardMenuBar.goToAction();
			}
		});
		box.add(Box.createHorizontalGlue());
		
		tabbedPane = new JTabbedPane();
		mainBox.add(tabbedPane);
		
		try {
			t1.join();
		} catch (InterruptedException e) {}
		
		// Reading the command-line file needs the model, so this thread starts only after t1 has
		// been joined.
		Thread t5 = new Thread(new Runnable() {
			public void run() {
				gp_testEditor.this.processCommandLineScript();
			}
		});
		t5.start();
			
		tabbedPane.addTab("Headers", createHeadersTab(keywordTransferHandler));
		
		try {
			t2.join();
		} catch (InterruptedException e) {}
		
		// The configuration message is shown here on the calling thread, because configure runs on
		// t2 and only records the failure.
		if (configureFailureMessage != null) {
			CyflexLib.showMessage("Configuration Failure", configureFailureMessage);
			window.exitFrame();
		}
		
		tabbedPane.addTab("Modes", createModeTab(keywordTransferHandler));
		// Opens on the Modes tab, index 1, since Headers was added first.
		tabbedPane.setSelectedIndex(1);
		
		window.pack();
		window.setVisible(true);
		
		try {
			t5.join();
		} catch (InterruptedException e) {}
		
		if (initialFilename != null) {
			readFile(initialFilename, true);
		}
		
		try {
			t4.join();
		} catch (InterruptedException e) {}
		
		// If neither a -dump_labels file nor an online dump produced the variables, the user is
		// asked to provide them.
		if (!CyflexLib.isVariablesInitialized()) {
			CyflexLib.userSetVariables();
		}
	}
	
	public CyflexWindow getWindow()
	{
		return mediator.getWindow();
	}
	
	/**
	 * Width left for the mode panel: the tab width, minus the editing column unless in
	 * display-only mode, minus the vertical scrollbar. For example, 1200 - 300 - 15 gives 885.
	 */
	public int getAvailableWidth()
	{
		int width = tabbedPane.getSize().width;
		if (!displayOptions.isDisplayOnlyMode()) {
			width -= modeEditingBox.getSize().width;
		}
		if (verticalScrollBar != null) {
			width -= verticalScrollBar.getSize().width;
		}
		return width;
	}
	
	/**
	 * Picks the file to open from the arguments: the value after -dump_labels and the -external
	 * flag are skipped, and the last remaining argument wins. For example, [-dump_labels,
	 * labels.txt, a.gp, b.gp] gives b.gp. The file is read here so the errors are ready before the
	 * window needs them.
	 */
	void processCommandLineScript()
	{
		// check the command line to see if we are editing this file
		initialFilename = null;
		for (int i=0; i<args.length; i++) {
			if (args[i].equals("-dump_labels")) {
				i++;   // skip over the next value, it is not the filename
			} else if (args[i].equals("-external")) {
				// do nothing for external requests
			} else {
				initialFilename = args[i];
			}
		}
		if (initialFilename != null) {
			initialScriptErrors = test.read(initialFilename);
		}else{
			initialScriptErrors = null;
		}
	}
	
	void readPropertiesUnits()
	{
		properties = CyflexLib.getProperties();
		CyflexLib.initializeUnits();
	}
	
	/**
	 * Loads variable labels from the file named after -dump_labels, reporting a missing value or
	 * an unreadable file. If that does not succeed and the system is online, it falls back to
	 * running the dump.
	 */
	void processCommandLineDumpLabels()
	{
		for (int i=0; i<args.length; i++) {
			if (args[i].equals("-dump_labels")) {
				if (i + 1 >= args.length) {
					CyflexLib.showMessage("Bad Command Line", "Value for -dump_labels command\nline argument is missing.");
				} else {
					Variables.setFileName(args[i+1]);
					if (!Variables.initialize()) {
						CyflexLib.showMessage("Bad Dump Labels Option", "Unable to successfully read the -dump_labels\nfile.");
					} else {
						CyflexLib.setVariablesInitialized(true);
					}
					// Advances past the file name so it is not taken as another option.
					i++;   // skip over next value
				}
			}
		}
		if (!CyflexLib.isVariablesInitialized() && CyflexLib.isCyflexOnline()) {
			if (Variables.runDumpLabels()) {
				CyflexLib.setVariablesInitialized(true);
			}
		}
	}
	
	void resizeAction()
	{
		// In the skinny display a resize does not trigger a rebuild of the mode panel.
		if (!displayOptions.isSkinnyDisplay()) {
			redrawModes();
		}
	}
	
	private Box  createHeadersTab(KeywordTransferHandler  keywordTransferHandler)
	{
		Box  secondBox;
		Box  headersTab = Box.createVerticalBox();
		
		Box  headersTopBox = Box.createHorizontalBox();
		headersTab.add(headersTopBox);
		headersTopBox.add(Box.createHorizontalGlue());
		headersTopBox.add(new JLabel("Start Mode: "));
		startModeField = new JTextField(10);
		// Limits the start mode to whole numbers from 0 to 999 before focus can leave the field.
		startModeField.setInputVerifier(new ComponentInputVerifier(startModeField, new IntegerRangeValidator(0, 999), SwingUtilities.getWindowAncestor(startModeField)));
		startModeField.addFocusListener(new FocusAdapter() {
			// Applies the typed value to the model whenever the field loses focus.
			public void focusLost(FocusEvent e) {
				updateStartMode(startModeField.getText());
			}
		});
		headersTopBox.add(startModeField);
		headersTopBox.add(Box.createHorizontalGlue());
		// Caps the row at its preferred size so the label and field do not stretch across the tab.
		headersTopBox.setMaximumSize(headersTopBox.getPreferredSize());
		headersTopBox.add(Box.createHorizontalGlue());
		
		headersTab.add(CyflexLib.createVerticalArea(20));
		
		secondBox = Box.createHorizontalBox();
		headersTab.add(secondBox);
		
		Box  verticalBox = Box.createVerticalBox();
		secondBox.add(verticalBox);
		verticalBox.add(CyflexLib.createCenteredComponent(new JLabel("Header Keywords")));
		availableHeaderKeywords = new JList<String>(test.getHeaderKeywordNames());
		availableHeaderKeywords.setDragEnabled(true);
		availableHeaderKeywords.setTransferHandler(keywordTransferHandler);
		availableHeaderKeywords.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// A single press starts a copy drag from the list; any other click count adds the
				// selected keyword directly.
				if (e.getClickCount() == 1) {
					JComponent c = (JComponent)e.getSource();
					KeywordTransferHandler handler = (KeywordTransferHandler)c.getTransferHandler();
					handler.exportAsDrag(c, e, TransferHandler.COPY);
				} else {
					addHeaderKeyword();
				}
			}
		});
		verticalBox.add(CyflexLib.createCenteredComponent(availableHeaderKeywords));
		verticalBox.add(Box.createVerticalGlue());
		
		Dimension  d = verticalBox.getPreferredSize();
		// Fixes the column width at its preferred size but lets it grow to any height.
		verticalBox.setMaximumSize(new Dimension((int)d.getWidth(), Integer.MAX_VALUE));
		
		secondBox.add(CyflexLib.createHorizontalArea(20));

		verticalBox = Box.createVerticalBox();
		secondBox.add(verticalBox);
		verticalBox.add(CyflexLib.createCenteredComponent(new JLabel("Keywords In Use")));
		headerListPanel = new HeaderListPanel(test);
		headerListPanel.setMediator(mediator);
		headerListPanel.setTransferHandler(keywordTransferHandler);
		verticalBox.add(headerListPanel);
		
		secondBox.add(Box.createHorizontalGlue());
		headersTab.add(Box.createVerticalGlue());
		
		return headersTab;
	}
	
	void addHeaderKeyword()
	{
		String keyword = availableHeaderKeywords.getSelectedValue();
		headerListPanel.addKeyword(keyword);
	}
	
	private Box  createModeTab(KeywordTransferHandler  keywordTransferHandler)
	{
		JLabel  label;
		Box  horizontalBox;
		ModeTransferHandler  modeTransferHandler = new ModeTransferHandler();
		Box  modeTab = Box.createHorizontalBox();
		
		modeEditingBox = Box.createVerticalBox();
		modeTab.add(modeEditingBox);
		
		horizontalBox = Box.createHorizontalBox();
		horizontalBox.add(Box.createHorizontalGlue());
		label = new JLabel("New Mode");
		label.setToolTipText("Drag this to the right to create a new mode.");
		label.setBorder(BorderFactory.createLineBorder(Color.black));
		label.setBackground(CyflexLib.getYellow());
		label.setOpaque(true);
		label.setTransferHandler(modeTransferHandler);
		// Starts a copy drag from the label on press; dropping it on the mode panel is what
		// creates a new mode.
		label.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				JComponent c = (JComponent)e.getSource();
				TransferHandler handler = c.getTransferHandler();
				handler.exportAsDrag(c, e, TransferHandler.COPY);
			}
		});
		horizontalBox.add(label);
		horizontalBox.add(Box.createHorizontalGlue());
		modeEditingBox.add(horizontalBox);
		
		modeEditingBox.add(CyflexLib.createVerticalArea(15));
		horizontalBox = Box.createHorizontalBox();
		label = new JLabel("Mode Keywords");
		label.setToolTipText("Drag an item to a mode to add this keyword to it.");
		horizontalBox.add(label);
		horizontalBox.add(Box.createHorizontalGlue());
		modeEditingBox.add(horizontalBox);
		// Uses keywordGroupTree, built by configure, so this must run after t2 has been joined.
		keywordTree = new JTree(keywordGroupTree.getTreeNode(test.getKeywordDefinitions()));
		keywordTree.setRootVisible(false);
		keywordTree.setShowsRootHandles(true);
		keywordTree.setTransferHandler(keywordTransferHandler);
		keywordTree.setDragEnabled(true);
		keywordTree.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// A right click shows help for the node nearest the pointer, even if the click
				// fell between rows.
				if (SwingUtilities.isRightMouseButton(e)) {
					keywordGroupTree.showHelp((DefaultMutableTreeNode)keywordTree.getClosestPathForLocation(e.getX(), e.getY()).getLastPathComponent());
				}
			}
		});
		// Expands the first row whose text starts with Common, if there is one, so that group is
		// open from the start.
		TreePath  treePath = keywordTree.getNextMatch("Common", 0, Position.Bias.Forward);
		if (treePath != null) {
			keywordTree.expandPath(treePath);
			keywordTree.makeVisible(treePath);
		}
		modeEditingBox.add(new JScrollPane(keywordTree));
		
		modeEditingBox.add(CyflexLib.createVerticalArea(15));
		horizontalBox = Box.createHorizontalBox();
		label = new JLabel("Standard Procedures");
		label.setToolTipText("Drag an item right to create a new mode.");
		horizontalBox.add(label);
		horizontalBox.add(Box.createHorizontalGlue());
		modeEditingBox.add(horizontalBox);
		// Uses the procedure list built by configure; its drags use the mode handler, so a drop
		// creates a mode rather than adding a keyword.
		proceduresList = standardProceduresList.getProcedureList();
		proceduresList.setTransferHandler(modeTransferHandler);
		proceduresList.setDragEnabled(true);
		proceduresList.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				JComponent c = (JComponent)e.getSource();
				ModeTransferHandler handler = (ModeTransferHandler)c.getTransferHandler();
				handler.exportAsDrag(c, e, TransferHandler.COPY);
			}
		});
		modeEditingBox.add(new JScrollPane(proceduresList));
		
		Dimension  d = modeEditingBox.getPreferredSize();
		modeEditingBox.setMaximumSize(new Dimension((int)d.getWidth(), Integer.MAX_VALUE));
		
		testPanel = new ModeListPanel(mediator, displayOptions, keywordTransferHandler);
		testPanel.setTransferHandler(modeTransferHandler);
		
		// The horizontal scrollbar is always shown so the panel height does not change as modes
		// are added; both scrollbars step 50 pixels.
		JScrollPane  scroller = new JScrollPane(testPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		horizontalScrollBar = scroller.getHorizontalScrollBar();
		horizontalScrollBar.setUnitIncrement(50);
		verticalScrollBar = scroller.getVerticalScrollBar();
		verticalScrollBar.setUnitIncrement(50);
		horizontalPosition = horizontalScrollBar.getValue();
		verticalPosition = verticalScrollBar.getValue();
		modeTab.add(scroller);
		
		// Registers a separate drop listener on the panel and scroller, alongside the transfer
		// handler set above.
		new DropTarget(testPanel, new PanelDropTarget(testPanel, scroller));
		
		return modeTab;
	}
	
	/**
	 * Defers the edit to the event thread; the mode number is passed through the modeToEdit field.
	 */
	void editMode(int modeNumber)
	{
		modeToEdit = modeNumber;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				editMode();
			}
		});
	}
	
	void editMode()
	{
		// Converts the mode number to its position in the panel and deactivates that panel before
		// opening the keyword editor for the mode.
		int  modeIndex = test.getModes().getModeIndex(modeToEdit);
		testPanel.setPanelActive(modeIndex, false);
		
		mediator.getKeywordActions().editAction(test.getModes().getMode(modeToEdit).getModeKeyword());
	}
	
	/**
	 * Expects three semicolon-separated tokens and takes the text after the first colon in each.
	 * For example, name:Foo;item:2;to:5 links item 2 of keyword Foo to mode 5. A wrong token count
	 * or non-numeric numbers are printed and ignored. A non-null result from setConnection is an
	 * error message.
	 */
	void updateHeaderKeyword(String updateInfo)
	{
		int  itemNumber;
		int  toMode;
		String  keywordName;
		String[]  tokens;
		String[]  tokenParts;
		
		tokens = updateInfo.split(";");
		if (tokens.length != 3) {
			System.out.println("Invalid updateInfo string: " + updateInfo);
			return;
		}
		
		tokenParts = tokens[0].split(":");
		keywordName = tokenParts[1];
		try {
			tokenParts = tokens[1].split(":");
			itemNumber = Integer.parseInt(tokenParts[1]);
			tokenParts = tokens[2].split(":");
			toMode = Integer.parseInt(tokenParts[1]);
		} catch (NumberFormatException e) {
			System.out.println("Invalid updateInfo string: " + updateInfo);
			return;
		}
		
		String  result = test.getHeaderList().setConnection(keywordName, itemNumber, toMode);
		if (result != null) {
			CyflexLib.showMessage("Error Updating", "There was an error in making this\nconnection: " + result);
		}
		
		redrawModes();
	}
	
	/**
	 * Expects four semicolon-separated tokens: a bare from-mode number, then keyword, item and
	 * target mode each after a colon. For example, 3;k:1;i:2;t:7 connects item 2 of keyword 1 in
	 * mode 3 to mode 7.
	 */
	void updateModeMultiplePointer(String updateInfo)
	{
		int  fromMode;
		int  keywordNumber;
		int  itemNumber;
		int  toMode;
		String[]  tokens;
		String[]  tokenParts;
		
		tokens = updateInfo.split(";");
		if (tokens.length != 4) {
			System.out.println("Invalid updateInfo string: " + updateInfo);
			return;
		}
		
		try {
			tokenParts = tokens[0].split(":");
			fromMode = Integer.parseInt(tokens[0]);
			tokenParts = tokens[1].split(":");
			keywordNumber = Integer.parseInt(tokenParts[1]);
			tokenParts = tokens[2].split(":");
			itemNumber = Integer.parseInt(tokenParts[1]);
			tokenParts = tokens[3].split(":");
			toMode = Integer.parseInt(tokenParts[1]);
		} catch (NumberFormatException e) {
			System.out.println("Invalid updateInfo string: " + updateInfo);
			return;
		}
		
		String  result = test.getModes().setMultipleConnection(fromMode, toMode, keywordNumber, itemNumber);
		if (result != null) {
			CyflexLib.showMessage("Error Updating", "There was an error in making this\nconnection: " + result);
		}
		
		redrawModes();
	}
	
	/**
	 * Expects four semicolon-separated tokens: a bare from-mode number, keyword number, label and
	 * target mode, with the last three after a colon. For example, 3;k:1;l:Done;t:7 connects mode
	 * 3's keyword 1 under label Done to mode 7.
	 */
	void updateModeSinglePointer(String updateInfo)
	{
		int  fromMode;
		int  keywordNumber;
		int  toMode;
		String  label;
		String[]  tokens;
		String[]  tokenParts;
		
		tokens = updateInfo.split(";");
		if (tokens.length != 4) {
			System.out.println("Invalid updateInfo string: " + updateInfo);
			return;
		}
		
		try {
			fromMode = Integer.parseInt(tokens[0]);
			tokenParts = tokens[1].split(":");
			keywordNumber = Integer.parseInt(tokenParts[1]);
			tokenParts = tokens[3].split(":");
			toMode = Integer.parseInt(tokenParts[1]);
		} catch (NumberFormatException e) {
			System.out.println("Invalid updateInfo string: " + updateInfo);
			return;
		}
		// The label is text, so it is read outside the number parsing.
		tokenParts = tokens[2].split(":");
		label = tokenParts[1];
		
		String  result = test.getModes().setSingleConnection(fromMode, toMode, keywordNumber, label);
		if (result != null) {
			CyflexLib.showMessage("Error Updating", "There was an error in making this\nconnection: " + result);
		}
		
		redrawModes();
	}
	
	/**
	 * Expects two numbers joined by a colon, such as 4:9, which points mode 4 at mode 9.
	 */
	public void updateModePointer(String updateInfo)
	{
		int  changeMode = 0;
		int  pointedToMode = 0;
		
		try {
			String[]  strings = updateInfo.split(":");
			changeMode = Integer.parseInt(strings[0]);
			pointedToMode = Integer.parseInt(strings[1]);
		} catch (NumberFormatException e) {
			System.out.println("Bad update: " + updateInfo);
			return;
		}
		test.getModes().updateModePointer(changeMode, pointedToMode);
		redrawModes();
	}
	
	/**
	 * Text that is not a whole number, including an empty field, is printed and leaves the start
	 * mode unchanged.
	 */
	void updateStartMode(String newMode)
	{
		int  modeNumber = -1;
		
		try {
			modeNumber = Integer.parseInt(newMode);
		} catch (NumberFormatException e) {
			System.out.println("StartMode: " + newMode);
			return;
		}
		
		test.setStartMode(modeNumber);
		// Redraws the field and the modes, since the new start mode can change how modes are
		// drawn.
		redrawStartMode();
		redrawModes();
	}
	
	void addKeywordToMode(String keyword, Mode  mode)
	{
		// A null response means the keyword was accepted; anything else is the reason it was
		// rejected.
		String response = mode.addKeyword(keyword);
		if (response == null) {
			redrawModes();
		} else {
			CyflexLib.showMessage("Could Not Add Keyword", "Could not add keyword: " + keyword + "\n" + response);
		}
	}
	
	void deleteModeRequest(Object object)
	{
		if (object instanceof Mode) {
			Mode  mode = (Mode)object;
			// Counts the other modes that point to this one so the confirmation can warn about
			// them; any answer other than yes cancels the delete.
			Vector<Integer>  referencingModes = test.getModes().checkRemovingMode(mode);
			String  message;
			
			if (referencingModes.size() == 0) {
				message = "Are you sure you wish to delete mode " + mode.getModeNumber() + "?";
			} else {
				message = "This mode is referenced by " + referencingModes.size() + " other mode(s).\nAre you sure you wish to delete it?";
			} 
			
			if (CyflexLib.confirmMessage("Confirm Delete", message) != JOptionPane.YES_OPTION) {
				return;
			}
			
			test.deleteMode(mode);
			redrawModes();
		} else {
			CyflexLib.showMessage("Bad Object", "A non-Mode object was encountered in deleteMode.");
		}
	}
	
	/**
	 * Accepts headers, modes, both (headers then modes) or all (start mode, headers and modes);
	 * any other command is reported to the user.
	 */
	void 	redrawEvent(String command)
	{
		if (command.equals("headers")) {
			redrawHeaders();
		} else if (command.equals("all")) {
			redraw();
		} else if (command.equals("modes")) {
			redrawModes();
		} else if (command.equals("both")) {
			redrawHeaders();
			redrawModes();
		} else {
			CyflexLib.showMessage("Invalid Command", "An invalid redraw action was encountered: " + command);
		}
	}
	
	void openAction()
	{
		File file;
		String filename = null;
		// The filter prefixes are kept as one comma-separated string and split into a list here.
		String[] prefixes = FileFilterFactory.getPrefixes("gp_test").split(",");
		
		file = gp_testFileSelector.getFile(CyflexLib.getFrame(), FileFilterFactory.getSuffix("gp_test"), prefixes);
		if (file == null) {
			return;
		}
		try {
			// Uses the canonical path so the stored name and window title are absolute; an I/O
			// error aborts the open.
			filename = file.getCanonicalPath();
		} catch (IOException e) {
			CyflexLib.showMessage("I/O Error", "Serious I/O error in accessing this file.\n   " + e);
			return;
		}
		
		readFile(filename, false);
	}
	
	/**
	 * With startup true, reuses the errors already collected by processCommandLineScript instead
	 * of reading the file again. The title uses only the text after the last separator, so
	 * /data/gp/run.gp shows as Editing run.gp. After loading, the file is marked unmodified and
	 * everything is redrawn.
	 */
	void readFile(String filename, boolean  startup)
	{
		mediator.setCurrentFilename(filename);
		standardMenuBar.setRevertEnabled(true);
		CyflexLib.setWaitCursor();
		Vector<String> errors;
		if (startup) {
			errors = initialScriptErrors;
		} else {
			errors = test.read(filename);
		}
		CyflexLib.setStandardCursor();
		
		int  position = filename.lastIndexOf(File.separator);
		mediator.getWindow().setTitle("Editing " + filename.substring(position + 1));
		
		if (errors != null  &&  errors.size() > 0) {
			ShowFile  showFile = new ShowFile(errors, "Error Reading File " + filename.substring(position + 1), false);
			CyflexLib.positionDialog(showFile, mediator.getWindow().getContainer());
			showFile.setVisible(true);
		}
		
		mediator.setFileModified(false);
		redraw();
	}
	
	public void redrawStartMode()
	{
		// A negative start mode shows an empty field.
		if (test.getStartMode() < 0) {
			startModeField.setText("");
		} else {
			startModeField.setText("" + test.getStartMode());
		}
	}
	
	public void redrawHeaders()
	{
		// Rebuilds the panel now and defers the widget update and layout to a later event-thread
		// task.
		headerListPanel.redraw();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				headerListPanel.updateGUI();
				headerListPanel.revalidate();
			}
		});
	}
	
	public void redrawModes()
	{
		// Saves the scroll offsets before the rebuild. They are restored in the deferred task
		// after layout, where the wait cursor is also cleared.
		CyflexLib.setWaitCursor();
		horizontalPosition = horizontalScrollBar.getValue();
		verticalPosition = verticalScrollBar.getValue();
		// The editing column is hidden in display-only mode, which also makes getAvailableWidth
		// leave its width in.
		modeEditingBox.setVisible(!displayOptions.isDisplayOnlyMode());
		testPanel.redraw();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Runs after the visibility change above has been laid out, so the width reflects
				// it.
				testPanel.updateGUI(getAvailableWidth());
				testPanel.revalidate();
				testPanel.repaint();
				horizontalScrollBar.setValue(horizontalPosition);
				verticalScrollBar.setValue(verticalPosition);
				CyflexLib.setStandardCursor();
			}
		});
	}
	
	public ModeListPanel getModeListPanel()
	{
		return testPanel;
	}
	
	/**
	 * Runs on a worker thread and reports problems only through configureFailureMessage. It builds
	 * the procedure list and then the keyword groups from two XPath queries. A failure stops
	 * before any later step, leaving the remaining fields unset.
	 */
	private void configure()
	{
		NodeList  nodeList = null;
		XPath  xpath = XPathFactory.newInstance().newXPath();
		XMLHelper  xmlHelper = new XMLHelper();
		String  xmlFile;
		
		xmlFile = mediator.findConfigFile();
		Document  document = xmlHelper.getDocument(xmlFile, null);
		if (document == null) {
			configureFailureMessage = "Unable to open file " + xmlFile + ".\nThis is required for this program to work.";
			return;
		}
		Element  root = document.getDocumentElement();
		
		try {
			nodeList = (NodeList)xpath.evaluate("/gp_test_config/gp_testProcedures/gp_testProcedure", root, XPathConstants.NODESET);
		} catch (XPathExpressionException e) {
			configureFailureMessage = "gp_testEditor:configure:1: " + e;
			return ;
		}
		standardProceduresList = new StandardProceduresList(nodeList);
		
		try {
			nodeList = (NodeList)xpath.evaluate("/gp_test_config/gp_testGroups/gp_testGroupName", root, XPathConstants.NODESET);
		} catch (XPathExpressionException e) {
			configureFailureMessage = "gp_testEditor:configure:2: " + e;
			return ;
		}
		keywordGroupTree = new KeywordGroupTree();
		keywordGroupTree.populateGroups(nodeList);

	}
	
	public gp_test getgp_test()
	{
		return test;
	}
	
	/**
	 * Renumbering changes the mode numbers saved in the file, so it is marked modified and the
	 * user is warned about other scripts that name a start mode.
	 */
	public void renumber()
	{
		test.renumber();
		CyflexLib.showMessage("Note", "Note: If any other gp_test scripts reference this\none and specify a start mode (script_name;start_mode)\nthey will need to be updated with the new mode number.");
		mediator.setFileModified(true);
		redraw();
	}
	
	public void clear()
	{
		test.clear();
		redraw();
	}
	
	public void redraw()
	{
		redrawStartMode();
		redrawHeaders();
		redrawModes();
	}
	
	public FileSelector getFileSelector()
	{
		return gp_testFileSelector;
	}
	
	public void setSpecFileListener(SpecFileListener l)
	{
		standardMenuBar.setSpecFileListener(l);
	}
	
	public void setStartingStatus(String startingStatus)
	{
		this.startingStatus = startingStatus;
	}
	
	public String getStartingStatus()
	{
		return startingStatus;
	}
	
	public String getSpecFileType()
	{
		return "";
	}
	
    public String getFilename()
    {
        return mediator.getCurrentFilename();
    }
    
    @Override
    public Mediator getMediator()
    {
    	return mediator;
    }
    
    public static void main(String[] args)
    {
		// Joins the layer and initializes the library before any other calls; the arguments are
		// passed through setExternalArgs before the editor is built.
		CyflexLib.joinLayer("gp_test_editor");
    	CyflexLib.initialize();
    	args = CyflexLib.setExternalArgs(args);
        new gp_testEditor(args);
        UnexpectedException.installHandler();
    }
}
