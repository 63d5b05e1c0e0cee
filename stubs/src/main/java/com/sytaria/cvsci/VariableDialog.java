// Stand-in for the cvsci toolkit (another product, not on Maven Central), written from the TRI screens that call it.
package com.sytaria.cvsci;

import javax.swing.JTextField;

/** A text field for one variable; its text reads "value[units]". */
public class VariableDialog {
    private final Variable variable;
    private final JTextField field = new JTextField(10);

    public VariableDialog(Variable variable) {
        this.variable = variable;
    }

    public Variable getVariable() { return variable; }
    public JTextField getField() { return field; }

    /** Shows the variable's value. */
    public void load() {
        field.setText(variable.getValue());
    }

    /** The field's value with the variable's units, e.g. "1800[RPM]". */
    public String getText() {
        String units = variable.getUnits();
        return field.getText().trim() + (units == null || units.isEmpty() ? "" : "[" + units + "]");
    }
}
