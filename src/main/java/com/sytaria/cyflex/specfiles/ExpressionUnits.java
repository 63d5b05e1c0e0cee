/*
 * Builds an editable tree combo box over the units tree. Typing in its editor offers completion
 * hints drawn from the full list of units. The tree listener receives the combo box's action
 * events, and the hint listener is called whenever a hint is taken, with the hint text as the
 * command. The value read back is the trimmed editor text, not the tree selection. createDisplay
 * must run first, because every other method uses the combo box it builds.
 */
package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.Units;
import com.jidesoft.combobox.TreeComboBox;
import com.jidesoft.hints.ListDataIntelliHints;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * ExpressionUnits provides an editable tree combo box of units, with hints
 * listing all known units.  Only leaf nodes of the units tree can be selected.
 */
public class ExpressionUnits
{
  private JComponent component;
  LocalTreeComboBox treeComboBox;

  public void createDisplay(ActionListener treeListener, ActionListener hintListener)
  {
    treeComboBox = new LocalTreeComboBox(Units.getTreeModel(), treeListener, hintListener);
    component = treeComboBox;
    Component editorComponent;

// Size the editor like a standard text field
    JTextField textField = CyflexLib.createTextField(16, false);
    // The editor is given the width of a 16-column text field.
    editorComponent = treeComboBox.getEditor().getEditorComponent();
    editorComponent.setMaximumSize(textField.getPreferredSize());
    editorComponent.setPreferredSize(textField.getPreferredSize());

    // The maximum size is pinned to the preferred size so box layouts do not stretch the control.
    treeComboBox.setMaximumSize(treeComboBox.getPreferredSize());
  }

  public void setVisible(boolean visible)
  {
    treeComboBox.setVisible(visible);
  }

  public void setEnabled(boolean enabled)
  {
    component.setEnabled(enabled);
  }

  public String getValue()
  {
      return treeComboBox.getValue();
  }

  public void clear()
  {
    // Selecting an empty string clears the text, and revalidate lays the control out again.
    treeComboBox.setSelectedItem("");
    treeComboBox.revalidate();
  }

  class LocalTreeComboBox extends TreeComboBox
  {
    private ActionListener treeListener;
    private ActionListener hintListener;
    private JTextField localTextField;

    LocalTreeComboBox(TreeModel treeModel, ActionListener treeListener, ActionListener hintListener)
    {
      super(treeModel);
      setEditable(true);
      this.treeListener = treeListener;
      this.hintListener = hintListener;
      addActionListener(treeListener);
    }
 
    protected JTextField createTextField()
    {
      localTextField = super.createTextField();
 
      new ListDataIntelliHints<String>(localTextField, Units.getAllUnits())
      {
        // Runs when a hint is taken. The hint listener gets an event with id 1 whose command is
        // the hint, cast to String, and the hint is still returned to the hints machinery.
        public Object getSelectedHint()
        {
          Object o = super.getSelectedHint();
 
          if (hintListener != null)
            hintListener.actionPerformed(new ActionEvent(this, 1, (String)o));

         return o;
        }
      };

     return localTextField;
    }

    protected boolean isValidSelection(TreePath treePath)
    {
      // Only leaf nodes can be selected, so inner grouping nodes of the tree cannot be picked as
      // units.
      TreeNode p = (TreeNode) treePath.getLastPathComponent();
      return p.isLeaf();
    }
 
    public String getValue()
    {
      // The editor text is returned, so typed units that are not in the tree are returned too.
      return localTextField.getText().trim();
    }
  }
}
