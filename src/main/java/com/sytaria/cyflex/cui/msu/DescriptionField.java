/*
 * Wraps a length-limited, non-wrapping text area as a form field. Its value, enablement and
 * visibility all map directly to the area.
 */
package com.sytaria.cyflex.cui.msu;

import com.sytaria.cyflex.specfiles.Field;
import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.MaximumLengthTextArea;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Description field with maximum length restrictions.
 *
 */

public class DescriptionField extends Field {

    private JTextArea textArea;
    private FieldDefinition fieldDefinition;
    
    public DescriptionField(FieldDefinition fd) {

        fieldDefinition = fd;
        // The first argument is fd.size integer-divided by 8, e.g. size 80 gives 10.
        textArea = new MaximumLengthTextArea(fd.size / 8, fd.size, fd.maximumLength);
        CyflexLib.setFixedHeight(textArea);
        textArea.setLineWrap(false);
        textArea.setWrapStyleWord(false);
    }
    
    public JComponent getComponent() {
        // Each call builds a new scroll pane around the same text area.
        return new JScrollPane(textArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    }

    @Override
    public void setEnabled(boolean enabled) {
        textArea.setEnabled(enabled);
    }
    
    public void setVisible(boolean visible) {
        textArea.setVisible(visible);
    }
    
    @Override
    public boolean isVisible() {
        return textArea.isVisible();
    }

    @Override
    public String getValue() {
        return textArea.getText();
    }

    @Override
    public void setValue(String val) {
        textArea.setText(val);
    }
    
    public boolean valid(String inString) {
        // A hidden field is always valid; a visible one needs a non-null, non-empty argument, and
        // it is the argument that is checked, not the area's own text.
        return !textArea.isVisible() || (inString != null && !inString.isEmpty());
    }
}
