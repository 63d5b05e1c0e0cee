/*
 * Presents a SpecList as a single-selection table that records the selected row as a model index.
 * The constructor builds a ListSpecComponent subclass whose createSpecList returns this adapter,
 * so the component and the list refer to each other. getPanel then hides the buttons, the status
 * field and column 0. setValues and populateGUI pass straight through to that component.
 */
package com.sytaria.cyflex.specfiles;

import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.TableColumnChooser;
import com.jidesoft.grid.TableColumnChooserPopupMenuCustomizer;
import com.jidesoft.grid.TableHeaderPopupMenuInstaller;
import com.jidesoft.grid.TableModelWrapperUtils;

import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

public class SpecListAdapter extends SpecList {

    /**
     * Holds the model row rather than the view row; it is -1 before any selection and whenever the
     * row passed in is negative.
     */
    private int row = -1;
    private JPanel panel;
    private LocalListSpecComponent specComponent;
    private SpecList localSpecList;
    private FieldDefinition fields[];

    public SpecListAdapter(FieldDefinition[] fields) {
        this.fields = fields;
        // Assigned before the component is built, so that createSpecList returns this adapter
        // rather than null whenever it is called.
        localSpecList = this;
        specComponent = new LocalListSpecComponent(fields);
        specComponent.getPanel();
        setListSpecComponent(specComponent);
    }

    @Override
    public JPanel getPanel() {
        panel =  super.getPanel();
        
        getButtonBox().setVisible(false);
        statusField.setVisible(false);
        table.setColumnSelectionAllowed(false);
        table.setRowSelectionAllowed(true);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        TableHeaderPopupMenuInstaller installer = TableHeaderPopupMenuInstaller.getTableHeaderPopupMenuInstaller(table);
        // The cast requires the first installed customizer to be a
        // TableColumnChooserPopupMenuCustomizer; otherwise it throws ClassCastException.
        TableColumnChooserPopupMenuCustomizer tccpmc = (TableColumnChooserPopupMenuCustomizer) (installer.getTableHeaderPopupMenuCustomizers()[0]);
        tccpmc.setHiddenColumns(new int[] {0});
        
        TableColumnChooser.hideColumn(table, 0);
        
        return panel;    
    }
    
    public void setValues(Vector<ListItem> values) {
        specComponent.setValues(values);
    }
    
    @Override
    protected void valueChanging(int row) {
        if (row >= 0) {
            // Converts the view index to the underlying model index, because sorting can reorder
            // rows; for example, view row 0 may be model row 4.
            row = TableModelWrapperUtils.getActualRowAt(table.getModel(), row);
        }
        this.row = row;
    }
    
    public void populateGUI() {
        specComponent.populateGUI();
    }
    
    public int getRow() {
        return row;
    }
    
    public SortableTable getTable() {
        return table;
    }

    private class LocalListSpecComponent extends ListSpecComponent {
        LocalListSpecComponent(FieldDefinition fields[]) {
            super(fields);
        }
        
        @Override
        protected SpecList createSpecList() {
            return localSpecList;
        }
    }
    
}
