/*
 * Starts the test request editor. main initializes the shared library and reads unit definitions
 * before building TRI. The constructor creates the frame, validates the user's login, builds the
 * Mediator, passes database credentials from its properties to TestRequestLib, parses the command
 * line, then populates and shows the frame. The rest of the setup runs later on the Swing event
 * thread in finishScreen, which restores the layout, disables the screen, opens the given file if
 * there is one, and offers the startup actions.
 */
package com.sytaria.cyflex.htp.tri;

import com.sytaria.cvsci.CVSCILib;
import com.sytaria.cyflex.htp.database.TestRequestLib;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.UnexpectedException;
import com.sytaria.cyflex.utilities.Units;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

import jcmdline.BooleanParam;
import jcmdline.CmdLineHandler;
import jcmdline.FileParam;
import jcmdline.HelpCmdLineHandler;
import jcmdline.Parameter;

import socket_server.LDAPLogin;

public class TRI {
	// *** Fields ***

	private File inputFile;
	/**
	 * Assigned in the constructor and shared by processArgs and finishScreen, so it must exist
	 * before processArgs runs.
	 */
	private Mediator mediator;




	// *** Constructors ***

	public TRI(String[] args) {
		CyflexLib.createFrame("TRI - Test Request Interface");
		CyflexLib.getFrame().setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		LDAPLogin.validateUser(CyflexLib.getFrame(), "PAM", "pam");

		mediator = new Mediator();
		TestRequestLib.setProperties(
			mediator.getProperty("cyflex.tri.login"),
			mediator.getProperty("cyflex.tri.password"));
		// Must follow Mediator creation because it sets the readonly flag on it; it also fills
		// inputFile for finishScreen.
		processArgs(args);

		UnexpectedException.installHandler();

		// Now populate the frame, which will make it ready for viewing.
		mediator.populateMainScreen(CyflexLib.getFrame());
		CyflexLib.getFrame().pack();
		CyflexLib.getFrame().setVisible(true);

		// This wait cursor stays until finishScreen restores the standard cursor, which it does on
		// both branches.
		CyflexLib.setWaitCursorThread();

		// Finish process of setting up screen:
		SwingUtilities.invokeLater( new Runnable() {
			public void run() {
				finishScreen();
			}
		});
	}




	// *** Private methods ***

	private void processArgs(String[] args) {
		BooleanParam readonlyParam = new BooleanParam(
				"readonly",
				"Should test requests be editable or not.");
		FileParam inputFileParam = new FileParam(
				"input_file",
				"File the program should start by opening.",
				65511, true);

		CmdLineHandler clh = new HelpCmdLineHandler(
			"Enter/edit test request information.",
			"TRI",
			"Test Request Editor",
			new Parameter[] {
				readonlyParam,
			},
			new Parameter[] {
				inputFileParam
			});
		clh.parse(args);

		mediator.setReadonly( readonlyParam.isTrue() );
		// Stays null when no input_file argument is given, so finishScreen then opens nothing.
		inputFile = inputFileParam.getValue();
	}

	// Finish setting up the screen.
	private void finishScreen() {
		mediator.restoreScreenConfiguration();

		// Disable screen because we can't do anything from here on until a file
		// is opened.
		mediator.setEnabled(false);

		// Open file if the file name was given:
		if(inputFile != null) {
			// The file's parent directory and name become the submit directory and request name,
			// and the request is marked unsubmitted before opening starts.
			mediator.getBaseData().setUserSubmitDirectory( inputFile.getParentFile() );
			mediator.getBaseData().setTestRequestName( inputFile.getName() );
			mediator.getBaseData().setSubmitted(false);
			mediator.startOpening();
			CyflexLib.setStandardCursorThread();
		} else
			CyflexLib.setStandardCursorThread();

		// 7 * 1000 ms keeps tooltips visible for seven seconds.
		ToolTipManager.sharedInstance().setDismissDelay(7 * 1000);

		List<TRIAction> list = new ArrayList<TRIAction>(10);

		list.add( mediator.getAction(ActionFactory.NEW) );
		list.add( mediator.getAction(ActionFactory.OPEN) );
		list.add( mediator.getAction(ActionFactory.OPEN_SUBMITTED_REQUEST) );
		list.add( mediator.getAction(ActionFactory.COPY_SUBMITTED_TO_WORKING) );

		mediator.getDisplayManager().displayScreen(list, "Program Startup",
			"<html>" +
			"<h1>Welcome to the Test Request Interface Program</h1>" +
			"<p>Please select an option.</p>" +
			"<p>These options are also available through the File menu.</p>" +
			"</html>");
	}




	// *** Main ***

	public static void main(String[] args) {
		CyflexLib.initialize();

		Units.readFile( CVSCILib.getResourceReader("units.dat") );

		new TRI(args);
	}

}
