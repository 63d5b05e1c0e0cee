package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public abstract class VariableGridDialogAdapter extends JDialog
{
  protected VariableGrid variableGrid;
  VariableGridDialogInterface dialogInterface;

  protected JButton cancelButton;
  protected JButton helpButton;
  protected JPanel panel;
  protected Mediator mediator;
  protected ListItem listItem;
  protected String helpFile;
  String label;
  protected FieldDefinition[] fieldDefinitions;
  protected boolean dataSaved;

  public VariableGridDialogAdapter(String title, String helpFile, VariableGridDialogInterface dialogInterface,
      Mediator mediator)
  {
    this(title, helpFile, true, dialogInterface, mediator);
  }

  public VariableGridDialogAdapter(String title, String helpFile, boolean modal,
      final VariableGridDialogInterface dialogInterface, Mediator mediator)
  {
    // The dialog is owned by the application frame from CyflexLib, and is modal unless the
    // five-argument constructor says otherwise.
    super(CyflexLib.getFrame(), title, modal);
    this.helpFile = helpFile;
    this.dialogInterface = dialogInterface;
    this.mediator = mediator;

    dataSaved = false;
    setResizable(false);
 
    // Use BoxLayout so nested boxes will resize properly
    panel = new JPanel();
    // Children stack top to bottom in the order added: label lines, then grid, then button bar.
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    add(panel);
  }

  /**
   * Generate the optional label lines and the variable grid.
   */
  protected void generateVariableGrid()
  {
    if (label != null) {
      Box box = Box.createVerticalBox();
      panel.add(box);
      // Each "\n"-separated line gets its own row, held left by trailing glue.
      String[] labels = label.split("\n");
      for (String s : labels) {
        Box smallBox = Box.createHorizontalBox();
        box.add(smallBox);
        smallBox.add(new JLabel(s));
        smallBox.add(Box.createHorizontalGlue());
      }
    }

    variableGrid = new VariableGrid(fieldDefinitions, mediator);
    variableGrid.setNoCommentsOrEnabling(true);
    panel.add(variableGrid.getPanel());
  }

  /**
   * Generate button bar
   */
  protected void generateButtonBar()
  {
    // Select action
    helpButton = null;
    
    JButton saveButton = new JButton("Ok");
    saveButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // The dialog closes only when the save succeeds; on a validation error it stays open so
        // the input can be corrected.
        if (basicSaveAction()) {
          dispose();
        }
      }
    });
    getRootPane().setDefaultButton(saveButton);

    // Cancel action
    cancelButton = new JButton("Cancel");
    cancelButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Take no further action.
        dispose();
      }
    });

    // The Help button is created only for a non-empty help file, so helpButton stays null
    // otherwise.
    if (helpFile != null && !helpFile.equals("")) {
      helpButton = new JButton("Help");
      helpButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          helpAction();
        }
      });
    }

    Box box = Box.createHorizontalBox();
    panel.add(box);

    // Glue on both sides centers Ok and Cancel; Help is added after the right glue, at the far
    // edge.
    box.add(Box.createHorizontalGlue());
    box.add(saveButton);
    box.add(CyflexLib.createHorizontalArea(20));
    box.add(cancelButton);
    box.add(Box.createHorizontalGlue());
    if (helpButton != null) {
      box.add(helpButton);
    }

    getRootPane().setDefaultButton(saveButton);
  }

  /**
   * Set the list item values into the grid.
   */
  public void setValue(ListItem listItem)
  {
    variableGrid.setValue(listItem);
  }

  /**
   * Validate the input values.
   * 
   * @return error text, or null if the input is valid
   */
  protected String validation(ListItem listItem)
  {
    return FieldDefinition.validate(listItem.inputValues, fieldDefinitions);
  }

  /**
   * Save action
   * 
   * @return true if save was successful
   */
  protected boolean basicSaveAction()
  {
    String errors;
    // Read into a separate item so validation runs before anything is written back.
    ListItem item = variableGrid.getListItemValues();

    // Validation
    errors = validation(item);
    // On errors nothing is saved, apply is not called and dataSaved is left unchanged.
    if (errors != null) {
      CyflexLib.showMessage("Entry(s) Not Correct", "There are errors in your input:\n" + errors, panel);
      return false;
    }

    // Update the UI into the list item
    variableGrid.getValue();

    // Order is grid value, then the subclass save, then apply, then the flag.
    saveAction();

    // Perform apply action
    if (dialogInterface != null) {
      dialogInterface.apply();
    }
    dataSaved = true;
    return true;
  }

  /**
   * Help action
   */
  protected void helpAction()
  {
    CyflexLib.showHelpFile(helpFile, "Help", true);
  }

  /**
   * Save Action. Implemented by subclasses.
   */
  protected abstract void saveAction();

  /**
   * Created to pass the field definitions into the dialog. After passing the field definitions in, generate the dialog box.
   * 
   * @param fields
   */
  public void setFieldDefinitions(FieldDefinition[] fields)
  {
    // Call once: each call adds another grid and button bar to the panel.
    fieldDefinitions = fields;
    generateVariableGrid();
    generateButtonBar();
    variableGrid.setEnabled(true);
  }

  /**
   * 
   * @return Array of field definitions
   */
  public FieldDefinition[] getFieldDefinitions()
  {
    return fieldDefinitions;
  }

  public void setLabel(String label)
  {
    this.label = label;
  }

  /**
   * 
   * @return Label
   */
  public String getLabel()
  {
    return label;
  }

  /**
   * True only after a successful Ok; Cancel leaves it false.
   */
  public boolean isDataSaved()
  {
    return dataSaved;
  }
  public ListItem getValue()
  {
    return variableGrid.getValue();
  }
}
