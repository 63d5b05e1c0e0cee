package com.sytaria.cyflex.cyrius;

import com.sytaria.cyflex.specfiles.Field;
import com.sytaria.cyflex.specfiles.ValidatorFactory;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class ChannelSetNameField extends Field {

    private JTextField nameField;
    private JButton builderButton;

    /**
     * A JTextField is used to enter the channel set name manually. Alternatively,
     * the builderButton is used to display the NameBuilder, which assists in entering
     * a valid ChannelSet name according to CSPO rules.
     * @return a JComponent including the JTextField and a "Build Name" button. The
     * button displays the CSPO NameBuilder.
     */
    public JComponent getComponent() {

        // Every call builds new widgets and rebinds nameField and builderButton. setEnabled,
        // getValue and setValue fail until this has run once.
        Box box = Box.createHorizontalBox();
        nameField = new JTextField(20);
        box.add(nameField);
        box.add(Box.createHorizontalStrut(15));
        builderButton = new JButton("Build Name");
        box.add(builderButton);
        builderButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                builderAction();
            }
        });
        // The validator is attached here, so the field definition has none until the component is
        // built.
        fieldDefinition.validator = ValidatorFactory.getNameValidator();
        CyflexLib.setFixedHeight(box);
        return box;
    }

    /**
     * displays the NameBuilder, which assists in entering
     * a valid ChannelSet name according to CSPO rules. Upon completion, if "Save"
     * is the selected action, the NameField is updated with the enetered name.
     */
    private void builderAction() {

        // The result is read as soon as setVisible returns, so the builder must be closed by then.
        NameBuilder builder = new NameBuilder(NameBuilder.getAbbreviationsFile().getAbsolutePath(),
                mediator);
        builder.setValue(nameField.getText());
        CyflexLib.positionDialog(builder, nameField);
        builder.setVisible(true);
        // Any action other than "Save" leaves the typed text unchanged.
        if (builder.getAction().equals("Save")) {
            nameField.setText(builder.getValue());
        }
    }

    public void setEnabled(boolean enabled) {
        builderButton.setEnabled(enabled);
        nameField.setEnabled(enabled);
    }

    @Override
    public String getValue() {
        return nameField.getText();
    }

    @Override
    public void setValue(String value) {
        nameField.setText(value);
    }

    /**
     * Checks that the named entered by the user conforms to CSPO rules, as specified by
     * the appropriate name Validator, accessed via the ValidatorFactory. If the name is
     * invalid, an appropriate message is set.
     * @param content - the name to check
     * @return true if valid
     */
    public boolean valid(String content) {

        // message is only written on failure, so a later valid result does not clear an earlier
        // message.
        if (!ValidatorFactory.getNameValidator().valid(content)) {
            message = "Invalid channel name";
            return false;
        }
        return true;
    }
}
