// Stand-in for the cvsci toolkit (another product, not on Maven Central), written from the TRI screens that call it.
package com.sytaria.cvsci;

import javax.swing.JTextField;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/** A named value with units. The value lives in a text document, so fields made by createField edit it directly. */
public class Variable {
    public String name;
    protected String units;
    private final PlainDocument document = new PlainDocument();

    public Variable(String name, String units) {
        this.name = name;
        this.units = units;
    }

    public String getName() { return name; }
    public String getUnits() { return units; }
    public void setUnits(String units) { this.units = units; }

    public String getValue() {
        try {
            return document.getText(0, document.getLength());
        } catch (BadLocationException e) {
            return "";
        }
    }

    public void setValue(String value) {
        try {
            document.replace(0, document.getLength(), value == null ? "" : value, null);
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A text field showing and editing this variable's value. */
    public JTextField createField(int columns) {
        return new JTextField(document, null, columns);
    }

    public String toString() { return name + "=" + getValue(); }
}
