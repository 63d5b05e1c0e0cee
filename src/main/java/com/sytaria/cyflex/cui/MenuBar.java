package com.sytaria.cyflex.cui;

import com.sytaria.cyflex.utilities.CyflexApplication;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.CyflexWindow;
import com.sytaria.cyflex.utilities.ShellResult;
import com.sytaria.cyflex.utilities.SpecFileListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileFilter;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

////////////////////////////////////////////////////////////////////////////////
/**
Provides the menu bar.<p>
*/

public class MenuBar implements ActionListener {
	JMenuBar menuBar;
	Mediator mediator;

////////////////////////////////////////////////////////////////////////////////
/**
Constructor.
*/
public MenuBar(
		JFrame frame,
		Mediator mediator,
		MainComponent [] mainComponents
		) {
	// A named reference to this MenuBar for the anonymous window listener.
	MenuBar me =this;
	this.mediator =mediator;
	mediator.setMenuBar(this);

	/*
	** Create monitoring of window closed event
	*/
	CyflexLib.getFrame().setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
	// With DO_NOTHING_ON_CLOSE, closing the frame goes through exitAction(). If the user declines,
	// the frame stays open.
	CyflexLib.getFrame().addWindowListener(
		new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				me.exitAction();
			}
		});

	/************
	** Create menubar, adding it to main frame
	************/
	menuBar =new JMenuBar();
	frame.setJMenuBar(menuBar);


	JMenu menu;
	JMenuItem menuItem;
	
	////////////
	// File menu
	menu =new JMenu("File");
	menuBar.add(menu);
	menuItem =new JMenuItem("Set Connection");
	menuItem.addActionListener(this);
	menu.add(menuItem);

	// Menu item to select a configuration; hidden unless more than one exists
	menuItem =new JMenuItem("Select Configuration");
	menuItem.addActionListener(this);
	menu.add(menuItem);
	// Checked once at construction. The item stays hidden if only one configuration exists, even
	// if more are added later.
	if( mediator.getConfigurations().length <= 1 )
	{
		menuItem.setVisible(false);
	}
	menuItem =new JMenuItem("Exit");
	menuItem.addActionListener(this);
	menu.add(menuItem);
	
	////////////
	// Options menu
	menu =new JMenu("Options");
	menuBar.add(menu);
	buildOptionsMenu(menu, mainComponents,true);

	////////////
	// Window menu
	menu =new JMenu("Windows");
	menuBar.add(menu);
	// Registered before any window can be activated, because activate() rebuilds this menu.
	mediator.setWindowsMenu(menu);
	
	////////////
	// Operations menu, if we have one
	if(mainComponents[CUI.MAIN_COMPONENTS.OPERATIONS_MENU.ordinal()] != null ) {
		// The OPERATIONS_MENU slot must hold an OperationsMenuManager when it is non-null.
		OperationsMenuManager menuManager =(OperationsMenuManager)mainComponents[CUI.MAIN_COMPONENTS.OPERATIONS_MENU.ordinal()];
		menuBar.add(menuManager.getMenu());
	}
	
	////////////
	// Help menu
	menu =new JMenu("Help");
	menuBar.add(menu);

	menuItem =new JMenuItem("Sites / Cells / Hosts");
	menuItem.addActionListener(this);
	menu.add(menuItem);
	
	menuItem =new JMenuItem("About");
	menuItem.addActionListener(this);
	menu.add(menuItem);

} // end Constructor

////////////////////////////////////////////////////////////////////////////////
/**
 * Construct the options menu
 * @param menu The menu to construct with
*/
private void buildOptionsMenu(JMenu menu, MainComponent[] mainComponents, boolean firstTime)
{
	////////////
	// Options menu
	menu.add(new JLabel("Viewing Options:"));
	for( MainComponent mainComponent : mainComponents ) {
		if( mainComponent == null ) continue;					// Skip if null
		// Components without a menu item, such as the status line, get no entry.
		if( mainComponent.getMenuItem() == null ) continue;		// Skip if no menu item (e.g., status line)
		menu.add(mainComponent.getMenuItem());
		// On a rebuild, every listed component is forced to selected. On first build, the items
		// keep their existing state.
		if( !firstTime ) mainComponent.getMenuItem().setSelected(true);
	} // end for all main components
	
	menu.addSeparator();
	menu.add(new JLabel("Configuration Options:"));	
	JMenuItem menuItem;
	menuItem =new JMenuItem("Main CUI Configuration");
	menuItem.addActionListener(this);
	menu.add(menuItem);

	menuItem =new JMenuItem("Action Editor");
	menuItem.addActionListener(this);
	menu.add(menuItem);

	menuItem =new JMenuItem("Refresh Variables / Labels");
	menuItem.addActionListener(this);
	menu.add(menuItem);
} // end buildOptionsMenu

////////////////////////////////////////////////////////////////////////////////
/**
 * Action listener for menus
 *<b>
 */
public void actionPerformed(ActionEvent e) {
	JCheckBoxMenuItem item =null;
	String command =e.getActionCommand();
	if( e.getSource() instanceof JCheckBoxMenuItem )
	{
		item = (JCheckBoxMenuItem) e.getSource();
	}

	if(command.equals("Exit"))
	{
		exitAction();
	}
	if(command.equals("About"))
	{
		StringBuilder sb =new StringBuilder(100);
		sb.append("CUI - Cyflex User Interface\n\nCUI version 2.00.09");
		// Add in Facade Version.
		if( mediator.getFacade() != null )
		{
			// Runs "ver" on the facade. Its output is appended only when the command returns 0.
			ShellResult results =mediator.getFacade().executeShell("ver",true);
			if( results.returnValue == 0 ) {
				sb.append("\n");
				sb.append(results.standardOut);
			}
		}
		CyflexLib.showMessage("About ..." , sb.toString( ));
	}

	else if(command.equals("Select Configuration"))
	{
		selectConfigurationAction();
	}
	else if(command.equals("Refresh Variables / Labels"))
	{
		// Execute dumplabel to force re-read of database
		if( mediator.runDumpLabels() ){
			CyflexLib.showMessage("Refreshed",
					"Variables (labels) have been refreshed.");

		}
	}

	else if(command.equals("Sites / Cells / Hosts"))
	{
		// Ask mediator for the site/cell/host information
		SiteCellMaps maps =mediator.getSiteCellMaps();
		if( maps == null ) {
			CyflexLib.showMessage( "Unable To Get Site/Cell/Maps",
					"Unable to access site/cell/map information."
					);
			return;
		}

		// Now, we'll activate the display for this
		SiteCellMapsDisplay display =new SiteCellMapsDisplay(maps);
		display.setVisible(true);
	} // end Sites / Cells / Hosts display

	else if(command.equals("Set Connection"))
	{
		new FacadeDialog(mediator);
	} // end Set Connection
	
	else if(command.equals("Main CUI Configuration"))
	{
		CyflexLib.setWaitCursor();
		
		// Create a mediator to use for editing, but make sure that it can use the
		//	same facade we are using! (copy constructs does this for us).
		Mediator mediator =new Mediator(this.mediator);
		String[] args =new String[1];
		// "-internal" is passed so the editor runs inside this session.
		args[0] ="-internal";
		CUIConfigEditor editor =
			new CUIConfigEditor(
					args,
					mediator
					);
		
		// Add ourselves as a spec file listener so we can reconfigure if they change
		//	the config!
		editor.setSpecFileListener(new SpecFileListener() {
				public void specFileEditorDone(
						CyflexApplication specfile,
						String status) {
					// Inform parent first..
					MenuBar.this.mediator.specFileEditorDone(specfile,status);
										
					// If they hit save, reconfig!
					if( status.equals("save") ) {
						cuiConfigReconfig();		// Reconfigure
					}
				} // end specFileEditorDone
		});
		
		// Activate the configuration editor
		CyflexWindow window =editor.getMediator().getWindow();
		// Uses the repeatable default, so several configuration editors can be open at once. The
		// null manager means no recently used list is updated.
		this.mediator.activate(
				new ActivatedApplication(
					editor,
					"Edit Main CUI Configuration",
					window,
					null));
		CyflexLib.setStandardCursor();
	} // end Main CUI Configuration
	
	else if(command.equals("Action Editor")) {
		// Create the mediator and perform initial construction
		Mediator mediator =new Mediator(this.mediator);
		String[] args =new String[1];
		args[0] ="-internal";
		CyflexApplication application =
			new ActionEditor(
					args, 
					mediator);
		// The parent mediator is the listener, so closing the editor removes its Windows menu
		// entry.
		application.setSpecFileListener(this.mediator);
		ActivatedApplication aa =
			new ActivatedApplication(
					application, 
					"Action Editor",
					mediator.getWindow(),
					null /* manager */ );
		this.mediator.activate(aa);
	}

} // end actionPerformed

////////////////////////////////////////////////////////////////////////////////
/**
 * Tell CUI to do reconfig
 *
<b>
 * <b>
 */
private void cuiConfigReconfig()
{
	// Ask user
	if( CyflexLib.confirmMessage(
		"Reconfigure?",
		"Do you wish to reconfigure this session\nwith your new settings?",
		mediator.getDesktopPane()) == JOptionPane.NO_OPTION )
	{
		// Only an explicit NO answer aborts. Any other returned value goes on to reconfigure.
		return;
	}

	// Else proceed to reconfigure!
	CyflexLib.setWaitCursor();
	// The wait cursor is set before the reconfiguration and restored after it returns.
	mediator.getCUI().reconfig(false);
	CyflexLib.setStandardCursor();

} // end cuiConfigReconfig

////////////////////////////////////////////////////////////////////////////////
/**
Carry out the exit action.
*/
void exitAction()
{
	int result =CyflexLib.confirmMessage("Exit?",
			"You are about to exit CUI.\n" +
			" Do you wish to proceed?");
	if( result == JOptionPane.YES_OPTION ) {
		// close() runs before System.exit() so the screen configuration is saved. Any answer other
		// than YES leaves CUI running.
		mediator.close();
		System.exit(0);
		return;
	}
} // end exit action


////////////////////////////////////////////////////////////////////////////////
/**
Reconfigures this menu.

@param	mainComponents	The new main components that are currently activated
*/

void updateConfig(
		MainComponent [] mainComponents
		)
{
	// Index 1 is the Options menu, following the order the constructor adds menus.
	JMenu menu =menuBar.getMenu(1);			// Options menu
	menu.removeAll();
	// Passing false makes buildOptionsMenu() mark every component item as selected.
	buildOptionsMenu(menu, mainComponents, false);
}//updateConfig

////////////////////////////////////////////////////////////////////////
/**
 * Select another configuration.
 *<b>
 */
private void selectConfigurationAction()
{
	/*
	** Get file chooser setup..
	*/
	ConfigurationManager configManager =mediator.getConfigurationManager();
	File configHome =configManager.getCyflexConfigurationHome();
	
	File [] list =configHome.listFiles(
				new FileFilter() {
					public boolean accept(File pathname) {
						return (pathname.isDirectory());
					}
				});
	// Checked again at selection time, because the number of configurations may have changed since
	// the menu was built.
	if( list.length <= 1 )
	{
		CyflexLib.showMessage("Nothing To Select",
				"You only have one configuration.\n"+
						"There is nothing to select from.");
		return;
	}
	
	// The chooser starts in the configuration home, but the user can navigate elsewhere. Only the
	// chosen directory's name, not its path, is passed to switchConfiguration().
	JFileChooser chooser =new JFileChooser(
			configManager.getCyflexConfigurationHome()
			);
	chooser.setApproveButtonText("Select");
	chooser.setDialogTitle("Select Configuration To Switch To");
	chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

	/************
	** Get file to open
	************/
	if( chooser.showOpenDialog(mediator.getDesktopPane()) !=
				JFileChooser.APPROVE_OPTION )
	{
		return;
	}

	/*************
	** Do switch for this particular configuration..
	*************/
	File selected =chooser.getSelectedFile();
	if( selected.getAbsoluteFile().getParentFile() == null ||
			!selected.getAbsoluteFile().getParentFile().equals(configHome.getAbsoluteFile()) )
	{
		CyflexLib.showMessage("Invalid Configuration",
				"Please select a configuration directly within\n"+
						configHome.getAbsolutePath());
		return;
	}
	configManager.switchConfiguration(selected.getName());
} // end selectConfigurationAction

	
} // end class MenuBar
