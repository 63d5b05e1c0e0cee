/*
 * Builds the editor for a field that names a variable, in one of two forms: a text field with
 * completion hints and a Search button that opens a VariableTableDialog, or an editable tree combo
 * box. getComponent decides the form and creates the widgets, so it must run before getValue,
 * setValue or setEnabled. Focus loss on either text field and a confirmed dialog selection all
 * pass through textFieldLostFocusAction to notify l. A listener registered with Variables
 * refreshes the hints and the tree model whenever the variable data changes.
 */
package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.Variables;
import com.jidesoft.combobox.TreeComboBox;
import com.jidesoft.hints.ListDataIntelliHints;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/** 
 * Represents a field which holds a variable name. It can simply be text
 * or more powerfully a TreeComboBox which allows drilling down to select
 * a variable from a hierarchical structure of blocks and assets/signals/parameters.
 * The subtype for a variable field specifies whether it is text or combobox.
 *    Field name="aname" type="VARIABLE" [subtype="combobox"]
 *
 * @see TreeComboBox
 */

public class VariableField extends Field {
    private JTextField textField;
    private LocalTreeComboBox treeComboBox;
    private JButton searchButton;
    private String value;
    /**
     * Either "search" or "combobox"; set only in getComponent, and getValue and setValue branch on
     * it.
     */
    String baseFormat;
    private VariableTableDialog variableDialog;
    /**
     * Stays null until variables are available; updateVariablesInformation creates it later if
     * they load after the component was built.
     */
    ListDataIntelliHints<String> hints = null;

    /**
     * Creates a Box that holds either a text field with a search button or a
     * tree combo box for selecting the variable.
     */
    public JComponent getComponent() {
	Box box = Box.createHorizontalBox();
        // The combo box is chosen only when the subtype is non-empty, variables are available, and
        // one of its ';'-separated tokens is exactly "combobox": "filter;combobox" gives combobox,
        // while "filter" or an empty subtype gives search.
        if (fieldDefinition.subtype != null && fieldDefinition.subtype.length() != 0 && 
            Variables.isVariablesAvailable()) {
            String []subtypes = fieldDefinition.subtype.split(";");
            baseFormat = "search";
            for (String s : subtypes) {
                if (s.equals("combobox")) {
                    baseFormat = "combobox";
                    break;
                }
            }
        } else {
            baseFormat = "search";
        }
        if (baseFormat.equals("search")) {
            textField = new JTextField(16);
            box.add(textField);
            // Capping the maximum size at the preferred size stops the horizontal Box from
            // stretching the field; the trailing glue takes up the extra width.
            textField.setMaximumSize(textField.getPreferredSize());
            textField.addFocusListener(new FocusAdapter() {
		    @Override
		    public void focusLost(FocusEvent e) {
			textFieldLostFocusAction();
		    }
		});
            if (Variables.isVariablesAvailable()) {
                hints = new ListDataIntelliHints(textField, Variables.getAllVariables());
            }
        }
        // Without loaded variables the search form is a plain text field with no button and no
        // hints.
        if (Variables.isVariablesAvailable() && baseFormat.equals("search")) {
            searchButton = new JButton("Search");
            box.add(CyflexLib.createHorizontalArea(10));
            box.add(searchButton);
            searchButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        searchAction();
                    }
                });
        }
        if (baseFormat.equals("combobox") && Variables.isVariablesAvailable()) {
            treeComboBox = new LocalTreeComboBox(Variables.getTreeModel());
            box.add(treeComboBox);
        }
	box.add(Box.createHorizontalGlue());
        // Registered on every getComponent call, so the field follows later reloads of the
        // variable data.
        Variables.addVariablesChangedListener(new Variables.VariablesChangedListener() {
                public void variablesChanged(Variables.VariablesChangedEvent e) {
                    updateVariablesInformation();
                }
            });
        return box;
    }

    /**
     * Does nothing while variables are unavailable, which leaves the existing hints and tree as
     * they were.
     */
    private void updateVariablesInformation() {
        if (Variables.isVariablesAvailable()) {
            if (textField != null) { // search
                if (hints == null) {
                    hints = new ListDataIntelliHints(textField, Variables.getAllVariables());
                } else {
                    hints.setCompletionList(Variables.getAllVariables());
                }
            }
            if (treeComboBox != null) {
                DefaultTreeModel model = (DefaultTreeModel)Variables.getTreeModel();
	        DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)model.getRoot();
                // Give the TreeComboBox a new tree model over the same root.
                treeComboBox.setTreeModel(new DefaultTreeModel(rootNode));
            }
        }
    }
    
    /**
     * Each widget is checked for null because only the widgets of the chosen form exist.
     */
    public void setEnabled(boolean enabled) {
	if (searchButton != null) {
            searchButton.setEnabled(enabled);
        }
	if (treeComboBox != null) {
            treeComboBox.setEnabled(enabled);
        }
	if (textField != null) {
	    textField.setEnabled(enabled);
	}
    }

    /**
     * Returns the text of the text field or of the tree combo box.
     *
     * @return the value of the variable field.
     */
    public String getValue() {
        // In combobox form the value is the trimmed text typed or shown in the combo's editor, not
        // the selected tree node.
        return baseFormat.equals("search") ? textField.getText() : treeComboBox.getValue();
    }

    public void setValue(String value) {
        if (baseFormat.equals("search")) {
            textField.setText(value);
        } else {
            treeComboBox.setSelectedItem(value);
        }
    }

    // Opens the search/select dialog.
    private void searchAction() {
        // Builds a fresh dialog on each search; Select and a double-click both go to selectAction,
        // while Cancel disposes the dialog and leaves the text unchanged.
        JButton selectButton = new JButton("Select");
        selectButton.setToolTipText("Close this dialog and return the currently selected variable.");
        JButton cancelButton = new JButton("Cancel");
        cancelButton.setToolTipText("Close this dialog and cancel selecting a variable.");
        selectButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    selectAction();
                }
            });
        cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    variableDialog.dispose();
                }
            });
        variableDialog = new VariableTableDialog.Builder().setTitle("Search Variables")
            .setComponent(CyflexLib.createSaveCancelBox(selectButton, cancelButton))
            .setDoubleClickListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        selectAction();
                    }
                })
            .setSubtype(fieldDefinition.subtype).build();
        // The dialog is placed relative to the text field.
        CyflexLib.positionDialog(variableDialog, textField);
        variableDialog.getTable().setToolTipText("Select a variable and click 'Select' or double-click a variable.");
        variableDialog.setVisible(true);
    }

    // Set the returned value of the variable dialog into the main dialog.
    private void selectAction() {
        String result = variableDialog.getSelection();
        // With no row chosen the dialog stays open and the user is asked to choose again.
        if (result == null) {
            CyflexLib.showMessage("No Variable Selected",
                                  "Please select a variable and 'Select' again.");
            return;
        }
        textField.setText(result);
        // setText does not fire a focus event, so the listener is notified explicitly before the
        // dialog closes.
        textFieldLostFocusAction();
        variableDialog.dispose();
    }

    protected void textFieldLostFocusAction() {
        // When l is set it receives an ActionEvent with id 1 and command "Variable Selected"; the
        // source is the outer text field.
        if (l != null) {
            l.actionPerformed(new ActionEvent(textField, 1,
					      "Variable Selected"));
        }
    }

    /**
     * A null or empty string passes, as does an exact match of defaultString (for example "-" when
     * that is the default); anything else must pass the shared name validator from
     * ValidatorFactory, and a failure leaves its reason in message.
     */
    public boolean valid(String inString) {
        // It's valid if it contains a non-null string that follows the rules for
        // a name (letters, digits and underscores).
        if (inString == null || inString.equals("")){
	    return true;
	}
        if (defaultString != null && inString.equals(defaultString)) {
            return true;
        }
        if (!ValidatorFactory.getNameValidator().valid(inString)) {
	    message = "Name contains invalid characters.";
	    return false;
	}
	return true;
    }
    
    /**
     * Tree combo box whose editor text field is captured, so typed text can be read back and its
     * focus loss reaches the enclosing field.
     */
    class LocalTreeComboBox extends TreeComboBox {
        JTextField localTextField;
        
        LocalTreeComboBox(final TreeModel treeModel) {
            super(treeModel);
            setEditable(true);
            setFocusLostBehavior(0);
        }

        @Override
        protected JTextField createTextField() {
            // Keeping the created editor lets getValue read it and lets focus loss trigger the
            // same notification as the search form.
            localTextField = super.createTextField();
            localTextField.addFocusListener(new FocusAdapter() {
                public void focusLost(FocusEvent e) {
                    textFieldLostFocusAction();
                }
            });
	    // These hints use the variable list as it stands when the editor is created; the object is
	    // not kept, so updateVariablesInformation does not refresh it.
	    new ListDataIntelliHints(localTextField, Variables.getAllVariables());
            return localTextField;
        }

        /**
         * Only leaf nodes can be chosen, so a node that has children cannot become the value.
         */
        protected boolean isValidSelection(TreePath path) {
            TreeNode node = (TreeNode)(path.getLastPathComponent());
            return node.isLeaf();
        }

        public String getValue() {
            return localTextField.getText().trim();
        }
    }
}
