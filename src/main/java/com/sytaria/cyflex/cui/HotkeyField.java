package com.sytaria.cyflex.cui;

import com.sytaria.cyflex.specfiles.Field;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Attribute field for the hotkey specification
 * The field is read-only; a popup dialog helps you
 *   build up the hot key.
 */
public class HotkeyField extends Field {
    // Text field showing the hotkey specification
    JTextField textField = new JTextField(20);
    // Box to hold the field and the button
    Box box = Box.createHorizontalBox();
    // Button to put up a dialog box to help the user set the hotkey
    JButton setButton;

    public HotkeyField() {
        // Read-only, so the text changes only through the dialog or setValue.
        textField.setEditable(false);

        // Set hotkey button
        setButton = new JButton( "Set" );
        setButton.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                dialogAction();
            }
        });

        // Lay out the field and the button
        box.setMaximumSize(new Dimension(Short.MAX_VALUE,Math.max(
              setButton.getPreferredSize().height,
              textField.getPreferredSize().height)));
        box.add( textField );
        box.add( CyflexLib.createHorizontalArea(10));
        box.add( setButton );
        box.add(Box.createHorizontalGlue());
    }

    /**
     * Put up the dialog to set the hotKey field
     */
    private void dialogAction() {
        // A fresh dialog each time, preloaded with the current text. The modal setVisible call
        // returns only after it closes.
        HotKeyDialog hotKeyDialog = new HotKeyDialog();
        hotKeyDialog.setValue(textField.getText());
        hotKeyDialog.setVisible(true);

        // Update the field with the chosen hotkey
        String keyStrokeString = hotKeyDialog.getValue();
        // Null means Cancel, so the current text is kept.
        if( keyStrokeString != null ) {
            textField.setText(keyStrokeString);
        }
    }

    public void addActionListener(ActionListener actionListener) { /* No action listener needed */ }

    public JComponent getComponent() {
        return( box );
    }

    public String getValue() {
        return(textField.getText());
    }

    public void setValue(String value) {
        textField.setText(value);
    }

    public void setEnabled( boolean value ) {
        textField.setEnabled(value);
        setButton.setEnabled(value);
    }
    public boolean valid( String value ) {
        return( true );
    }
}
