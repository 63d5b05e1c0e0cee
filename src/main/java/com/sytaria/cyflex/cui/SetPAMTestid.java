package com.sytaria.cyflex.cui;

import REUSER.PAM.Testid;

import com.sytaria.cyflex.specfiles.ExpandedListField;
import com.sytaria.cyflex.specfiles.Field;
import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.specfiles.PAMTestidValidator;
import com.sytaria.cyflex.specfiles.TextField;
import com.sytaria.cyflex.specfiles.VariableGrid;
import com.sytaria.cyflex.utilities.ConnectionHandling;
import com.sytaria.cyflex.utilities.CyflexApplicationAdapter;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.CyflexWindow;
import com.sytaria.cyflex.utilities.ShellResult;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JButton;

/**
 * <p>Application that runs setPAMtestid to set the current testid (in a 
 * particular extension).</p>
 */
public class SetPAMTestid 
extends CyflexApplicationAdapter {

/** The number of days back we look for a list of extensions if we need to 
 * present one. */
    private static final int creationInterval = 3 * 365;

/** Used to give the connection for this application a name so we can close
 * it when done.
 */
	private static final String CONNECTION_NAME = "READONLY";
	
/** Key used to store and retrieve last extension value so that when the 
 * dialog is brought up again, it is set to the value obtained the last time
 * the user entered it.
 */
	private static final String EXTENSION = "cyflex.cui.extension";

/** The window displayed by this application into which the appropriate
 * components are placed. */
	private CyflexWindow window;
	
/** Defines all fields on the dialog. This is a convenient way to call all the
 * static methods associated with editing user input. */
	private FieldDefinition[] fields;
	
/** Our own instance of the mediator passed to the package. */
	private Mediator mediator;
	
/** The variable grid used to hold and manage the list of fields entered. */
	private VariableGrid vg;

/** Creates the dialog window and the fields necessary for its
 * functioning, and then initializes and displays it.
 *    @param args The arguments passed to the application
 *    @param mediator The mediator containing global information (site, field 
 *           validity, etc.)
 */
public SetPAMTestid (String args [], Mediator mediator) {
	super();

	this.mediator = new Mediator(mediator);

// Establish the beginnings of the window.
	setApplicationName("Set PAM Testid");
	window = createApplicationWindow(CyflexLib.isInternalRequested(args), "Set PAM Testid", this.mediator);
	window.addWindowListener(new WindowAdapter () {
	   @Override
	   public void windowClosing (WindowEvent e) {
	       cancelAction ();
	   }
	});

	window.getContainer ().setLayout (
	   new BoxLayout(window.getContainer(), BoxLayout.Y_AXIS));
	
// If read-only, tell the user and return.
       if (mediator.isReadOnly()) {
           CyflexLib.showMessage ("No Changes Permitted", 
               "Your connection to Cyflex does not\n" + 
               "permit you to update values.", window.getContainer ());
           // This returns before the connection properties are set and before the window is packed
           // or shown.
           return;
       }

// We need a database connection here, so we define a READONLY connection.
	   ConnectionHandling.setConnectionProperties(
	       CONNECTION_NAME,
	       System.getProperty("databaseServer"),
	       "readonly", "readonly",
	       null);

// Add the field definitions. The name field allows up to 35 characters.
    fields = new FieldDefinition[2];
    fields[0] = new FieldDefinition.Builder()
        .setLabel("Set PAM Testid")
        .setRequired(true)
        .setSize(35)
        .setStyle(VariableGrid.TEXT)
        .setTooltip("Enter a testid name")
        .setDefaultValue("")
        .setValidator(new PAMTestidValidator())
        .build();
    // This queries the database while the dialog is being built, so it must come after the
    // READONLY connection properties are set.
    fields[1] = createExtensionField(); // Provides its own system-specific definition

// Now create the grid without comment or enabling controls.
	vg = new VariableGrid (fields, mediator);
	vg.setNoCommentsOrEnabling(true);
	window.getContainer ().add (vg.getPanel ());

// Now set the values in the grid so they display appropriately.
	vg.setEnabled(true);
	// Two input values, matching the fields: index 0 is the testid and index 1 is the extension.
	ListItem li = new ListItem(2);
    li.inputValues[0] = "";
    // The last stored extension is preferred. The first time, the upper-cased site is used.
    li.inputValues[1] = CyflexLib.getUserPreferences().get(EXTENSION, mediator.getSite().toUpperCase());
	vg.setValue(li);

// Now add the buttons.
	JButton setButton = new JButton("Set");
	setButton.addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			setAction();
		}
	});
	// As the default button, Set also fires when Enter is pressed in a field.
	window.getRootPane().setDefaultButton(setButton);
	JButton cancelButton = new JButton ("Cancel");
	cancelButton.addActionListener (new ActionListener () {
	    @Override
	    public void actionPerformed (ActionEvent e) {
	        cancelAction ();
	    }
	});

// Now add the buttons at the bottom and we're ready. Note that the Set button
// will be defaulted so hitting cr in the entry field will have the same
// effect as pressing Set.
	window.add(CyflexLib.createSaveCancelBox (setButton, cancelButton));
	
// And show what we've got.
	window.pack ();
	window.setVisible(true);
}

/**
 * <p>Called to create the appropriate field definition for the extension 
 * field.</p>
 * <p>We attempt to get a connection, and if we succeed, read the accounts
 * used at the local site within the creation interval. If at least two are
 * found, they are offered as a list; otherwise, or if a connection is not
 * established, we fall back to a simple text entry.</p>
 *    @return A field definition used to allow the user to enter a system 
 *             extension. 
 */
private FieldDefinition createExtensionField() {

// Open an account list. If too few are found, let the user enter anything.
	Connection conn = getConnection();
	// With no connection, the extension is free text.
	Field field = (conn == null)? new TextField(): new ExpandedListField();
	if (conn != null) {
		ExpandedListField elf = (ExpandedListField)field;
		ArrayList<String> accounts = new ArrayList<>(10);
		try (Statement stmt = conn.createStatement()) {
			// creationInterval is 3 * 365 = 1095, so only accounts created in the last 1095 days
			// are listed.
			String query = "SELECT DISTINCT account FROM Pam_Testid WHERE test_site = '" + mediator.getSite().toUpperCase() +
					    "' and creation_date > sysdate - " + creationInterval + " ORDER BY 1";
			ResultSet rs = stmt.executeQuery(query);  
			while (rs.next()) {
				accounts.add(rs.getString(1));
			}
			rs.close();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
			// After an error the list may be partial or empty. Fewer than two entries still falls
			// back to text entry below.
			CyflexLib.showMessage("Database Error", "Database error geting extension list:\n" + sqle);
		}
		// A single account is not offered as a list. A 10-wide text field replaces the list field,
		// and the list field is dropped.
		if (accounts.size() < 2) {
			field = new TextField(10);
		} else {
			elf.setListValues(accounts.toArray(new String[0]));
		}
	}
	
    FieldDefinition fd = new FieldDefinition.Builder()
        .setLabel("Extension")
        .setRequired(true)
        .setSize(15)
        .setStyle(VariableGrid.FIELD)
        .setField(field)
        .setTooltip("Enter an extension")
        .build();

	return fd;
}

/**
 * <p>Handles processing set requests.</p>
 * 
 * <p>The user has pressed the Set button. What we do is run setPAMtestid with
 * the newly entered testid, and if it succeeds, store the extension and
 * exit.</p>
 * 
 * <p>The results of the command are displayed in a DisplayShellResults
 * panel.</p>
 */
private void setAction() {

// Now, get ALL item values from the component and validate them.
	ListItem li = vg.getListItemValues ();
	// A null message means every field passed its validator.
	String message = FieldDefinition.validate (li.inputValues, fields);
	if (message != null) {
	 	CyflexLib.showMessage ("Entry(s) Not Correct", 
	            "There are errors in your input:\n" + 
	            message, window.getContainer ());
	    return;
	}		    			

// At this point we can attempt to process the request. If there's some
// problem, we're done.
	if (!processedNewName (li.inputValues[0], li.inputValues[1])) return;

// Store the currently displayed account so we can set it for the next
// visitor. We do this AFTER setting the testid so if the testid reports an
// error we don't store the account.
	CyflexLib.getUserPreferences().put(EXTENSION, li.inputValues[1]);

// Nothing more to do, so clean up.
	cancelAction ();
}

/**
 * <p>Attempts to get a connection to the current system.</p>
 * 
 * <p>The connection returned may be used to perform any needed database actions
 * used by this application.</p>
 * 
 * <p>The method returns a null connection if one cannot be obtained.</p>
 *  
 *    @return A database connection, or null if one could not be obtained.
 */
private Connection getConnection () {
	// Null on a SQLException, so callers fall back to working without the database.
	Connection conn = null;
	
	try {
        conn = ConnectionHandling.getConnection(CONNECTION_NAME);
    } catch (SQLException e) {
        e.printStackTrace();
    	conn = null;
    }
    return conn;
	}

/**
 * <p>Checks the extension and testid in the database (if a connection is
 * available) and runs setPAMtestid with the next datapoint, answering yes to
 * any of its questions. The output is displayed to the user.</p>
 *    @param name The testid name entered.
 *    @param extension The extension entered; the site is used if empty.
 *    @return True if the command was run and exited with status 0, false otherwise.
 */
private boolean processedNewName (String name, String extension) {
	String localName = name.toUpperCase();
	// A blank extension falls back to the site. For example, " abc " becomes "ABC", and "" becomes
	// the upper-cased site.
	String localExtension = (extension != null && !extension.trim().isEmpty())?
	    extension.trim().toUpperCase(): mediator.getSite().toUpperCase();
	Connection conn = getConnection();
	// Datapoint 1 is used when there is no connection or the testid has no maximum datapoint.
	int datapoint = 1;
	if (conn != null) {

// Make sure the extension exists. If the check fails, presume it does.
		long count;
		try (PreparedStatement stmt = conn.prepareStatement(
			    "SELECT count(*) FROM Pam_Pseudo_Account WHERE pseudo_name = ?")) {
			stmt.setString(1, localExtension);
			ResultSet rs = stmt.executeQuery();
			rs.next();
			count = rs.getLong(1);
			rs.close();
		} catch (SQLException sqle) {
			System.out.println(sqle);
			// If the check fails, count is set to 1, so the extension is treated as existing and
			// processing continues.
			count = 1L;
		}
		if (count == 0L) {
			CyflexLib.showMessage("Invalid Extension",
			    "The entered extension or its default\nvalue is invalid: " + localExtension,
			    window.getContainer());
			return false;
		}

// Look up the testid to get the next datapoint, rejecting archived or
// invalid testids.
		Testid.setConnection(conn);
		Testid testid = new Testid();
		// The lookup key is NAME!EXTENSION, both upper-cased, for example "T1!ABC".
		testid.setTestid(localName + "!" + localExtension);
		// Any status other than 0, 2 or 4 falls through and keeps datapoint 1.
		if (testid.getStatus() == 0) {
			Integer maxDatapoint = testid.getMaximumDatapoint();
			if (maxDatapoint != null) {
				// The next free datapoint is used, for example a maximum of 7 gives 8.
				datapoint = maxDatapoint.intValue() + 1;
			}
		} else {
			if (testid.getStatus() == 4) {
				CyflexLib.showMessage("Archived Testid",
				    "This testid is archived. Please\nselect a different name.", window.getContainer());
				return false;
			}
			if (testid.getStatus() == 2) {
				CyflexLib.showMessage("Invalid Testid", "This testid is invalid.\n" + testid.getStatusMessage(),
				    window.getContainer());
				return false;
			}
		}
	}

// Run the command, answering "y" to every (y,n) prompt.
	ShellResult results = new ShellResult();
	// The testid is passed trimmed but not upper-cased. The extension is passed upper-cased.
	String[] command = {"setPAMtestid", name.trim(), String.valueOf(datapoint),
	    (localExtension == null? "": localExtension)};
	StringBuilder sb = new StringBuilder(200);
	try {
		Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		try (PrintWriter pw = new PrintWriter(new OutputStreamWriter(p.getOutputStream()));
		    InputStream inputStream = p.getInputStream()) {
			byte[] b = new byte[1];
			// Output is read one byte at a time because the prompt ends without a newline. A line
			// reader would wait forever at the prompt.
			for (int i = inputStream.read(); i >= 0; i = inputStream.read()) {
				b[0] = (byte)i;
				sb.append(new String(b));
				// Each prompt is answered with "y". The answer is also added to the transcript so the
				// displayed output shows it.
				if (sb.toString().endsWith(" (y,n) ")) {
					pw.println("y");
					pw.flush();
					sb.append("y\n");
				}
			}
		}
		// Success here means the command exited with status 0.
		results.returnValue = p.waitFor();
		results.standardOut = sb.toString();
		results.standardError = null;
	} catch (IOException ioe) {
		// On an I/O error, the output captured so far is kept alongside the error text.
		results.returnValue = 7;
		results.standardOut = sb.toString();
		results.standardError = ioe.toString();
	} catch (InterruptedException ie) {
		Thread.currentThread().interrupt();
		results.returnValue = 7;
		results.standardOut = sb.toString();
		results.standardError = ie.toString();
	}

// Show the output.
	DisplayShellResults display = new DisplayShellResults(results, true);
	display.setVisible(true);
	// False after an I/O error or a nonzero exit status. setAction then skips saving the extension and leaves the
	// dialog open.
	return results.returnValue == 0;
}

/** Abandons any processing and closes the application window. */
protected void cancelAction () {
   	terminate (mediator);
   	// The named connection is closed after the application is terminated, whether Set succeeded or
   	// Cancel was pressed.
   	ConnectionHandling.closeConnection(CONNECTION_NAME);
}

/** Gets the mediator for this application. It can be used to create new
 * applications.
 *    @return The mediator.
 */
@Override
public Mediator getMediator () {
	return mediator;
}

/** The main public entry point for the application, primarily intended to
 * support development.
 */
@SuppressWarnings("unused")
public static void main (String args[]) {
    CyflexLib.initialize();
    Mediator mediator = new Mediator ();
    args = CyflexLib.setExternalArgs(args);
     
// The rest is easy.
	SetPAMTestid spt = new SetPAMTestid (args, mediator);
}

}
