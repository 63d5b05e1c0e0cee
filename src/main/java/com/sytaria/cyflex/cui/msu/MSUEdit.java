/*
 * Builds a Swing editor for MSU substate data of one site and test cell. It groups the substates
 * into one list per super-state and lays those lists out in rows, either in its own window or as a
 * component for a host frame. The constructor creates one MSUSubStateDisplay per substate, in
 * stateData order, so stateDisplays and stateData share indexes; fullUpdate relies on that. A
 * change request runs on a ChangeRequested thread, which checks MSU loading through
 * MSUCheckLoading and then shows an MSUConfirmDialog. Saving that dialog refreshes the data and
 * redraws. When main has set an edit port, a background thread refreshes the display each time a
 * socket connection arrives.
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

/**
 * Program used to adjust MSU states.
 */
public class MSUEdit extends CyflexApplicationAdapter {

   /**
    * Number of super-state lists placed side by side in each row by layoutComponents; it also sets
    * the starting capacity of each list's element array.
    */
   private static final int LISTS_PER_ROW = 5;

   /**
    * Set only by main, from msu_edit_port in the config file. When it is non-null, the constructor
    * listens on this port and treats every accepted connection as a request to refresh.
    */
   private static Integer editPort = null;

    /**
     * Are we embedded?
     */
    public static boolean embedded;

    /**
     * Are we running outside of CyFlex?
     */
    public static boolean external = false;

    /**
     * Are we standalone?
     */
    private static boolean standalone = false;

    /**
     * Help text.
     */
    private static final String HELP_TEXT =
        "This program allows user editing of MSU states.";

    /**
     * State display data.
     */
    private ArrayList<MSUSubStateDisplay> stateDisplays;

    /**
     * The displayed component.
     */
    Component c;

    /**
     * The panel.
     */
    private JPanel panel;

    /**
     * The application window.
     */
    private CyflexWindow window;

    /**
     * The mediator.
     */
    Mediator mediator;

    /**
     * Confirm dialog.
     */
    private MSUConfirmDialog confirmDialog;

    /**
     * Latest change request; while it runs, confirmDialog may not be set yet.
     */
    private ChangeRequested changeRequest;

    /**
     * Name of the present site.
     */
    private String site;

    /**
     * Name of the present test cell.
     */
    private String testCell;

    /**
     * State data array used to get values to fill out panel.
     */
    private Vector<MSUSubStateData> stateData;

    /**
     * Constructor.
     *
     * @param args program arguments.
     * @param med mediator.
     * @param siteIn name of the present site.
     * @param tc name of the present test cell.
     * @param embedded true when the program is embedded, false otherwise.
     */
    public MSUEdit(String [] args, Mediator med, String siteIn,
        String tc, boolean embedded) {

        // Stays null until the first stateData entry starts a group in the loop below.
        ArrayList<MSUSubStateData> listElements = null;
        // All later calls use this new Mediator built from med, not med itself.
        mediator = new Mediator(med);
        // The flag is static, so the most recently constructed instance decides it for every
        // instance, including ChangeRequested and confirmDialogDataSaved.
        MSUEdit.embedded = embedded;

        /* Get site and test cell.
         */
        if (embedded) {
            // An embedded caller supplies site and test cell. Standalone, both come from the
            // mediator, and the test cell name is passed through MSULib.getEntityName.
            this.site = siteIn;
            this.testCell = tc;
        } else {
            this.site = mediator.getSite();
            this.testCell = MSULib.getEntityName(mediator.getTestCellName());
        }

        // If the database check fails, the constructor returns after the message, before any
        // window, panel or display list is built.
        if (! MSULib.checkMSUConnection()) {
            MSULib.displayDatabaseUnavailable();
            return;
        }

        // Standalone mode gets its own window, and closing it goes through terminate, the same
        // path as the Done button.
        if (! embedded) {
            this.window =
            createApplicationWindow(! external, "Edit State Data", mediator);
	    setApplicationName("State Editor");
            window.setResizable(false);
            window.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    terminate(mediator);
                }
            });
            mediator.setWindow(window);
        } else {
            // In embedded mode c is never added to this window; the host gets the component
            // through getC instead.
            this.window = new CyflexWindow(CyflexLib.getFrame());
        }

        // Gather data from database.
        stateData = MSULib.getStateData(this.site, this.testCell);
        // Errors from the substate refresh are only printed, so construction carries on with
        // whatever stateData holds.
        refreshPresentSubStateData();

        // Preallocate all state display information.
        this.stateDisplays = new ArrayList<MSUSubStateDisplay>(
            stateData.size());

        this.panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(Box.createVerticalStrut(3));

        // Screens smaller than 1024x768 get a scroll pane sized to the screen minus 25 by 60
        // pixels. For example, 800x600 gives a 775x540 scroller.
        Dimension d = CyflexLib.getScreenDimension();
        if (d.getWidth() < 1024 || d.getHeight() < 768) {
            d.setSize(d.getWidth() - 25, d.getHeight() - 60);
            JScrollPane scroller = new JScrollPane(panel,
                                                   JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                                   JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            scroller.setMaximumSize(d);
            scroller.setPreferredSize(d);
            this.c = scroller;
        } else {
            this.c = panel;
        }

        // In embedded mode c is reset to the bare panel, so any scroll pane built above is dropped
        // whatever the screen size.
        if (! embedded) {
            this.window.add(c);
        } else {
            this.c = panel;
        }

        ArrayList<JComponent> components = new ArrayList<JComponent>(20);

        // Add list data.
        String longName = "";
        // A new group starts whenever superStateName differs from the previous entry's. Entries
        // named A, A, B give two lists, A with two substates and B with one. A name that reappears
        // later, as in A, B, A, gives a second separate list for A. Each group is handed to
        // addList when the next one begins.
        String superState = "";
        int i = 0;
        for (MSUSubStateData sd : stateData) {
          if (! superState.equals(sd.superStateName)) {
            if (! superState.equals("")) {
                components.add(addList(longName, listElements));
                i++;
            }
            listElements = new ArrayList<MSUSubStateData>(LISTS_PER_ROW);
            superState = sd.superStateName;
            longName = sd.superStateLongName;
          }
          listElements.add(sd);
        }
        // The last group has no following name change, so it is added here after the loop.
        components.add(addList(longName, listElements));
                
        /* Do final layout.
         */
        layoutComponents(components, panel);
      
        // Leave a blank line.
        this.panel.add(new JLabel(" "));

        // The Done button exists only in standalone mode, and pack runs once every component is in
        // place.
        if (! embedded) {
            JButton button = new JButton("Done");
            this.panel.add(CyflexLib.createCenteredComponent(button));
            button.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        terminate(mediator);
                    } 
                }
            );
            this.window.pack();
        }

        // Full update.
        fullUpdate();

        // The READONLY connection is closed only after the first fullUpdate has filled the
        // displays.
        if (! embedded) {
            this.window.setVisible(true);
            ConnectionHandling.closeConnection("READONLY");
        }

        // Each pass rebuilds the connection properties and rechecks the database, and a failed
        // check ends the thread after a message. The accepted socket is closed at once, so a
        // connection is only a signal and anything sent over it is ignored.
        if (editPort != null) {
          // Refresh the display whenever a connection arrives on the edit port.
          Thread t = new Thread() { public void run() {
            try {
              ServerSocket socketServer = ServerSocketFactory.getDefault(). 
                                          createServerSocket(editPort);
              while (true) {
                MSULib.createMSUConnectionProperties();
                if (! MSULib.checkMSUConnection()) {
                  MSULib.displayDatabaseUnavailable();
                  return;
                } else {
                  socketServer.accept().close();
                  refreshPresentSubStateData();
                  fullUpdate();
                  ConnectionHandling.closeConnection("READONLY");
                  panel.repaint();
                }
              }
            } catch (IOException e) {
              // An IOException, such as failing to open the port, prints a trace and ends the
              // thread, while the editor keeps running without remote refresh.
              e.printStackTrace();
              return;
            }
          } };
          t.start();
        }
    }

    /**
     * Terminate the MSUEdit application.
     *
     * @param mediator mediator.
     */
    private void terminate(Mediator mediator) {
        // standalone is set only by main. In every other case the window is disposed and any
        // listener is told the editor finished, with "none".
        if (standalone) {
            super.terminate(mediator);
        } else {
            window.dispose();
             if (listener != null) {
               listener.specFileEditorDone(this, "none");
             }
        }
    }

    /**
     * Do the final layout of components.
     *
     * @param components ArrayList of components to be laid out.
     * @param mainPanel main panel.
     */
    private void layoutComponents(ArrayList<JComponent> components,
        JPanel mainPanel) {

        // Rows are the ceiling of components divided by LISTS_PER_ROW. With 12 lists, 12/5 gives
        // 2, and 2*5 is not 12, so there are 3 rows holding 5, 5 and 2 lists.
        int rows = components.size() / LISTS_PER_ROW;
        if (components.size() != rows * LISTS_PER_ROW) {
            rows++;
        }

        JPanel panel = new JPanel();
        mainPanel.add(panel);
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        // The background is captured before the row panels turn white, so the struts between lists
        // keep the default colour as visible gaps.
        Color defaultBackground = panel.getBackground();

        for (int i = 0; i < rows; i++) {
            if (i > 0) {
                panel.add(Box.createRigidArea(new Dimension(0, 10)));
            }
            JPanel subPanel = new JPanel();
            subPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
            subPanel.setOpaque(true);
            subPanel.setBackground(Color.white);
            panel.add(subPanel);
            subPanel.setLayout(new BoxLayout(subPanel, BoxLayout.X_AXIS));

            for (int j = 0; j < LISTS_PER_ROW; j++) {
                // Lists fill rows left to right. The break stops a final partial row once every
                // component has been placed.
                int index = i * LISTS_PER_ROW + j;
                if (index >= components.size()) {
                    break;
                }
                if (j > 0) {
                    JComponent rigidArea = (JComponent) Box.createHorizontalStrut(10);
                    rigidArea.setOpaque(true);
                    rigidArea.setBackground(defaultBackground);
                    subPanel.add(rigidArea);
                }

                JComponent c = components.get(index);
                c.setAlignmentX(Component.LEFT_ALIGNMENT);
                c.setAlignmentY(Component.TOP_ALIGNMENT);
                // Capping the size at the preferred size keeps BoxLayout from stretching a list.
                // The vertical glue below lets shorter lists sit at the top of a taller row.
                c.setMaximumSize(c.getPreferredSize());

                JPanel borderPanel = new JPanel();
                borderPanel.setLayout(new BoxLayout(borderPanel,
                    BoxLayout.Y_AXIS));
                borderPanel.add(c);
                borderPanel.add(Box.createVerticalGlue());
                borderPanel.setBorder(
                    new CompoundBorder(
                        BorderFactory.createLineBorder(Color.black, 1),
                        new EmptyBorder(0, 1, 0, 1)));

                borderPanel.setOpaque(true);
                borderPanel.setBackground(Color.white);
                subPanel.add(borderPanel);
            }

            // Trailing glue takes up the leftover row width so the lists stay packed to the left.
            JPanel borderPanel = new JPanel();
            JComponent rigidArea = (JComponent) Box.createHorizontalGlue();
            rigidArea.setOpaque(true);
            rigidArea.setBackground(defaultBackground);
            borderPanel.add(rigidArea);
            subPanel.add(borderPanel);
        }
    }

    /**
     * Full update.
     */
    private void fullUpdate() {

        // stateDisplays and stateData must match index for index, which holds because addList
        // appends displays while the constructor walks stateData in order.
        for (int i = 0; i < stateDisplays.size(); i++) {
            stateDisplays.get(i).updateDisplay(stateData.get(i));
        }      
    }

    /**
     * Refresh present substates.  Database errors are printed and
     * otherwise ignored.
     */
    public void refreshPresentSubStateData() {
        // An SQLException is printed and nothing more, so the displays then show whatever data was
        // already held.
        try {
            MSULib.refreshPresentSubStates(site, testCell);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Get mediator.
     *
     * @return mediator.
     */
    public Mediator getMediator() {
        return mediator;
    }

    /**
     * Add a super-state list to the panel being built.
     *
     * @param superState super-state name.
     * @param listElements list elements for this list.
     * @return component to be added.
     */
    private JComponent addList(String superState, 
        ArrayList<MSUSubStateData> listElements) {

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
        // The colour strip takes its colour from the first substate, so listElements must not be
        // empty.
        colorPanel.setBackground(listElements.get(0).superColor);
        for (MSUSubStateData sd : listElements) {
            Box box = Box.createHorizontalBox();
            MSUSubStateDisplay subStateDisplay =
                new MSUSubStateDisplay(sd, this);
            box.add(subStateDisplay.getDisplay());
            box.add(Box.createHorizontalGlue());
            panel.add(box);
            // Appending in iteration order keeps stateDisplays aligned with stateData for
            // fullUpdate.
            stateDisplays.add(subStateDisplay);
        }

        // The width is read after all substate rows are added, so the 8-pixel strip spans the
        // whole list.
        Dimension d = new Dimension(panel.getPreferredSize().width, 8);
        colorPanel.setMinimumSize(d);
        colorPanel.setMaximumSize(d);
        colorPanel.setPreferredSize(d);
        panel.add(Box.createVerticalGlue());
        return panel;
    }

    /**
     * Called when the user has requested a change for a state.
     *
     * @param data substate data.
     * @param selectedPriority priority selected, null if none selected
     *    yet.
     */
    void changeRequested(MSUSubStateData data, String selectedPriority) {

        // A disabled substate only beeps; no dialog or change follows.
        if (! MSULib.isSubStateEnabled(data)) {
            Toolkit.getDefaultToolkit().beep();
            return;
        }

        // Only one change at a time: a request is underway while its thread runs, and
        // confirmDialog stays set until the dialog is saved or cancelled.
        if ((confirmDialog != null) ||
            ((changeRequest != null) && changeRequest.isAlive())) {
            // When a new request is refused, the pending dialog's timer is cancelled before the
            // message appears.
            if (confirmDialog != null) {
                confirmDialog.cancelTimer();
            }
            CyflexLib.showMessage("State Change Underway",
                "Your previous state change has not completed\n" +
                "updating the database.  Please try again shortly.\n\n" +
                "Sometimes this indicates a database problem and\n" +
                "not just a slow connection.  If this problem\n" +
                "continues notify your IT organization.");
            return;
        }

        // The work runs on its own thread because MSUCheckLoading can start external processes and
        // poll the backlog every five seconds, which would otherwise block the caller.
        changeRequest = new ChangeRequested(data, selectedPriority);
        changeRequest.start();
    }

    /**
     * Handle the confirmation dialog data being saved.
     *
     * @param command action command.
     */
    private void confirmDialogDataSaved(String command) {

        // Only the command "Cancelled" closes the dialog without refreshing; any other command is
        // handled as a save.
        if (command.equals("Cancelled")) {
            confirmDialog.getDialog().setVisible(false);
            confirmDialog.getDialog().dispose();
            confirmDialog = null;
            return;
        }

        // The data is refreshed, displayed and the connection closed before the dialog is hidden.
        // confirmDialog is cleared last, so new requests stay blocked until all of this finishes.
        refreshPresentSubStateData();
        fullUpdate();
        ConnectionHandling.closeConnection("READONLY");
        if (! embedded) {
                // The MSU_Update_Needed event is raised through the facade only when the editor
                // runs standalone.
                mediator.getFacade().setEvent("MSU_Update_Needed");
        }
        panel.repaint();
        confirmDialog.getDialog().setVisible(false);
        confirmDialog.getDialog().dispose();
        confirmDialog = null;  
    }

    /**
     * Process a change requested.
     */
    private class ChangeRequested extends Thread {

        private MSUSubStateData data;
        private String selectedPriority;

        /**
         * Constructor.
         *
         * @param data substate data.
         * @param selectedPriority priority selected, null if none selected
         *    yet.
         */
        ChangeRequested(MSUSubStateData data, String selectedPriority) {
            this.data = data;
            this.selectedPriority = selectedPriority;
        }

        /**
         * Process change requested.
         */
        public void run() {

            // Check data loading.
            if ((System.getenv("SKIP_MSU_LOADING_CHECK") == null) &&
                (System.getProperty("SKIP_MSU_LOADING_CHECK") == null)) {
                // The check is skipped when SKIP_MSU_LOADING_CHECK exists as either an environment
                // variable or a system property, whatever its value. Empty args make
                // MSUCheckLoading use its default config path. A missing config file or ready
                // directory there ends the whole process with status 7.
                MSUCheckLoading mcl =
                    new MSUCheckLoading(new String [] {}, mediator);
                if (! mcl.checkMayProceed()) {
                    CyflexLib.showErrorMessage("Can Not Proceed",
                        "You may not change states if MSU loading can't start\n" +
                        "or if the MSU backlog of files can't be cleared.");
                    return;
                }
            }

            // A chosen priority is passed on with one trailing space added; no choice passes null.
            confirmDialog = new MSUConfirmDialog(mediator, data,
                (selectedPriority == null) ? null : (selectedPriority + " "),
                 embedded, site, testCell);
            Dimension d = CyflexLib.getScreenDimension();
            // On screens smaller than 1024x768 the dialog is shown without being positioned over
            // c.
            if ((d.getWidth() < 1024) || (d.getHeight() < 768)) {
              // Nothing to do.
            } else {
              // A null dialog means a stop was requested. Clearing confirmDialog stops it from
              // blocking later requests.
              if (confirmDialog.getDialog() == null) {
                // Stop requested.
                confirmDialog = null;
                return;
              }
              CyflexLib.positionDialog(confirmDialog.getDialog(), c);
            }
            confirmDialog.setSaveActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        confirmDialogDataSaved(e.getActionCommand());
                    }
                }
            );
            confirmDialog.getDialog().setVisible(true);
        }
    }

    /**
     * Main program.
     *
     * @param args command line arguments.
     */
    public static void main(String [] args)
    {
	// Setting external makes the constructor pass false as the first argument to
	// createApplicationWindow.
	external = true;
        MSULib.createMSUConnectionProperties();
        if (! MSULib.checkMSUConnection()) {
            MSULib.displayDatabaseUnavailable();
            return;
        }

        Mediator mediator = MSULib.getStandaloneMediator();

        // The two options accepted are a config file, which supplies the edit port, and a CyFlex
        // connection string.
        FileParam configParam = new FileParam("config", "Config file.");
        StringParam connectionParam = new StringParam(
            "connection", "CyFlex connection.");

        CmdLineHandler clh = new HelpCmdLineHandler(HELP_TEXT, "MSUEdit",
            "Edit MSU state settings",
            new Parameter[] {
                configParam,
                connectionParam
        }, null);
        clh.parse(args);

        // editPort is set only when a config file is given, its properties can be read, and
        // processPort returns a value for msu_edit_port.
        File configFile = configParam.getValue();
        if (configFile != null) {
            Properties properties =
                CyflexLib.readProperties(configFile.getAbsolutePath());
            if (properties != null) {
                editPort = MSULib.processPort(properties, "msu_edit_port");
            }
        }

	String connection = connectionParam.getValue();
	CyFlexInterface facade = null;
	// A given connection string selects the facade through FacadeFactory. Without one, the
	// connection server is used, and failing to reach it exits with status 7.
	if (connection != null) {
	    facade = FacadeFactory.getFacade(connection);
	} else {
	    /* Connect to CyFlex connection server.
	     */

	    facade = new CyFlexInterfaceConnSrvrOrLocal();
	    try {
		facade.connectConnectionServer();
	    } catch (Exception e) {
                CyflexLib.showMessage("CyFlex Not Running",
                    "CyFlex must be running when running\n" +
                    "with a local connection.");
                System.exit(7);
	    }
	}
	mediator.setFacade(facade);

	// standalone must be set before construction so that terminate takes the adapter's path.
	standalone=true;

        // Start the GUI interface.
        new MSUEdit(args, mediator, null, null, false);
    }

    /**
     * Returns the component a host embeds. In embedded mode this is the bare panel, never the
     * scroll pane.
     */
    public Component getC() {
       return c;
    }

}
