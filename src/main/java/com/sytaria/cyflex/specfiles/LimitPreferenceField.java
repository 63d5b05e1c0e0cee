package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * This is a Field that displays a text field, a button and a label.  It
 * autofills the label with the default name for the preference limit.
 * Pushing the button copies that default name into the text field.
 *
 * @see	Field
 */
public class LimitPreferenceField extends Field implements ActionListener {
    /** Field holding the event name, which selects the A, E or F prefix
     * of the default name.
     */
    Field event;

    /** Contains information for the limit type field.  Its value supplies
     * the last letter of the label contents.
     */
    FieldDefinition limitTypeFieldDefinition;
    JComponent limitTypeFieldComponent;
    
    
    /**
     * This is the variable field which needs to add its name to the text label
     * of this field.
     */
    Field variable;

    /**
     * This is the button that copies the default name into the text field.
     * It is shown while the text field differs from the default name.
     */
    JButton button;

    /**
     * The label is filled with a string in the form of
     *	prefix[type]_variable_limittype
     * where prefix is A or E or F depending on the event;
     * [type] is either L or nothing depending on if 'type' is 'latch' or 'violation';
     * variable is the contents of the variable field; and
     * limittype is the upper-cased first letter of the limit type field.
     */
    JLabel label;

    /**
     * this is the text typed into or set by the button.
     */
    JTextField text;

    /**
     * The value of the field (text field).
     */
    String value;

    /**
     * This is the type letter used in naming the label: L for latch or
     * empty for violation.  It is set at construction.
     */
    String type;

    private LimitPreferenceField() { }

    /**
     * Construct this field with things that can't change after creation.
     */
    public LimitPreferenceField(String type,
		Field variable,
		Field event) {
	// An unknown type is reported and kept as given instead of being mapped.
	this.type = type;
	this.variable = variable;
	this.event = event;
	// make sure that type is valid
	if (type.equals("latch")) this.type = "L";
	else if (type.equals("violation")) this.type = "";
	else CyflexLib.errorOnError("Bad type: " + type, "LimitPreferenceField:constructor");
    }

    /**
     * This must be called before the component is obtained.
     */
    public void setLimitTypeInfo(FieldDefinition fd, JComponent component) {
	// Without this, the limit type letter stays "" and the default name ends in "_".
	this.limitTypeFieldDefinition = fd;
	this.limitTypeFieldComponent = component;
    }

    /**
     * Shows or hides the default button and its label.
     */
    private void defaultEnable(boolean enable) {
	this.button.setVisible(enable);
	this.label.setVisible(enable);
    }

    /**
     * Implements the actions for this class and also listens for any changes
     * that should cause the default name to be changed.
     *
     * @param       ev ActionEvent passed by
     * - the variable field text change;
     * - the limit type field select button push;
     */
    public void actionPerformed(ActionEvent ev) {
	setDefault();
    }

    public void initialize() {
	setDefault();
    }

    /**
     * Called as the result of any event that could change the default value.
     */
    private void setDefault() {
	// events and prefixes are index-aligned: abort_limit gives A, emergency E, flag_limit F.
	String[] events = new String[] {"abort_limit", "emergency", "flag_limit"};
	String[] prefixes = new String[] {"A", "E", "F"};

	int i;
	String limitTypeValue = "";

	String defaultString;		// this gets the default label value

	// Identify the event.
	String eventString = this.event.getValue();
	String variableString = this.variable.getValue();

	// Uses label and text, so getComponent must run before initialize or any event reaches here.
	if (limitTypeFieldComponent != null) {
	    String temp = VariableGrid.getFieldValue(limitTypeFieldDefinition,
		    limitTypeFieldComponent);
	    // No limit type chosen yet, so there is no default to offer.
	    if ( temp.length() == 0 ) {
		defaultEnable(false);
		return;
	    }
	    // For example "upper" gives "U".
	    limitTypeValue = temp.substring(0, 1).toUpperCase();
	}

	for (i = 0; i < events.length; i++) {
	    if (eventString.equalsIgnoreCase(events[i])) break;
	}
	// An unlisted event hides the button, but the label keeps its previous text.
	if (i >= events.length) {	// not a listed event
	    defaultEnable(false);
	}
	else {
	    // For example emergency, latch, variable spd and limit type upper give "EL_spd_U".
	    defaultString = prefixes[i] + // A or E or F
		    this.type +		// L or ""
		    "_" +		// separator
		    variableString +	// variable name
		    "_" +		// separator
		    limitTypeValue;	// limit type letter

	    label.setText(defaultString);
	    // The button is hidden when the text already equals the default, ignoring case.
	    defaultEnable(!text.getText().equalsIgnoreCase(defaultString));
	}
    }

    public void addActionListener(ActionListener l) {
	super.addActionListener(l);
	// Listeners also receive the Enter key pressed in the text field.
	this.text.addActionListener(l);
    }

    private void populateGUI() {
	this.text.setText(this.value);
	// Blank text hides the default button; a null value leaves visibility unchanged.
	if (this.value != null &&
		this.value.trim().equals("")) {
	    this.defaultEnable(false);
	}
    }
    
    /**
     * This sets up a panel with a text field, the default button and its
     * label.
     */
    public JComponent getComponent() {

	Box box = Box.createHorizontalBox();

	// this is the field
	text = new JTextField(15);
	Dimension dNew = text.getPreferredSize();
	// Caps the width at 17 default character widths.
	dNew.setSize(CyflexLib.getDefaultWidth()*17, dNew.getHeight());
	text.setMaximumSize(dNew);
	// add a listener for focus lost, which causes the default to be set into proper state
	text.addFocusListener(new FocusAdapter() {
		// Recomputing on focus loss keeps the button in step with hand-typed text.
		public void focusLost(FocusEvent ev) {setDefault();}
	    });
	box.add(text);
	box.add(CyflexLib.createHorizontalArea(5));

	// Create the default button and the label the button references.
	button = new JButton("Set Preferred Value = ");
	box.add(button);
	button.addActionListener(new ActionListener() {
		// add a listener for when THIS button is pushed
		public void actionPerformed(ActionEvent ev) {
		    // Copies the suggested name into the text; the two now match, so the button hides.
		    LimitPreferenceField.this.text.setText(LimitPreferenceField.this.label.getText());
		    LimitPreferenceField.this.defaultEnable(false);
		}
	    });
	box.add(CyflexLib.createHorizontalArea(5));
	// Blank text holds space in the row until setDefault writes the name.
	label = new JLabel("                ");
	box.add(label);
	box.add(Box.createHorizontalGlue());

	// populate the field
	populateGUI();

	return( box );
    }

    /**
     * Enable or disable the field.
     *
     * @param       enabled True if the field should be enabled.
     */
    public void setEnabled(boolean enabled) {
	this.button.setEnabled(enabled);
	this.text.setEnabled(enabled);
    }

    /**
     * Return the field value as a String.  Must get value from the contained
     * items, if required.
     *
     * @return      String value from getComponent.
     */
    public String getValue() {
	// get the value string
	this.value = text.getText();
	return( this.value );
    }

    /**
     * Set the field value as a String.  Must set value from the String
     * parameter into the contained items, if required.
     *
     * @param       value String representation of the value.
     */
    public void setValue( String value ) {
	this.value = value;
	populateGUI();
    }

    /**
     * Sets the field that is the source of the event name.
     *
     * @param       event Field with the source of events.
     */
    public void setEvent( Field event ) {
	this.event = event;
    }
}
