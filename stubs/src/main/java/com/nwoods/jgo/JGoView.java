// Stand-in for the JGo diagram library (com.nwoods.jgo), written from the callers in part 010.
package com.nwoods.jgo;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * A Swing component that paints a JGoDocument (document coordinates = view coordinates), places
 * the components of JGoControls, passes mouse clicks to the objects under the mouse (innermost
 * first, then its parents), and, when editing is allowed, selects, moves, resizes and deletes
 * top-level selectable objects and takes objects dropped from a JGoPalette.
 */
public class JGoView extends JComponent {
    /** Drag-and-drop flavour of an object dragged out of a palette (same JVM). */
    public static final DataFlavor OBJECT_FLAVOR = localFlavor();
    static final int HANDLE = 6;

    JGoDocument document;
    final Map<JGoControl, JComponent> controls = new IdentityHashMap<>();
    JGoObject selection;
    boolean editingAllowed;
    boolean syncPending;
    JGoObject dragObject;
    Point dragStart;
    Rectangle dragOrig;
    int dragHandle;
    Rectangle dragOutline;

    public JGoView() {
        this(new JGoDocument());
    }

    public JGoView(JGoDocument doc) {
        setLayout(null);
        setOpaque(true);
        setAlignmentX(LEFT_ALIGNMENT);
        setBackground(Color.white);
        setFocusable(true);
        setToolTipText("");
        setDocument(doc);
        MouseAdapter mouse = new MouseAdapter() {
            public void mousePressed(MouseEvent e) { pressed(e); }
            public void mouseDragged(MouseEvent e) { dragged(e); }
            public void mouseReleased(MouseEvent e) { released(e); }
            public void mouseClicked(MouseEvent e) { clicked(e); }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (editingAllowed && selection != null && e.getKeyCode() == KeyEvent.VK_DELETE) {
                    document.removeObject(selection);
                    selection = null;
                }
            }
        });
        new DropTarget(this, DnDConstants.ACTION_COPY, new DropTargetAdapter() {
            public void drop(DropTargetDropEvent e) {
                dropped(e);
            }
        }, true);
    }

    private static DataFlavor localFlavor() {
        try {
            return new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=" + JGoObject.class.getName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public JGoDocument getDocument() {
        return document;
    }

    public void setDocument(JGoDocument doc) {
        if (document != null) document.views.remove(this);
        document = doc;
        document.views.add(this);
        documentChanged();
    }

    public JGoObject addObjectAtTail(JGoObject o) {
        return document.addObjectAtTail(o);
    }

    public JGoObject addObjectAtHead(JGoObject o) {
        return document.addObjectAtHead(o);
    }

    /** Lets the user select, move, resize and delete objects and drop palette items here. */
    public void setEditingAllowed(boolean b) {
        editingAllowed = b;
    }

    public boolean isEditingAllowed() {
        return editingAllowed;
    }

    /**
     * Returns a single object, or null when nothing is selected. In JGo, getSelection returns a
     * JGoSelection collection that can hold several objects.
     */
    public JGoObject getSelection() {
        return selection;
    }

    public void selectObject(JGoObject o) {
        selection = o;
        repaint();
    }

    public Point docToViewCoords(Point p) {
        // Returns an unchanged copy of the point, because this stub has no scale or scroll
        // position. JGo's view converts between document and view coordinates using its scale and
        // view position.
        return new Point(p);
    }

    public Point viewToDocCoords(Point p) {
        // This is an identity copy here as well. JGo's view applies its scale and view position in
        // the reverse direction.
        return new Point(p);
    }

    /** Converts a rectangle in place from document to view coordinates (the same here). */
    public void convertDocToView(Rectangle r) {
    }

    /** Tells listeners of the view about a change; the stand-in only repaints. */
    public void fireUpdate(int hint, int flags, Object object) {
        repaint();
    }

    /** The size of the area the document's objects cover, from the origin. */
    public Dimension getDocumentSize() {
        int w = 0, h = 0;
        for (JGoObject o : document.objects) {
            Rectangle r = o.getBoundingRect();
            w = Math.max(w, r.x + r.width);
            h = Math.max(h, r.y + r.height);
        }
        return new Dimension(w, h);
    }

    /**
     * This stub ignores the flag. JGo's view owns its own scroll bars, and this setting hides them
     * while they are disabled.
     */
    public void setHidingDisabledScrollbars(boolean b) {
    }

    /**
     * The bar is ignored, because this stub neither shows nor scrolls with scroll bars. JGo's view
     * lays out and uses the bar it is given.
     */
    public void setHorizontalScrollBar(JScrollBar bar) {
    }

    /**
     * The bar is ignored here as well, so the view never scrolls vertically. JGo's view uses the
     * given bar.
     */
    public void setVerticalScrollBar(JScrollBar bar) {
    }

    void documentChanged() {
        if (SwingUtilities.isEventDispatchThread()) syncControls();
        else if (!syncPending) {
            syncPending = true;
            SwingUtilities.invokeLater(() -> { syncPending = false; syncControls(); });
        }
        repaint();
    }

    /** Adds, places and removes the Swing components of the document's controls. */
    void syncControls() {
        List<JGoControl> present = new ArrayList<>();
        collectControls(document.getObjects(), present);
        for (JGoControl c : new ArrayList<>(controls.keySet())) {
            if (!present.contains(c)) remove(controls.remove(c));
        }
        for (JGoControl c : present) {
            JComponent comp = controls.get(c);
            if (comp == null && !controls.containsKey(c)) {
                comp = c.createComponent(this);
                controls.put(c, comp);
                if (comp != null) add(comp);
            }
            if (comp != null) {
                comp.setBounds(c.getBoundingRect());
                comp.setVisible(c.isVisible());
            }
        }
    }

    private void collectControls(List<JGoObject> list, List<JGoControl> out) {
        for (JGoObject o : list.toArray(new JGoObject[0])) {
            if (o instanceof JGoControl) out.add((JGoControl) o);
            if (o instanceof JGoArea) collectControls(((JGoArea) o).children, out);
        }
    }

    @Override
    protected void paintComponent(Graphics g0) {
        Graphics2D g = (Graphics2D) g0.create();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        for (JGoObject o : document.getObjects()) {
            if (o.isVisible()) o.paint(g, this);
        }
        for (Map.Entry<JGoControl, JComponent> e : controls.entrySet()) {
            if (e.getValue() != null && !e.getValue().getBounds().equals(e.getKey().getBoundingRect()))
                e.getValue().setBounds(e.getKey().getBoundingRect());
        }
        if (selection != null && selection.getDocument() == document) {
            Rectangle r = selection.getBoundingRect();
            g.setColor(Color.blue);
            g.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, new float[] {3, 3}, 0));
            g.drawRect(r.x - 1, r.y - 1, r.width + 1, r.height + 1);
            if (selection.isResizable()) {
                for (int h = 1; h <= 8; h++) {
                    if (selection.is4ResizeHandles() && h % 2 == 0) continue;
                    Point p = selection.getSpotLocation(h);
                    g.fillRect(p.x - HANDLE / 2, p.y - HANDLE / 2, HANDLE, HANDLE);
                }
            }
        }
        if (dragOutline != null) {
            g.setColor(Color.gray);
            g.draw(dragOutline);
        }
        g.dispose();
    }

    /** The innermost visible object at the point, or null. */
    public JGoObject pickObject(Point p) {
        List<JGoObject> objs = document.getObjects();
        for (int i = objs.size() - 1; i >= 0; i--) {
            JGoObject o = pick(objs.get(i), p);
            if (o != null) return o;
        }
        return null;
    }

    private JGoObject pick(JGoObject o, Point p) {
        if (!o.isVisible() || !o.getBoundingRect().contains(p)) return null;
        if (o instanceof JGoArea) {
            List<JGoObject> ch = ((JGoArea) o).children;
            for (int i = ch.size() - 1; i >= 0; i--) {
                JGoObject c = pick(ch.get(i), p);
                if (c != null) return c;
            }
        }
        return o;
    }

    @Override
    public String getToolTipText(MouseEvent e) {
        for (JGoObject o = pickObject(e.getPoint()); o != null; o = o.getParent()) {
            String t = o.getToolTipText();
            if (t != null) return t;
        }
        return null;
    }

    private int handleAt(Point p) {
        if (selection == null || !selection.isResizable()) return 0;
        for (int h = 1; h <= 8; h++) {
            if (selection.is4ResizeHandles() && h % 2 == 0) continue;
            Point s = selection.getSpotLocation(h);
            if (Math.abs(s.x - p.x) <= HANDLE && Math.abs(s.y - p.y) <= HANDLE) return h;
        }
        return 0;
    }

    void pressed(MouseEvent e) {
        requestFocusInWindow();
        if (!editingAllowed || !SwingUtilities.isLeftMouseButton(e)) return;
        Point p = e.getPoint();
        dragHandle = handleAt(p);
        if (dragHandle == 0) {
            JGoObject o = pickObject(p);
            JGoObject top = o == null ? null : o.getTopLevelObject();
            selection = (top != null && top.isSelectable()) ? top : null;
        }
        dragObject = selection;
        dragStart = p;
        dragOrig = selection == null ? null : selection.getBoundingRect();
        if (dragObject != null && dragHandle != 0)
            dragOutline = dragObject.handleResize((Graphics2D) getGraphics(), this, dragOrig, p, dragHandle, 1, 1, 1);
        repaint();
    }

    void dragged(MouseEvent e) {
        if (dragObject == null) return;
        Point p = e.getPoint();
        if (dragHandle != 0)
            dragOutline = dragObject.handleResize((Graphics2D) getGraphics(), this, dragOrig, p, dragHandle, 2, 1, 1);
        else
            dragOutline = new Rectangle(dragOrig.x + p.x - dragStart.x, dragOrig.y + p.y - dragStart.y, dragOrig.width, dragOrig.height);
        repaint();
    }

    void released(MouseEvent e) {
        if (dragObject == null) return;
        Point p = e.getPoint();
        if (dragHandle != 0)
            dragObject.handleResize((Graphics2D) getGraphics(), this, dragOrig, p, dragHandle, 3, 1, 1);
        else if (!p.equals(dragStart))
            dragObject.setLocation(dragOrig.x + p.x - dragStart.x, dragOrig.y + p.y - dragStart.y);
        dragObject = null;
        dragOutline = null;
        repaint();
    }

    void clicked(MouseEvent e) {
        Point p = e.getPoint();
        for (JGoObject o = pickObject(p); o != null; o = o.getParent()) {
            boolean done = e.getClickCount() >= 2
                ? o.doMouseDblClick(e.getModifiersEx(), viewToDocCoords(p), p, this)
                : o.doMouseClick(e.getModifiersEx(), viewToDocCoords(p), p, this);
            if (done) break;
        }
    }

    /** Takes an object dragged from a palette: a copy is placed at the drop point. */
    public boolean dropObject(JGoObject object, Point docPoint) {
        JGoObject copy = object.copyObject(new JGoCopyEnvironment());
        copy.setLocation(docPoint);
        document.addObjectAtTail(copy);
        return true;
    }

    void dropped(DropTargetDropEvent e) {
        Transferable t = e.getTransferable();
        if (!editingAllowed || !t.isDataFlavorSupported(OBJECT_FLAVOR)) {
            e.rejectDrop();
            return;
        }
        e.acceptDrop(DnDConstants.ACTION_COPY);
        try {
            boolean ok = dropObject((JGoObject) t.getTransferData(OBJECT_FLAVOR), viewToDocCoords(e.getLocation()));
            e.dropComplete(ok);
        } catch (UnsupportedFlavorException | java.io.IOException ex) {
            e.dropComplete(false);
        }
    }

    /** In-place editing of a text object: a text field over it, Enter or leaving it keeps the text. */
    void startTextEdit(JGoText text) {
        JTextField field = new JTextField(text.getText());
        field.setFont(text.getFont());
        Rectangle r = text.getBoundingRect();
        field.setBounds(r.x, r.y, Math.max(r.width + 40, 80), Math.max(r.height + 4, 20));
        Runnable finish = () -> {
            if (field.getParent() == this) {
                remove(field);
                text.setText(field.getText());
                repaint();
            }
        };
        field.addActionListener(e -> finish.run());
        field.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent e) { finish.run(); }
        });
        add(field);
        field.selectAll();
        field.requestFocusInWindow();
        repaint();
    }
}
