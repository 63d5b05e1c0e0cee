/*
 * Builds a Swing editor for the MSU sub-states of one site and test cell, either as its own window
 * (started by main) or as a panel that a host embeds through getC. The constructor loads
 * stateData, groups consecutive entries by super state into columns with addList, and lays them
 * out six to a row with layoutComponents. addList records each MSUSubStateDisplay in stateDisplays
 * in stateData order, which lets fullUpdate pair them by index. A display's change request goes
 * through changeRequested to a ChangeRequested thread that opens a confirm dialog, and saving that
 * dialog refreshes every display. The confirmDialog and changeRequest fields together allow only
 * one request at a time.
 */
package com.sytaria.cyflex.cui.msu;

import com.sytaria.cyflex.cui.Mediator;
import com.sytaria.cyflex.facade.CyFlexInterface;
import com.sytaria.cyflex.facade.CyFlexInterfaceConnSrvrOrLocal;
import com.sytaria.cyflex.facade.FacadeFactory;
import com.sytaria.cyflex.utilities.ConnectionHandling;
import com.sytaria.cyflex.utilities.CyflexApplicationAdapter;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.CyflexWindow;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Vector;

import javax.net.ServerSocketFactory;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import jcmdline.CmdLineHandler;
import jcmdline.FileParam;
import jcmdline.HelpCmdLineHandler;
import jcmdline.Parameter;
import jcmdline.StringParam;

public class MSUEdit extends CyflexApplicationAdapter {
    /**
     * Number of super-state columns placed side by side in one row by layoutComponents.
     */
    private static final int            LISTS_PER_ROW = 6;
    /**
     * Set only by main, from the "msu_edit_port" config property; when non-null the constructor
     * starts a thread that refreshes on each connection to this port.
     */
    private static Integer editPort                  = null;
    public static boolean               embedded;
    /**
     * Set true by main before construction; createApplicationWindow is passed its negation.
     */
    public static boolean               external      = false;
    /**
     * Chooses what terminate does: the adapter's own terminate when run through main, otherwise
     * dispose the window and notify the listener.
     */
    private static boolean              standalone    = false;

    private final static String HELP_TEXT = "This program allows user editing of MSU states.";

    /**
     * Entry i displays stateData.get(i); fullUpdate depends on this order.
     */
    private ArrayList<MSUSubStateDisplay> stateDisplays;
    /**
     * Component that holds the editor; it is also the anchor that ChangeRequested uses to position
     * the confirm dialog.
     */
    Component                             c;

    private JPanel     panel;
    private CyflexWindow   window;
    Mediator           mediator;
    private MSUConfirmDialog confirmDialog;
    // Latest change request; while it runs, confirmDialog may not be set yet.
    private ChangeRequested changeRequest;
    private String           site;
    private String           testCell;
    private Vector<MSUSubStateData> stateData;

    public MSUEdit(String args[], Mediator med, String siteIn, String tc, boolean embedded) {
	ArrayList<MSUSubStateData> listElements = null;
	mediator = new Mediator(med);
	MSUEdit.embedded = embedded;
	// Embedded callers pass site and test cell; a standalone window takes them from the mediator.
	if (embedded) {
	    site = siteIn;
	    testCell = tc;
	} else {
	    site = mediator.getSite();
	    testCell = MSULib.getEntityName(mediator.getTestCellName());
	}
	// On a failed database check the constructor returns early, leaving window, panel and the
	// display list unset.
	if (!MSULib.checkMSUConnection()) {
	    MSULib.displayDatabaseUnavailable();
	    return;
	}
	if (!embedded) {
	    window = createApplicationWindow(!external, "Edit State Data", mediator);
	    setApplicationName("State Editor");
	    window.setResizable(false);
	    window.addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent e) {
		    terminate(mediator);
		}
	    });
	    mediator.setWindow(window);
	} else {
	    // Embedded: the window only parents the dialogs, and the host shows the panel obtained
	    // from getC.
	    window = new CyflexWindow(CyflexLib.getFrame());
	}

	stateData = MSULib.getStateData(site, testCell);
	// Present sub-states are refreshed before the displays are built so that the first fullUpdate
	// shows current values.
	refreshPresentSubStateData();
	stateDisplays = new ArrayList<>(stateData.size());
	panel = new JPanel();
	panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
	panel.add(Box.createVerticalStrut(3));
	Dimension d = CyflexLib.getScreenDimension();
	// Screens below 1024x768 get a scroll pane sized to the screen less 25 by 60 pixels; for
	// example 800x600 gives 775x540.
	if ((d.getWidth() < 1024.0) || (d.getHeight() < 768.0)) {
	    d.setSize(d.getWidth() - 25.0, d.getHeight() - 60.0);
	    JScrollPane scroller = new JScrollPane(panel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	    scroller.setMaximumSize(d);
	    scroller.setPreferredSize(d);
	    c = scroller;
	} else {
	    c = panel;
	}
	if (!embedded) {
	    window.add(c);
	} else {
	    // When embedded, any scroll pane is discarded and the host receives the bare panel.
	    c = panel;
	}
	ArrayList<JComponent> components = new ArrayList<>(20);
	String longName = "";
	String superState = "";
	int i = 0;

	// Only adjacent entries with the same superStateName share a column, so a super state that
	// reappears later gets another column: A, A, B, A gives three columns.
	for (MSUSubStateData sd : stateData) {
	    // If this is a different super state from the previous, handle adding the current set of one.
	    if (!superState.equals(sd.superStateName)) {
		// An empty superState means this is the first entry, so there is no previous group to
		// flush.
		if (!superState.equals("")) {
		    components.add(addList(longName, listElements));
		    i++;
		}
		listElements = new ArrayList<>(5);
		superState = sd.superStateName;
		longName = sd.superStateLongName;
	    }
	    listElements.add(sd);
	}
	// Flushes the last group, which the loop never closes.
	components.add(addList(longName, listElements));
	layoutComponents(components, panel);
	panel.add(new JLabel(" "));
	if (!embedded) {
	    JButton button = new JButton("Done");
	    panel.add(CyflexLib.createCenteredComponent(button));
	    button.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    terminate(mediator);
		}
	    });
	    window.pack();
	}
	fullUpdate();
	if (!embedded) {
	    window.setVisible(true);
	    // The READONLY connection is closed once the initial load is done; the port thread closes
	    // it again after each refresh.
	    ConnectionHandling.closeConnection("READONLY");
	}
	if (editPort != null) {
	    // Each connection to the edit port triggers a refresh of the displayed states.
	    Thread t = new Thread() {
		public void run() {
		    ServerSocket socketServer;
		    try {
			socketServer = ServerSocketFactory.getDefault().createServerSocket(editPort);
			for (;;) {
			    MSULib.createMSUConnectionProperties();
			    if (!MSULib.checkMSUConnection()) {
				MSULib.displayDatabaseUnavailable();
				return;
			    }
			    socketServer.accept().close();
			    refreshPresentSubStateData();
			    fullUpdate();
			    ConnectionHandling.closeConnection("READONLY");
			    panel.repaint();
			}
		    } catch (IOException e) {
			e.printStackTrace();
		    }

		}
	    };
	    t.start();
	}
    }

    private void terminate(Mediator mediator) {
	if (standalone) {
	    super.terminate(mediator);
	} else {
	    window.dispose();
	    if (listener != null) {
		listener.specFileEditorDone(this, "none");
	    }
	}
    }

    private void layoutComponents(ArrayList<JComponent> components, JPanel mainPanel) {
	// The row count is rounded up: 13 columns give 13 / 6 = 2, and because 2 * 6 != 13 it becomes
	// 3 rows.
	int rows = components.size() / LISTS_PER_ROW;

	if (components.size() != (rows * LISTS_PER_ROW)) {
	    rows++;
	}
	JPanel panel = new JPanel();
	mainPanel.add(panel);
	panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
	Color defaultBackground = panel.getBackground();
	for (int i = 0; i < rows; i++) {
	    if (i > 0) {
		panel.add(Box.createRigidArea(new Dimension(0, 10)));
	    }
	    JPanel subPanel = new JPanel();
	    subPanel.setAlignmentX(0f);
	    subPanel.setOpaque(true);
	    subPanel.setBackground(Color.white);
	    panel.add(subPanel);
	    subPanel.setLayout(new BoxLayout(subPanel, BoxLayout.X_AXIS));
	    for (int j = 0; j < LISTS_PER_ROW; j++) {
		int index = (i * LISTS_PER_ROW) + j;
		// The last row stops early when it has fewer than six columns.
		if (index >= components.size()) {
		    break;
		}
		if (j > 0) {
		    // Gaps take the default background so that the white column panels stand apart from
		    // each other.
		    JComponent rigidArea = (JComponent) Box.createHorizontalStrut(10);
		    rigidArea.setOpaque(true);
		    rigidArea.setBackground(defaultBackground);
		    subPanel.add(rigidArea);
		}
		JComponent c = components.get(index);
		c.setAlignmentX(0.0f);
		c.setAlignmentY(0.0f);
		// Capping the maximum size at the preferred size stops BoxLayout from stretching a column
		// to the row's height.
		c.setMaximumSize(c.getPreferredSize());
		JPanel borderPanel = new JPanel();
		borderPanel.setLayout(new BoxLayout(borderPanel, BoxLayout.Y_AXIS));
		borderPanel.add(c);
		borderPanel.add(Box.createVerticalGlue());
		borderPanel.setBorder(new CompoundBorder(BorderFactory.createLineBorder(Color.black, 1), new EmptyBorder(0, 1, 0, 1)));
		borderPanel.setOpaque(true);
		borderPanel.setBackground(Color.white);
		subPanel.add(borderPanel);

	    }
	    JPanel borderPanel = new JPanel();
	    // Trailing glue after each row takes up the leftover width.
	    JComponent rigidArea = (JComponent) Box.createHorizontalGlue();
	    rigidArea.setOpaque(true);
	    rigidArea.setBackground(defaultBackground);
	    borderPanel.add(rigidArea);
	    subPanel.add(borderPanel);

	}
    }

    /**
     * Requires stateDisplays and stateData to have the same length and order, as built in the
     * constructor.
     */
    private void fullUpdate() {
	for (int i = 0; i < stateDisplays.size(); i++) {
	    stateDisplays.get(i).updateDisplay(stateData.get(i));
	}
    }

    public void refreshPresentSubStateData() {
	try {
	    // An SQLException is printed and swallowed, so the displays keep whatever data they
	    // already had.
	    MSULib.refreshPresentSubStates(site, testCell);
	} catch (SQLException e) {
	    e.printStackTrace();
	}
    }

    public Mediator getMediator() {
	return mediator;
    }

    /**
     * Builds one column: a centered label with the super state's long name, an 8-pixel strip in
     * the first element's superColor, then one row per sub-state. Each display is appended to
     * stateDisplays.
     */
    private JComponent addList(String superState, ArrayList<MSUSubStateData> listElements) {
	JPanel panel = new JPanel();
	panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
	panel.setOpaque(true);
	panel.setBackground(Color.white);
	JLabel label = new JLabel(superState);
	label.setOpaque(true);
	label.setBackground(Color.white);
	panel.add(CyflexLib.createCenteredComponent(label));
	JPanel colorPanel = new JPanel();
	panel.add(colorPanel);
	colorPanel.setOpaque(true);

	colorPanel.setBackground(listElements.get(0).superColor);

	for (MSUSubStateData sd : listElements) {
	   Box box = Box.createHorizontalBox();

	    MSUSubStateDisplay subStateDisplay = new MSUSubStateDisplay(sd, this);
	    box.add(subStateDisplay.getDisplay());
	    box.add(Box.createHorizontalGlue());
	    panel.add(box);
	    stateDisplays.add(subStateDisplay);
	}
	// The strip is sized after the rows are added so that it spans the column's full preferred
	// width.
	Dimension d = new Dimension(panel.getPreferredSize().width, 8);
	colorPanel.setMinimumSize(d);
	colorPanel.setMaximumSize(d);
	colorPanel.setPreferredSize(d);
	panel.add(Box.createVerticalGlue());
	return panel;
    }

    /**
     * Disabled sub-states only beep. While a request's thread runs or its confirm dialog is open,
     * further requests cancel the dialog's timer, if any, and are refused. The rest runs on its
     * own thread.
     */
    void changeRequested(MSUSubStateData data, String selectedPriority) {
	if (!MSULib.isSubStateEnabled(data)) {
	    Toolkit.getDefaultToolkit().beep();
	    return;
	}
	if ((confirmDialog != null) || ((changeRequest != null) && changeRequest.isAlive())) {
	    if (confirmDialog != null) {
		confirmDialog.cancelTimer();
	    }
	    CyflexLib
		    .showMessage("State Change Underway",
			    "Your previous state change has not completed\nupdating the database.  Please try again shortly.\n\nSometimes this indicates a database problem and\nnot just a slow connection.  If this problem\ncontinues notify your IT organization.");
	    return;
	}
	changeRequest = new ChangeRequested(data, selectedPriority);
	changeRequest.start();
    }

    /**
     * Runs the loading check and builds the dialog off the caller's thread; while it is alive,
     * changeRequested refuses new requests.
     */
    private class ChangeRequested extends Thread {
	private MSUSubStateData data;
	private String selectedPriority;

	ChangeRequested(MSUSubStateData data, String selectedPriority) {
	    this.data = data;
	    this.selectedPriority = selectedPriority;
	}

	@Override
	public void run() {
	    // The MSU loading check is skipped when SKIP_MSU_LOADING_CHECK is set as either an
	    // environment variable or a system property.
	    if ((System.getenv("SKIP_MSU_LOADING_CHECK") == null) && (System.getProperty("SKIP_MSU_LOADING_CHECK") == null)) {
		MSUCheckLoading mcl = new MSUCheckLoading(new String[] {}, mediator);

		if (!mcl.checkMayProceed()) {
		    CyflexLib.showErrorMessage("Can Not Proceed", "You may not change states if MSU loading can't start\nor if the MSU backlog of files can't be cleared.");
		    return;
		}

	    }
	    // A non-null priority is passed with a trailing space appended; null stays null.
	    confirmDialog = new MSUConfirmDialog(mediator, data, selectedPriority == null ? null : selectedPriority + " ", embedded, site, testCell);
	    Dimension d = CyflexLib.getScreenDimension();
	    // Only on screens of at least 1024x768 is the dialog positioned against c; there, a
	    // missing dialog clears confirmDialog and ends the request.
	    if (!(d.getWidth() < 1024.0) && !(d.getHeight() < 768.0)) {
		if (confirmDialog.getDialog() != null) {
		    CyflexLib.positionDialog(confirmDialog.getDialog(), c);
		} else {
		    confirmDialog = null;
		    return;
		}
	    }
	    confirmDialog.setSaveActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
		    confirmDialogDataSaved(e.getActionCommand());
		}
	    });

	    confirmDialog.getDialog().setVisible(true);
	}
    }

    /**
     * The "Cancelled" command closes the dialog without touching data. Any other command refreshes
     * all displays, closes the READONLY connection, posts MSU_Update_Needed when standalone, and
     * then closes the dialog. Clearing confirmDialog lets the next request through.
     */
    private void confirmDialogDataSaved(String command) {
      
	if (command.equals("Cancelled")) {
	    confirmDialog.getDialog().setVisible(false);
	    confirmDialog.getDialog().dispose();
	    confirmDialog = null;
	    return;
	}

	refreshPresentSubStateData();
	fullUpdate();
	ConnectionHandling.closeConnection("READONLY");
	if (!embedded) {
	    mediator.getFacade().setEvent("MSU_Update_Needed");
	}
	panel.repaint();
	confirmDialog.getDialog().setVisible(false);
	confirmDialog.getDialog().dispose();
	confirmDialog = null;

    }

    public static void main(String[] args) {
	// external must be set before construction because the constructor reads it when creating the
	// window.
	external = true;
	MSULib.createMSUConnectionProperties();
	if (!MSULib.checkMSUConnection()) {
	    MSULib.displayDatabaseUnavailable();
	    return;
	}

	Mediator mediator = MSULib.getStandaloneMediator();

	FileParam configParam = new FileParam("config", "Config file.");
	StringParam connectionParam = new StringParam("connection", "CyFlex connection.");
	CmdLineHandler clh = new HelpCmdLineHandler(HELP_TEXT, "MSUEdit", "Edit MSU state settings", new Parameter[] { configParam, connectionParam }, null);
	clh.parse(args);
	File configFile;

	configFile = (File) configParam.getValue();
	// Without a config file, or when it can't be read, editPort stays null and no refresh thread
	// starts.
	if (configFile != null) {
	    Properties properties = CyflexLib.readProperties(configFile.getAbsolutePath());
	    if (properties != null) {
		editPort = MSULib.processPort(properties, "msu_edit_port");
	    }
	}
	String connection = (String) connectionParam.getValue();
	CyFlexInterface facade = null;
	if (connection != null) {
	    facade = FacadeFactory.getFacade(connection);
	} else {
	    // Without a connection argument, a local connection server must be reachable; otherwise
	    // the process exits with status 7.
	    facade = new CyFlexInterfaceConnSrvrOrLocal();
	    try {
		facade.connectConnectionServer();
	    } catch (Exception e) {
		CyflexLib.showMessage("CyFlex Not Running", "CyFlex must be running when running\nwith a local connection.");
		System.exit(7);
	    }
	}
	mediator.setFacade(facade);
	// standalone is set just before construction so that terminate takes the adapter's path.
	standalone = true;
	new MSUEdit(args, mediator, null, null, false);
    }

    public Component getC() {
	return c;
    }
}
