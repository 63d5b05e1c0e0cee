// Stand-in for the JIDE grids library (commercial, not on Maven Central), written from the project's callers.
package com.jidesoft.combobox;

import com.jidesoft.popup.JidePopup;

import javax.swing.*;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * A combo box made of an editor (a text field) and a drop-down button; the button opens a
 * popup window (createPopupWindow) holding the component of the subclass (createPopupComponent),
 * e.g. a list or a tree. The selected item lives in a ComboBoxModel. When editable, Enter or
 * leaving the field commits the typed text (commitEdit) as the selected item, following the
 * focus-lost behaviour (JFormattedTextField.COMMIT, COMMIT_OR_REVERT, REVERT, PERSIST).
 * Action listeners hear every selection and commit.
 */
public abstract class AbstractComboBox extends JPanel implements java.awt.event.FocusListener {
    private ComboBoxModel model;
    private EditorComponent editor;
    private JButton button;
    private JidePopup popup;
    private boolean editable;
    private int focusLostBehavior = JFormattedTextField.COMMIT_OR_REVERT;
    private Object prototypeDisplayValue;
    private final List<ActionListener> actionListeners = new ArrayList<>();
    private final ListDataListener modelListener = new ListDataListener() {
        public void intervalAdded(ListDataEvent e) { }
        public void intervalRemoved(ListDataEvent e) { }
        public void contentsChanged(ListDataEvent e) {
            if (e.getIndex0() == -1 && e.getIndex1() == -1 && editor != null) editor.setItem(model.getSelectedItem());
        }
    };

    protected AbstractComboBox() {
        super(new BorderLayout());
    }

    /** Builds the editor and button; subclasses call it at the end of their constructor. */
    protected void initComponent(ComboBoxModel model) {
        setModel(model);
        editor = createEditorComponent();
        add(editor, BorderLayout.CENTER);
        button = new JButton(new ArrowIcon());
        button.setFocusable(false);
        button.setMargin(new java.awt.Insets(0, 2, 0, 2));
        button.addActionListener(e -> togglePopup());
        add(button, BorderLayout.EAST);
        Component c = editor.getEditorComponent();
        if (c instanceof JTextField) {
            final JTextField field = (JTextField) c;
            field.setEditable(editable);
            field.addActionListener(e -> {
                if (editable) commitAndFire();
            });
            field.addFocusListener(this);
            field.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    if (!editable && isEnabled()) togglePopup();
                }
            });
        }
        editor.setItem(model.getSelectedItem());
    }

    /** The editor showing the selected item; override to supply another. */
    public EditorComponent createEditorComponent() {
        return new DefaultTextFieldEditorComponent(this, String.class);
    }

    /** The text field of the default editor; override to decorate it (hints, listeners). */
    protected JTextField createTextField() {
        return new JTextField(12);
    }

    /** The window the drop-down shows in; override to adjust it. */
    protected JidePopup createPopupWindow() {
        JidePopup p = new JidePopup();
        p.setOwner(this);
        p.setMovable(false);
        p.setTransient(true);
        return p;
    }

    /** What the drop-down shows (a list, a tree, ...). */
    protected abstract JComponent createPopupComponent();

    public void showPopup() {
        if (!isEnabled() || !isShowing()) return;
        hidePopup();
        popup = createPopupWindow();
        JComponent content = createPopupComponent();
        popup.getContentPane().setLayout(new BorderLayout());
        popup.getContentPane().add(content, BorderLayout.CENTER);
        Dimension d = content.getPreferredSize();
        popup.setPreferredPopupSize(new Dimension(Math.max(getWidth(), d.width), Math.min(Math.max(d.height, 60), 300)));
        Point p = getLocationOnScreen();
        popup.showPopup(p.x, p.y + getHeight());
    }

    public void hidePopup() {
        if (popup != null) {
            popup.hidePopupImmediately();
            popup = null;
        }
    }

    public boolean isPopupVisible() { return popup != null && popup.isPopupVisible(); }

    private void togglePopup() {
        if (isPopupVisible()) hidePopup();
        else showPopup();
    }

    /** Called by subclasses when the user picks an item in the drop-down. */
    protected void itemChosen(Object item) {
        hidePopup();
        setSelectedItem(item);
    }

    /** Focus of the editor gained; nothing to do by default. */
    public void focusGained(FocusEvent e) {
    }

    /** Focus of the editor lost: commits or reverts the typed text per the focus-lost behaviour. */
    public void focusLost(FocusEvent e) {
        if (editable && !e.isTemporary()) editorFocusLost();
    }

    private void editorFocusLost() {
        switch (focusLostBehavior) {
            case JFormattedTextField.COMMIT:
                commitAndFire();
                break;
            case JFormattedTextField.COMMIT_OR_REVERT:
                if (!commitAndFire()) editor.setItem(model.getSelectedItem());
                break;
            case JFormattedTextField.REVERT:
                editor.setItem(model.getSelectedItem());
                break;
            default:
                break;
        }
    }

    private boolean commitAndFire() {
        if (!commitEdit()) return false;
        fireActionEvent();
        return true;
    }

    /** Takes the editor's text as the selected item; false if it is not acceptable. */
    public boolean commitEdit() {
        Object item = editor.getItem();
        Object current = model.getSelectedItem();
        if (current == null ? item == null : current.toString().equals(String.valueOf(item))) return true;
        model.setSelectedItem(item);
        return true;
    }

    public ComboBoxModel getModel() { return model; }

    public void setModel(ComboBoxModel newModel) {
        if (model != null) model.removeListDataListener(modelListener);
        model = newModel;
        model.addListDataListener(modelListener);
        if (editor != null) editor.setItem(model.getSelectedItem());
    }

    public EditorComponent getEditor() { return editor; }

    public void setEditable(boolean editable) {
        this.editable = editable;
        if (editor != null && editor.getEditorComponent() instanceof JTextField) {
            ((JTextField) editor.getEditorComponent()).setEditable(editable);
        }
    }

    public boolean isEditable() { return editable; }

    public void setFocusLostBehavior(int behavior) { focusLostBehavior = behavior; }

    public int getFocusLostBehavior() { return focusLostBehavior; }

    public Object getSelectedItem() { return model.getSelectedItem(); }

    public void setSelectedItem(Object item) {
        model.setSelectedItem(item);
        if (editor != null) editor.setItem(item);
        fireActionEvent();
    }

    public int getSelectedIndex() {
        Object selected = model.getSelectedItem();
        for (int i = 0; i < model.getSize(); i++) {
            Object o = model.getElementAt(i);
            if (o == null ? selected == null : o.equals(selected)) return i;
        }
        return -1;
    }

    public void setSelectedIndex(int index) {
        setSelectedItem(index < 0 || index >= model.getSize() ? null : model.getElementAt(index));
    }

    public int getItemCount() { return model.getSize(); }

    public Object getItemAt(int index) { return model.getElementAt(index); }

    public void addItem(Object item) { mutable().addElement(item); }

    public void removeItem(Object item) { mutable().removeElement(item); }

    public void removeAllItems() {
        MutableComboBoxModel m = mutable();
        while (m.getSize() > 0) m.removeElementAt(0);
        setSelectedItem(null);
    }

    private MutableComboBoxModel mutable() {
        if (!(model instanceof MutableComboBoxModel)) throw new IllegalStateException("The model can't be changed.");
        return (MutableComboBoxModel) model;
    }

    public void setPrototypeDisplayValue(Object value) {
        prototypeDisplayValue = value;
        if (editor != null && editor.getEditorComponent() instanceof JTextField && value != null) {
            JTextField f = (JTextField) editor.getEditorComponent();
            f.setColumns(0);
            int w = f.getFontMetrics(f.getFont()).stringWidth(value.toString()) + f.getInsets().left + f.getInsets().right + 4;
            f.setPreferredSize(new Dimension(w, f.getPreferredSize().height));
        }
        revalidate();
    }

    public Object getPrototypeDisplayValue() { return prototypeDisplayValue; }

    public void addActionListener(ActionListener l) { if (l != null) actionListeners.add(l); }

    public void removeActionListener(ActionListener l) { actionListeners.remove(l); }

    protected void fireActionEvent() {
        ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "comboBoxChanged");
        for (ActionListener l : new ArrayList<>(actionListeners)) l.actionPerformed(e);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (editor != null) {
            editor.setEnabled(enabled);
            editor.getEditorComponent().setEnabled(enabled);
        }
        if (button != null) button.setEnabled(enabled);
        if (!enabled) hidePopup();
    }

    @Override
    public void setToolTipText(String text) {
        super.setToolTipText(text);
        if (editor != null && editor.getEditorComponent() instanceof JComponent) {
            ((JComponent) editor.getEditorComponent()).setToolTipText(text);
        }
    }

    /** The editor part of the combo box. */
    public abstract static class EditorComponent extends JPanel {
        protected EditorComponent() {
            super(new BorderLayout());
        }

        public abstract Component getEditorComponent();

        public abstract Object getItem();

        public abstract void setItem(Object item);
    }

    /** Default editor: a text field (from the combo box's createTextField) showing the item's text. */
    public static class DefaultTextFieldEditorComponent extends EditorComponent {
        private final JTextField textField;

        public DefaultTextFieldEditorComponent(AbstractComboBox comboBox, Class<?> type) {
            textField = comboBox.createTextField();
            add(textField, BorderLayout.CENTER);
        }

        public Component getEditorComponent() { return textField; }

        public Object getItem() { return textField.getText(); }

        public void setItem(Object item) { textField.setText(item == null ? "" : item.toString()); }
    }

    private static class ArrowIcon implements Icon {
        public void paintIcon(Component c, java.awt.Graphics g, int x, int y) {
            g.setColor(c.isEnabled() ? java.awt.Color.BLACK : java.awt.Color.GRAY);
            g.fillPolygon(new int[]{x, x + 8, x + 4}, new int[]{y + 2, y + 2, y + 6}, 3);
        }

        public int getIconWidth() { return 8; }

        public int getIconHeight() { return 8; }
    }
}
