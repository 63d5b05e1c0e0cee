// Stand-in for the JIDE grids library (commercial, not on Maven Central), written from the project's callers.
package com.jidesoft.grid;

import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Gives a table's header a context menu (right click) filled by the added customizers. It
 * follows the table when its header is replaced.
 */
public class TableHeaderPopupMenuInstaller {
    private static final String KEY = "TableHeaderPopupMenuInstaller";
    private final JTable table;
    private final List<TableHeaderPopupMenuCustomizer> customizers = new ArrayList<>();
    private final MouseAdapter listener = new MouseAdapter() {
        public void mousePressed(MouseEvent e) { maybeShow(e); }
        public void mouseReleased(MouseEvent e) { maybeShow(e); }
    };

    public TableHeaderPopupMenuInstaller(JTable table) {
        this.table = table;
        table.putClientProperty(KEY, this);
        if (table.getTableHeader() != null) table.getTableHeader().addMouseListener(listener);
        table.addPropertyChangeListener("tableHeader", e -> {
            if (e.getOldValue() instanceof JTableHeader) ((JTableHeader) e.getOldValue()).removeMouseListener(listener);
            if (e.getNewValue() instanceof JTableHeader) ((JTableHeader) e.getNewValue()).addMouseListener(listener);
        });
    }

    /** The installer put on this table, or null. */
    public static TableHeaderPopupMenuInstaller getTableHeaderPopupMenuInstaller(JTable table) {
        Object o = table.getClientProperty(KEY);
        return o instanceof TableHeaderPopupMenuInstaller ? (TableHeaderPopupMenuInstaller) o : null;
    }

    public void addTableHeaderPopupMenuCustomizer(TableHeaderPopupMenuCustomizer customizer) {
        customizers.add(customizer);
    }

    public void removeTableHeaderPopupMenuCustomizer(TableHeaderPopupMenuCustomizer customizer) {
        customizers.remove(customizer);
    }

    public TableHeaderPopupMenuCustomizer[] getTableHeaderPopupMenuCustomizers() {
        return customizers.toArray(new TableHeaderPopupMenuCustomizer[0]);
    }

    private void maybeShow(MouseEvent e) {
        if (!e.isPopupTrigger() || customizers.isEmpty()) return;
        JTableHeader header = table.getTableHeader();
        JPopupMenu popup = new JPopupMenu();
        int column = header.columnAtPoint(e.getPoint());
        for (TableHeaderPopupMenuCustomizer c : customizers) c.customizePopupMenu(header, popup, column);
        if (popup.getComponentCount() > 0) popup.show(header, e.getX(), e.getY());
    }
}
