/*
 * Swing field that edits a three-slot row layout string of the form "first spaces second spaces
 * third". It uses three combo boxes and two spacing text fields, each limited to 0–99, laid out in
 * one horizontal box. getValue joins the five parts with single spaces, and setValue splits such a
 * string back into the controls, filling defaults for missing tokens. valid checks the same token
 * positions and leaves the reason for any failure in the inherited message.
 */
package com.sytaria.cyflex.cui.display;

import com.sytaria.cyflex.specfiles.ComponentInputVerifier;
import com.sytaria.cyflex.specfiles.Field;
import com.sytaria.cyflex.specfiles.IntegerRangeValidator;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class DisplayStackLayoutField extends Field
{
    /**
     * Index 0, "None", is offered only in the second and third slots.
     */
    final static String []fields = {"None", "Name", "Units", "Value"};
    Box box = Box.createHorizontalBox();
    JComboBox<String> firstField;
    JComboBox<String> secondField;
    JComboBox<String> thirdField;
    JTextField  spaces_1_2;
    JTextField  spaces_2_3;

    public DisplayStackLayoutField() {
        // shortList is fields without "None", so the first slot must be Name, Units or Value.
        String [] shortList = new String[fields.length - 1];
        for (int i = 0; i < fields.length - 1; i++) {
            shortList[i] = fields[i + 1];
        }

        firstField = new JComboBox<>(shortList);
        secondField= new JComboBox<>(fields);
        thirdField = new JComboBox<>(fields);
        spaces_1_2 = new JTextField(2);
        spaces_1_2.setInputVerifier(new ComponentInputVerifier(spaces_1_2, new IntegerRangeValidator(0,99), box));
        spaces_2_3 = new JTextField(2);
        spaces_2_3.setInputVerifier(new ComponentInputVerifier(spaces_2_3, new IntegerRangeValidator(0,99), box));
        box.add(firstField);
        box.add(CyflexLib.createHorizontalArea(5));
        box.add(spaces_1_2);
        box.add(CyflexLib.createHorizontalArea(5));
        box.add(secondField);
        box.add(CyflexLib.createHorizontalArea(5));
        box.add(spaces_2_3);
        box.add(CyflexLib.createHorizontalArea(5));
        box.add(thirdField);
    }

    public void addActionListener(ActionListener l) {
    }

    public JComponent getComponent() {
       return box;
    }

    /**
     * For example, Name, 1, Units, 2, Value produce "Name 1 Units 2 Value".
     */
    public String getValue(){
        StringBuilder sb = new StringBuilder(40);
        int firstIndex = firstField.getSelectedIndex();
        int secondIndex= secondField.getSelectedIndex();
        int thirdIndex = thirdField.getSelectedIndex();
        sb.append(firstField.getItemAt(firstIndex));
        sb.append(" ");
        sb.append(spaces_1_2.getText());
        sb.append(" ");
        sb.append(secondField.getItemAt(secondIndex));
        sb.append(" ");
        sb.append(spaces_2_3.getText());
        sb.append(" ");
        sb.append(thirdField.getItemAt(thirdIndex));
        return sb.toString();
    }

    public void setValue(String value) {
        // Tokens are split on single spaces, so a double space yields an empty token and shifts
        // every later slot. For example, "Name 3" sets Name and 3, then defaults the rest to
        // Units, 1 and Value.
        String[] tokens = value.split(" ");
        firstField.setSelectedItem(tokens.length < 1 ? "Variable" : tokens[0]);
        spaces_1_2.setText(tokens.length < 2 ? "1" : tokens[1]);
        secondField.setSelectedItem(tokens.length <  3 ? "Units" : tokens[2]);
        spaces_2_3.setText(tokens.length < 4 ? "1" : tokens[3]);
        thirdField.setSelectedItem(tokens.length  <  5 ? "Value" : tokens[4]);
    }

    public void setEnabled(boolean enabled) {
        firstField.setEnabled(enabled);
        spaces_1_2.setEnabled(enabled);
        secondField.setEnabled(enabled);
        spaces_2_3.setEnabled(enabled);
        thirdField.setEnabled(enabled);
    }

    /**
     * Token positions are 0, 2 and 4 for the fields and 1 and 3 for the spacings; a shorter string
     * skips the checks that need missing tokens. Spacing checks run first, and only the second and
     * third slots may both be "None". For example, "Name 1 Units 1 Name" fails with the 1st & 3rd
     * message.
     */
    public boolean valid(String value) {
        String[] tokens = value.split(" ");
        message = "";
        if (tokens.length > 1 && !checkInteger(tokens[1], "1st & 2nd"))
            return false;

        if (tokens.length > 3 && !checkInteger(tokens[3], "2nd & 3rd"))
            return false;

        if (tokens.length > 2 && tokens[0].equals(tokens[2])) {
            message = "1st & 2nd fields are the same.";
            return false;
        }

        if (tokens.length > 4 && tokens[0].equals(tokens[4])) {
            message = "1st & 3rd fields are the same.";
            return false;
        }

        if (tokens.length > 4 &&
            tokens[2].equals(tokens[4]) && !tokens[2].equals("None")) {
            message = "2nd & 3rd fields are the same.";
            return false;
        }
        return true;
    }

    /**
     * The two failures get different messages: "100" is reported as an invalid count, while "x" is
     * reported as a bad value.
     */
    private boolean checkInteger(String token, String location) {
        int spaces;

        try {
            spaces = Integer.parseInt(token);
            if (spaces < 0 || spaces > 99) {
                message = "Invalid number of spaces between " + location + " field.";
                return false;
            }
        } catch (NumberFormatException e) {
            message = "Bad value for number of spaces between " + location + " fields.";
            return false;
        }
        return true;
    }
}
