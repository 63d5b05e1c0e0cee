/*
 * Lets the user give either an event name or a numeric rate in milliseconds, using two text fields
 * in one horizontal box. Leaving a field that holds non-blank text clears the other field, so
 * after a focus change at most one of them has text. getComponent creates both fields, so it must
 * run before setEnabled, getValue or setValue.
 */
package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * EventRateField is a custom field used to handle the specification of either events
 * or event rates.
 */
public class EventRateField extends Field
{
  JTextField eventField;
  JTextField rateField;

  public JComponent getComponent()
  {
    Box box = Box.createHorizontalBox();

    eventField = new JTextField(20);
    box.add(new JLabel("Event:"));
    box.add(eventField);

    eventField.addFocusListener(new FocusAdapter()
    {
      public void focusLost(FocusEvent e)
      {
        eventLostFocus();
      }
    });

    rateField = new JTextField(8);
    box.add(new JLabel(" or    Rate:"));
    box.add(rateField);
    box.add(new JLabel(" ms"));

    rateField.addFocusListener(new FocusAdapter()
    {
      public void focusLost(FocusEvent e)
      {
        rateLostFocus();
      }
    });

    box.add(Box.createHorizontalGlue());
    CyflexLib.setFixedHeight(box);
    return box;
  }

  private void eventLostFocus()
  {
    // Text made only of spaces counts as empty, so it leaves the rate untouched.
    if (!eventField.getText().trim().equals(""))
      rateField.setText("");
  }

  private void rateLostFocus()
  {
    if (!rateField.getText().trim().equals(""))
      eventField.setText("");
  }

  public void setEnabled(boolean enabled)
  {
    eventField.setEnabled(enabled);
    rateField.setEnabled(enabled);
  }

  public String getValue()
  {
    // The event text wins whenever it is non-blank. For example, event "" and rate "250" returns
    // "250". Neither result is trimmed.
    return eventField.getText().trim().equals("") ? rateField.getText() : eventField.getText();
  }

  public void setValue(String value)
  {
    try
    {
      // Only a value that parses as an int goes to the rate field. "250" fills the rate and clears
      // the event, while "Start" fails to parse and is shown in the event field as given.
      Integer.parseInt(value.trim());
      rateField.setText(value.trim());
      eventField.setText("");
    }
    catch(NumberFormatException nfe)
    {
      rateField.setText("");
      eventField.setText(value);
    }
  }
}
