package com.sytaria.cyflex.prodexec;

import com.sytaria.cyflex.facade.CyFlexInterface;
import com.sytaria.cyflex.facade.FacadeFactory;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.CyflexWindow;
import com.sytaria.cyflex.utilities.UnexpectedException;
import com.sytaria.cyflex.utilities.XMLHelper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Top-level window for prodexec, the Prod Exec UI.
 * On startup, creates the frame and reads display definitions.
 */
public class ProdExec {

	/**
	 * Reset to false by processArgs and set only by a "-test" argument. The constructor reads it
	 * after processArgs to log in a test user, drop always-on-top and allow resizing.
	 */
	public static boolean testMode = false;		//simulator/auto-login, set on command line

	private JButton startResumeButton, validateButton, terminateButton, suspendButton;

	private static final String LOGIN = "prodexec.login_accelerator";
	private Action loginAction;

	private static final String LOGOUT = "prodexec.logout_accelerator";
	private Action logoutAction;

	private static final String ADMIN = "prodexec.admin_accelerator";
	private Action adminAction;

	private static final String HANDOFF = "prodexec.handoff_accelerator";
	private Action handoffAction;

	private static final String ENTER_SN = "prodexec.enter_sn_accelerator";
	private Action enterSNAction;

	private static final String FAST_ABORT = "prodexec.fast_abort_accelerator";
	private Action fastAbortAction;

	private static final String TERMINATE = "prodexec.terminate_accelerator";
	private Action terminateAction;

	private static final String SUSPEND = "prodexec.suspend_accelerator";
	private Action suspendAction;

	private static final String START = "prodexec.start_accelerator";
	private Action startResumeAction;

	private static final String VALIDATE_SEQUENCE = "prodexec.validate_sequence_accelerator";
	private Action validateAction;

	JCheckBox simulateCheckBox;
	JFrame frame;

	private final Mediator mediator;

	/**
	 * Create and initialize the components of the UI
	 *
	 * @param args Command line arguments
	 */
	public ProdExec(String[] args) {
		String base = CyflexLib.getProperty("com.sytaria.cyflex.specfiles.xmlBase");
		XMLHelper.setXMLBase(base);
		GraphicsConfiguration gc = getGraphicsConfig();
		frame = new ProdExecFrame("Production Executive", gc);
		CyflexLib.setFrame(frame);
		// Closing goes through ProdExecFrame.processWindowEvent, which passes WINDOW_CLOSING on to
		// the listener below only in admin mode. Otherwise it beeps and the window stays open.
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.
				setAlwaysOnTop(true);
		// Sizes the frame to the full bounds of the first screen; the frame is made non-resizable
		// later unless in test mode.
		Dimension d = new Dimension();
		d.height = gc.getBounds().height;
		d.width = gc.getBounds().width;
		frame.setMaximumSize(d);
		frame.setPreferredSize(d);
		frame.addWindowListener(new WindowAdapter() {
			/**
			 * Invoked when a window is in the process of being closed.
			 * The close operation can be overridden at this point.
			 *
			 * @param e the event to be processed
			 */
			@Override
			public void windowClosing(WindowEvent e) {
				// mediator is assigned further down in this constructor. This runs only on a close
				// event, which reaches the frame once it is shown at the end of the constructor.
				mediator.exit();
			}
		});

		// Properties must be loaded before the getProperty calls that build the login and locate
		// the UUT specs.
		ProdExecLib.readProperties();
		// The same string is passed as both arguments. If prodexec.application is "abc_", both are
		// "abc_prodexec". If getProperty returns null, string concatenation yields "nullprodexec".
		String login = ProdExecLib.getProperty("prodexec.application") + "prodexec";
		ProdExecLib.createEntityManager(login, login);
		ProdExecLib.initialize(true);
		UUTParameters.readUUT(ProdExecLib.getProperty("prodexec.uut_specs"), "prodexec/UUT.xsd");

		mediator = new Mediator();

		mediator.findLocationId();
		mediator.setProdExec(this);
		mediator.setWindow(new CyflexWindow(frame));
		// Must follow mediator creation, because "-connection" hands the facade to
		// mediator.setFacade.
		processArgs(args);
		new R12(mediator);
		JPanel panel = new JPanel();
		frame.add(panel);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(Box.createVerticalStrut(5));

		// get the standard font from a temporary button and set its size
		Font font = new JButton("Dummy").getFont();
		// Default when the property is absent, blank or not an integer. Only the emptiness test
		// trims, so a value such as " 14" fails parseInt and keeps 12.
		int fontSize = 12;
		String temp = ProdExecLib.getProperty("prodexec.button_font_size");
		if (temp != null && temp.trim().length() != 0) {
			try {
				fontSize = Integer.parseInt(temp);
			} catch (NumberFormatException e) {
				System.out.println("Bad prodexec.button_font_size. Using default.");
			}
		}
		// Keeps the look-and-feel button font family and style, changing only the size.
		font = new Font(font.getName(), font.getStyle(), fontSize);

		ActionMap actionMap = frame.getRootPane().getActionMap();
		// WHEN_IN_FOCUSED_WINDOW makes the accelerators fire whichever component in the frame has
		// focus.
		InputMap inputMap = frame.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);

		// Both button bars create the Action fields, which must exist before setButtons runs
		// below.
		panel.add(createButtonBar(font, actionMap, inputMap));
		panel.add(Box.createVerticalStrut(5));
		panel.add(createButtons(actionMap, inputMap, font));
		panel.add(Box.createVerticalStrut(5));

		StandardPanel standardPanel = new StandardPanel(mediator);

		DisplayPanel displayPanel = new DisplayPanel(mediator);
		panel.add(displayPanel);
		displayPanel.displayFile(ProdExecLib.getDisplayFile(
				ProdExecLib.getProperty("prodexec.standardProdExecDisplay")));
		panel.add(Box.createVerticalStrut(15));

		SequencePanel sequencePanel = new SequencePanel(mediator);
		panel.add(new JScrollPane(sequencePanel,
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED));
		panel.add(Box.createVerticalStrut(15));

		displayPanel = new DisplayPanel(mediator);
		panel.add(displayPanel);
		displayPanel.displayFile(ProdExecLib.getDisplayFile(
				ProdExecLib.getProperty("prodexec.standDisplay")));

		// These two panels are handed to the mediator as the sequence and step displays.
		displayPanel = new DisplayPanel(mediator);
		panel.add(displayPanel);
		mediator.setSequenceDisplay(displayPanel);

		displayPanel = new DisplayPanel(mediator);
		panel.add(displayPanel);
		mediator.setStepDisplay(displayPanel);

		panel.add(Box.createVerticalStrut(5));

		// Initial state: Login and Admin enabled, everything else disabled. The admin-only
		// controls follow mediator.adminMode.
		setButtons(false, false, false, false, false);
		mediator.setEvents();

		if (testMode) {
			// Logs in the user with key 2, lets other windows overlap the frame and turns on
			// script simulation.
			User user = ProdExecLib.em.find(User.class, 2);
			mediator.applyLogin("tu001", user, false);
			frame.setAlwaysOnTop(false);
			mediator.setSimulatorMode(true);
		}
		frame.pack();
		// Resizing is allowed only in test mode.
		frame.setResizable(testMode);
		frame.setVisible(true);

		Runnable doLater = new Runnable() {
			/**
			 * When an object implementing interface <code>Runnable</code> is used
			 * to create a thread, starting the thread causes the object's
			 * <code>run</code> method to be called in that separately executing
			 * thread.
			 * <p/>
			 * The general contract of the method <code>run</code> is that it may
			 * take any action whatsoever.
			 *
			 * @see Thread#run()
			 */
			public void run() {
				mediator.frameResized();
			}
		};
		// Deferred so frameResized runs on the event thread after the events already queued by
		// pack and setVisible.
		SwingUtilities.invokeLater(doLater);
	}

	/**
	 * Binds the keystroke named by the property actionName, using the property name itself as the
	 * action-map key. It appends the keystroke to the label, e.g. "Login" with "ctrl L" becomes
	 * "Login - ctrl L". With no property the button has no accelerator and keeps its plain label.
	 * The string must be in KeyStroke.getKeyStroke form.
	 */
	private JButton setupButton(String actionName, Action action, ActionMap actionMap, InputMap inputMap, Font font) {
		String keystroke = ProdExecLib.getProperty(actionName);
		if (keystroke != null && keystroke.length() != 0) {
			inputMap.put(KeyStroke.getKeyStroke(keystroke), actionName);
			actionMap.put(actionName, action);
			String name =
					(String) ((AbstractAction) action).getValue("Name");
			// Appends to the current name, so this must run only once per action. Later relabels
			// go through updateButtonText, which starts from a fixed prefix.
			name = name + " - " + keystroke;
			action.putValue("Name", name);
		}
		JButton button = new JButton(action);
		button.setFont(font);
		return button;
	}

	private JComponent createButtonBar(Font font, ActionMap actionMap, InputMap inputMap) {
		Box box = Box.createHorizontalBox();
		box.setBorder(BorderFactory.createLineBorder(Color.black));
		box.add(CyflexLib.createHorizontalArea(20));

		loginAction = new AbstractAction("Login") {
			public void actionPerformed(ActionEvent e) {
				mediator.loginAction(false, false);
			}
		};
		box.add(setupButton(LOGIN, loginAction, actionMap, inputMap, font));
		box.add(CyflexLib.createHorizontalArea(20));

		logoutAction = new AbstractAction("Logout") {
			public void actionPerformed(ActionEvent e) {
				mediator.logoutAction();
			}
		};
		box.add(setupButton(LOGOUT, logoutAction, actionMap, inputMap, font));
		box.add(CyflexLib.createHorizontalArea(20));

		handoffAction = new AbstractAction("Handoff") {
			public void actionPerformed(ActionEvent e) {
				mediator.loginAction(true, false);
			}
		};
		box.add(setupButton(HANDOFF, handoffAction, actionMap, inputMap, font));
		box.add(CyflexLib.createHorizontalArea(20));

		enterSNAction = new AbstractAction("Enter SN") {
			public void actionPerformed(ActionEvent e) {
				mediator.snAction();
			}
		};
		box.add(setupButton(ENTER_SN, enterSNAction, actionMap, inputMap, font));
		box.add(CyflexLib.createHorizontalArea(20));

		adminAction = new AbstractAction("Admin") {
			public void actionPerformed(ActionEvent e) {
				mediator.loginAction(false, true);
			}
		};
		box.add(setupButton(ADMIN, adminAction, actionMap, inputMap, font));
		box.add(CyflexLib.createHorizontalArea(20));

		simulateCheckBox = new JCheckBox("Simulate scripts");
		box.add(simulateCheckBox);
		simulateCheckBox.setFont(font);
		//Register a listener for the check box.
		simulateCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JCheckBox checkBox = (JCheckBox) e.getSource();
				mediator.setSimulatorMode(checkBox.isSelected());
			}
		});
		// Hidden until setButtons finds the mediator in admin mode.
		simulateCheckBox.setSelected(false);
		simulateCheckBox.setVisible(false);

		box.add(CyflexLib.createHorizontalArea(20));

		validateAction = new AbstractAction("Validate sequence") {
			public void actionPerformed(ActionEvent e) {
				mediator.validate();
			}
		};

		validateButton = setupButton(VALIDATE_SEQUENCE, validateAction, actionMap, inputMap, font);
		box.add(validateButton);
		// Visible only in admin mode; setButtons toggles it.
		validateButton.setVisible(false);
		box.add(Box.createHorizontalGlue());

		return box;
	}

	private JComponent createButtons(ActionMap actionMap, InputMap inputMap, Font font) {
		Box box = Box.createHorizontalBox();
		box.setBorder(BorderFactory.createLineBorder(Color.black));
		box.add(Box.createHorizontalGlue());
		startResumeAction = new AbstractAction("Start") {
			public void actionPerformed(ActionEvent e) {
				mediator.startResume();
			}
		};
		// Disabled until setButtons enables it.
		startResumeAction.setEnabled(false);
		startResumeButton = setupButton(START, startResumeAction, actionMap, inputMap, font);
		box.add(startResumeButton);
		box.add(Box.createHorizontalGlue());

		terminateAction = new AbstractAction("Terminate") {
			public void actionPerformed(ActionEvent e) {
				mediator.terminate();
			}
		};
		terminateButton = setupButton(TERMINATE, terminateAction, actionMap, inputMap, font);
		box.add(terminateButton);
		box.add(Box.createHorizontalGlue());


		suspendAction = new AbstractAction("Suspend") {
			public void actionPerformed(ActionEvent e) {
				mediator.suspend();
			}
		};
		box.add(setupButton(SUSPEND, suspendAction, actionMap, inputMap, font));
		box.add(Box.createHorizontalGlue());

		fastAbortAction = new AbstractAction("Fast abort") {
			public void actionPerformed(ActionEvent e) {
				mediator.fastAbort();
			}
		};

		box.add(setupButton(FAST_ABORT, fastAbortAction, actionMap, inputMap, font));
		box.add(Box.createHorizontalGlue());

		CyflexLib.setFixedHeight(box);
		return box;
	}

	/**
	 * Specifies whether to use "Start" or "Resume". Enable the start/resume button.
	 *
	 * @param start If true, Start, else resume.
	 */
	void prepareSequence(boolean start) {
		startResumeButton.setEnabled(true);
		// The label is rebuilt from "Start" or "Resume", so the keystroke suffix appears once.
		updateButtonText(startResumeAction, start ? "Start" : "Resume", START);
	}

	/**
	 * Add the keystroke associated with the given action to labelPrefix.
	 *
	 * @param action      The action whose label is set
	 * @param labelPrefix The label text before the keystroke
	 * @param actionName  The property naming the action's keystroke
	 */
	private void updateButtonText(Action action, String labelPrefix,
	                              String actionName) {
		AbstractAction abstractAction = (AbstractAction) action;
		String keystroke = ProdExecLib.getProperty(actionName);
		String name = labelPrefix;
		if (keystroke != null && keystroke.length() != 0) {
			name = name + " - " + keystroke;
		}
		action.putValue("Name", name);
	}

	/**
	 * Attach logic to the buttons. Essentially, hide/show them and/or enable/disable them.
	 *
	 * @param loggedIn           Button flag
	 * @param sequenceStarted    Button flag
	 * @param sequenceAvailable  Button flag
	 * @param sequenceSuspended  Button flag
	 * @param sequenceTerminated Button flag
	 */
	void setButtons(boolean loggedIn, boolean sequenceStarted, boolean sequenceAvailable,
	                boolean sequenceSuspended, boolean sequenceTerminated) {
		// Login and Logout are mutually exclusive. Admin stays enabled even when logged out, as
		// long as no sequence is started.
		loginAction.setEnabled(!loggedIn);

		logoutAction.setEnabled(loggedIn);
		handoffAction.setEnabled(loggedIn);
		adminAction.setEnabled(!sequenceStarted);
		enterSNAction.setEnabled(loggedIn && !sequenceStarted);

		// Fast abort and Suspend share a rule: a started, unsuspended sequence.
		// setButtons(StepDef) can change them per step.
		fastAbortAction.setEnabled(loggedIn && sequenceStarted && !sequenceSuspended);

		// Terminate is offered only while suspended.
		terminateAction.setEnabled(loggedIn && sequenceSuspended);
		updateButtonText(terminateAction, "Terminate", TERMINATE);

		suspendAction.setEnabled(loggedIn && sequenceStarted && !sequenceSuspended);
		// Enabled for a fresh sequence (not started, suspended or terminated) or for a started,
		// suspended one that is not terminated. Example: started and suspended gives "Resume"
		// enabled; started and running gives it disabled.
		startResumeAction.setEnabled(loggedIn && sequenceAvailable && (
				(!sequenceStarted && !sequenceTerminated && !sequenceSuspended) ||
				(sequenceStarted && !sequenceTerminated && sequenceSuspended)
		));
		updateButtonText(startResumeAction, sequenceSuspended ? "Resume" : "Start", START);

		simulateCheckBox.setVisible(mediator.adminMode);
		validateButton.setVisible(mediator.adminMode);
		validateAction.setEnabled(sequenceAvailable && !sequenceStarted);
	}

	/**
	 * Enable/disable fast-abort and suspend, based on the given step's abort/suspend flag.
	 *
	 * @param stepDef Data from the StepsTable to base the flags on
	 */
	void setButtons(StepDef stepDef) {
		// The defaults differ. Abort needs exactly "Y", while suspend is allowed for any value
		// except "N", including an empty string. A null flag throws NullPointerException.
		fastAbortAction.setEnabled(stepDef.getAbortAllowed().equals("Y"));
		suspendAction.setEnabled(!stepDef.getSuspendAllowed().equals("N"));
	}

	/**
	 * Process command line arguments and set variables.<br>
	 * Arguments are:<br>
	 * <table>
	 *     <tr><td>-test</td><td>Test mode: log in a test user and simulate scripts.</td></tr>
	 *     <tr><td>-connection type</td><td>Establish connection to java cyflex
	 *     according to the specified parameter</td></tr>
	 * </table>
	 *
	 * @param args Command line arguments
	 */
	private void processArgs(String[] args) {
		// Reset first, so testMode reflects only these arguments.
		testMode = false;
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-test")) {
				testMode = true;
				// Changes the caller's array; the loop never revisits this index.
				args[i] = null;
			} else if (args[i].equals("-connection")) {
				if (i + 1 < args.length) {
					CyFlexInterface facade = FacadeFactory.getFacade(args[i + 1]);
					if (facade == null) {
						CyflexLib.showMessage("No Connection", "Unable to set connection to CyFlex:\n" +
								FacadeFactory.getMessage());
						// Exits with status 7 when no facade can be created. A missing value only
						// prints a message and continues without setting a facade.
						System.exit(7);
					}
					mediator.setFacade(facade);
				} else {
					System.out.println("No connection after -connection.");
				}
			}
		}
	}

	/**
	 * Get the first monitor, and its GraphicsConfiguration.
	 *
	 * @return The first monitor
	 */
	private GraphicsConfiguration getGraphicsConfig() {
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice[] gds = ge.getScreenDevices();
		return gds[0].getDefaultConfiguration(); // Only the first screen
	}

	/**
	 * Processes ProdExec window events
	 */
	private class ProdExecFrame extends JFrame {
		/**
		 * Constructs a new frame that is initially invisible.
		 * <p/>
		 * This constructor sets the component's locale property to the value
		 * returned by <code>JComponent.getDefaultLocale</code>.
		 *
		 * @param title the title to be displayed in the frame's border.
		 *              A <code>null</code> value
		 *              is treated as an empty string, "".
		 * @param gd    the <code>GraphicsConfiguration</code>
		 * @see GraphicsConfiguration
		 * @see JComponent#getDefaultLocale
		 */
		public ProdExecFrame(String title, GraphicsConfiguration gd) {
			super(title, gd);
		}

		/**
		 * Processes all <code>Window</code> events occurring on this
		 * <code>Window</code> by dispatching them to any registered
		 * <code>WindowListener</code> objects.
		 * This method is not called
		 * unless window events are enabled for this component. Window events are
		 * enabled if one of the following occurs:<ul>
		 * <li>A <code>WindowListener</code> object is registered
		 * via <code>addWindowListener</code></li>
		 * <li>Window events are enabled via
		 * <code>enableEvents</code></li></ul>
		 * Note that if the event parameter is <code>null</code>
		 * the behavior is unspecified and may result in an
		 * exception.
		 *
		 * @param e the window event
		 */
		@Override
		protected void processWindowEvent(WindowEvent e) {
			// Outside admin mode the close request is swallowed with a beep, so the listener added
			// in the constructor never sees it.
			if (e.getID() == WindowEvent.WINDOW_CLOSING) {
				if (!mediator.adminMode) {
					Toolkit.getDefaultToolkit().beep();
				} else {
					super.processWindowEvent(e);
				}
			} else {
				super.processWindowEvent(e);
			}
		}
	}

	/**
	 * Program entry point. Start-up.
	 *
	 * @param args Command line arguments
	 */
	public static void main(String[] args) {
		CyflexLib.joinLayer("prodexec");
		CyflexLib.initialize();
		new ProdExec(args);
		// Installed only after the constructor returns.
		UnexpectedException.installHandler();
	}
}
