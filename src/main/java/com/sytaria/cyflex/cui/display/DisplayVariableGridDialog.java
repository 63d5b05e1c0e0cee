/*
 * Edits a down-by-across grid of variable bindings in a modal table, working on copies so the
 * caller's array changes only on Save. A selection change records the cell and queues run to open
 * its text editor, and typed names pass through LocalTableModel.setValueAt. A right click on a
 * cell, or on its open editor, opens a DisplayVariableDialog on that cell's copy. saveAction
 * commits any pending edit and copies the working objects back with their positions; Cancel closes
 * without copying.
 */
package com.sytaria.cyflex.cui.display;

import com.sytaria.cyflex.cui.Mediator;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * Dialog for editing a grid of display variables, sized by across and down
 */



public class DisplayVariableGridDialog extends JDialog implements MouseListener, ListSelectionListener, Runnable {

    /**
     * Working copies, indexed [row][column], edited by the table and the per-cell dialogs.
     */
    DisplayVariableData[][] variables;
    /**
     * The caller's array, written only by saveAction.
     */
    DisplayVariableData[][] saveVariables;
    int across;
    int down;
    /**
     * Cell chosen in valueChanged and opened for editing later by run.
     */
    int editingRow;
    int editingColumn;
    LocalTableModel model;
    JTable table;

    final Mediator mediator;


    /**
     * The dimensions of the array are indicated and the variables are stored.  Note that the variables
     * may be overwritten through this dialog.  The new variables are only stored if the user selects
     * SAVE.  The user may drill down into each cell to bring up a dialog.
     * @param mediator
     * @param across
     * @param down
     * @param variables
     */
    public DisplayVariableGridDialog(Mediator mediator, int across, int down, final DisplayVariableData[][] variables) {
        super(CyflexLib.getFrame(), "Enter Variable Information", true);
        JPanel p;
        this.saveVariables = variables;
        this.across = across;
        this.down = down;
        this.mediator = mediator;

        // Each cell is copied with the copy constructor, so the caller's array must have at least
        // down rows of at least across entries, none null; Cancel then leaves the caller's objects
        // untouched.
        this.variables = new DisplayVariableData[down][];
       for (int i=0; i < down; ++i) {
           this.variables[i] = new DisplayVariableData[across];
           for (int j=0; j < across; ++j) {
               this.variables[i][j] = new DisplayVariableData(this.saveVariables[i][j]);
           }
       }


        p = new JPanel();
        add(p);
        p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
        p.add(new JLabel("Click on a field to enter a Cyflex variable / label name."));
        p.add(new JLabel("Right-click on a field to bring up a dialog for additional editing."));
        p.add(new JLabel(" "));

        model = new LocalTableModel();
        // Moving focus into the editor once editing starts lets typed keys go straight into the
        // cell without another click.
        table = new JTable(model) {
             @Override
             public boolean editCellAt(int row, int column) {
                 boolean retVal = super.editCellAt(row, column);
                 if (retVal)
                     getEditorComponent().requestFocusInWindow();
                 return retVal;
             }
         };

        JScrollPane jsp = new JScrollPane(table);
        p.add(jsp);
        table.setCellSelectionEnabled(true);
        table.setColumnSelectionAllowed(false);
        table.setRowSelectionAllowed(false);
        table.addMouseListener(this);
        table.setTableHeader(null);
        table.getSelectionModel().addListSelectionListener(this);

        DefaultCellEditor dct = (DefaultCellEditor) table.getDefaultEditor(String.class);
        // With a click count of zero, any mouse click on a cell starts the text editor at once.
        dct.setClickCountToStart(0);

        JButton result;
        JButton cancel;
        JButton help;

        result = new JButton("Save");
        cancel = new JButton("Cancel");
        help = new JButton("Help");
        p.add(CyflexLib.createSaveCancelHelpBox(result, cancel, help));

        cancel.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                dispose();
            }
        });

        result.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                saveAction();
            }
        });

        help.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                CyflexLib.showHelpFile("cui/DisplayVariableGridDialog.html", "Grid Help", true);
            }
        });

        pack();
    }

    @Override
    public void valueChanged(ListSelectionEvent lse) {
        // Only the settled selection is handled; events with an empty selection or no selected
        // column are ignored.
        if (lse.getValueIsAdjusting())
            return;
        ListSelectionModel lsm = (ListSelectionModel) lse.getSource();
        if (lsm.isSelectionEmpty())
                return;

        // Find out which indexes are selected.
        int minIndex = lsm.getMinSelectionIndex();
        int column = table.getSelectedColumn();
        if (minIndex < 0 || column < 0)
            return;
        // Commits the text of the cell being left before the new cell is opened.
        CyflexLib.finishEditing(table);

        editingRow = minIndex;
        editingColumn = column;
        // Editing is deferred to run so it starts after the table has finished processing this
        // selection change.
        SwingUtilities.invokeLater(this);
    }

    @Override
    public void mouseEntered(MouseEvent me) {}

    @Override
    public void mouseExited(MouseEvent me) {}

    @Override
    public void mousePressed(MouseEvent me) {}

    @Override
    public void mouseReleased(MouseEvent me) {}

    @Override
    public void mouseClicked(MouseEvent me) {
        Point p = me.getPoint();
        int row = table.rowAtPoint(p);
        int column = table.columnAtPoint(p);

        // Only right clicks act here. When the click lands in an open editor, its point is in the
        // editor's coordinates, so the table's editing cell is used instead of rowAtPoint and
        // columnAtPoint.
        if (SwingUtilities.isRightMouseButton(me)) {
            int er = table.getEditingRow();
            if (er >= 0) {
                row = er;
                column = table.getEditingColumn();
                editVariable(row, column);
            } else {
                editVariable(row, column);
            }
        }
    }

    @Override
    public void run() {
        if (!table.editCellAt(editingRow, editingColumn))
            System.out.println("Cell editing failed");
        Component editor = table.getEditorComponent();
        // Removing before adding keeps the dialog registered once on a reused editor component, so
        // a right click inside the editor reaches mouseClicked a single time.
        editor.removeMouseListener(this);
        editor.addMouseListener(this);
    }

    protected boolean saveAction() {
        // Commits a pending text edit first so the last typed name is not lost.
        CyflexLib.finishEditing(table);
        for (int i=0; i < down; ++i) {
            for (int j=0; j < across; ++j) {
                // The working objects themselves move into the caller's array and take their grid
                // position; for example the cell at row 1, column 2 gets row 1 and column 2.
                saveVariables[i][j] = variables[i][j];
                saveVariables[i][j].row = i;
                saveVariables[i][j].column = j;
            }
        }
        dispose();
        return true;
    }

    private void editVariable(int row, int column) {
        CyflexLib.finishEditing(table);
        
        // This may be a bit convoluted, but the row and column selection processes need to
        // be initialized or else the next cell won't scroll into view the same way it does for
        // keyboard selection

        table.setRowSelectionInterval(row, row);
        table.setColumnSelectionInterval(column, column);
        table.changeSelection(row, column, false, false);

        Rectangle r = table.getCellRect(row, column, true);
        // The cell dialog edits the working copy directly and is placed below and to the right of
        // the cell; the table is refreshed afterward so a changed name shows.
        DisplayVariableDialog dvd = new DisplayVariableDialog(mediator, variables[row][column], null);
        dvd.setLocation(new Point(r.x + r.width, r.y + r.height));
        dvd.setVisible(true);
        model.fireTableDataChanged();
    }


    class LocalTableModel extends AbstractTableModel {



            @Override
        public int getRowCount() {
            return down;
        }

            @Override
        public int getColumnCount() {
            return across;
        }

            @Override
        public Object getValueAt(int row, int column) {
            return variables[row][column].variableName;
        }


        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            String value = (String) aValue;
            // The display name follows the typed variable name while it is blank or still the
            // default: a new cell typed as speed shows speed, but one already labelled Engine
            // Speed keeps that label.
            variables[rowIndex][columnIndex].variableName = value;
            String displayName = variables[rowIndex][columnIndex].displayName;
            if (displayName == null || displayName.trim().equals("") || displayName.equals("no_variable"))
                variables[rowIndex][columnIndex].displayName = value;
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
             return true;
        }

        @Override
        public Class getColumnClass(int columnIndex) {
             // Reporting String for every column makes the table use its default String editor,
             // the DefaultCellEditor configured in the constructor.
             return String.class;
        }
    }

}
