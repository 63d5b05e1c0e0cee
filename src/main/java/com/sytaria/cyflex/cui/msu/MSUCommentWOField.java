package com.sytaria.cyflex.cui.msu;

import com.sytaria.cyflex.specfiles.StringAreaField;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * StringAreaField subclass that allows the label associated with this
 * field to change to the appropriate thing - comment vs. work order
 * request.
 *
 */

class MSUCommentWOField extends StringAreaField {

    private Box box;
    
    /**
     * Switch the label between "Comment" and "Work order request" depending on the maximo mode.
     */

    void setMaximoMode(boolean maximoMode) {

        // findLabel must have run first, or box is null here.
        box.removeAll();
        JLabel label = new JLabel();

        if (maximoMode) {

            // The field definition's label is changed as well, so it matches the text shown.
            fieldDefinition.label = "Work order request";
            // Both label texts are 21 characters long, so switching modes keeps the same padding.
            label.setText("   Work order request");
            label.setToolTipText("Enter a comment for this work order.");

        } else {

            fieldDefinition.label = "Comment";
            label.setText("              Comment");
            label.setToolTipText("Enter a comment for this change.");
        }

        box.add(label);
    }

    /**
     * Pick up the Box that holds the label.
     */

    public void findLabel(JComponent component) {

        // Only direct children are searched, and only the first Box found is kept.
        for (int i=0; i < component.getComponentCount(); i++)

            if (component.getComponent(i) instanceof Box) {

                box = (Box) component.getComponent(i);
                break;
            }
    }
}
