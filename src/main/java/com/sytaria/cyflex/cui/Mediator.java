package com.sytaria.cyflex.cui;

import com.sytaria.cyflex.cui.display.DisplayEditorView;
import com.sytaria.cyflex.facade.CyFlexInterface;
import com.sytaria.cyflex.utilities.CyflexApplication;
import com.sytaria.cyflex.utilities.CyflexErrorMessage;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.CyflexWindow;
import com.sytaria.cyflex.utilities.SpecFileListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileFilter;
import java.util.Vector;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

////////////////////////////////////////////////////////////////////////////////
/**
 * Mediator--Contains all data and components used for cui.  It extends the
 * specfiles Mediator, so it can be passed directly to any routine expecting
 * the specfiles Mediator.
 */
public class Mediator extends com.sytaria.cyflex.specfiles.Mediator
        implements SpecFileListener
{
	/**
	 * Edited only through setDesignMode(). The copy constructors leave it false, as they do the
	 * view and the Comet settings below.
	 */
	private boolean designMode = false;
	private DisplayEditorView jgoView;
	private boolean readonly;
	
	// Protected class members..
	protected BlinkManager blinkManager;
	protected CUI cui;								// The CUI object
	protected CyflexStateDisplay stateDisplay;
	protected ErrorLogManager errorLogManager;		// The error log manager
	protected JMenu windowsMenu;
	protected MenuBar menuBar;
	protected SimpleActions simpleActions;
	protected Vector<ActivatedApplication> activatedApplications;
	protected JDesktopPane desktopPane;			// The desktop pane
	protected PermanentDisplayManager permanentDisplayManager;
	protected Manager operatorInterfaceManager;
	/** THe site, cell, host map */
	SiteCellMaps siteCellMaps = null;	
	protected SpecFileManager specFileManager;
	protected Manager gp_testsManager;

	/** configuration manager */
	protected ConfigurationManager configurationManager;

	/** manages data updates */
	protected DataUpdateManager dataUpdateManager;
	
	protected String facadeConnectString;

	//Comet variables
	protected boolean isComet;
	protected int tailLength;
	protected int sampleRate;
	protected int maxTimeInterval;

////////////////////////////////////////////////////////////////////////////////
/**
 * Empty constructor.
 */

public Mediator() {
	// Pre-load the database unit definitions.  This takes place while
	// other things are going on during startup.
	Thread t =new Thread(new Runnable() {
		@Override
		public void run() {
			// Runs on a background thread. The constructor does not wait for it, so unit
			// definitions may still be loading when the constructor returns.
			CyflexLib.initializeUnits();
		}	
	});
	// Minimum priority lets the unit loading yield to the rest of startup.
	t.setPriority(Thread.MIN_PRIORITY);
	t.start();	
	this.cui =cui;
	// Starts with capacity 1 and grows by one element at a time.
	activatedApplications =new Vector<ActivatedApplication>(1,1);
	simpleActions =new SimpleActions(this);
	dataUpdateManager =new DataUpdateManager(this);
	
	configurationManager =new ConfigurationManager(this);
	// The configuration manager is set up before the error log, blink and state display managers
	// are built from this mediator.
	configurationManager.initialSetup();
	errorLogManager =new ErrorLogManager(this);
	blinkManager =new BlinkManager(this);
	stateDisplay =new CyflexStateDisplay(this);
	
	// Starts as "" rather than null, so getFacadeConnectString() returns "" until a facade is set.
	facadeConnectString ="";

} // end empty constructor


////////////////////////////////////////////////////////////////////////////////
/**Constructor
*/
public Mediator(Mediator mediator) 
{
	// Copies references, not objects. Both mediators share the same activated list, managers,
	// windows menu and desktop pane, so activating through either one updates the same Windows
	// menu. The menu bar, permanent display, spec file, operator interface and gp_tests managers,
	// the view and the Comet settings are not carried over and keep their defaults.
	super(mediator);
	

	// Get values from parent..
	cui =mediator.cui;
	activatedApplications =mediator.activatedApplications;

	simpleActions =mediator.simpleActions;
	dataUpdateManager =mediator.dataUpdateManager;
	configurationManager =mediator.configurationManager;
	errorLogManager =mediator.errorLogManager;
	blinkManager =mediator.blinkManager;
	stateDisplay =mediator.stateDisplay;
	facadeConnectString =mediator.facadeConnectString;
	windowsMenu =mediator.windowsMenu;
	siteCellMaps =mediator.siteCellMaps;
	desktopPane =mediator.desktopPane;
} // end constructor

////////////////////////////////////////////////////////////////////////////////
/**
 * Creation of a copy.
 * @return copy new mediator
 */
public Mediator createCopy() 
{
	// Create empty mediator
	Mediator copy =new Mediator();
	
	// Populate it from parent copy
	super.populate(copy);
	
	// Populate our values
	copy.cui =cui;
	// Shared with the source mediator, as in the copy constructor. The managers built by new
	// Mediator() above are discarded, but its units thread has already been started.
	copy.activatedApplications =activatedApplications;
	
	copy.simpleActions =simpleActions;
	copy.dataUpdateManager =dataUpdateManager;
	copy.configurationManager =configurationManager;
	copy.errorLogManager =errorLogManager;
	copy.blinkManager =blinkManager;
	copy.stateDisplay =stateDisplay;
	copy.facadeConnectString =facadeConnectString;
	copy.windowsMenu =windowsMenu;
	copy.siteCellMaps =siteCellMaps;
	copy.desktopPane =desktopPane;

	
	return (copy);
	
} // end createCopy

////////////////////////////////////////////////////////////////////////////////
/**
Constructor
*/
public Mediator(
		com.sytaria.cyflex.specfiles.Mediator mediator
		) 
{
	// Every CUI-level field is cleared. setFacade() tolerates a null cui, errorLogManager and
	// stateDisplay. activate() and updateWindowsMenu() need activatedApplications and windowsMenu,
	// so they must not be used on a mediator built this way.
	super(mediator);
	// Clear our values
	cui =null;
	activatedApplications =null;
	
	simpleActions =null;
	dataUpdateManager =null;
	configurationManager =null;
	errorLogManager =null;
	blinkManager =null;
	stateDisplay =null;
	facadeConnectString =null;
	windowsMenu =null;
	siteCellMaps =null;
	desktopPane =null;
} // end constructor

//////////////////////////////////////////////////////////////////////////
/**get blinkManager*/
public BlinkManager getBlinkManager() { return (blinkManager); }

//////////////////////////////////////////////////////////////////////////
/** get the cyflex state display **/
public CyflexStateDisplay getCyflexStateDisplay(){
	return stateDisplay;
}
//////////////////////////////////////////////////////////////////////////
/** get the simple actions <b>

@return the simple actions object
*/
public SimpleActions getSimpleActions()
{
	return (simpleActions);
} // end getSimpleActions


//////////////////////////////////////////////////////////////////////////////
/**
 * Sets the local facade to be associated with this Mediator.
 *
 * @param facade	The new facade to associate this mediator with
 */
public	void	setLocalFacade(
		CyFlexInterface	facade,
		String facadeConnectString
		)
{
	// Only stores the facade and its string. Unlike setFacade(), it moves no listeners and does
	// not notify the CUI or the state display.
	this.facade =facade;
	this.facadeConnectString =facadeConnectString;

} // end setLocalFacade

//////////////////////////////////////////////////////////////////////////////
/**
Sets our interface facade.

@param	facade	The new facade to associate this mediator.
@param facadeConnectString The string used for connection, so we can
         pass it to sub-tools, such as edit.
*/
public	void	setFacade(
		CyFlexInterface	facade,
		String facadeConnectString
		)
{
	// Check for and remove Error Log Manager from our previous interface, if any
	if( this.facade != null )
	{
		// Detaches from the old facade before it is replaced, so events from the previous
		// connection no longer reach the error log or the state display.
		this.facade.removeCyflexListener(errorLogManager);
		this.facade.removeStatusListener(stateDisplay);
	}

	// Save new facade
	this.facade =facade;
	
	// Save String we used to obtain facade (for later re-use with editors)
	this.facadeConnectString =facadeConnectString;

	if( cui != null ) {
		cui.setConnectionSuccessful();
		cui.saveDefaultConnection(facadeConnectString);
	} 	// check for cui = null, which will happen if we're internal!
	
	// Add the Error Log Manager..
	if( errorLogManager != null )
	{
		// Subscribes to both error messages and "ClearErrors" events on the new facade.
		facade.addCyflexListener(CyflexErrorMessage.ERROR_MESSAGE,errorLogManager);
		facade.addCyflexListener("ClearErrors",errorLogManager);
	}
	
	// Called after the new facade is stored, so the state display sees the new connection.
	if (stateDisplay != null){
		stateDisplay.facadeChanged();
	}

} // end setFacade

//////////////////////////////////////////////////////////////////////////////
/**
 * Get the facadeConnectString associated with the current facade, or ""
 * if no facade associated.
 * @return facadeConnectString associated with the current connection
 */
public String getFacadeConnectString() {
	return (facadeConnectString);
} // end getFacadeConnectString

//////////////////////////////////////////////////////////////////////////////
/**get errorLogManager*/
public ErrorLogManager getErrorLogManager()
{
	return (errorLogManager);
}

//////////////////////////////////////////////////////////////////////////////
/**Gets the data interface manager.*/
public	DataUpdateManager getDataUpdateManager()
{
	return (dataUpdateManager);
}

//////////////////////////////////////////////////////////////////////////////
/**
Sets the interface manager.

@param	manager	The new manager to associate this mediator.
*/
public	void	setOperatorInterfaceManager(
		Manager manager
		)
{
	operatorInterfaceManager =manager;
}

//////////////////////////////////////////////////////////////////////////////
/**Gets the interface manager.*/
public	Manager	getOperatorInterfaceManager()
{
	return (operatorInterfaceManager);
}

//////////////////////////////////////////////////////////////////////////////
/**
 * Saves a reference to the CUI.
 * @param cui	The cui object
 */
public	void	setCUI(
		CUI cui
		)
{
	this.cui =cui;
}
//////////////////////////////////////////////////////////////////////////////
/**Gets a reference to the CUI*/
public CUI getCUI() { return (cui); }

//////////////////////////////////////////////////////////////////////////////
/**
 * Saves a reference to the menubar object.
 * @param menuBar The menuBar
 */
public	void	setMenuBar(
		MenuBar menuBar
		)
{
	this.menuBar =menuBar;
}
//////////////////////////////////////////////////////////////////////////////
/**Gets a reference to the menu bar*/
public MenuBar getMenuBar() { return (menuBar); }

//////////////////////////////////////////////////////////////////////////
public ConfigurationManager getConfigurationManager() { return (configurationManager); }

//////////////////////////////////////////////////////////////////////////////
/**
Sets the gp_tests manager.

@param	manager	The new manager to associate this mediator.
*/
public	void	setgp_testsManager(
		Manager manager
		)
{
	gp_testsManager =manager;
}
//////////////////////////////////////////////////////////////////////////////
/**Gets the gp_testsManager manager.*/
public	Manager	getgp_testsManager()
{
	return (gp_testsManager);
}

//////////////////////////////////////////////////////////////////////////////
/**
 * Sets the desktop pane.
 * @param pane The desktop pane
 */
public	void	setDesktopPane(
		JDesktopPane pane
		)
{
	desktopPane =pane;
}
//////////////////////////////////////////////////////////////////////////////
/**Gets a reference to the the desktop pane*/
public JDesktopPane getDesktopPane() { return (desktopPane); }

//////////////////////////////////////////////////////////////////////////////
/**
 * Sets a reference to the permanent display manager.
 * @param manager The manager object
 */
public	void	setPermanentDisplayManager(
		PermanentDisplayManager manager
		)
{
	permanentDisplayManager =manager;
}
//////////////////////////////////////////////////////////////////////////////
/**Gets a reference to the permanentDisplayManager, if any*/
public PermanentDisplayManager getPermanentDisplayManager() { return (permanentDisplayManager); }

//////////////////////////////////////////////////////////////////////////////
/**
 * Sets a reference to the SpecFileManager.
 * @param manager The specified specFileManager
 */
public	void	setSpecFileManager(
		SpecFileManager manager
		)
{
	specFileManager =manager;
}
//////////////////////////////////////////////////////////////////////////////
/**Gets a reference to the SpecFileManager, if any*/
public SpecFileManager getSpecFileManager() { return (specFileManager); }

//////////////////////////////////////////////////////////////////////////////
/**
 * Adds particular activatedApplication.
 *@param application The activatedApplication
 *
 */
public void activate(
		ActivatedApplication application
		) {
	activate(application, true);
}
//////////////////////////////////////////////////////////////////////////////
/**
 * Adds particular activatedApplication.  If a window by the same description
 * is already open, and repeatable flag not set, then we merely bring it to the
 * front.
 * @param application The activatedApplication
 * @param isRepeatable true if this application can be repeated.
 *
 */
public void activate(
		ActivatedApplication application,
		boolean isRepeatable
		) {
	// Check to see if it is already open
	if( !isRepeatable ) {
		// Duplicates are detected by exact description equality. The first match is raised, and
		// the new application is neither added to the desktop nor tracked.
		for( ActivatedApplication aa: activatedApplications ) {
			if( aa.getDescription().
					equals(application.getDescription()) ){
				// We don't let them start more than one of these, but
				// we do bring it to the front so they know it is open!
				CyflexLib.beep();
				JInternalFrame iFrame =aa.getWindow().getInternalFrame();
				if( iFrame != null ) {
					if (iFrame.isIcon()) {
						// Convert window from icon back to normal state..
						try
						{
							// A failure to de-iconify is ignored, and the frame is still shown.
							iFrame.setIcon(false);
						} catch (Exception e ) {
						}
					}
					iFrame.show();
				}
				return;
			}
		} // end for all activated
	} // end repeatable is false

	CyflexWindow window =application.getWindow();
	// An application without a window is not added to the desktop or to the activated list.
	if( window == null ) return;			// Return if window is null
	// Moved to the front as soon as it is added, so a new window opens on top.
	desktopPane.add(window.getInternalFrame());
	desktopPane.moveToFront(window.getInternalFrame());

	window.setVisible(true);
	
	// Adjust size
	window.adjustSize();
	// The list is updated before the menu is rebuilt, so the new window gets a Windows menu entry
	// whose index matches its list position.
	activatedApplications.add(application);
	
	updateWindowsMenu();
	
} // end activate
//////////////////////////////////////////////////////////////////////////////
/**
 * Remove particular activatedApplication when it terminates.
 * This implements SpecFileListener.
 *@param application The activatedApplication
 *@param status 'none', or 'Save' / 'SaveAs' if a save was carried out.
 */
public void	specFileEditorDone(
		CyflexApplication application,
		String status
		) {
	
	// Find our activation structure that corresponds to this event
	// We look for this by simply matching on the problem reference
	ActivatedApplication app =null;
	// Only the first entry that claims the application is removed.
	for(ActivatedApplication a : activatedApplications) {
		if( a.isItMe(application)) {
			app =a;
			break;
		}
	} // end for all
	// A close with status "none" for an untracked application is silent. Any other status is
	// reported.
	if( app == null ) {
		if( !status.equals("none") ) {
			System.out.println("Unrecognized window: "+application);
		}
		return;
	}	// something wrong, not our window!
	
	activatedApplications.removeElement(app);
	// Rebuilding after removal renumbers the remaining entries, so the menu indexes stay in step
	// with the list.
	updateWindowsMenu();
	
	// If user did a Save or Save As, then last use goes 'first'
	//	in spec file manager (we need to save the last use even if we
	//	opened it earlier!
	if( status.equals("Save") || status.equals("SaveAs") ) {
		// Editors activated from MenuBar pass a null manager and are not added to any recently
		// used list.
		if( app.manager != null ) {			// Skip if unknown manager
			app.manager.addItem(application.getFilename());
		}
	}

} // end specFileEditorDone

//////////////////////////////////////////////////////////////////////////////
/**
 * Sets reference to the windows menu
 *@param windowsMenu The windows menu to set
 *
 */
public void setWindowsMenu(
		JMenu windowsMenu
		) {
	this.windowsMenu =windowsMenu;
} // end setWindowsMenu

//////////////////////////////////////////////////////////////////////////////
/**
 * Rebuild the windows menu from the activated windows
 *
 */
void updateWindowsMenu() {
	// setWindowsMenu() must be called before the first activate() or specFileEditorDone(), because
	// the menu is rebuilt on every change.
	windowsMenu.removeAll();
	
	// Loop through all activated windows
	int i =0;
	for(ActivatedApplication a : activatedApplications) {
		JMenuItem menuItem =new JMenuItem(a.getDescription());
		// The action command is the entry's index in activatedApplications at rebuild time. For
		// example, the third window gets "2".
		menuItem.setActionCommand("" + i);
		menuItem.addActionListener (
			new ActionListener () {
				public void actionPerformed(
						ActionEvent e) 
				{
					windowSelected(e.getActionCommand () );
				}
			} // end of action listener
		);
		windowsMenu.add(menuItem);
		++i;
	} // end for all activated
} // end updateWindowsMenu

//////////////////////////////////////////////////////////////////////////////
/**
 * Window was selected from windows menu; put it in focus
 *<b>
 */
protected void windowSelected(String windowName) {
	// Commands come from updateWindowsMenu() and are always numeric indexes.
	int windowIndex =-1;
	try {
		windowIndex =Integer.parseInt(windowName);
	} catch( NumberFormatException nfe ) {
	}
	
	// Get reference to that window
	ActivatedApplication application =activatedApplications.elementAt(windowIndex);
	JInternalFrame window =application.getWindow().getInternalFrame();
	if( window.isIcon() ) {
		try {
			// A vetoed de-iconify is ignored, and the frame is still moved to the front.
			window.setIcon(false);
		} catch( PropertyVetoException pve ) {
			// Simply skip over it
		}
	}
	window.moveToFront();
} // end windowSelected

////////////////////////////////////////////////////////////////////////////////
/**
* Clean up function.  Perform following:<p><pre>
*	Save screen configuration (done by CUI)
*	Disconnect from facade
*/

public void	close()
{
	// Save screen configuration
	getCUI().saveScreenConfiguration();

	// Disconnect from interface
	if( facade != null ) {
		// Only the error log listener is removed here. getCUI() must be non-null, so close()
		// applies only to a mediator with a CUI.
		facade.removeCyflexListener(errorLogManager);
	}

} // end close

////////////////////////////////////////////////////////////////////////////////
/**
* Translates a file name with a leading $ to a transformed name.
*<p>
*A special convention of $here/xxx.yyy means relative to the configuration
* home.
*
* @param name The file name to translate.
*
* @return The name translated.
*/
public String findFileName(
		String name
		) {
	// "$here" is tested before the general "$" case because it also starts with "$". For example,
	// "$here/a.cfg" passes "/a.cfg" to getConfigurationFile().
	if( name.startsWith("$here") ) {
		// Translate the name
		String newName =name.substring(5);
		return(configurationManager.getConfigurationFile(newName).getAbsolutePath());
	} else {
		if( name.startsWith("$") ) {
			// Any other "$" prefix is translated by findCyflexFile. Names without "$" are returned
			// unchanged.
			return findCyflexFile.translateFilePrefix(name);
		}
		else {
			return name;
		}
	}
} // end findFileName

////////////////////////////////////////////////////////////////////////////////
/**
 * Get the site / cell / map information.
 * @return the current SiteCellMaps structure.
 */
public SiteCellMaps	getSiteCellMaps()
{
	// If we have information, return it
	if( siteCellMaps == null )
	{
		// Read the information
			// Get CUI maps directory
		File mapDirectory =findCyflexFile.findCyflexFile("cui/maps");
		// Nothing is cached on failure, so the next call searches for the maps directory again.
		if( mapDirectory == null ) return (null);
		
			// Read information into memory..
		siteCellMaps =new SiteCellMaps();
		// Read once and then cached. Mediators built by the copy constructor after this share the
		// same object.
		siteCellMaps.readFiles(mapDirectory.getAbsolutePath());
	} // end need to read a new site/cell file
	
	// Return the new data (or old data if we already had it!)
	return (siteCellMaps);
} // end getSiteCellMaps

////////////////////////////////////////////////////////////////////////////////
/**
 * Get the configuration directories under the configuration home.
 * @return list of configurations available
 */
public File[]	getConfigurations()
{
	File configHome =configurationManager.getCyflexConfigurationHome();
	// File.listFiles() returns null if the configuration home is not a readable directory.
	File[] list =configHome.listFiles(
				new FileFilter() {
					public boolean accept(File pathname) {
						return (pathname.isDirectory());
					}
				});
	
	return (list);
} // end getConfigurations

////////////////////////////////////////////////////////////////////////////////
/**
 * Tells if this is read-only or not.
 * @return true if readonly, false if not
 */
public boolean isReadOnly() {
	// With no facade this returns false. Otherwise only a connection described exactly as "Local"
	// or "simulator" (case-sensitive) is writable.
	return( (facade != null) &&
			!facade.getConnectionDescription().equals("Local") &&
			!facade.getConnectionDescription().equals("simulator"));
} // end isReadOnly


//Design mode related functions
public void setView(DisplayEditorView view) { jgoView = view; }
public DisplayEditorView getView() { return (jgoView); }

public void setDesignMode(boolean designMode) {
	this.designMode = designMode;	
}
public boolean isDesignMode() {	return (designMode);}

public void setIsComet(boolean isComet) {
	 this.isComet =isComet;
 }

 public boolean getIsComet() { return (isComet); }
 
public void setTailLength(int tailLength) {
	 this.tailLength =tailLength;
 }

 public int getTailLength() { return (tailLength); }
 
public void setSampleRate(int sampleRate) {
	 this.sampleRate =sampleRate;
 }

 public int getSampleRate() { return (sampleRate); }

 public void setMaxTimeInterval(int maxTimeInterval) {
	 this.maxTimeInterval =maxTimeInterval;
 }

 public int getMaxTimeInterval() { return (maxTimeInterval); }
 

} // end class Mediator
