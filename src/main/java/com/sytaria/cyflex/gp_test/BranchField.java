/*
 * A form field for a branch value: a text box plus a Set button that opens the branch editor
 * dialog. getComponent creates both widgets, so it must run before setEnabled, getValue or
 * setValue, which use them. Pressing Set copies the mediator, field definition and mode-list flag
 * into a new BranchDialogDialog, seeds it with the current text, shows it, and writes its result
 * back to the text box. valid parses input with a private Branch whose subtype comes from the
 * field definition.
 */
package com.sytaria.cyflex.gp_test;

import com.sytaria.cyflex.specfiles.Field;
import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class BranchField extends Field {
    boolean modeListAppropriate;
    Branch branch = new Branch();
    JButton setButton;
    JTextField textField;

    public BranchField() {
        modeListAppropriate = true;
    }

    public JComponent getComponent() {
        Box topBox = Box.createHorizontalBox();
        textField = new JTextField(15);
        topBox.add(textField);
        CyflexLib.setFixedHeight(textField);
        topBox.add(CyflexLib.createHorizontalArea(10));

        setButton = new JButton("Set");
        topBox.add(setButton);
        setButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                setAction();
            }
        });

        return topBox;
    }

    public void setFieldDefinition(FieldDefinition fd) {
        super.setFieldDefinition(fd);
        branch.setSubtype(fd.subtype);
    }

    void setModeListAppropriate(boolean inMode) {
        modeListAppropriate = inMode;
    }

    private void setAction() {
        BranchDialogDialog bd = new BranchDialogDialog();
        bd.setMediator(mediator);
        bd.setFieldDefinition(fieldDefinition);
        bd.setModeListAppropriate(modeListAppropriate);
        // The dialog's setValue reads the field definition's subtype, so this call must come after
        // setFieldDefinition.
        bd.setValue(textField.getText());
        JDialog bdd = bd.getComponent(SwingUtilities.getWindowAncestor(textField));
        bdd.setVisible(true);

        // The text box takes the branch text held by the dialog, whether or not the user changed
        // it.
        textField.setText(bd.getValue());

    }

    public void setEnabled(boolean inEnabled) {
        setButton.setEnabled(inEnabled);
        textField.setEnabled(inEnabled);
    }

    public String getValue() {
        return textField.getText();
    }

    public void setValue(String inValue) {
        textField.setText(inValue);
    }

    /**
     * No listeners are kept, so this field never fires action events.
     */
    public void addActionListener(ActionListener a) {
    }

    public boolean valid(String inValue) {
        if (inValue == null)
            return false;
        // An input equal to the definition's default string is accepted without being parsed as a
        // branch.
        if (defaultString != null && defaultString.equals(inValue))
            return true;
        // message keeps the parser's error text. A null result means the string parsed.
        message = branch.setBranchString(inValue);
        return (message == null);
    }
}
