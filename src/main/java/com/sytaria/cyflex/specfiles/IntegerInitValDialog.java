/*
 * Lets the user pick an integer initial value in one of four forms (default, hex display, an
 * explicit hex value or a plain integer) and stores the choice as one string: "-", "-0x", the hex
 * field text or the integer field text. createDialog builds the radio buttons and fields, and
 * populateGUI then maps the current value back onto a selected button and a filled field. The
 * radio buttons use this object as their listener, so actionPerformed clears both fields and
 * enables only the chosen one whenever the selection changes. Save closes the window only after
 * the private valid() check passes. Cancel marks the dialog cancelled, so getValue yields null.
 */
package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class IntegerInitValDialog extends Dialog implements ActionListener {
    ButtonGroup bg;
    /**
     * Last selection seen by actionPerformed; comparing against it lets a repeated click on the
     * chosen button keep the typed text.
     */
    ButtonModel whichSelected;
    JRadioButton defaultValue;
    JRadioButton hexDisplay;
    JRadioButton hexValue;
    JRadioButton integerValue;
    JTextField hexField;
    JTextField integerField;
    /**
     * Set only by Cancel and reset at the start of createDialog; getValue tests it first because
     * it would otherwise rebuild value from the buttons.
     */
    private boolean cancelled;

    public IntegerInitValDialog(  ) {
    }

    public IntegerInitValDialog( String title ) {
        super( title );        
    }
    
    /**
     * Checks a stored string rather than the widgets. Null or empty passes, and so does an exact
     * match of the default string. Otherwise a leading minus is dropped and the rest must satisfy
     * the factory's hex or integer validator, so "-0x10" is tested as "0x10". On failure message
     * is set for the caller.
     */
    public boolean valid( String value ) {
        if ( value != null && !value.equals( "" ) ) {
            if ( defaultString != null && value.equals( defaultString ) )
                return true;
            
            int istart = 0;
            if ( value.charAt( 0 ) == '-')
                istart = 1;
            
            if ( ValidatorFactory.getHexValidator().valid( value.substring( istart ) ) )
                return true;
            
            if (  ValidatorFactory.getIntegerValidator().valid( value.substring( istart) ) )
                return true;

            message = "Invalid integer initial value.";
            return false;
        }

        return true;
    }
    
    /**
     * Checks the widgets before Save closes the dialog. The hex option needs text starting with 0x
     * in either case, and the integer option needs any non-empty text. The default option, the
     * hex-display option or no selection passes. Each failure shows a message over the dialog and
     * keeps it open.
     */
    private boolean valid() {
        if ( hexValue.isSelected() ) {
            if ( hexField.getText().equals("") ) {
                CyflexLib.showMessage( "No Hex Value", 
                        "Please enter a hexadecimal value beginning with 0x...", dialog );
                return false;
            }
            // The length test guards substring(0,2), so "0" fails here instead of throwing, while
            // "0X1f" passes.
            if ( hexField.getText().length() < 2 || !hexField.getText().substring(0,2).equalsIgnoreCase( "0x" ) ) {
                CyflexLib.showMessage( "Bad Hex Value", 
                        "Hexadecimal value must begin with 0x...", dialog );
                return false;
            }
            
        } else if ( integerValue.isSelected() && integerField.getText().equals("") ) {
            CyflexLib.showMessage( "No Integer Value", 
                    "Please enter an integer value.", dialog );
            return false;
        }
        
        return true;
    }

    public void setValue( String value ) {
        this.value = value;
    }

    /**
     * Fired by every radio button; the fields are cleared only when the group's selection differs
     * from the last one recorded.
     */
    public void actionPerformed( ActionEvent e ) {
        ButtonModel whoSelected = bg.getSelection();
        if( whoSelected != whichSelected ) {
            hexField.setText( "" );
            integerField.setText( "" );
            whichSelected = whoSelected;
            setSelectionEnable();
        }
    }

    private void setSelectionEnable() {
        integerField.setEnabled( integerValue.isSelected() );
        hexField.setEnabled( hexValue.isSelected() );
    }

    /**
     * Maps the stored string to a button. "-" picks default, and "-0x" in any case picks hex
     * display. Text starting with 0x, e.g. "0x1F", goes to the hex field, and anything else, e.g.
     * "42" or "-5", goes to the integer field. Null or empty selects nothing.
     */
    private void populateGUI() {
        if( value != null && !value.equals("") ) {
            this.value = value;
            if( value.equals( "-" ) ) {
                defaultValue.setSelected( true );
            } else if ( value.equalsIgnoreCase( "-0x" ) ) {
                hexDisplay.setSelected( true );
            } else if ( value.length() > 1 && value.substring( 0, 2 ).equalsIgnoreCase( "0x" ) ) {
                hexValue.setSelected( true );
                hexField.setText( value );
            } else {
                integerValue.setSelected( true );
                integerField.setText( value );
            }

            // Records the decoded selection so the first click on that same button does not wipe
            // the loaded text.
            whichSelected = bg.getSelection();
            setSelectionEnable();
        }
    }

    /**
     * Null after Cancel; otherwise recomputed from the buttons on every call. With no button
     * selected, the integer field text is returned, which may be empty.
     */
    public String getValue() {
        if ( cancelled )
            return null;
        if ( defaultValue.isSelected() ) 
            value = "-";
        else if ( hexDisplay.isSelected()) 
            value = "-0x";
        else if ( hexValue.isSelected() ) 
            value = hexField.getText();
        else 
            value = integerField.getText();
        
        return value;
    }
    
    protected JDialog createDialog() {
        Box box;
        Box mainBox= Box.createVerticalBox();
        // Cleared here so a dialog rebuilt after a Cancel starts out uncancelled.
        cancelled = false;
        bg = new ButtonGroup();
        if( title == null )
            title = "Edit/Enter Integer Initial Value";
        dialog.setTitle( title );
        dialog.setResizable(false);

        box= Box.createHorizontalBox();
        defaultValue= new JRadioButton("Default (0 - Not changed when re-executing)");
        defaultValue.addActionListener( this );
        box.add( defaultValue );
        box.add( Box.createHorizontalGlue() );
        bg.add( defaultValue );
        mainBox.add( box );

        box= Box.createHorizontalBox();
        hexDisplay = new JRadioButton("Hex display (initial 0 " +
                "- Not changed when re-executing");
        hexDisplay.addActionListener( this );
        box.add( hexDisplay );
        box.add( Box.createHorizontalGlue() );
        bg.add( hexDisplay );
        mainBox.add( box );

        box= Box.createHorizontalBox();
        hexValue = new JRadioButton("Hex display with initial value");
        hexValue.addActionListener( this );
        box.add( hexValue );
        box.add( CyflexLib.createHorizontalArea( 5 ) );
        bg.add( hexValue );

        hexField = new JTextField( 8 );
        // Installed as the Swing InputVerifier, which is consulted when focus tries to leave the
        // field; it is given the mediator's window container.
        hexField.setInputVerifier( new ComponentInputVerifier( hexField, new HexValidator(), 
                mediator.getWindow().getContainer() ) );
        box.add( hexField );
        box.add( Box.createHorizontalGlue() );
        mainBox.add( box );

        box= Box.createHorizontalBox();
        integerValue = new JRadioButton("Standard integer value");
        integerValue.addActionListener( this );
        box.add( integerValue );
        bg.add( integerValue );
        box.add( CyflexLib.createHorizontalArea( 5 ) );

        integerField = new JTextField( 8 );
        integerField.setInputVerifier( new ComponentInputVerifier( integerField, new IntegerValidator(), 
                mediator.getWindow().getContainer() ) );
        box.add( integerField );
        box.add( Box.createHorizontalGlue() );
        mainBox.add( box );

        JButton saveButton= new JButton( "Save" );
        saveButton.addActionListener(
            new ActionListener() {
                public void actionPerformed( ActionEvent e ) {
                    if ( valid() ) 
                        dialog.dispose();
                }
            }
        ); 
        // Pressing Enter triggers Save and so runs the same valid() check.
        dialog.getRootPane().setDefaultButton( saveButton );

        JButton cancelButton= new JButton("Cancel");
        cancelButton.addActionListener(
            new ActionListener() {
                public void actionPerformed( ActionEvent e ) {
		  // Clearing value and setting cancelled both serve getValue; without the flag, getValue
		  // would rebuild a value from the buttons.
		  value = null;
                  cancelled = true;
                  dialog.dispose();
                }
            }
        );

        mainBox.add( CyflexLib.createSaveCancelBox( saveButton,cancelButton ) );
        dialog.getContentPane().add( mainBox );

        populateGUI();
        // Needed when populateGUI selected nothing: with no button chosen, both fields start
        // disabled.
        setSelectionEnable();
        dialog.pack();
        CyflexLib.positionDialog( dialog );
        return dialog;
    }
}
