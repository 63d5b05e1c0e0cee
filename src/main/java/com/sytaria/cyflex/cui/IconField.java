package com.sytaria.cyflex.cui;

import com.sytaria.cyflex.specfiles.Field;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.FileSelector;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Attribute field for the icon specification
 * The field is read-only; a popup dialog helps you
 *   choose the file, and the chosen icon is displayed.
 */
public class IconField extends Field {
    // Text field showing the icon file name
    JTextField textField = new JTextField(20);
    // Box to hold the field and the button
    Box box = Box.createHorizontalBox();
    /**
     * Static, so every IconField shares one selector and whatever directory it was last given.
     */
    private static FileSelector fileSelector = null;
    // Button to bring up a dialog box to browse for the icon
    JButton browseButton;
    // Display of the chosen icon
    JLabel iconDisplay;
    public IconField() {
        textField.setEditable(false);

        // Browse for icon button
        browseButton = new JButton( "Browse" );
        browseButton.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                browseAction();
            }
        });

        iconDisplay = new JLabel();

        // Lay out the field, the button and the icon display
        box.add( textField );
        box.add( CyflexLib.createHorizontalArea(10));
        box.add( browseButton );
        box.add( CyflexLib.createHorizontalArea(10));
        box.add( iconDisplay );
        box.add(Box.createHorizontalGlue());
    }

    /**
     * Put up the dialog to browse for a file for the icon
     */
    private void browseAction() {
        // Created on first use. The icons directory under the "specfilegui" location is applied
        // only then, and only if that location is found.
        if( fileSelector == null ) {
            fileSelector = new FileSelector("Browse For An Icon");

            File specFileGui = mediator.getFindCyflexFile().getFile( "specfilegui" );
            if( specFileGui != null ) {
                File baseDirectory = new File( specFileGui,"cui/icons");
                fileSelector.setBaseDirectory(baseDirectory.getAbsolutePath());
            }
        }
        String initializeName = textField.getText();
        // A non-blank current value is passed as the base directory on every browse, replacing the
        // icons directory set above.
        if( !initializeName.trim().equals("") )
            fileSelector.setBaseDirectory( initializeName );

        File selectedFile = fileSelector.getFile( browseButton );
        // Null means nothing was chosen; the text and the preview stay as they were.
        if( selectedFile == null )
            return;

        textField.setText( selectedFile.toString() );
        ImageIcon icon = CyflexLib.getIcon( selectedFile.toString() );
        iconDisplay.setIcon( icon );
    }

    public void addActionListener(ActionListener actionListener) { /* No action listener needed */ }

    public JComponent getComponent() {
        return( box );
    }

    public String getValue() {
        return(textField.getText());
    }

    /**
     * Only the text changes here; the preview label shows an icon only after a browse.
     */
    public void setValue(String value) {
        textField.setText(value);
    }

    public void setEnabled( boolean value ) {
        textField.setEnabled(value);
        browseButton.setEnabled(value);
    }
    public boolean valid( String value ) {
        return( true );
    }
}
