// Stand-in for the JIDE grids library (commercial, not on Maven Central), written from the project's callers.
package com.jidesoft.list;

import javax.swing.AbstractListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

/**
 * A search field over a list model: getDisplayListModel() shows only the elements whose text
 * contains every typed word, ignoring case. Indexes of the display model are converted with
 * ListModelWrapperUtils. The list given to setList keeps its selected elements across filtering.
 */
public class QuickListFilterField extends JPanel {
    private final DisplayModel displayModel;
    private JList<?> list;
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

    public QuickListFilterField(ListModel model) {
        super(new BorderLayout());
        displayModel = new DisplayModel(model);
        add(textField, BorderLayout.CENTER);
        textField.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) { refilter(); }
            public void removeUpdate(DocumentEvent e) { refilter(); }
            public void changedUpdate(DocumentEvent e) { refilter(); }
        });
    }

    public ListModel getListModel() { return displayModel.getActualModel(); }

    public ListModel getDisplayListModel() { return displayModel; }

    public void setList(JList<?> list) { this.list = list; }

    public JList<?> getList() { return list; }

    public JTextField getTextField() { return textField; }

    public String getSearchingText() { return textField.getText(); }

    public void setHintText(String hintText) {
        this.hintText = hintText;
        textField.setToolTipText(hintText);
        textField.repaint();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        textField.setEnabled(enabled);
    }

    private void refilter() {
        List<Integer> selected = new ArrayList<>();
        if (list != null && list.getModel() == displayModel) {
            for (int i : list.getSelectedIndices()) selected.add(displayModel.getActualIndexAt(i));
        }
        displayModel.refilter();
        if (list != null && list.getModel() == displayModel) {
            list.clearSelection();
            for (int actual : selected) {
                int i = displayModel.getIndexAt(actual);
                if (i >= 0) list.addSelectionInterval(i, i);
            }
        }
    }

    private boolean accepts(Object element) {
        String text = getSearchingText().trim().toLowerCase();
        if (text.isEmpty()) return true;
        String value = element == null ? "" : element.toString().toLowerCase();
        for (String word : text.split("\\s+")) {
            if (!value.contains(word)) return false;
        }
        return true;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private class DisplayModel extends AbstractListModel implements ListModelWrapper, ListDataListener {
        private final ListModel model;
        private int[] indexes = new int[0];

        DisplayModel(ListModel model) {
            this.model = model;
            model.addListDataListener(this);
            indexes = compute();
        }

        private int[] compute() {
            int[] shown = new int[model.getSize()];
            int count = 0;
            for (int i = 0; i < shown.length; i++) {
                if (accepts(model.getElementAt(i))) shown[count++] = i;
            }
            int[] result = new int[count];
            System.arraycopy(shown, 0, result, 0, count);
            return result;
        }

        void refilter() {
            int old = indexes.length;
            indexes = compute();
            int now = indexes.length;
            if (Math.min(old, now) > 0) fireContentsChanged(this, 0, Math.min(old, now) - 1);
            if (now < old) fireIntervalRemoved(this, now, old - 1);
            if (now > old) fireIntervalAdded(this, old, now - 1);
        }

        public ListModel getActualModel() { return model; }

        public int getActualIndexAt(int index) {
            return index >= 0 && index < indexes.length ? indexes[index] : -1;
        }

        public int getIndexAt(int actualIndex) {
            for (int i = 0; i < indexes.length; i++) if (indexes[i] == actualIndex) return i;
            return -1;
        }

        public int getSize() { return indexes.length; }

        public Object getElementAt(int index) {
            int actual = getActualIndexAt(index);
            return actual < 0 ? null : model.getElementAt(actual);
        }

        public void intervalAdded(ListDataEvent e) { refilter(); }
        public void intervalRemoved(ListDataEvent e) { refilter(); }
        public void contentsChanged(ListDataEvent e) { refilter(); }
    }
}
