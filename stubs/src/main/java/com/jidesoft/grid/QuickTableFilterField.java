// Stand-in for the JIDE grids library (commercial, not on Maven Central), written from the project's callers.
package com.jidesoft.grid;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableModel;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

/**
 * A search field over a table model: getDisplayTableModel() shows only the rows in which one of
 * the searched columns (all, unless given) contains the typed text, ignoring case. Several words
 * must each be found in the row. Rows of the display model are converted with
 * TableModelWrapperUtils.
 */
public class QuickTableFilterField extends JPanel {
    private final QuickFilterModel displayModel;
    private final int[] columns;
    private String hintText;
    private final JTextField textField = new JTextField(20) {
        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            if (getText().isEmpty() && hintText != null && !hasFocus()) {
                Insets in = getInsets();
                g.setColor(Color.GRAY);
                g.drawString(hintText, in.left + 2, in.top + g.getFontMetrics().getAscent());
            }
        }
    };

    public QuickTableFilterField(TableModel model) {
        this(model, null);
    }

    public QuickTableFilterField(TableModel model, int[] columns) {
        super(new BorderLayout());
        this.columns = columns;
        this.displayModel = new QuickFilterModel(model);
        add(textField, BorderLayout.CENTER);
        textField.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) { displayModel.refresh(); }
            public void removeUpdate(DocumentEvent e) { displayModel.refresh(); }
            public void changedUpdate(DocumentEvent e) { displayModel.refresh(); }
        });
        textField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent e) { textField.repaint(); }
            public void focusLost(java.awt.event.FocusEvent e) { textField.repaint(); }
        });
    }

    public TableModel getTableModel() { return displayModel.getActualModel(); }

    /** The filtered model for the table to show. */
    public TableModel getDisplayTableModel() { return displayModel; }

    public JTextField getTextField() { return textField; }

    public String getSearchingText() { return textField.getText(); }

    public void setSearchingText(String text) { textField.setText(text); }

    public void setHintText(String hintText) {
        this.hintText = hintText;
        textField.setToolTipText(hintText);
        textField.repaint();
    }

    public String getHintText() { return hintText; }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        textField.setEnabled(enabled);
    }

    private class QuickFilterModel extends FilterableTableModel {
        QuickFilterModel(TableModel model) {
            super(model);
        }

        @Override
        protected boolean hasRowFilter() {
            return !getSearchingText().trim().isEmpty();
        }

        @Override
        protected boolean isRowFiltered(int actualRow) {
            TableModel model = getActualModel();
            for (String word : getSearchingText().trim().toLowerCase().split("\\s+")) {
                boolean found = false;
                int count = columns == null ? model.getColumnCount() : columns.length;
                for (int i = 0; i < count && !found; i++) {
                    int column = columns == null ? i : columns[i];
                    if (column < 0 || column >= model.getColumnCount()) continue;
                    Object v = model.getValueAt(actualRow, column);
                    found = v != null && v.toString().toLowerCase().contains(word);
                }
                if (!found) return true;
            }
            return false;
        }
    }
}
