/*
 * Places CommandLineBase inside a CUI frame as a main component, in a single horizontal panel with
 * a "Local execution" checkbox. executeAction runs the command remotely unless the box is ticked.
 * facadeUpdated hides the box when the connect string is "local" and shows it otherwise.
 */
package com.sytaria.cyflex.cui;

import com.sytaria.cyflex.utilities.CyflexLib;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 *  This class implements the main component to execute commands and set some
 *  options regarding the command.
 */
public class CommandLineManager extends MainComponent implements CommandLineInterface {
    CommandLineBase base;
    JCheckBox remoteCheckBox;

    public CommandLineManager( Mediator theMediator ) {
        super( theMediator,
	       "command_line",
	       "Command Line" );
	mediator = theMediator;

        // external is false, so this instance loads and saves the recent command history.
        base = new CommandLineBase( mediator, false, this );
        panel = new JPanel();
        panel.setLayout( new BoxLayout(panel, BoxLayout.X_AXIS) );
	panel.add( base.getBox() );
        panel.add( CyflexLib.createHorizontalArea( 10 ) );
	panel.add( base.getExecuteButton());
        panel.add( CyflexLib.createHorizontalArea( 15 ) );

	panel.add( new JLabel( "Output Level: " ) );
	panel.add( base.getOutputComboBox() );
	panel.add( CyflexLib.createHorizontalArea( 10 ) );

	remoteCheckBox = new JCheckBox( "Local execution" );
	panel.add( CyflexLib.createHorizontalArea( 15 ) );
	panel.add( remoteCheckBox );

        // With no facade yet, the checkbox keeps its default visibility until facadeUpdated is
        // called.
        if ( mediator.getFacade() != null ) {
            remoteCheckBox.setVisible( !((mediator.getFacadeConnectString()).equalsIgnoreCase( "local" )) );
        }

        panel.add( Box.createHorizontalGlue() );

	panel.add( CyflexLib.createHorizontalArea( 15 ) );
	panel.add( base.getHelpButton() );

    }

    /**
     * With the box unticked the request is remote, so the base stops before running when no facade
     * is available.
     */
    public void executeAction() {
        // When the local execution box is selected the command runs locally.
        base.executeAction( !remoteCheckBox.isSelected() );
    }

    public void requestFocusInWindow() {
        base.requestFocusInWindow();
    }

    public void facadeUpdated( String s ) {
        // A null string leaves the checkbox as it was. The panel is validated in both cases, so it
        // lays out again after any change.
        if ( s != null) remoteCheckBox.setVisible( !(s.equalsIgnoreCase( "local" )) );

        panel.validate();
    }
}
