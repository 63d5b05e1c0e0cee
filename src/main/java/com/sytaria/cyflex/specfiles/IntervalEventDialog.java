/*
 * Lets the user choose when something is computed: by default, on one of the named standard
 * intervals, on a millisecond interval or at an event. The choice is stored as a single string.
 * createDialog builds one radio button per choice plus a list, a text field and an EventField, and
 * populateGUI then classifies the incoming value to preselect the matching control. Radio clicks
 * go to actionPerformed, which clears the inputs and enables only the control of the new choice.
 * Select runs saveValue, which checks the active input and disposes the dialog only on success;
 * Cancel sets value to null. valid(String) applies the same classification to a stored string
 * without touching the widgets.
 */
package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.Validator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.regex.Pattern;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class IntervalEventDialog extends Dialog implements ActionListener {
    ButtonGroup bg;
    ButtonModel whichSelected;
    JList<String> standardList;
    JRadioButton interval;
    JRadioButton event;
    JRadioButton defaultValue;
    JRadioButton standardSelection;
    JTextField intervalField;
    EventField eventField;
    /**
     * Matches digits only, anchored at both ends; the empty string also matches, so both
     * classifiers test for emptiness first.
     */
    static Pattern constantPattern = Pattern.compile( "^\\d*$" );
    /**
     * Names offered in the list; their positions are the indices populateGUI selects, and matching
     * against them ignores case.
     */
    static String[] standardValues = { "SLO", "MED", "FAS", "WARP", "USR1", "USR2" };
    /**
     * Used only when saving a typed interval, limiting it to 1 through 999999 even though
     * constantPattern accepts any digit string.
     */
    IntegerRangeValidator integerValidator = new IntegerRangeValidator( 1, 999999 );
    /**
     * Shared by valid(String) and saveValue for event names; saveValue shows its message to the
     * user when a name is refused.
     */
    Validator nameValidator = ValidatorFactory.getEventNameValidator();

    public IntervalEventDialog() {
    }

    public IntervalEventDialog( String title )  {
        super( title );        
    }

    /**
     * Only the control of the chosen option is enabled; with no selection, all three are disabled.
     */
    private void setSelectionEnable() {
        intervalField.setEnabled( interval.isSelected() );
        eventField.setEnabled( event.isSelected() );
        standardList.setEnabled( standardSelection.isSelected() );
    }

    /**
     * Switching options always starts from empty inputs, while clicking the current option again
     * keeps them.
     */
    public void actionPerformed( ActionEvent e ) {
        ButtonModel whoSelected = bg.getSelection();
        if( whoSelected != whichSelected ) {
            intervalField.setText( "" );
            eventField.setValue( "" );
            whichSelected = whoSelected;
            setSelectionEnable();
        }
    }

    public void setValue( String value ) {
        this.value = value;
    }

    /**
     * value must be non-null here, since equals is called on it. Empty or the default string
     * selects the default option. Otherwise a case-insensitive name such as "med" selects Standard
     * with list index 1, a digit string such as "500" selects Interval, and any other text goes to
     * the event field.
     */
    private void populateGUI() {
        if( value.equals( "" ) || ( defaultString != null && value.equals( defaultString ) ) ) {
            defaultValue.setSelected( true );
        } else {
            int i;
            for( i = 0; i < standardValues.length; i++ ) {
                if ( value.equalsIgnoreCase ( standardValues[i] ) ) {
                    standardSelection.setSelected( true );
                    standardList.setSelectedIndex( i );
                    break;
                }
            }

            // The loop leaves i equal to the array length only when no standard name matched.
            if (i >= standardValues.length ) {
                if (constantPattern.matcher( value ).matches() ) {
                    interval.setSelected( true );
                    intervalField.setText( value );

                } else {
                    event.setSelected( true );
                    eventField.setValue( value );
                }
            }
        }

        // Records the preselected button so actionPerformed does not clear the loaded value on its
        // first click.
        whichSelected= bg.getSelection();
        setSelectionEnable();
    }

    @Override
    public boolean valid( String value ) {
        boolean isConstant = false;
        boolean isStandardPeriod = false;

        if ( !value.equals( "" ) && ( defaultString == null || !value.equals( defaultString ) ) ) {
            for ( int i = 0; i < standardValues.length; i++ ) {
                if ( value.equalsIgnoreCase ( standardValues[i] ) ) {
                    isStandardPeriod = true;
                    break;
                }
            }
            
            if ( !isStandardPeriod ) {
                isConstant = constantPattern.matcher( value ).matches();
                if ( ! isConstant ) {
                    // Event must be specified
                    if ( ! nameValidator.valid( value ) ) {
                        message = "Invalid interval or event.";
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Each failed check shows a message over the mediator's window and returns before dispose,
     * leaving the dialog open. The default option always saves "-", whatever defaultString is.
     */
    private void saveValue() {
        if ( defaultValue.isSelected() ) {
            value = "-";
            
        } else if ( standardSelection.isSelected() ) {
            String selection = standardList.getSelectedValue();
            if ( selection == null ) {
                CyflexLib.showMessage( "No Selection", 
                        "Please select a standard interval from the list", 
                        mediator.getWindow().getContainer() );
                return;
            }
            value = selection;
            
        } else if ( interval.isSelected() ) {
            if ( intervalField.getText().equals( "" ) ) {
                CyflexLib.showMessage( "No Value", 
                        "Please enter an interval value", 
                        mediator.getWindow().getContainer() );
                return;
            }
            
            // Empty text was rejected above; this adds the 1 to 999999 range, so for example
            // "1000000" parses but exceeds the upper limit.
            if ( !integerValidator.valid( intervalField.getText() ) ) {
                CyflexLib.showMessage( "Invalid Integer", 
                        "The interval value must be an integer > 0", 
                        mediator.getWindow().getContainer() );
                return;
            }
            
            value = intervalField.getText();
            
        }  else {
            if ( eventField.getValue().equals( "" ) ) {
                CyflexLib.showMessage( "No Value", 
                        "Please enter an event name", 
                        mediator.getWindow().getContainer() );
                return;
            }
            
            // Appends the validator's own message so the user sees why the name was refused.
            if ( !nameValidator.valid( eventField.getValue() ) ) {
                CyflexLib.showMessage( "Invalid Name", 
                        "The event name must be valid: " + nameValidator.getMessage(), 
                        mediator.getWindow().getContainer() );
                return;
            }
            
            value = intervalField.getText();
            // For the Event option, the event field's value is what gets saved.
            value = eventField.getValue();
        }

        dialog.dispose();    
    }

    protected JDialog createDialog() {
        Box box;
        Box mainBox = Box.createVerticalBox();
        bg = new ButtonGroup();

        if( title == null ) {
            title = "Interval/Event";
        }

        dialog.setTitle( title );
        dialog.setResizable( false );
        dialog.getContentPane().add( mainBox );
        box= Box.createHorizontalBox();

        defaultValue= new JRadioButton( "Default (not calculated on an interval or at an event)" );
        defaultValue.addActionListener( this );
        box.add( defaultValue );
        bg.add( defaultValue );
        mainBox.add( box );

        box= Box.createHorizontalBox();
        standardSelection = new JRadioButton( "Standard interval" );
        standardSelection.addActionListener( this );
        box.add( standardSelection );
        bg.add( standardSelection );
        box.add( CyflexLib.createHorizontalArea( 5 ) );
        
        standardList = new JList<>( standardValues );
        // Three of the six names show at once, and the scroll pane reveals the rest.
        standardList.setVisibleRowCount( 3 );
        JScrollPane scroller = new JScrollPane( standardList );
        box.add( scroller );
        
        mainBox.add( box );

        box = Box.createHorizontalBox();
        interval= new JRadioButton( "Interval (time in ms)" );
        interval.setActionCommand( "interval" );
        interval.addActionListener( this );
        box.add( interval );
        bg.add( interval) ;

        intervalField= new JTextField( 6 );
        box.add( intervalField );
        mainBox.add( box );

        box= Box.createHorizontalBox();
        event= new JRadioButton( "Event" );
        event.setActionCommand( "event" );
        event.addActionListener( this );
        box.add( event );
        bg.add( event );

        // Read and cleared through getValue and setValue, and placed in the layout through
        // getComponent.
        eventField= new EventField();
        box.add( eventField.getComponent() );
        mainBox.add( box );

        JButton selectButton = new JButton( "Select" );
        selectButton.addActionListener(
            new ActionListener() {
                public void actionPerformed( ActionEvent e ) {
                // Guards against pressing Select with no option chosen; saveValue would otherwise
                // fall through to its event branch.
                if ( bg.getSelection() == null ) {
                        CyflexLib.showMessage( "No Selection", 
                                "Please select an item", 
                                mediator.getWindow().getContainer() );
                        return; 
                    }
                    
                    saveValue();                    
                }
            }
        );

        JButton cancelButton = new JButton( "Cancel" );
        cancelButton.addActionListener(
            new ActionListener() {
                public void actionPerformed( ActionEvent e ) {
                    // A saved choice is always a non-null string, so a null value marks a cancel.
                    value = null;
                    dialog.dispose();
                }
            } 
        );
        
        mainBox.add( CyflexLib.createSaveCancelBox( selectButton, cancelButton ) );
        // Pressing Enter runs Select and so the same saveValue checks.
        dialog.getRootPane().setDefaultButton( selectButton );
        // Runs only after every control exists, since it selects buttons and fills the list and
        // fields.
        populateGUI();
        dialog.pack();
        CyflexLib.positionDialog( dialog );
        return dialog;
    }
}
