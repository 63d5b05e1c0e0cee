/*
 * Shows the current sequence's steps in a read-only table: step name, script name, completion
 * status and start and end times. The model reads the step list and the StepRunData array that
 * populate hands over and keeps no copy. apply and sequenceFinished force a redraw. The renderer
 * marks the row the Mediator calls current and colours the rows before it by their stored status.
 * MyTable takes its font size and row height from a configured property.
 */
package com.sytaria.cyflex.prodexec;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

public class SequencePanel extends JPanel {

    /**
     * Each constant's ordinal is its column index, so the order must match columnNames.
     */
    enum Index {
        STEP_NAME, PROCEDURE, COMPLETION_STATUS, START_DATE, END_DATE
    }


    private static final Color warningColor = new Color(255, 128, 0);
    List<StepDef> currentSteps;
    JScrollPane scroller;
    MyTable table;
    Mediator mediator;
    SequenceTableModel tableModel;
    /**
     * Uses a 12-hour clock with an AM/PM marker, and leaves out the year.
     */
    SimpleDateFormat format = new SimpleDateFormat("MM/dd hh:mm a");

    /**
     * Shared with SequenceExecution. It may be null, or hold null slots for steps that have not
     * started yet.
     */
    StepRunData[] currentStepRunData;


    private static final String[] columnNames = {"Step Name", "Procedure", "Completion Status", "Start Date/Time", "End Date/Time"};

    /**
     * Preferred widths, in pixels, in the same order as columnNames; their total of 650 sets the
     * width of the viewport.
     */
    private static final int[] columnSizes = {100, 100, 150, 150, 150};


    public SequencePanel(Mediator mediator) {
        this.mediator = mediator;
        this.mediator.setSequencePanel(this);
        currentSteps = new ArrayList<StepDef>(0);
        tableModel = new SequenceTableModel();
        // The property must hold an integer; parseInt throws if it is missing or not a number.
        int fontSize = Integer.parseInt(ProdExecLib.getProperty("prodexec.sequence_panel_font_size"));
        table = new MyTable(tableModel, fontSize);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        scroller = new JScrollPane(table);
        add(scroller);

        table.setDefaultRenderer(String.class, new StepTableCellRenderer());
        table.setRowSelectionAllowed(false);
        table.setColumnSelectionAllowed(false);
        int totalSize = 0;
        for (int i = 0; i < columnNames.length; i++) {
            table.getColumnModel().getColumn(i).setPreferredWidth(columnSizes[i]);
            totalSize += columnSizes[i];
        }

        Dimension dimension = table.getPreferredScrollableViewportSize();
        dimension.width = totalSize;
        table.setPreferredScrollableViewportSize(dimension);
        tableModel.fireTableDataChanged();

    }

    void frameResized() {
        Dimension frameSize = CyflexLib.getFrame().getSize();
        Dimension viewportSize = new Dimension(table.getPreferredScrollableViewportSize());
        // Keeps the viewport 30 pixels narrower than the frame, and each call makes it 20 pixels
        // shorter than the table's preferred viewport height.
        viewportSize.width = frameSize.width - 30;
        viewportSize.height -= 20;
        scroller.setSize(viewportSize);
        revalidate();
    }


    /**
     * Stores references rather than copies, so later changes to the array show up on the next
     * repaint.
     */
    public void populate(List<StepDef> currentSteps, StepRunData[] currentStepRunData) {
        this.currentSteps = currentSteps;
        this.currentStepRunData = currentStepRunData;

        tableModel.fireTableDataChanged();
    }

    void apply(int i) {
        tableModel.fireTableDataChanged();
        // Scrolls so that row i, normally the step just started or ended, stays in view.
        table.scrollRectToVisible(table.getCellRect(i, 0, true));
    }

    void sequenceFinished() {
        // Swaps in an empty list before clearing the array, so the row count falls to zero and
        // getValueAt is never called on the null array.
        currentSteps = new ArrayList<StepDef>(0);
        currentStepRunData = null;
        tableModel.fireTableDataChanged();
    }


    class SequenceTableModel extends DefaultTableModel {
        @Override
        public int getRowCount() {
            // The row count follows currentSteps, not the run-data array.
            return currentSteps.size();
        }

        @Override
        public int getColumnCount() {
            return 5;
        }

        @Override
        public Class getColumnClass(int column) {
            return String.class;
        }

        @Override
        public String getColumnName(int column) {
            return columnNames[column];
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }

        @Override
        public Object getValueAt(int row, int column) {
            if (column == Index.STEP_NAME.ordinal()) {
                return currentSteps.get(row).getStepName();
            }
            if (column == Index.PROCEDURE.ordinal()) {
                return currentSteps.get(row).getScriptName();
            }
            // Name and procedure come from the definitions; the other columns come from the run
            // record and stay blank until the step has one.
            StepRunData data = currentStepRunData[row];
            if (data == null) {
                return "";
            }
            if (column == Index.COMPLETION_STATUS.ordinal()) {
                return ProdExecLib.getStatus(data.getStatusId());
            }
            if (column == Index.START_DATE.ordinal()) {
                Timestamp date = data.getStartDateTime();
                return (date == null) ? "" : format.format(date);
            }
            if (column == Index.END_DATE.ordinal()) {
                Timestamp date = data.getEndDateTime();
                return (date == null) ? "" : format.format(date);
            }
            return "";
        }
    }


    private class StepTableCellRenderer extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table,
                                                       Object value, boolean isSelected, boolean hasFocus,
                                                       int row, int column) {
            // The current index is read from the Mediator on each paint, so highlighting follows
            // the running step without a model change.
            int currentStep = mediator.getCurrentStepIndex();
            JLabel label = (JLabel) super.getTableCellRendererComponent(table, value,
                    isSelected, hasFocus, row, column);
            label.setBackground((row == currentStep) ? Color.lightGray : Color.white);
            // Rows at or after the current step stay black; only rows before it are coloured by
            // their stored status name.
            if (row >= currentStep) {
                label.setForeground(Color.black);
            } else {
                // Checks for a null array, a short array and an empty slot, so a row with no
                // record falls back to black.
                if (currentStepRunData != null && row < currentStepRunData.length && currentStepRunData[row] != null) {
                    String status = ProdExecLib.getStatus(currentStepRunData[row].getStatusId());
                    if (status == null) {
                        label.setForeground(Color.black);
                    } else if (status.equals("Passed")) {
                        label.setForeground(Color.green);
                    } else if (status.equals("Fatal_Failure")) {
                        label.setForeground(Color.red);
                    } else if (status.equals("Warning")) {
                        label.setForeground(warningColor);
                    } else if (status.startsWith("Suspended")) {
                        label.setForeground(Color.orange);
                    } else if (status.startsWith("Terminated")) {
                        label.setForeground(Color.pink);
                    } else {
                        label.setForeground(Color.black);
                    }
                } else {
                    label.setForeground(Color.black);
                }
            }
            return label;
        }
    }

    /**
     * Uses a derived font and a row height taken from that font's metrics, so rows fit the
     * configured font size.
     */
    private class MyTable extends JTable {

        private Font customFont;
        private int customRowHeight;

        public MyTable(SequenceTableModel model, int customFontSize) {
            super(model);
            customFont = getFont().deriveFont((float) customFontSize);

            FontMetrics metrics = getFontMetrics(customFont);
            customRowHeight = metrics.getHeight();
            setRowHeight(customRowHeight);
        }

        @Override
        public int getRowHeight() {
            // Stays at the font-based height whenever it is positive, even if setRowHeight is
            // called again later.
            if (customRowHeight > 0)
                return customRowHeight;
            else
                return super.getRowHeight();
        }

        @Override
        public Component prepareRenderer(TableCellRenderer renderer,
                                         int row, int column) {
            Component c = super.prepareRenderer(renderer,
                    row, column);
            // Applies the custom font to every rendered cell, so the renderer's own font setting
            // has no effect.
            if (customFont != null)
                c.setFont(customFont);

            return c;
        }
    }


}
