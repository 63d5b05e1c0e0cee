/*
 * Shows one box for each MSU super state configured for the test cell and makes visible only the
 * states that are present now, each with its priority and critical-path value. The static
 * initialize prepares the two shared queries and must run before the panel is built. getComponent
 * builds the panel once; initializePanel creates the boxes from the configured states and then
 * queues updatePresentStates. Refreshes come from the facade's MSU_Update_Needed event, from
 * connections to an optional port, and from the MSULib refresh timer, which each update stops and
 * restarts. While the database is unreachable the panel shows a message and a 30-second daemon
 * timer retries until the panel can be rebuilt.
 */
package com.sytaria.cyflex.cui.msu;

import com.sytaria.cyflex.cui.ActivatedApplication;
import com.sytaria.cyflex.cui.MainComponent;
import com.sytaria.cyflex.cui.Mediator;
import com.sytaria.cyflex.facade.CyFlexInterface;
import com.sytaria.cyflex.facade.FacadeFactory;
import com.sytaria.cyflex.utilities.ConnectionHandling;
import com.sytaria.cyflex.utilities.CyflexEvent;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.CyflexListener;
import com.sytaria.cyflex.utilities.CyflexWindow;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ServerSocketFactory;
import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import jcmdline.BooleanParam;
import jcmdline.CmdLineHandler;
import jcmdline.FileParam;
import jcmdline.HelpCmdLineHandler;
import jcmdline.Parameter;
import jcmdline.StringParam;

/**
 * Graphically displays the current MSU super states. This can be run standalone
 * or as a main component. When run standalone with a configured port, it
 * listens for changes from a socket connection.
 * 
 */
public class MSUState extends MainComponent {
	/**
	 * Description text given to the command-line handler for help output.
	 */
	private static final String HELP_TEXT = "Display MSU super-state information.";

	private boolean alwaysOnTop = false;
	/**
	 * Stays null unless the config file supplies msu_state_port; only then does standaloneUse
	 * start a socket listener.
	 */
	private Integer statePort = null; // port for monitoring state changes.

	private JFrame frame;
	private MSUStateDisplay[] boxes;

	/**
	 * Used as both the first delay and the period of the database retry timer, in milliseconds.
	 */
	private static final long TIMER_TIME = 30000L;
	/**
	 * Shared by every instance and prepared only by initialize(). If preparation failed they stay
	 * null.
	 */
	private static PreparedStatement queryPresentSuperStates;
	private static PreparedStatement querySuperStates;
	private Dimension size;
	private String site;
	private String testCell;
	/**
	 * Configured short names in display order; states[i] is shown by boxes[i].
	 */
	private String[] states;
	/**
	 * Not null only while the database retry is running, which keeps databaseUnavailable from
	 * starting a second timer.
	 */
	private Timer timer;
	/**
	 * Set by standaloneUse, so clicking a box opens the editor outside the mediator.
	 */
	public boolean external = false; // Indicates if displaying dialog externally.

	/**
	 * Constructor. The mediator must be non-null.
	 */
	public MSUState(Mediator mediator) {
		super(mediator, "system_state", "System State");
		site = mediator.getSite();
		testCell = MSULib.getEntityName(mediator.getTestCellName());
		MSULib.createMSUConnectionProperties(); 
		MSULib.setMsuState(this);
		// Without a facade (standalone with no connection option) no update listener is
		// registered.
		if (mediator.getFacade() != null) {
			mediator.getFacade().addCyflexListener("MSU_Update_Needed", new CyflexListener() {
				public void eventOccurred(CyflexEvent event) {
					updateEventOccurred();
				}
			});
		}
	}

	/**
	 * To be called after the MSU connection properties have been created.
	 */
	public static void initialize() {
		try {
			// Both statements use the same READONLY connection. A failure is only printed, so the
			// statements may remain null.
			Connection connection = ConnectionHandling.getConnection("READONLY");
			queryPresentSuperStates = connection
					.prepareStatement("SELECT superStateShortName, "
							+ "highest_priority, critical_path " +
							"FROM Cellutil.PresentSuperStateStatusData present, Cellutil.SuperStateDictnry dictionary "
							+ "WHERE present.siteId = ? " +
							" AND  present.entName = ? " +
							" AND present.superStateId = dictionary.superStateId "
							+ "ORDER BY present.superStateId");
			querySuperStates = connection
					.prepareStatement("SELECT superStateShortName, superStateLongName, Dictionary.defaultColor "
							+ "FROM Cellutil.GlobalEntityDictnry Globals, "
							+ "Cellutil.SuperStateList StateList, Cellutil.SuperStateDictnry Dictionary "
							+ "WHERE Globals.siteId = ? "
							+ " AND Globals.entityName = ? AND Globals.inactive != 'Y' "
							+ " AND Globals.superStatesListId = StateList.superStateListId "
							+ "  AND StateList.superStateId = Dictionary.superStateId "
							+ "ORDER BY StateList.superStateId ");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Retry the database and restore the state display if it is available.
	 */
	private void retryDatabase() {
		// Runs on the timer thread. If either check fails the timer keeps firing and tries again
		// on the next period.
		if (!MSULib.checkMSUConnection())
			return;
		if (!MSULib.initializeDatabase())
			return;
		// The timer is cancelled before the rebuild so no further retries run. The rebuild itself
		// is queued on the event thread because it changes Swing components.
		timer.cancel();
		timer = null;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				panel.removeAll();
				initializePanel();
				panel.getParent().validate();
				MSULib.startRefreshTimer();
			}
		});
	}

	/**
	 * Display the display unavailable message. Start a timer to check for
	 * database availability.
	 */
	private void databaseUnavailable() {
		// Refreshes stop while the database is down. A second call finds the timer already set and
		// returns, so timers and labels are not stacked.
		MSULib.stopRefreshTimer();
		if (timer != null)
			return;
		// A daemon thread, so the retry timer alone does not keep the JVM running.
		timer = new Timer("Check Database", true); // Make daemon thread
		timer.schedule(new TimerTask() {
			public void run() {
				retryDatabase();
			}
		}, TIMER_TIME, TIMER_TIME);
		panel.removeAll();
		panel.add(new JLabel("MSU database unavailable"));
		// The size is fixed to the message label so the parent's layout does not stretch it.
		size = panel.getPreferredSize();
		panel.setMinimumSize(size);
		panel.setMaximumSize(size);
		// The parent is still null when this runs from getComponent, before the panel has been
		// added anywhere.
		if (panel.getParent() != null)
			panel.getParent().validate();
	}

	public JPanel getComponent() {
		// Built once; later calls return the same panel, which retryDatabase fills again in place.
		if (panel != null)
			return panel;
		panel = new JPanel();
		if (!MSULib.checkMSUConnection()) {
			MSULib.displayDatabaseUnavailable();
			databaseUnavailable();
			return panel;
		}
		return initializePanel();
	}

	/**
	 * Initialize the panel.
	 * 
	 * @return
	 */
	private JPanel initializePanel() {
		ArrayList<String> stateList = new ArrayList<String>(15);
		ArrayList<String> longNames = new ArrayList<String>(15);
		ArrayList<Color> colors = new ArrayList<Color>(15);
		try {
			querySuperStates.setString(1, site);
			querySuperStates.setString(2, testCell);
			ResultSet rs = querySuperStates.executeQuery();
			while (rs.next()) {
				stateList.add(rs.getString(1));
				longNames.add(rs.getString(2));
				colors.add(MSULib.findColor(rs.getInt(3)));
			}
			rs.close();
		} catch (SQLException e) {
			// On a query error the panel is returned empty and boxes stays null, so
			// updatePresentStates does nothing.
			e.printStackTrace();
			return panel;
		}
		states = stateList.toArray(new String[0]);
		// One action is shared by all boxes, so a click on any box opens the same state editor.
		AbstractAction action = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				showDialog();
			}
		};
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
	  panel.add(Box.createHorizontalGlue());
		boxes = new MSUStateDisplay[states.length];
		for (int i = 0; i < states.length; ++i) {
			boxes[i] = new MSUStateDisplay(states[i], longNames.get(i), action, colors.get(i));
			panel.add(boxes[i]);
		}
		// The size is taken while all boxes are visible and reapplied after each update, so hidden
		// boxes do not shrink the panel.
		size = panel.getPreferredSize();
		panel.setMinimumSize(size);
		panel.setMaximumSize(size);
		// Deferred so the panel is in place before the first update; the READONLY connection is
		// then closed.
		SwingUtilities.invokeLater( new Runnable() {	public void run() { updatePresentStates(); ConnectionHandling.closeConnection("READONLY"); }});
		return panel;
	}

	/**
	 * Display a dialog to edit the state.
	 */
	private void showDialog() {
		if (!MSULib.checkMSUConnection()) {
			MSULib.displayDatabaseUnavailable();
			databaseUnavailable();
			return;
		}
		// Periodic refresh is stopped while editing. Only a later updatePresentStates that
		// completes, or a retryDatabase rebuild, starts it again.
		MSULib.stopRefreshTimer();
		String[] args = new String[0];
    // In external mode the editor runs on its own. Otherwise the mediator activates it as the
    // "Edit State" application.
    if (external) {
    	MSUEdit.external = true;
  		MSUEdit msuEdit = new MSUEdit(args, mediator, null, null, false);
  		msuEdit.setSpecFileListener(mediator);
    } else {
 			MSUEdit msuEdit = new MSUEdit(args, mediator, null, null, false);
			msuEdit.setSpecFileListener(mediator);
 			mediator.activate(new ActivatedApplication(msuEdit, "Edit State", msuEdit.getMediator().getWindow(), null), false);
    }
	}

	/**
	 * Update the present states. 
	 */
	public void updatePresentStates() {
		// The timer is restarted only at the end of a completed update. Every early return
		// (database down, no boxes, SQL error) leaves it stopped.
		MSULib.stopRefreshTimer();
		try {
			if (!MSULib.checkMSUConnection()) {
				MSULib.displayDatabaseUnavailable();
				databaseUnavailable();
				return;
			}
			if (boxes == null)
				return;
			int i;
			// Every box is hidden first, so states no longer present disappear. With states A, B,
			// C configured and rows for A and C present, B stays hidden. Rows whose name is not
			// configured are ignored.
			for (i = 0; i < boxes.length; ++i)
				boxes[i].setVisible(false);
			queryPresentSuperStates.setString(1, site);
			queryPresentSuperStates.setString(2, testCell);
			ResultSet rs = queryPresentSuperStates.executeQuery();
			while (rs.next()) {
				String state = rs.getString(1);
				for (i = 0; i < states.length; ++i) {
					if (state.equals(states[i])) {
						boxes[i].update(rs.getString(2).trim(), rs.getString(3));
						boxes[i].setVisible(true);
						break;
					}
				}
			}
			rs.close();
		} catch (SQLException e) {
			e.printStackTrace();
			CyflexLib.showMessage("Database Access Problem", "Unable to update state information - database\npossibly down: " + e); 
			return;
		}
		panel.setPreferredSize(size);
		panel.setMaximumSize(size);
		panel.setMinimumSize(size);
		MSULib.startRefreshTimer();
	}

	/**
	 * React to an update event.
	 */
	public void updateEventOccurred() {
		// Updates arrive from the facade listener or the socket thread, so the work is moved to
		// the event thread.
		SwingUtilities.invokeLater( new Runnable() {	public void run() {
			if (!MSULib.checkMSUConnection()) {
				MSULib.displayDatabaseUnavailable();
				databaseUnavailable();
				return;
			}
			updatePresentStates();
		}});
	}

	/**
	 * Perform operations if this is standalone.
	 * Create a port connection if necessary.
	 */
	private void standaloneUse() {
		CyflexLib.createFrame("MSU State");
		frame = CyflexLib.getFrame();
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		frame.setAlwaysOnTop(alwaysOnTop);
		JPanel panel = new JPanel();
		frame.add(panel, BorderLayout.NORTH);
		mediator.setWindow(new CyflexWindow(frame));
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		try {
			// On a database failure the process exits with status 7. initialize() runs after
			// MSULib.initialize, as its own comment requires.
			MSULib.createMSUConnectionProperties();
			MSULib.initialize();
			initialize();
		} catch (SQLException e) {
			e.printStackTrace();
			System.exit(7);
		}
		panel.add(getComponent());
		// Set after getComponent, so clicks on the boxes open the external editor.
		external = true;
		JButton button = new JButton("Done");
		panel.add(button);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				System.exit(0);
			}
		});
		SwingUtilities.invokeLater( new Runnable() {
			public void run() {
				frame.pack();
				frame.setVisible(true);
			}
		});
		// Queued after the pack-and-show task, so the first state update runs once the frame is
		// visible.
		SwingUtilities.invokeLater( new Runnable() { 
			public void run() {
				updateEventOccurred();
			}
		});
		if (statePort != null) {
			// Each accepted connection only triggers a refresh, and nothing is read from the
			// socket. The refresh is passed to the event thread.
			Thread t = new Thread() {
				public void run() {
					try {
						// Each accepted connection is closed at once and counts only as a refresh
						// request. An IOException ends the listener thread but leaves the display
						// running.
						ServerSocket socketServer = ServerSocketFactory.getDefault().createServerSocket(statePort);
						while (true) {
							socketServer.accept().close();
							updateEventOccurred();
						}
					} catch (IOException e) {
						e.printStackTrace();
						return;
					}
				}
			};
			t.start();
		}
	}

	public static void main(String[] args) {
		BooleanParam alwaysOnTopParam = new BooleanParam("always_on_top",
				"Display should always be on top of other displays.");
		FileParam configParam = new FileParam("config", "Config file.");
		StringParam connectionParam = new StringParam("connection",
			"CyFlex connection.");
		CmdLineHandler clh = new HelpCmdLineHandler(HELP_TEXT, "MSUState",
				"Display MSU states", new Parameter[] { configParam,
						connectionParam, alwaysOnTopParam }, null);
		clh.parse(args);
		Mediator mediator = MSULib.getStandaloneMediator();
		String connection = connectionParam.getValue();
		// The facade is attached before MSUState is constructed, because the constructor registers
		// the update listener only when a facade exists.
		if (connection != null) {
			CyFlexInterface facade = FacadeFactory.getFacade(connection);
			mediator.setFacade(facade);
		}
		MSUState msuState = new MSUState(mediator);
		// alwaysOnTop and statePort are set before standaloneUse, which reads both.
		msuState.alwaysOnTop = alwaysOnTopParam.getValue();
		File configFile = configParam.getValue();
		if (configFile != null) {
			Properties properties = CyflexLib.readProperties(configFile
					.getAbsolutePath());
			if (properties != null) {
				msuState.statePort = MSULib.processPort(properties, "msu_state_port");
			}
		}
		msuState.standaloneUse();
	}
}
