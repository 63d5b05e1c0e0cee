// Stand-in for the cvsci toolkit (another product, not on Maven Central), written from the TRI screens that call it.
package com.sytaria.cvsci;

import java.util.Vector;

/** An ordered set of named variables. */
public class GenericData {
    /** Labels of the brake-specific data standards (BSDS) screen; addBSDSVariables names them "BS <label>". */
    static final String[] BSDS_LABELS = {
        "Significant Digits NOx+NMHC", "FEL/STD NOx+NMHC", "Significant Digits NOx", "FEL/STD NOx",
        "Significant Digits CO", "FEL/STD CO", "Significant Digits CO2", "FEL/STD CO2",
        "Significant Digits CO2E", "FEL/STD CO2E", "Significant Digits CH4", "FEL/STD CH4",
        "Significant Digits N2O", "FEL/STD N2O", "Significant Digits NMHC", "FEL/STD NMHC",
        "Significant Digits PM", "FEL/STD PM", "Significant Digits THC", "FEL/STD THC",
        "Mantissa Significant Digits PN", "FEL/STD PN", "FEL/STD Units" };

    protected Vector<Variable> variables = new Vector<Variable>();

    public Vector<Variable> getVariables() { return variables; }

    protected Variable addVariable(Variable v) {
        variables.add(v);
        return v;
    }

    /** The variable of that name, or null. */
    public Variable getVariable(String name) {
        for (Variable v : variables)
            if (v.getName().equals(name))
                return v;
        return null;
    }

    /** The value of the named variable, or null if there is none. */
    public String getValue(String name) {
        Variable v = getVariable(name);
        return v == null ? null : v.getValue();
    }

    /** Sets the named variable, adding it when missing. */
    public void setValue(String name, String value) {
        Variable v = getVariable(name);
        if (v == null)
            v = addVariable(new Variable(name, null));
        v.setValue(value);
    }

    /** Blanks every value. */
    public void clear() {
        for (Variable v : variables)
            v.setValue("");
    }

    /** Adds the BSDS variables, each name starting with prefix + "BS ". */
    public void addBSDSVariables(String prefix) {
        for (String label : BSDS_LABELS)
            addVariable(new Variable(prefix + "BS " + label, null));
    }
}
