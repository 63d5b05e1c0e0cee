/*
 * Super-admin tool for creating, cloning and deleting trace tree applications, with one tab for
 * each task. main parses a required password file and a test flag, builds the window and then asks
 * for the super-admin password, exiting on failure. The constructor closes TTLib, opens a new
 * entity manager against trace_tree.url with the persistence unit "ttpu", then builds the mediator
 * and the three panels. Each panel receives this object, so refreshApplicationLists can update all
 * three application lists after one panel changes them.
 */
package com.sytaria.cyflex.trace_tree;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.CyflexWindow;
import com.sytaria.cyflex.utilities.PasswordFileCheck;
import com.sytaria.cyflex.utilities.UnexpectedException;

import javax.swing.JTabbedPane;

import jcmdline.BooleanParam;
import jcmdline.CmdLineHandler;
import jcmdline.FileParam;
import jcmdline.HelpCmdLineHandler;
import jcmdline.Parameter;

class trace_tree_administer_apps
{
	/**
	 * Package-private so the panels, which receive this object, can reach one another through it.
	 */
	AdminAppClone clonePanel;
	AdminAppCreate createPanel;
	AdminAppDelete deletePanel;
	private JTabbedPane tabbedPane;
	private Mediator mediator;

	private static final String HELP_TEXT =
		"Administer trace tree applications.\n" +
		"This requires super-admin permission.";

	trace_tree_administer_apps()
	{
		CyflexLib.createFrame("Trace Tree Application Administrator");
		TTLib.readProperties();
		CyflexLib.joinLayer("tt_admin_" + TTLib.getProperty(
				"trace_tree.application"));
		// TTLib is closed before the new entity manager is created with the login below.
		TTLib.close();

		String login = "tracetree";
		String password = "DB_PASSWORD_PLACEHOLDER";
		TTLib.createEntityManager(login,
		                          password,
		                          TTLib.getProperty( "trace_tree.url" ),
								  "ttpu");
		Factory factory = TTLib.createFactory( );
		mediator = factory.createMediator( );
		mediator.setFactory(factory);
		mediator.setWindow( new CyflexWindow( CyflexLib.getFrame()));

		tabbedPane = new JTabbedPane();
		CyflexLib.getFrame().add(tabbedPane);

		// Tab order is create, clone, delete, and each panel supplies its own component.
		createPanel = new AdminAppCreate(mediator, this);
		tabbedPane.addTab("Create Application", createPanel.getComponent());

		clonePanel = new AdminAppClone(mediator, this);
		tabbedPane.addTab("Clone/Copy Application", clonePanel.getComponent());

		deletePanel = new AdminAppDelete(mediator, this);
		tabbedPane.addTab("Delete Application", deletePanel.getComponent());

		CyflexLib.getFrame().pack();
		CyflexLib.getFrame().setVisible(true);
	}

	/**
	 * Refreshes every panel's application list, so a create, clone or delete in one tab shows up
	 * in the others.
	 */
	void refreshApplicationLists()
	{
		clonePanel.populateApplicationField();
		createPanel.populateApplicationField();
		deletePanel.populateApplicationField();
	}

	public static void main(String[] args)
	{
		BooleanParam testParam = new BooleanParam( "test", "Run application as super-admin.", true );
		FileParam passwordParam =
			new FileParam("password_file", "File containing password for requested mode.",
				65530);
		// Marking the file as required makes parse reject a command line without it, so getValue
		// below is not null.
		passwordParam.setOptional(false);

		CmdLineHandler clh = new HelpCmdLineHandler(HELP_TEXT,
			"tree_editor", "edit tree information",
			new Parameter[]{testParam,
							passwordParam },
			null);
		clh.parse( args );
		TTLib.testMode = testParam.isTrue();

		CyflexLib.initialize();

		// The window is built and visible before the password prompt, which uses the frame and the
		// mediator as its parent.
		trace_tree_administer_apps mainProgram = new trace_tree_administer_apps();

		// check super-admin password

		if (!PasswordFileCheck.getAndTest(CyflexLib.getFrame(), mainProgram.mediator,
				passwordParam.getValue().getAbsolutePath(), 
				"Enter Password",
				"Enter the super-admin password"))
		{
			// A wrong password ends the program with status 1.
			System.exit(1);
		}

		// The exception handler is installed only after the password is accepted.
		UnexpectedException.installHandler();
	}
}
