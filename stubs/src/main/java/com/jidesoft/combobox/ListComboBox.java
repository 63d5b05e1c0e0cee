// Stand-in for the JIDE grids library (commercial, not on Maven Central), written from the project's callers.
package com.jidesoft.combobox;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A combo box whose drop-down is a list of the model's items; clicking (or Enter on) an item selects it. */
public class ListComboBox extends AbstractComboBox {

    public ListComboBox() {
        this(new DefaultComboBoxModel());
    }

    public ListComboBox(Object[] items) {
        this(new DefaultComboBoxModel(items));
    }

    public ListComboBox(ComboBoxModel model) {
        initComponent(model);
    }

    @Override
    protected JComponent createPopupComponent() {
        final JList<Object> list = new JList<>(getModel());
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setVisibleRowCount(Math.min(8, Math.max(1, getModel().getSize())));
        int index = getSelectedIndex();
        if (index >= 0) {
            list.setSelectedIndex(index);
            list.ensureIndexIsVisible(index);
        }
        list.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                int i = list.locationToIndex(e.getPoint());
                if (i >= 0 && list.getCellBounds(i, i).contains(e.getPoint())) itemChosen(getModel().getElementAt(i));
            }
        });
        list.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER && list.getSelectedIndex() >= 0) itemChosen(list.getSelectedValue());
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) hidePopup();
            }
        });
        return new JScrollPane(list);
    }
}
