/*
 * Standalone window around a CommandLineBase: the base's command row, then a row with the output
 * level and local/remote radio buttons, then Execute, Cancel and Help. Execute and Enter in the
 * base call back into executeAction here, which passes the radio choice back to the base as the
 * remote flag. When the facade changes, the base calls facadeUpdated, which shows or hides the
 * radio buttons. Cancel and closing the window both end the application through terminate.
 */
package com.sytaria.cyflex.cui;

import com.sytaria.cyflex.utilities.CyflexApplicationAdapter;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.CyflexWindow;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

/**
 *  This class implements a stand alone command line dialog.
 */
public class CommandLine extends CyflexApplicationAdapter implements CommandLineInterface {
    boolean external = false;
    ButtonGroup buttonGroup;
    ButtonModel remoteButtonModel;
    CommandLineBase base;
    JRadioButton local;
    JRadioButton remote;
    Mediator mediator;

    public CommandLine( String[] args, Mediator theMediator ) {

        // The window is registered on this Mediator, and the same object is handed to the base.
        mediator = new Mediator( theMediator );

	setApplicationName( "Command Line" );

        // external is true unless internal mode was requested in args. The base skips loading and
        // saving the recent command history when external is true.
        external = !CyflexLib.isInternalRequested( args );
        CyflexWindow window = createApplicationWindow( !external, "Command Line", mediator );

        window.setResizable( false );

        // Closing the window behaves like Cancel.
        window.addWindowListener( new WindowAdapter() {
            public void windowClosing( WindowEvent we ) {
                cancelAction();
            }
        });
        mediator.setWindow( window );

        window.getContainer().setLayout( new BoxLayout( window.getContainer(), BoxLayout.Y_AXIS ) );

	// Create a box to contain the base.
        base = new CommandLineBase( mediator, external, this );
        window.getContainer().add( base.getBox() );

        // Output level and local/remote selection
        Box box = Box.createHorizontalBox();
	box.add(new JLabel("Output Level: "));
	box.add(base.getOutputComboBox());
	box.add(CyflexLib.createHorizontalArea(10));

        buttonGroup = new ButtonGroup();

	local = new JRadioButton( "Execute on local system" );
        buttonGroup.add( local );

	remote = new JRadioButton( "Execute on system connected to" );
	// The remote model is kept so executeAction can decide remote execution by comparing it with
	// the group's current selection.
	remoteButtonModel = remote.getModel();
        buttonGroup.add( remote );
        // Remote is only the first choice; the selection is set again below from the facade
        // connect string.
        buttonGroup.setSelected( remoteButtonModel, true );

        box.add( local );
        box.add( CyflexLib.createHorizontalArea( 20 ) );
        box.add( remote );
	box.add(Box.createHorizontalGlue());
        window.getContainer().add(box);

        // A connect string of "local", in any case, means there is no other system to run on. The
        // radio buttons are then hidden and Local is selected.
        boolean visibleRadioButtons = !(mediator.getFacadeConnectString().equalsIgnoreCase( "local" ));

	local.setVisible( visibleRadioButtons );
	remote.setVisible( visibleRadioButtons );
	buttonGroup.setSelected(visibleRadioButtons ? remote.getModel() : local.getModel(), true);

	JButton cancelButton = new JButton( CUILib.getUIDisplay("cui.ui.cancel") );

	cancelButton.addActionListener( new ActionListener() {
	    public void actionPerformed( ActionEvent ae ) {
              cancelAction();
	    }
	});

	// Makes Enter anywhere in the root pane press the base's Execute button.
	window.getRootPane().setDefaultButton( base.getExecuteButton() );
        window.add(CyflexLib.createSaveCancelHelpBox( base.getExecuteButton(), cancelButton, base.getHelpButton() ));
        window.pack();
        window.setVisible( true );
    }

    protected void cancelAction() {
        terminate( mediator );
    }
    /**
     *  This method contains logic to execute a command string.
     */
    public void executeAction() {
        // Passes true only when the remote radio button's model is the selected one, so a hidden
        // but selected Local runs the command locally.
        base.executeAction(buttonGroup.getSelection() == remoteButtonModel);
    }
    public Mediator getMediator() {
        return mediator;
    }

    /**
     * Only visibility changes here; the selected button stays as it was. validate lays out the
     * container again after components are shown or hidden.
     */
    public void facadeUpdated( String theFacadeString ) {
        boolean visibleRadioButtons = !(theFacadeString.equalsIgnoreCase("local"));
	local.setVisible(visibleRadioButtons);
	remote.setVisible(visibleRadioButtons);

        mediator.getWindow().getContainer().validate();
    }

    /**
     * The facade is set on the mediator before the constructor runs, because the constructor reads
     * its connect string to choose the radio buttons.
     */
    public static void main(String[] argc) {
        Mediator localMediator = new Mediator();
        CUILib.setStandaloneFacade(argc, localMediator);
	argc = CyflexLib.setExternalArgs( argc );
   	new CommandLine( argc, localMediator );
    }
}
