package com.sytaria.cyflex.cui;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.SpringUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SpringLayout;

/**
 * Dialog to pick a hotkey
 *
 */
public class HotKeyDialog extends JDialog {
    ButtonGroup group;  // The button group containing available keys
    String keyStrokeString = null;  // The value which is returned to the caller
    JCheckBox modifiers[];  // The check marks to turn on and off modifiers
    String modifierNames[] = {"shift","ctrl","alt"}; // The modifiers possible
    JRadioButton keys[][];  // The keys which can be selected
    /**
     * Every row must be as long as the first, since the grid is sized from keyNames[0].length; a
     * null leaves a blank cell. When names repeat, setValue selects the first match in row order.
     */
    String keyNames[][] = // The keys which can be selected
          {
          {"0","F1", "a","n"},
          {"1","F2", "b","o"},
          {"2","F3", "c","p"},
          {"3","F4", "d","q"},
          {"4","F5", "e","r"},
          {"5","F6", "f","s"},
          {"6","F7", "g","t"},
          {"7","F8", "h","u"},
          {"8","F9", "i","v"},
          {"9","F10","j","w"},
          {null,"F11","k","x"},
                  {null,"F12","l","y"},
                  {null,  null,  "m","z"}     };
    public HotKeyDialog() {

        // Modal, so setVisible(true) blocks the caller until Save or Cancel disposes the dialog.
        super(CyflexLib.getFrame(), "Select a HotKey",true); // Call JDialog constructor
        setResizable( false );



        JPanel panel = new JPanel(); // The panel for this dialog
        add(panel);

        panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));

        Box hbox = Box.createHorizontalBox();
        panel.add(hbox);
        Box vbox = Box.createVerticalBox();
        hbox.add(vbox);
        vbox.add(new JLabel("Select modifier(s):"));
        // Display the modifiers available
        modifiers = new JCheckBox[modifierNames.length];
        for( int i=0; i<modifiers.length; ++i ) {
            modifiers[i] = new JCheckBox(modifierNames[i]);
            vbox.add(modifiers[i]);
        }
        vbox.add(Box.createVerticalGlue());
        vbox = Box.createVerticalBox();
        hbox.add(vbox);
        vbox.add(new JLabel("Select a key:"));
        JPanel subpanel = new JPanel(new SpringLayout());
        vbox.add(subpanel);
        group = new ButtonGroup();
        // Display the keys available
        keys = new JRadioButton[keyNames.length][keyNames[0].length];
        for( int i=0; i<keys.length; ++i ) {
            for( int j=0; j<keys[0].length; ++j ) {
                if( keyNames[i][j] != null ) {
                    keys[i][j] = new JRadioButton(keyNames[i][j]);
                    keys[i][j].setActionCommand(keyNames[i][j]);
                    subpanel.add(keys[i][j]);
                    group.add(keys[i][j]);
                }
                else {
                    // The empty label keeps one component per cell, so makeCompactGrid sees
                    // exactly rows x cols children.
                    JLabel label = new JLabel("");
                    subpanel.add(label);
                }
            }
        }
        SpringUtilities.makeCompactGrid(subpanel,
                keys.length, keys[0].length, //rows, cols
                4,4,//initX, initY
                4,4);//xPad, yPad

        // The save button
        JButton saveButton = new JButton("Save");
        saveButton.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                saveAction();
            }
        });

        // The cancel button
        JButton cancelButton = new JButton( "Cancel" );
        cancelButton.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                cancelAction();
            }
        });

        // Put the save and cancel buttons on the panel
        panel.add(CyflexLib.createSaveCancelBox(saveButton,cancelButton));

        pack();
    }
    /**
     * Modifiers go out in modifierNames order, each followed by a space, then the key. Ticking
     * ctrl and alt with F5 gives "ctrl alt F5".
     */
    void saveAction() {
        StringBuilder hotKeyString = new StringBuilder( 20 );
        // Put the modifiers that were chosen onto the buffer
        for( int i=0; i<modifiers.length; ++i ) {
            if( modifiers[i].isSelected() ) {
                hotKeyString.append(modifierNames[i]);
                hotKeyString.append(" ");
            }
        }
        // You need at least one modifier
        if( hotKeyString.length() == 0 ) {
            CyflexLib.showMessage("No Modifier","You must select at least one modifier");
            return;
        }
        // You need a key
        ButtonModel key = group.getSelection();
        if( key == null ) {
            CyflexLib.showMessage("No Key","You must select a key");
            return;
        }
        hotKeyString.append(key.getActionCommand());
        keyStrokeString = hotKeyString.toString();
        dispose();
    }
    void cancelAction() {
        // Null tells the caller nothing was chosen, so its field keeps the old value.
        keyStrokeString = null;
        dispose();
    }
    
    /**
     * Set the value of the dialog to reflect the value of the hotKey field
     * @param value
     */
    public void setValue( String value ) {
        // Stored first, so closing the window without Save or Cancel still leaves getValue
        // returning the value passed in.
        keyStrokeString = value;
        if( value == null || value.length() == 0 )
            return;
        String parts[] = value.split(" +");
        boolean found = false;
        // Set the modifiers which were found
        // No checking is done for correct syntax.
        for( int i=0; i<parts.length-1; ++i ) {
            for( int j=0; j<modifierNames.length; ++j ) {
                if( parts[i].equals(modifierNames[j]) ) {
                    modifiers[j].setSelected(true);
                    found = true;
                }
            }
        }
        // Find the key which was specified.  Should be the last field
        // No checking is done for correct syntax.
        boolean done = false;
        for( int i=0; i<keyNames.length; ++i ) {
            for( int j=0; j<keyNames[i].length; ++j ) {
                if( keyNames[i][j] != null ) { // there is a blank area on the dialog
                    // The last token must match a key name exactly, case included. If none
                    // matches, no key is selected.
                    if( keyNames[i][j].equals( parts[parts.length-1] ) ) {
                        keys[i][j].setSelected(true);
                        done=true;
                        break;
                    }
                }
            }
            // Bail out as soon as we got it
            if( done )
                break;
        }
    }
    /**
     * Get the value of the field from the dialog
     * @return
     */
    public String getValue() {
        return keyStrokeString;
    }
}
