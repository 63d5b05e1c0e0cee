/*
 * Turns the inherited keyword field into a bare channel-name box. getComponent hides the suffix
 * and statistical-extension combo boxes and every label, and it fires a "Selected" action on l
 * when the panel's first child loses focus. Values are trimmed on entry, checked by NameValidator
 * while typing, and completion hints follow the channel list.
 */
package com.sytaria.cyflex.cyrius;

import com.sytaria.cyflex.specfiles.ChannelList;
import com.sytaria.cyflex.specfiles.ComponentInputVerifier;
import com.sytaria.cyflex.specfiles.NameValidator;
import com.sytaria.cyflex.specfiles.PAMKeywordField;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ChannelNameField extends PAMKeywordField
{
    @Override
    public JComponent getComponent()
    {
        JComponent component = super.getComponent();
        Component c =  component.getComponent(0);
        // Losing focus stands in for a selection, and nothing is sent while l is null.
        c.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e)
            {
                if (l != null)
                    l.actionPerformed(new ActionEvent("Selected",ActionEvent.ACTION_PERFORMED,"Selected"));
            }});
           suffixesComboBox.setVisible(false);
           statisticalExtensionsComboBox.setVisible(false);
            Component[] components = component.getComponents();
           for(Component c1 : components)
               if (c1 instanceof JLabel)
                   c1.setVisible(false);
        return component;
    }

    void setEditable(boolean editable)
    {
        baseKeywordTextField.setEditable(editable);
    }

    /**
     * The field definition's validate returns null when it finds no error, so any returned message
     * means the value is invalid.
     */
    public boolean valid(String inValue)
    {
        return fieldDefinition.validate(inValue) == null;
    }

    public void setValue(String value)
    {
        // Null or blank input clears the field, and "  T1 " is stored as "T1".
        baseKeywordTextField.setText(value != null && !value.trim().isEmpty() ? value.trim() : "");
    }

    protected JTextField createTextField()
    {
        JTextField component = new JTextField(20);
        component.setInputVerifier(new ComponentInputVerifier(component, new NameValidator(), component));
        return component;
    }

    public void setChannelList(ChannelList channelList)
    {
        this.channelList = channelList;
        // The list is stored even when hints do not exist yet, and completion is left unchanged in
        // that case.
        if (hints != null)
            hints.setCompletionList(channelList.getKeywords());
    }
}
