/*
 * A form field for a DFA variable that accepts either a variable name, chosen or typed in an
 * editable combo with completion hints, or a numeric logical address in a text field. The two
 * inputs exclude each other: when one loses focus with content, the other is cleared. getValue
 * returns the address unchanged or the variable name in double quotes, and setValue reverses this
 * by trying to parse an integer. getComponent builds the controls and must run before the other
 * methods, which use them.
 */
package com.sytaria.cyflex.prodexec;

import com.sytaria.cyflex.specfiles.ComponentInputVerifier;
import com.sytaria.cyflex.specfiles.Field;
import com.sytaria.cyflex.specfiles.ValidatorFactory;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.jidesoft.combobox.ListComboBox;
import com.jidesoft.hints.ListDataIntelliHints;

import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class DFAVariableField extends Field

    {
    /**
     * Created inside createTextField and used for completion; setNullList and setDFAVariables
     * replace its list.
     */
    ListDataIntelliHints<String> hints;
    private LocalListComboBox listComboBox;
    JTextField logicalAddressField;
    /**
     * A placeholder used both as the initial combo item and as the completion list when no
     * variables are known.
     */
    private static final String[] initialValues = new String[] { "None specified yet" };

    @Override
    public JComponent getComponent()
        {
        Box box = Box.createHorizontalBox();
        listComboBox = new LocalListComboBox();
        // hints is only set inside createTextField, so this call relies on that hook having run
        // while the combo was constructed.
        setNullList();
        box.add (new JLabel ("DFA variable:"));
        box.add (listComboBox);
        logicalAddressField = new JTextField (8);
        box.add (new JLabel (" or    Logical address:"));
        box.add (logicalAddressField);
        logicalAddressField.addFocusListener (new FocusAdapter()
            {

            @Override
            public void focusLost (FocusEvent e)
                {
                rateLostFocus();
                }

            });
        // Only positive integers are accepted as a logical address.
        logicalAddressField.setInputVerifier (new ComponentInputVerifier (
            logicalAddressField, ValidatorFactory.getPositiveIntegerValidator(), box));
        box.add (Box.createHorizontalGlue());
        CyflexLib.setFixedHeight (box);
        return box;
        }

    // Called when focus lost from the DFA Variable combo box.
    private void variableLostFocus()
        {
        // A non-blank variable name clears the address, so only one of the two is ever sent back.
        if (!listComboBox.getValue().trim().equals (""))
            {
            // Then a value has been entered.  We need to make sure that
            // the logical address field contains nothing.
            logicalAddressField.setText ("");
            }
        }

    // Called when focus is lost from the logical address field.
    private void rateLostFocus()
        {
        if (!logicalAddressField.getText().trim().equals (""))
            {
            // Then a logical address has been entered.  We need to make sure
            // that the variable combo box contains nothing.
            listComboBox.setSelectedItem ("");
            }
        }

    /**
     * Left empty, so listeners registered on this field are never notified.
     */
    @Override
    public void addActionListener (ActionListener actionListener)
        {
        // No code needed.
        }

    public void setEnabled (boolean enabled)
        {
        listComboBox.setEnabled (enabled);
        logicalAddressField.setEnabled (enabled);
        }

    @Override
    public String getValue()
        {
        // A blank combo yields the address text as typed, for example "12"; a name such as Speed
        // yields "\"Speed\"". When both are blank the result is an empty string.
        return listComboBox.getValue().trim().equals ("")
                    ? logicalAddressField.getText()
                    : "\"" + listComboBox.getValue() + "\"";
        }

    /**
     * For example, " 7 " sets the address to 7 and clears the combo, while "\"Speed\"" strips one
     * quote from each end and selects Speed.
     */
    public void setValue (String value)
        {
        // There are two possible meanings here.  If it is an integer, then it
        // is a logical address.  Otherwise it is a variable name, possibly
        // surrounded by double-quotes.

        try
            {
            Integer.parseInt (value.trim());
            logicalAddressField.setText (value.trim());
            listComboBox.setSelectedItem ("");
            }
        catch (NumberFormatException nfe)
            {
            String v = value.trim();
            if (v.startsWith ("\""))
                {
                v = v.substring (1);
                }
            if (v.endsWith ("\""))
                {
                v = v.substring (0, v.length() - 1);
                }
            logicalAddressField.setText ("");
            listComboBox.setSelectedItem (v);
            }
        }

    /**
     * Removes every combo item but resets only the hints to the placeholder, so the combo is left
     * empty.
     */
    void clearDFAVariables()
        {
        listComboBox.removeAllItems();
        setNullList();
        }

    private void setNullList()
        {
        hints.setCompletionList (initialValues); 
        }

    void setDFAVariables (Vector<String> variables)
        {
        // With no variables, only the hints are reset; the existing combo items stay.
        if (variables == null || variables.size() == 0)
            {
            setNullList();
            return;
            }
        // Names are appended to whatever the model already holds, so clearDFAVariables should run
        // first to avoid duplicates.
        DefaultComboBoxModel<String> model = (DefaultComboBoxModel<String>)listComboBox.getModel();
        for (String v : variables)
            {
            model.addElement (v);
            }
        hints.setCompletionList (variables);
        }

    class LocalListComboBox extends ListComboBox
        {
        JTextField localTextField;

        LocalListComboBox()
            {
            super (initialValues);
            setEditable (true);
            setFocusLostBehavior (0);
            // The thirty-character prototype fixes the combo's preferred width.
            setPrototypeDisplayValue ("MMMMMMMMMMMMMMMMMMMMMMMMMMMMMM");
            }

        @Override
        protected JTextField createTextField()
            {
            // The superclass calls this hook to build the editor; the field is wrapped with the
            // focus handler and the hints.
            localTextField = super.createTextField();
            localTextField.addFocusListener (new FocusAdapter()
                {

                @Override
                public void focusLost (FocusEvent e)
                    {
                    variableLostFocus();
                    }

                });
            hints = new ListDataIntelliHints<String> (localTextField, initialValues);
            return localTextField;
            }

        public String getValue()
            {
            // Reads the editor text directly, so a typed name counts even if it was never
            // committed as a selection.
            return localTextField.getText().trim();
            }

        }

    }
