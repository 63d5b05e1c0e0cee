package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.Units;
import com.sytaria.cyflex.utilities.UnitsOfMeasure;
import com.jidesoft.combobox.TreeComboBox;
import com.jidesoft.hints.ListDataIntelliHints;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.Box;
import javax.swing.JTextField;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * <p>Description:
 * This subtype is used when no units specification information exists in the
 * Field.xml file specification. In that case, the user is free to use any valid
 * unit of measure.
 */
public class UnitsSubtypeAny extends UnitsSubtype{
    /**
     * Display for tree combo box. It allows us to exclude folders
     * from the selection path. Can be edited by user.
     */
    private LocalTreeComboBox treeComboBox;

/**
 * Create the <tt>TreeModel</tt> associated with the treecombobox.
 * @param box <tt>Box</tt> which is the top level container with units and value.
 */
    @Override
    public void createDisplay(Box box) {
        // This object is passed as the focus listener, so the combo box's focus events reach the
        // change detection in UnitsSubtype.
        treeComboBox = new LocalTreeComboBox(Units.getTreeModel(), this);
        component = treeComboBox;
        // The editor is sized like a 16-column text field, and the combo box is capped at its
        // preferred size so the glue takes up the extra width.
        JTextField textField = CyflexLib.createTextField(16, false);
        Component editorComponent = treeComboBox.getEditor().getEditorComponent();
        editorComponent.setMaximumSize(textField.getPreferredSize());
        editorComponent.setPreferredSize(textField.getPreferredSize());
        treeComboBox.setMaximumSize(treeComboBox.getPreferredSize());
        box.add(treeComboBox);
        box.add(Box.createHorizontalGlue());
    }

/**
 * Make component visible.
 * @param visible If true, component will be visible.
 */
    @Override
    public void setVisible(boolean visible) {
        treeComboBox.setVisible(visible);
    }

/**
 * Enable/Disable this subtype
 * @param enabled If true, enable <B>UnitsSubtype</B>.
 */
    @Override
    public void setEnabled(boolean enabled) {
        component.setEnabled(enabled);
    }

/**
 * Return value of units for this subtype.
 * @return Units subtype value.
 */
    @Override
    public String getValue() {
        return treeComboBox.getValue();
    }

/**
 * Set value of units for this subtype.
 * @param value Units subtype value. Null indicates that no units were chosen.
 */
    @Override
    public void setValue(String value) {
        if (value == null) {
            value = "";
        }
        // Values are compared in trimmed upper case; null is treated as "".
        value = value.trim().toUpperCase();

        //Determine if value is inactive. If so, determine active version by matching to
        //the size of the active versions.
        UnitsOfMeasure valueUnits = Units.getUnits(value);
        // A value whose legacy flag is not 1 is replaced by the keyword of the same type with the
        // same code and a legacy flag of 1; with no such keyword, the value is kept.
        if (valueUnits != null && valueUnits.getLegacy() != UnitsOfMeasure.ACTIVE) {
            String unitsType = Units.unitsToUnitsType(value);
            for (String keyword: Units.getTypeKeywords(unitsType)) {
                UnitsOfMeasure uom = Units.getUnits(keyword);
                if (valueUnits.getCode() == uom.getCode()
                        && uom.getLegacy() == UnitsOfMeasure.ACTIVE) {
                    value = uom.getKeyword();
                    break;
                }
            }
        }
        treeComboBox.setSelectedItem(value);
    }

/**
 * Subclasses <tt>TreeComboBox</tt> so that treecombobox can override which
 * selections are allowed as well as the commit action.
 */
     class LocalTreeComboBox extends TreeComboBox {
        /**
         * Forwarding object for focusGained and focusLost events.
         */
        private FocusListener l;

        /**
         * Created JtextField used for edit operations.
         */
        private JTextField localTextField;

/**
 * Constructor
 * @param treeModel Tree model for units
 * @param l Listener receiving forwarded focus events
 */
         LocalTreeComboBox(TreeModel treeModel, FocusListener l) {
            super(treeModel);
            setEditable(true);
            setFocusLostBehavior(0);
            this.l = l;
         }

/**
 * Create a TextField and apply a completer to it
 * @return A text field that has a selection list.
 */
        @Override
        protected JTextField createTextField() {
            localTextField = super.createTextField();
            // Typing offers completions from the full list of units.
            new ListDataIntelliHints(localTextField, Units.getAllUnits());
            return localTextField;
        }

/**
 * Only leaf elements of the tree can be selected, not folders.
 * @param path Selected path to check for selection
 * @return True if the selected element is a leaf
 */
        protected boolean isValidSelection(TreePath path) {
            // Only leaf nodes can be selected, so folders in the units tree are rejected.
            TreeNode treeNode = (TreeNode)path.getLastPathComponent();
            return treeNode.isLeaf();
        }

/**
 * Override commit edit so that undefined is acceptable
 * @return True if no edit, valid string or string matches default value
 */
        public boolean commitEdit() {
           // The trimmed text is stored as the subtype value before it is checked. Empty text,
           // valid units, or the definition's default (ignoring case) are accepted; anything else
           // shows a message and is rejected.
           UnitsSubtypeAny.this.value = localTextField.getText().trim();
            if (UnitsSubtypeAny.this.value.equals("")) {
                return true;
            }
            //Accept strings validated by the Units.
            if (Units.valid(UnitsSubtypeAny.this.value)) {
                return true;
            }
              if (UnitsSubtypeAny.this.fieldDefinition != null
                      && UnitsSubtypeAny.this.fieldDefinition.defaultValue != null) {
                if (UnitsSubtypeAny.this.value.trim()
                        .equalsIgnoreCase(UnitsSubtypeAny.this.fieldDefinition.defaultValue)) {
                    return true;
                }
            }
           CyflexLib.showMessage("Bad Units", "Invalid units of measure: " + UnitsSubtypeAny.this.value);
            return false;
        }

/**
 * Fetch value from tree combo box
 * @return Value of treecombobox
 */
       public String getValue() {
           // The value is read from the editor text, not from the tree selection.
           return localTextField.getText().trim();
       }

/**
 * Fire focus lost using local component value.
 * @param e FocusEvent for time FocusEvent occurred.
 */
        @Override
        public void focusLost(FocusEvent e) {
             // The combo box handles the event first; the event is then forwarded to the subtype
             // for change detection.
             super.focusLost(e);
            l.focusLost(e);
        }

/**
 * Fire focus gained using local component value.
 */
        @Override
        public void focusGained(FocusEvent e) {
           super.focusGained(e);
            l.focusGained(e);
        }
    }
}
