/*
 * Shows an HTML page from a readable file or a URL in a non-editable, antialiased editor pane,
 * with a Done button that disposes the dialog. Constructors check their input, and process then
 * loads the page with setPage, attaches the link listener and sizes the dialog before
 * CyflexLib.positionDialog runs. Activating a link to an in-page anchor scrolls that anchor to the
 * top of the view; links without a matching anchor do nothing.
 */
package com.sytaria.cyflex.utilities;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

/**
 * ShowHTML is a generic dialog tool for browsing a HTML file or URL.
 *
 */

public class ShowHTML extends JDialog {

    private ShowHTML () {
        super();
    }

    public ShowHTML (File file, String title) {
        this(file, title, true);
    }

    public ShowHTML (File file, String title, boolean modal) {

        super(CyflexLib.getFrame(), title, modal);
        // A null file leaves an empty dialog, and an unreadable file shows a message first; in
        // both cases the dialog is not positioned.
        if (file == null) return;

        if (!file.canRead()) {
            CyflexLib.showMessage("Can Not Read File", "Can not read HTML file: " + file.getAbsolutePath());
            return;
        }

        process(file, null);
        CyflexLib.positionDialog(this);
    }


    public ShowHTML (URL url, String title, boolean modal) {

        super(CyflexLib.getFrame(), title, modal);
        // Unlike the file constructors, this one makes no check before loading the URL.
        process(null, url);
        CyflexLib.positionDialog(this);
    }


    public ShowHTML (String filename, String title) {
        // Goes through the File constructor, so the readability check also applies to file names.
        this(new File(filename), title, true);
    }

    private void process (File file, URL url) {

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        add(panel);

        JEditorPane editorPane = new AAEditorPane();
        editorPane.setEditable(false);
        try {
            // A file is converted to a file: URL, so both kinds of source share one setPage call.
            // A load error is shown, but the dialog is still built around the empty pane.
            editorPane.setPage(file != null ? file.toURI().toURL() : url);
        } catch (Exception e) {
            CyflexLib.showMessage("Error Reading HTML File", "There was an error reading an HTML file: " + e);
            e.printStackTrace();
        }

        editorPane.addHyperlinkListener(new HyperlinkListener() {
            @Override
            public void hyperlinkUpdate (HyperlinkEvent e) {
                JEditorPane pane = (JEditorPane) e.getSource();
                if (e.getEventType() == HyperlinkEvent.EventType.ENTERED) {
                    setHTMLCursor(Cursor.HAND_CURSOR);
                } else if (e.getEventType() == HyperlinkEvent.EventType.EXITED) {
                    setHTMLCursor(Cursor.DEFAULT_CURSOR);
                } else if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    setHTMLCursor(Cursor.DEFAULT_CURSOR);
                    hyperlinkAction(e, pane);
                }
            }
        });

        JScrollPane scroller = new JScrollPane(editorPane);
        panel.add(scroller);
        panel.add(Box.createVerticalStrut(5));
        JButton b = new JButton("Done");
        b.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed (ActionEvent e) {
                ShowHTML.this.dispose();
            }
        });

        panel.add(b);
        editorPane.setCaretPosition(0);
        // The dialog starts at 500x400. adjustSize replaces this size only when the pane's
        // preferred size reaches 75% of the screen in either direction.
        setSize(500, 400);
        adjustSize(editorPane);
    }

    /**
     * Unlike the ShowFile version, this sets the dialog's own size, not the scroller's. On a
     * 1920x1080 screen, a 2000x600 preference gives 1460x620: the width is capped at 1440 and the
     * height stays 600, each plus 20.
     */
    protected void adjustSize (JComponent component) {
        Dimension screenDimension = CyflexLib.getScreenDimension();
        Dimension d = component.getPreferredSize();
        if (d.getHeight() < .75 * screenDimension.getHeight() && d.getWidth() < .75 * screenDimension.getWidth()) return;

        int height = (d.getHeight() < .75 * screenDimension.getHeight()) ? (int) d.getHeight() : (int) (.75 * screenDimension.getHeight());
        int width = (d.getWidth() < .75 * screenDimension.getWidth()) ? (int) d.getWidth() : (int) (.75 * screenDimension.getWidth());
        setSize(new Dimension(width + 20, height + 20));
    }

    /**
     * Scrolls to the anchor whose name equals the href without its first character. The target
     * rectangle is moved down by the viewport height minus its own height, so the anchor ends up
     * at the top of the view.
     */
    void hyperlinkAction (HyperlinkEvent e, JEditorPane pane) {
        Element element = e.getSourceElement();
        AttributeSet attributes = element.getAttributes();
        AttributeSet anchor = (AttributeSet) attributes.getAttribute(HTML.Tag.A);
        String href = (anchor != null) ? (String) anchor.getAttribute(HTML.Attribute.HREF) : null;
        if (href == null) return;
        HTMLDocument htmlDoc = (HTMLDocument) element.getDocument();
        HTMLDocument.Iterator iter = htmlDoc.getIterator(HTML.Tag.A);
        while (iter.isValid()) {
            attributes = iter.getAttributes();
            Object o = attributes.getAttribute(HTML.Attribute.NAME);
            if (o != null && o instanceof String name && name.equals(href.substring(1))) {
                try {
                    Rectangle r = pane.modelToView2D(iter.getStartOffset()).getBounds();
                    JScrollPane scrollPane = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, pane);
                    Dimension d = scrollPane.getSize();
                    r.y = Math.max(r.y + d.height - r.height, 0);
                    pane.scrollRectToVisible(r);
                    return;
                } catch (BadLocationException e1) {
                    return;
                }
            }
            iter.next();
        }
    }

    void setHTMLCursor (int cursor) {
        this.setCursor(new Cursor(cursor));
    }

    /**
     * Sets the antialiasing rendering hint before delegating to the normal JEditorPane painting.
     */
    private class AAEditorPane extends JEditorPane {
        @Override
        public void paint (Graphics g) {
            Graphics2D g2 = (Graphics2D) g;
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            super.paint(g2);
        }
    }

}
