package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.Validator;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JComponent;

/**
 * abstract Field encapsulates the ability to read and write values from/to a field.
 * Fields can represent text boxes, checkboxes or combo boxes.  Data is always
 * represented as a String.
 *
 * Fields are expected to have a setEnabled( ) method.
 */
public abstract class Field implements Validator
{
  protected ActionListener l;
  Field relatedField;
  public FieldDefinition fieldDefinition;
  protected String defaultString = null;
  protected Mediator mediator;
  protected String message = null;

  public Field()
  {
  }

  public Field(Mediator mediator)
  {
    this.mediator = mediator;
  }

  public void setMediator(Mediator mediator)
  {
    this.mediator = mediator;
  }

  public void setFieldDefinition(FieldDefinition fieldDefinition)
  {
    this.fieldDefinition = fieldDefinition;
  }

  public void initialize() { }

  public abstract JComponent getComponent();

  public abstract void setEnabled(boolean enabled);

  public void setVisible(boolean visible)
  {
  }

  public boolean isVisible()
  {
    return true;
  }

  public abstract String getValue();

  public abstract void setValue(String value);

  /**
   * Only one listener is kept, so a new call replaces the old one.
   */
  public void addActionListener(ActionListener l)
  {
    this.l = l;
  }

  public ActionListener getActionListener()
  {
    return l;
  }

  /**
   * The base class accepts everything. Subclasses that reject a value set message for
   * getMessage().
   */
  public boolean valid(String inString)
  {
    return true;
  }

  public String getMessage()
  {
    return message;
  }

// Used when a default option must be selected and value returned.
  public void setDefaultString(String s)
  {
    defaultString = s;
  }

// Used by fields with mappings
  public String getMappedValue(String value)
  {
    return value;
  }

  public void setRelatedField(Field field)
  {
    relatedField = field;
  }

  /**
   * Fires the field's listener on focus loss, but only when the value differs from the one read on
   * focus gain.
   */
  protected static class ActionProcessor extends FocusAdapter
  {
    private Component component;
    private Field field;
    private String originalValue = "";

    public ActionProcessor(Field field, Component component)
    {
      this.component = component;
      this.field = field;

      component.addFocusListener(this);
    }

// To keep track of what value we're supposed to notify on
    public void focusGained(FocusEvent e)
    {
      originalValue = field.getValue();

      if (originalValue == null)
        originalValue = "";
    }

    public void focusLost(FocusEvent e)
    {
      // With no listener there is nothing to notify, so the saved value is reset and the method
      // stops.
      if (field.l == null)
      {
        originalValue = null;
        return;
      }

      String v = field.getValue();

      if (v == null)
        v = "";

      if (v.equals(originalValue))
      {
        originalValue = null;
        return;
      }

      // The command is always "UnitsChanged" with id 1, whatever kind of field this is.
      field.l.actionPerformed(new ActionEvent(component, 1, "UnitsChanged"));
      originalValue = null;
    }
  }
}
