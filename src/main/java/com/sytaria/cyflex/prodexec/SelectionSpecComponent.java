package com.sytaria.cyflex.prodexec;

import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.ObjectListSpecComponent;
import com.sytaria.cyflex.specfiles.SpecList;
import com.jidesoft.grid.TableModelWrapperUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * Specification component which allows a item lists selections to be returned.
 * @param <T> The type of object
 * 
 */
public abstract class SelectionSpecComponent<T> extends ObjectListSpecComponent<T> {
    // Action listener to send single selection info to
    private ActionListener actionListener;
    // Spec list to use for selections
    private SelectionSpecList selectionSpecList;
    // Currently selected object (single selection)
    private T selectedObject;

    /**
     * Default constructor
     */
    public SelectionSpecComponent() {
    }
    
    /**
     * Constructs a selection spec component
     * @param fields the field definitions for the table
     */
    public SelectionSpecComponent(FieldDefinition[] fields) {
        super(fields);
    }
    
    /**
     * Set the action listener (for single selection)
     */
    void setActionListener(ActionListener l) {
        actionListener = l;
    }
    
    /**
     * Create extended spec list to handle single selection events.
     */
    protected SpecList createSpecList() {
        // The typed reference is kept because getSelections and setSelectedIndex need it. Both
        // require this method to have run first.
        selectionSpecList = new SelectionSpecList();
        return selectionSpecList;
    }
    
    /**
     * Override to strip button box from generated panel
     */
    public JPanel getPanel() {
        // The component must be attached before the panel is built. The button box is removed so
        // the list only offers selection.
        specList.setListSpecComponent(this);
        JPanel panel = getSpecList().getPanel();
        panel.remove(getSpecList().getButtonBox());
        return panel;
    }

    /**
     * Get the selected element
     * @return T the selected object
     */
    public T getSelection() {
        return selectedObject;
    }
    
    /**
     * Get the list of selected elements
     * @return List<T> a list of selected objects
     */
    public List<T> getSelections() {
        List<T> selections = selectionSpecList.getSelections();
        return selections;
    }
            
    /**
     * Don't need to populate anything for selection list
     * 
     * @param object the object to be populated
     * @param values a list of values
     */
    protected void populateEntity(T object, String[] values) {
        
    }
    
    /**
     * Set the selected row.
     */
    public void setSelectedIndex(int index) {
        selectionSpecList.setSelectedIndex(index);
    }
    
    /**
     * This class is an extension of the SpecList that passes on events 
     * for select elements to the parent SelectionSpecComponent.
     */
    protected class SelectionSpecList extends SpecList {
        SelectionSpecList() {
        }

        /**
         * Handler for value changing (selection) (single selections only)
         * @param row the row selected (-1 for no row)
         */
        protected void valueChanging(int row) {
            // A row of -1 is ignored, so selectedObject keeps the previous choice.
            if (row >= 0) {
                // Get actual row if we are filtering
                row = TableModelWrapperUtils.getActualRowAt(table.getModel(), row);
                selectedObject = objects.get(row);
                if (actionListener != null) {
                    // The event source is the spec list, not the component, and its ID is 0.
                    actionListener.actionPerformed(new ActionEvent(this, 0, "Row selected"));
                }
            }
        }
        
        /**
         * Return list of selected entities
         * @return List<T> the list of selected items
         */
        protected List<T> getSelections() {
            int[] indices = getSpecList().getSelectedRows();
            ArrayList<T> selections = new ArrayList<T>(indices.length);
            for (int i = 0; i < indices.length; ++i) {
                // Each view index is mapped to its model row, as in valueChanging.
                int row = TableModelWrapperUtils.getActualRowAt(table.getModel(), indices[i]);
                selections.add(i, objects.get(row));
            }
            // Reading clears the selection, so a second call without reselecting returns an empty
            // list.
            clearSelection();
            return selections;
        }
    }
}
