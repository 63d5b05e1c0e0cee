/*
 * Composite field that edits a window-width expression and a log event as two subfields, but
 * stores them as one string. getValue joins the two parts with a space. setValue and valid split a
 * string back into its first two tokens. valid checks each part with its own subfield, then
 * requires both parts to be set or both to be empty.
 */
package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.SimpleTokenizer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class LogrRunningAverageField
    extends Field
{
    private CyflexExpressionField expressionField;
    private EventField    eventField;

    public LogrRunningAverageField() {
	super();
	startup();
    }

    public LogrRunningAverageField(Mediator mediator) {
	super(mediator);
	startup();
	// startup runs first because the subfields exist only after it; this override then forwards
	// the mediator to both of them.
	setMediator(mediator);
    }

    private void startup() {
	eventField = new EventField();
	// Only the event part has a name validator; the width definition passes null.
	eventField.setFieldDefinition(new FieldDefinition("Log Event", "", true, 12, VariableGrid.FIELD, new EventNameValidator()));

	expressionField = new CyflexExpressionField();
	expressionField.setFieldDefinition(new FieldDefinition("Window Width", "", true, 20, VariableGrid.FIELD, null));
    }

    public void setFieldDefinition(FieldDefinition fieldDefinition) {
	super.setFieldDefinition(fieldDefinition);
	// The width expression takes on the subtype of this field's own definition.
	expressionField.fieldDefinition.subtype = fieldDefinition.subtype;
    }

    public void setMediator(Mediator mediator) {
	super.setMediator(mediator);
	eventField.setMediator(mediator);
	expressionField.setMediator(mediator);
    }

     public JComponent getComponent() {
	JPanel panel;
	JPanel smallPanel;

	panel = new JPanel();
	panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

	// Window Width
	smallPanel = new JPanel();
	smallPanel.setLayout(new BoxLayout(smallPanel, BoxLayout.X_AXIS));
	panel.add(smallPanel);
	smallPanel.add(new JLabel("Window Width: "));
	smallPanel.add(expressionField.getComponent());
	smallPanel.add(Box.createHorizontalGlue());

	// Log Event
	smallPanel = new JPanel();
	smallPanel.setLayout(new BoxLayout(smallPanel, BoxLayout.X_AXIS));
	panel.add(smallPanel);
	smallPanel.add(new JLabel("Log Event: "));
	smallPanel.add(eventField.getComponent());
	smallPanel.add(Box.createHorizontalGlue());
	
	// Fixes the panel height so it does not stretch vertically in its container.
	CyflexLib.setFixedHeight(panel);
	return panel;
    }

    public void setEnabled(boolean enabled) {
	expressionField.setEnabled(enabled);
	eventField.setEnabled(enabled);
    }

    public String getValue() {
	// For example, width "10" and event "EV1" give "10 EV1"; two empty parts give a single space.
	return expressionField.getValue() + " " + eventField.getValue();
    }

    public void setValue(String value) {
	String[] values;

	values = getValues(value);
	expressionField.setValue(values[0]);
	eventField.setValue(values[1]);
    }

    /**
     * Takes the first two tokens and ignores the rest. A missing token becomes "", e.g. "5" gives
     * ["5", ""]. Quotes are retained, so a quoted token keeps its quote marks.
     */
    private String[] getValues(String value) {
	SimpleTokenizer st;
	String[]        values;
	String          oneValue;

	values = new String[2];
	st = new SimpleTokenizer(value);
	st.setRetainQuotes(true);
	oneValue = st.nextToken();
	values[0] = oneValue != null ? oneValue : "";
	oneValue = st.nextToken();
	values[1] = oneValue != null ? oneValue : "";

	return(values);
    }

    public boolean valid(String inString) {
	String[] values;
	String   value1;
	String   value2;

	values = getValues(inString);
	// Cleared first, then set to the message of the first subfield that rejects its part.
	message = null;
	if (!expressionField.valid(values[0])) {
	    message = expressionField.message;
	    return false;
	}
	if (!eventField.valid(values[1])) {
	    message = eventField.message;
	    return false;
	}

	// The both-or-neither check reads the two parts of inString.
	value1 = values[0].trim();
	value2 = values[1].trim();
	// For example, "10" alone has a width but no event, so it fails below with the both-or-neither
	// message.
	if ((value1.length() == 0) && (value2.length() == 0))
	    return(true);
	if ((value1.length() != 0) && (value2.length() != 0))
	    return(true);
	message = "Window Width & Log Event must both be set or neither be set";
	return(false);
    }
}
