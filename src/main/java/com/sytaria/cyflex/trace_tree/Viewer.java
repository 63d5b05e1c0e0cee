/*
 * Launches the tree viewer. main parses the command line, rejects -admin together with
 * -super_admin and rejects either one without a password file, sets test mode and constructs the
 * Viewer. The constructor builds the frame, reads properties, joins a layer named after the
 * configured application, wires a mediator from the factory, adds the menu bar and the main
 * display for the config file, and then shows the window. After the window is shown, checkPassword
 * is queued on the event thread; it raises the mediator's access level or exits the program.
 */
package com.sytaria.cyflex.trace_tree;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.CyflexWindow;
import com.sytaria.cyflex.utilities.PasswordFileCheck;
import com.sytaria.cyflex.utilities.UnexpectedException;

import java.io.File;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import jcmdline.BooleanParam;
import jcmdline.CmdLineHandler;
import jcmdline.FileParam;
import jcmdline.HelpCmdLineHandler;
import jcmdline.Parameter;

// View the tree.
class Viewer
{
	private JFrame frame;
	private Mediator mediator;
	private static final String HELP_TEXT =
	"This program allows editing of configuration information in a tree.";

	private TypeTreeStructure typeTreeStructure;

	/**
	 * main replaces both boolean params before parsing, so checkPassword reads the instances that
	 * main registered and parsed.
	 */
	private static BooleanParam superAdminParam =
		new BooleanParam("super_admin", "Run application as super-admin.");
	private static BooleanParam adminParam =
		new BooleanParam("admin", "Run application as admin.");
	/**
	 * Unlike the two flags, this instance is never replaced; it is the one registered with the
	 * parser in main.
	 */
	private static FileParam passwordParam =
		new FileParam("password_file", "File containing password for requested mode.",
			65530);

	Viewer(File configFile)
	{
		// Create the major parts of the GUI:

		CyflexLib.createFrame(null);
		frame = CyflexLib.getFrame();
		// Properties must be read before joinLayer, because the layer name includes
		// trace_tree.application.
		TTLib.readProperties();
		CyflexLib.joinLayer("tt_viewer_" + TTLib.getProperty(
				"trace_tree.application"));

		Factory factory = TTLib.createFactory( );
		mediator = factory.createMediator( );
		// The mediator is given its factory before setupForViewer, which runs after creation.
		mediator.setFactory(factory);
		mediator.setupForViewer();

		mediator.setWindow(new CyflexWindow(CyflexLib.getFrame()));
		frame.setJMenuBar(new ViewerMenuBar(mediator).getMenuBar());

		typeTreeStructure = new TypeTreeStructure();

		frame.add(mediator.getMainDisplay(configFile));
		frame.pack();
		frame.setLocation(200,100);
		frame.pack();
		frame.setVisible(true);

		// The password is checked after the window is shown.
		SwingUtilities.invokeLater(
			new Runnable()
			{
				@Override
				public void run()
				{
					checkPassword();
				}
			});
	}

	/**
	 * main allows at most one of the two flags, so at most one prompt appears. If neither flag is
	 * set, the access level is left as it is. Either flag guarantees that passwordParam is set, so
	 * getValue is not null here.
	 */
	private void checkPassword()
	{
		
		if (adminParam.isSet() && adminParam.isTrue())
		{
			// check admin password

			if (!PasswordFileCheck.getAndTest(frame, mediator,
					passwordParam.getValue().getAbsolutePath(), 
					"Enter Password",
					"Enter the admin password"))
			{
				// A failed password check ends the program with status 1 before any access level
				// is granted.
				System.exit(1);
			}
			mediator.setAccessLevel(Mediator.AccessLevel.ADMIN);
		}
		
		if (superAdminParam.isSet() && superAdminParam.isTrue())
		{
			// check super-admin password

			if (!PasswordFileCheck.getAndTest(frame, mediator,
					passwordParam.getValue().getAbsolutePath(), 
					"Enter Password",
					"Enter the super-admin password"))
			{
				System.exit(1);
			}
			mediator.setAccessLevel(Mediator.AccessLevel.SUPER_ADMIN);
		}
	}

	public static void main(String[] args)
	{
		CyflexLib.initialize();

		superAdminParam = new BooleanParam("super_admin", "Run application as super-admin.");
		adminParam = new BooleanParam("admin", "Run application as admin.");

		BooleanParam testParam = new BooleanParam( "test", "Run application in test mode.", 
			true );
		FileParam configParam =
			new FileParam("config", "Initial setup configuration file.",
				65530);

		CmdLineHandler clh = new HelpCmdLineHandler(HELP_TEXT,
			"tree_editor", "edit tree information",
			new Parameter[]{testParam,
							configParam,
							superAdminParam,
							adminParam,
							passwordParam},
			null);
		clh.parse( args );
		// Both flags being set is a usage error, even if one of them was given as false.
		if (adminParam.isSet() && superAdminParam.isSet())
		{
			clh.exitUsageError("-super_admin and -admin may not both be specified.");
		}
	
		if (adminParam.isSet() || superAdminParam.isSet())
		{	
			if (!passwordParam.isSet())
			{
				clh.exitUsageError("-super_admin or -admin require -password_file=FILE.");
			}
		}
		
		// Test mode is set before the Viewer is built, so construction already sees it.
		TTLib.testMode = testParam.isTrue();

		// The exception handler is installed before any GUI is created.
		UnexpectedException.installHandler();

		File configFile = configParam.getValue();

		new Viewer(configFile);
	}

}
