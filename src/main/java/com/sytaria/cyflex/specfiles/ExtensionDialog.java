/*
 * Shows a non-modal dialog with a single-selection table of statistical extensions and their
 * descriptions. Insert, or a double-click on a row, checks that a row is selected and notifies the
 * listener with command "Insert" and id 0. Close sends "Close" with id 1. The dialog does not hide
 * itself, so the listener decides what happens next. The listener reads the choice through
 * getExtension, which maps the selected row back into the extension array.
 */
package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.VariableList;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

public class ExtensionDialog extends JDialog
{
  private ActionListener listener;
  private JPanel panel;
  private SpecListAdapter specList;

  public ExtensionDialog(ActionListener listener)
  {
    super(CyflexLib.getFrame(), "Select An Extension", false);
    this.listener = listener;

    panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    add(panel);

/* Create SpecList */
    FieldDefinition fields[] = new FieldDefinition[2];

    // Defines two text columns, Extension and Description, with sizes 5 and 30.
    fields[0] = new FieldDefinition("Extension", "", false, 5, VariableGrid.TEXT, null);
    fields[0].primaryKeyIndex = 0;
    fields[1] = new FieldDefinition("Description", "", false, 30, VariableGrid.TEXT, null);
    fields[1].primaryKeyIndex = 1;

    specList = new SpecListAdapter(fields)
    {
      // Supplies the table's heading text. A double-click routes to insertAction, and the empty
      // doPopup shows no context menu.
      protected JComponent createTableLabel()
      {
        return new JLabel("Select an extension and click 'Insert' or double-click an extension.");
      }

      protected void editAction()
      {
        insertAction();
      }

/* To suppress popups */
      protected void doPopup(Point p)
      {
      }
    };

    specList.setDisplayedLines(12);
    // Single selection ensures that getSelectedIndex names exactly one extension.
    specList.getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    panel.add(specList.getPanel());

    String[][] extensions = VariableList.getStatisticalExtensions();
    Vector<ListItem> items = new Vector<ListItem>(50, 5);

    // Element [0] of each row is the extension name and [1] is its description.
    for (int i = 0; i < extensions.length; i++)
    {
      ListItem item = new ListItem(2);
      item.inputValues[0] = extensions[i][0];
      item.inputValues[1] = extensions[i][1];
      items.add(item);
    }

    specList.setValues(items);
    specList.populateGUI();

    JButton insertButton = new JButton("Insert");
    insertButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        insertAction();
      }
    });

    JButton closeButton = new JButton("Close");
    closeButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        closeAction();
      }
    });

    panel.add(CyflexLib.createSaveCancelBox(insertButton, closeButton));
    pack();
  }

  private void insertAction()
  {
    int row = specList.getSelectedIndex();

    // With no row selected, a message is shown and the listener is not called.
    if (row < 0)
    {
      CyflexLib.showMessage("No Selection", "No extension selected. Select and try again.", panel);
      return;
    }

    listener.actionPerformed(new ActionEvent(this, 0, "Insert"));
  }

  private void closeAction()
  {
    listener.actionPerformed(new ActionEvent(this, 1, "Close"));
  }

  public String getExtension()
  {
    int row = specList.getSelectedIndex();

    if (row < 0)
    {
      CyflexLib.showMessage("No Selection", "No extension selected. Select and try again.", panel);
      return null;
    }

    // The row index is applied to a fresh call to getStatisticalExtensions, so it relies on the
    // table rows staying in the order they were loaded from that array.
    return VariableList.getStatisticalExtensions()[row][0];
  }
}
