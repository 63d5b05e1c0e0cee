package com.sytaria.cyflex.specfiles;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * The IntegerRangeField is used to enter and validate range integer values.
 */

public class IntegerRangeField extends Field {

    /** The first value. */
    private JTextField lowerValueField;

    /** The second value. */
    private JTextField upperValueField;

    /** The lower boundary. */
    private IntegerRangeValidator lowerRangeValidator;

    /** The upper boundary. */
    private IntegerRangeValidator upperRangeValidator;

    /**
     * Class constructor. Creates lower/upper range validators.
     */
    public IntegerRangeField() {
        lowerRangeValidator = new IntegerRangeValidator();
        upperRangeValidator = new IntegerRangeValidator();
    }

    /**
     * Class constructor alternative which passes the mediator.
     */
    public IntegerRangeField( Mediator mediator ) {
        // Runs the no-argument constructor first so both range validators exist.
        this();
        this.mediator = mediator;
    }

    /*
     * (non-Javadoc)
     * 
     * @see Field#getComponent()
     */
    public JComponent getComponent() {
        // Must be called before setEnabled, getValue or setValue, which use the fields created
        // here.
        Box box;

        box = Box.createHorizontalBox();
        box.add( new JLabel( "Lower: " ) );    
        lowerValueField  = new JTextField( 8 ); 
        // This verifier checks integer syntax only; the range limits are applied in valid().
        lowerValueField.setInputVerifier( new ComponentInputVerifier( lowerValueField, new IntegerValidator(), lowerValueField ) );
        box.add( lowerValueField ); 
        box.add( new JLabel( "   Upper: " ) );    
        upperValueField  = new JTextField( 8 );  
        upperValueField.setInputVerifier( new ComponentInputVerifier( upperValueField, new IntegerValidator(), upperValueField ) );
        box.add( upperValueField );   
        box.add( Box.createHorizontalGlue() );
        return box;
    }

    /*
     * (non-Javadoc)
     * 
     * @see Field#setEnabled(boolean)
     */
    public void setEnabled( boolean enabled ) {
        lowerValueField.setEnabled( enabled );
        upperValueField.setEnabled( enabled );
    }

    /*
     * (non-Javadoc)
     * 
     * @see Field#getValue()
     */
    public String getValue() {
        StringBuilder sb = new StringBuilder( 30 );
        // The two values are joined with one space: lower "3" and upper "10" give "3 10". An empty
        // lower field gives " 10", which valid() rejects as a single value.
        sb.append( lowerValueField.getText() ).append( " " ).append( upperValueField.getText() );
        return sb.toString();
    }

    /*
     * (non-Javadoc)
     * 
     * @see Field#setValue( String value )
     */
    public void setValue( String value ) {
        if ( null == value || value.trim().isEmpty() ) {
            lowerValueField.setText( "" );
            upperValueField.setText( "" );
        } else {
            // Splits on runs of spaces, so "3   10" also yields "3" and "10".
            String[] values = value.trim().split(" +");
            lowerValueField.setText( values[0] );
            upperValueField.setText( values[1] );
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see Field#valid( String value ) 
     */
    public boolean valid( String value ) {

        // Check for required value
        if ( fieldDefinition.required && ( null == value || value.trim().isEmpty() ) ) {
            message = "Values are required for " + fieldDefinition.label;
            return false;

            // There is a value but it must contain 2 values
        } else if ( null != value && !value.trim().isEmpty() ) {
            String[] values = value.trim().split(" +");
            // Exactly two parts are accepted; "1 2 3" is rejected.
            if ( null == values || values.length != 2 ) {
                message = "Two values are required for a range";
                return false;
            }
            // Check lower value
            boolean valid = lowerRangeValidator.valid( values[0] );
            if ( !valid ) {
                message = lowerRangeValidator.getMessage();
                return false;
            }
            // Check upper integer
            valid = upperRangeValidator.valid( values[1] );
            if ( !valid ) {
                message = upperRangeValidator.getMessage();
            }
            return valid;
        }

        // Not required and no values - OK
        return true;
    }

    /**
     * Set lower boundary.
     * @param lowerLimit
     */
    public void setLowerLimit( Integer lowerLimit ) {
        lowerRangeValidator.setLowerLimit( lowerLimit );
    }

    /**
     * Set upper boundary value
     * @param upperLimit
     */
    public void setUpperLimit( Integer upperLimit ) {
        lowerRangeValidator.setUpperLimit( upperLimit );
        upperRangeValidator.setUpperLimit( upperLimit );
    }
}
