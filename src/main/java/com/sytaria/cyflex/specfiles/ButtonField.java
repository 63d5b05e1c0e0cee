package com.sytaria.cyflex.specfiles;

import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * A field shown as a button; pressing it runs the listener given to addActionListener. The value
 * is kept as text but not shown.
 */
public class ButtonField extends Field
{
    private final JButton button;
    private String value = "";

    public ButtonField(String buttonText)
    {
        button = new JButton(buttonText);
    }

    /** Made by class name from a layout: the button shows the field's label. */
    public ButtonField()
    {
        this("");
    }

    @Override
    public void setFieldDefinition(FieldDefinition fieldDefinition)
    {
        super.setFieldDefinition(fieldDefinition);
        if (button.getText().isEmpty()) {
            button.setText(fieldDefinition.label);
        }
    }

    @Override
    public JComponent getComponent()
    {
        return button;
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        button.setEnabled(enabled);
    }

    @Override
    public String getValue()
    {
        return value;
    }

    @Override
    public void setValue(String value)
    {
        this.value = value;
    }

    @Override
    public void addActionListener(ActionListener l)
    {
        if (this.l != null) {
            button.removeActionListener(this.l);
        }
        super.addActionListener(l);
        button.addActionListener(l);
    }
}
