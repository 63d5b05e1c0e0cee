/*
 * Shared command entry used by both the standalone window and the frame component: an editable
 * combo of recent commands, an output level combo, and Execute and help buttons that the host lays
 * out. Execute or Enter goes to the host's executeAction, which calls back executeAction(boolean)
 * here. That method validates the command, checks the exclude list, starts a CommandThread,
 * records the command and saves the history. The recent list and the combo model are static, so
 * all instances share one history, loaded from command_line.xml only while the model is empty.
 * Facade change events refresh this instance's facade and notify the host.
 */
package com.sytaria.cyflex.cui;

import com.sytaria.cyflex.utilities.CyflexEvent;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.CyflexListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CommandLineBase implements CyflexListener {
    boolean external;
    Box box;
    CommandLineInterface subclass;
    ComboBoxEditor editor;
    File configFile;
    JButton executeButton;
    JButton helpButton;
    JComboBox<String> commandComboBox;
    JComboBox<String> outputComboBox;
    Mediator mediator;

    /**
     * Loaded lazily on the first execute and shared by all instances. Each entry blocks any
     * command that starts with it.
     */
    private static String[] excludePrograms;
    

    /**
     *  Put the full output level strings at index 0 and their user friendly strings at
     *  index 1 so when they are plugged into the comboBox it makes things easier.
     */
    public static String[][] outputStrings = { { "NONE", "STATUS", "ALL", "FAILURE_ONLY" }, { "No output", "Status only", "Detailed output", "Only on failure" } };

    /**
     * Created once, with room for 32 entries, by the first instance built.
     */
    static RecentList recentList = null;
    /**
     * Every command combo uses this one model, so each rebuild after an execute changes the list
     * in every open command line.
     */
    static DefaultComboBoxModel<String> model = new DefaultComboBoxModel<String>();

    public CommandLineBase( Mediator theMediator, boolean external, CommandLineInterface subclass  ) {
	mediator = new Mediator(theMediator);
	this.external = external;
	this.subclass = subclass;

        // Facade change events arrive only when a CUI exists; a standalone base without one never
        // gets eventOccurred.
        if ( mediator.getCUI() != null ) mediator.getCUI().addFacadeListener( this );

        box = Box.createHorizontalBox();
        box.add( new JLabel( "Command: " ) );

        commandComboBox = new JComboBox<String>( model );
        commandComboBox.setPrototypeDisplayValue("MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMM");
        commandComboBox.setEditable( true );
        CyflexLib.setFixedHeight( commandComboBox );
        commandComboBox.setMaximumRowCount( 20 );
        box.add( commandComboBox );

	// Listen for Enter key in the combo box editor component
	// to get the command processed right away if Enter was pushed.
        editor = commandComboBox.getEditor();
        // Enter runs the command. Up or keypad Up only opens the popup list and does not step
        // through the history.
        editor.getEditorComponent().addKeyListener(new KeyAdapter() {
	    public void keyReleased( KeyEvent ke ) {
		if ( ke.getKeyCode() == KeyEvent.VK_ENTER ) {
		    processEnter();
		}
		else if ( (ke.getKeyCode() == KeyEvent.VK_UP) ||
        	    (ke.getKeyCode() == KeyEvent.VK_KP_UP) ) {
		    processUp();
		}
	    }
	});
	
	// output level combo box

	outputComboBox = new JComboBox<String>( outputStrings[1] );
	CyflexLib.setFixedHeight( outputComboBox );

	// Save changed output level to user's preferences.
        outputComboBox.addActionListener( new ActionListener() {
	    public void actionPerformed( ActionEvent ae ) {outputSelectionChanged();}
	} );

	// Get the default output level from the user's preferences.
	outputComboBox.setSelectedItem(
            CyflexLib.getUserPreferences().get( "cui.command.outputLevel", "Detailed output" ) );

        // Only the first instance builds the shared list; later instances keep its contents.
        if ( recentList == null ) {
            recentList = new RecentList( 32 );
        }
        createList();
        // Clears the selection so the editor starts empty instead of showing the first recent
        // command.
        commandComboBox.setSelectedIndex(-1);
	executeButton = new JButton( "Execute" );
	executeButton.addActionListener( new ActionListener() {
	    public void actionPerformed( ActionEvent ae ) {
              executeAction();
	    }
	});

	helpButton = new JButton( "?" );
	helpButton.addActionListener( new ActionListener() {
	    public void actionPerformed( ActionEvent ae ) {
	      CUILib.showHelpFile( "CommandLine.html", "Command Line Information" );
	    }
	});
    }

    private void processUp() {
        commandComboBox.showPopup();
    }

    /**
     * Stores the user-facing text, not the level code, to match what the constructor restores with
     * setSelectedItem.
     */
    private void outputSelectionChanged() {
        int outputLevelIndex = outputComboBox.getSelectedIndex();

        if ( outputLevelIndex >= 0 ) {
            CyflexLib.getUserPreferences().put( "cui.command.outputLevel", outputStrings[1][outputLevelIndex] );
        }
    }

    /**
     *  User pressed Enter in the editor component of the combo box, execute the command.
     */
    private void processEnter() {
	// Runs the command after the current key event has been handled, on the event thread.
	SwingUtilities.invokeLater(new Runnable() {
            public void run() {executeAction();}});
    }

    /**
     * Routes through the host so it can choose local or remote before calling
     * executeAction(boolean) back.
     */
    private void executeAction() {
        subclass.executeAction();
    }

    void executeAction( boolean remote ) {
	// With remote requested and no facade available, the command is not run and nothing is
	// recorded.
	if ( remote && !CUILib.isFacadeAvailable( mediator ) ) {
            return;
        }

	String command = (String) commandComboBox.getSelectedItem();
        if ( command == null || command.trim().equals( "" ) ) {
	    CyflexLib.showMessage( "No Command", "Please enter a command first." );
	    return;
        }
	command = command.trim();

	// Don't execute programs on the exclude list!
	if ( excludePrograms == null ) {
	    populateExcludePrograms();
	}
	// Matching is by prefix on the trimmed command, so an entry "edit" also blocks "editor x".
	for ( String excludeProgram : excludePrograms ) {
            if ( command.startsWith( excludeProgram ) ) {
		CyflexLib.showMessage("Program Not Runnable",
"This program may not be run in this\nenvironment.  For example it may be\nan interactive program and must be run\nfrom a command window.");
		return;
	    }
	}
        
        String outputLevel = getOutputLevel();
        // Only "NONE" runs without waiting. With no selection getOutputLevel returns "FULL", so
        // the thread waits.
        boolean wait = !(outputLevel.equals("NONE"));
        // The thread is started before the history is updated, so a failed command is still
        // recorded.
        CommandThread thread = new CommandThread( command, wait, outputLevel, remote, mediator.getFacade() );
        thread.start();

        recentList.addItem( command );
        saveConfigFile();

        // Update the combo box model to reflect the new list.
        model.removeAllElements();
        for ( String item : recentList.getList() ) {
            model.addElement( item );
        }
        commandComboBox.setSelectedIndex( -1 );
    }

    private void populateExcludePrograms() {
	// The empty array stays in place on each early return, so a missing file is reported once and
	// not searched for on every execute.
	excludePrograms = new String[0]; // so at least it won't try again.

	File gui = mediator.getFindCyflexFile().getFile( "specfilegui" );
	if ( gui == null ) {
	    System.err.println( "Didn't find specfilegui" );
	    return;
	}
	File excludes = new File( gui, "cui/files/command_excludes.txt" );
	if ( !excludes.exists() ) {
	    System.err.println( "Exclude file does not exist: " + excludes.getAbsolutePath() );
	    return;
	}

	Vector<String> lines = CyflexLib.readFileToLines( excludes.getAbsolutePath(), true);
	excludePrograms = lines.toArray( new String[0] );
    }

    public Mediator getMediator() {
        return mediator;
    }

    /**
     *  Return the Box. This will allow the caller to put this in whatever container it
     *  wishes.
     */
    Box getBox() {
        return box;
    }

    /**
     * configFile is only set by createList, which returns early when external, so external
     * instances never write.
     */
    protected void saveConfigFile() {
        if ( external ) return;
        if ( configFile == null ) return;

        PrintWriter pw = null;
        try {
            // Opening the file this way replaces its previous contents; if it cannot be opened,
            // the history is not saved.
            pw = new PrintWriter( configFile );
        }
        catch ( FileNotFoundException fnf ) {
            System.out.println( "File not found: " + configFile.getAbsolutePath() );
            return;
        }

        pw.println( "<command_line>" );

        for ( String item : recentList.getList() ) {
            // Each command is escaped so that characters such as < in a command keep the file
            // readable as XML on the next load.
            pw.println( "   <command>" + escapeXml( item ) + "</command>" );
        }

        pw.println( "</command_line>" );
        pw.close();
    }

    /**
     *  Escape the characters that would break the saved XML.
     */
    private static String escapeXml( String text ) {
        // & is replaced first so the entities added afterwards are not escaped again: "a<b & c"
        // becomes "a&lt;b &amp; c".
        if ( text == null ) return text;
        return text.replace( "&", "&amp;" ).replace( "<", "&lt;" ).replace( ">", "&gt;" );
    }

    protected void createList() {
        if ( external ) return;

        // A null result leaves configFile null, which also turns off saving.
        configFile = mediator.getConfigurationManager().getConfigurationFile( "command_line.xml" );
        if ( configFile == null ) return;

        // If any previous entries, fill in the model. Check for the size limit in case
        // something happened to allow the config XML size exceed the limit.
        if ( configFile.exists() && model.getSize() == 0 ) {
            Document document = CUILib.getXMLHelper().getDocument( configFile.getAbsolutePath(),  null );
            if ( document == null ) {
		System.out.println("Error reading config file document.");
		System.out.println( CUILib.getXMLHelper().getErrors());
		return;
            }
            NodeList nodeList = CyflexLib.pathToNodeList( "//command", document );
            if ( nodeList == null ) return;
            // Reads at most the list's maximum, walking backwards: with 40 saved commands and a
            // maximum of 32, i runs from 31 down to 0. The model receives them in reverse file
            // order.
            for ( int i = Math.min( nodeList.getLength(), recentList.getMaximumSize() ) - 1; i >= 0; i-- ) {
		Element element = (Element) nodeList.item( i );
                recentList.addItem( element.getTextContent() );
                model.addElement( element.getTextContent() );
            }
        }
    }

    public void requestFocusInWindow() {
        commandComboBox.requestFocusInWindow();
    }

    /**
     *   This method is called to tell us that a change in the window facade took
     *   place.
     */
    public void eventOccurred( CyflexEvent e ) {
        // Copies the facade and connect string from the CUI's mediator into this instance's own
        // Mediator, then passes the event message to the host.
        mediator.setLocalFacade( mediator.getCUI().getMediator().getFacade(), mediator.getCUI().getMediator().getFacadeConnectString() );
        subclass.facadeUpdated( e.message );
    }

    public String getOutputLevel() {
        int selection = outputComboBox.getSelectedIndex();
        // Maps the combo index to the level code, so index 2 gives "ALL". With no selection it
        // returns "FULL", which is not one of the listed codes.
        return (selection < 0) ? "FULL" : outputStrings[0][selection];
    }
    JComboBox getOutputComboBox() {
        return outputComboBox;
    }

    JButton getExecuteButton() {
	return executeButton;
    }
    JButton getHelpButton() {
	return helpButton;
    }
}
