/*
 * Shows text in a non-editable dialog, taken from a file, a reader, a class resource, a file name,
 * a string collection or a string array, and renders it as HTML when it begins with "<html>". Each
 * constructor reads its source into one string, through process(BufferedReader) or
 * accumulateStrings. process(String) then builds the text component, the Done button and an
 * optional browser button, sizes the scroller and packs the dialog. A read failure shows a message
 * and returns before CyflexLib.positionDialog, leaving an empty dialog. In HTML content,
 * activating a link to an in-page anchor scrolls to it, and Builder collects options before
 * calling the full constructor.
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
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

/**
 * ShowFile is a generic dialog tool for browsing a file contents in a
 * non editable text area.  Content whose text starts with "&lt;html&gt;"
 * is displayed as HTML.
 *
 * A readable interface is provided through use of a
 * Builder.  If needed in a quick way, use of a constructor can still be
 * done using one of the constructors listed.  The Builder can exist within
 * a fluent interface.
 *
 * To build a ShowFile object, the following pieces of information must be
 * entered: some source of display content, which can be either a file, a
 * buffered reader, a class resource stream, a file name, a collection of strings,
 * or an array of strings. Only one of these can be used (the first found
 * is used.) A title may also be entered. A certain amount of formatting
 * smartness is automatically applied to content recognized as HTML.
 *
 * Content can be set to be modal or not. The default is <b>modal</b>.
 * Constructors without a modal parameter create a modal dialog.
 * See Builder for details.
 *
 */

public class ShowFile extends JDialog {

    /**
     * Set only by process(String), so it stays null when a constructor returns before the content
     * is processed.
     */
    private JButton doneButton;

    // The default constructor
    private ShowFile () {
        super();
    }

    /**
     * Uses the first non-null source in this order: file, reader, resource class, file name,
     * collection, array. With a class, filename is the resource name looked up through it rather
     * than a path. Only reader-based sources can get the browser button; collection and array
     * sources always pass false.
     */
    public ShowFile (File file, BufferedReader br,
                     Class c, String filename,
                     Collection<String> strings, String[] sourceArray,
                     String title, boolean modal,
                     boolean browseButton) {

        super(CyflexLib.getFrame(), title, modal);
        try {
            // Readers opened here are closed by try-with-resources, while a reader passed in by
            // the caller is read to its end and left open by this code.
            if (file != null) { try (BufferedReader r = new BufferedReader(new FileReader(file))) { process(r, browseButton); } }
            else if (br != null) process(br, browseButton);
            else if (c != null) { try (BufferedReader r = new BufferedReader(new InputStreamReader(c.getResourceAsStream(filename)))) { process(r, browseButton); } }
            else if (filename != null) { try (BufferedReader r = new BufferedReader(new FileReader(filename))) { process(r, browseButton); } }
            else if (strings != null) process(accumulateStrings(strings), false);
            else process(accumulateStrings(Arrays.asList(sourceArray)), false);
        } catch (Exception e) {
            // Any exception from any source ends up here. The dialog keeps no content and is not
            // positioned, but the constructor still completes and returns the object.
            CyflexLib.showMessage("Error With Information To Display", "There was an error trying to display information:\n" + e);
            return;
        }
        CyflexLib.positionDialog(this);
    }

    public ShowFile (File file, String title) {
        this(file, title, true);
    }

    public ShowFile (File file, String title, boolean modal) {

        super(CyflexLib.getFrame(), title, modal);
        // A null file gives an empty, unpositioned dialog and shows no message.
        if (file == null) return;

        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            process(br, false);
        } catch (IOException e) {
            CyflexLib.showMessage("Error With File To Display", "There was an error trying to read file:\n" + file.getAbsolutePath() + "\n" + e);
            return;
        }
        CyflexLib.positionDialog(this);
    }

    public ShowFile (BufferedReader br, String title, boolean modal) {

        super(CyflexLib.getFrame(), title, modal);

        try {
            // The caller's reader is consumed completely but not closed here.
            process(br, false);
        } catch (IOException e) {
            CyflexLib.showMessage("Error With File To Display", "There was an error trying to read information: " + e);
            return;
        }
        CyflexLib.positionDialog(this);
    }


    public ShowFile (Class c, String filename, String title, boolean modal) {

        super(CyflexLib.getFrame(), title, modal);

        try (InputStream in = c.getResourceAsStream(filename)) {
            // getResourceAsStream returns null for a missing resource, so that case is turned into
            // an IOException and reaches the same error message as a read failure.
            if (in == null) throw new IOException("Resource not found: " + filename);
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            process(br, false);
        } catch (IOException e) {
            CyflexLib.showMessage("Error With File To Display", "There was an error trying to read information: " + e);
            return;
        }
        CyflexLib.positionDialog(this);
    }


    public ShowFile (String filename, String title) {

        super(CyflexLib.getFrame(), title, true);

        try (BufferedReader br = new BufferedReader(new FileReader(filename))) {
            process(br, false);
        } catch (IOException e) {
            CyflexLib.showMessage("Error With File To Display", "There was an error trying to read file:\n" + filename + "\n" + e);
            return;
        }
        CyflexLib.positionDialog(this);

    }

    public ShowFile (Collection<String> strings, String title) {
        this(strings, title, true);
    }

    public ShowFile (Collection<String> strings, String title, boolean modal) {

        super(CyflexLib.getFrame(), title, modal);

        // A null or empty collection returns early with an empty dialog and no message.
        if (strings == null || strings.size() == 0) return;
        process(accumulateStrings(strings), false);
        CyflexLib.positionDialog(this);
    }

    public ShowFile (String[] strings, String title) {

        super(CyflexLib.getFrame(), title, true);
        process(accumulateStrings(Arrays.asList(strings)), false);
        CyflexLib.positionDialog(this);

    }

    private String accumulateStrings(Collection<String> strings) {
        // The capacity assumes about 80 characters per line; the builder grows if the text is
        // longer.
        StringBuilder text = new StringBuilder(strings.size() * 80);   // a guess at size
        for (String line : strings) {
            // Every line, including the last, gets a trailing newline, so ["a", "b"] becomes
            // "a\nb\n".
            text.append(line);
            text.append('\n');
        }
        return text.toString();
    }

    /*
     *  All of the processing is done here. We read in all lines we will
     *  display. The lines will be either HTML (in which case the first
     *  line starts with "<html>" or plain text. For the two types of content,
     *  we keep the original format of the file, removing only the
     *  end-of-line character where formatting is not important, i.e. where
     *  whitespace is used instead.
     */

    private void process (BufferedReader br, boolean browseButton) throws IOException {

        StringBuilder text = new StringBuilder(100);

        String line = br.readLine();
        // Only the first line decides the format. HTML lines are joined with a space, because line
        // breaks carry no layout there, while plain lines keep their newline. For the lines
        // "<html>" and "<b>x</b>" the result is "<html> <b>x</b> ".
        boolean html = line != null && line.startsWith("<html>");
        while (line != null) {
            text.append(line).append(html ? " " : "\n");
            line = br.readLine();
        }
        process(text.toString(), browseButton);
    }

    /*
     * All displaying of the string content is done here.
     */
    private void process(String text, boolean browseButton) {
        Box box = Box.createVerticalBox();
        getContentPane().add(box);

        JTextComponent textArea;

        // Checked again here because collection and array sources arrive straight from
        // accumulateStrings and never pass through the reader path.
        boolean html = text.startsWith("<html>");
        if (html) {
            JEditorPane editorPane = new AAEditorPane();
            editorPane.setContentType("text/html");
            // The cursor becomes a hand over links and returns to the default on exit. Activation
            // resets the cursor and passes the event to hyperlinkAction for in-page scrolling.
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
            // This kit is a class of this package, not the Swing one, since only HTML and
            // HTMLDocument are imported from javax.swing.text.html. setText comes after
            // setEditorKit because installing a kit replaces the pane's document, which would
            // discard text set earlier.
            HTMLEditorKit kit = new HTMLEditorKit(editorPane);
            editorPane.setEditorKit(kit);
            editorPane.setText(text);
            kit.install(editorPane);
            textArea = editorPane;
        } else {
            textArea = new JTextArea(text);
        }
        textArea.setEditable(false);

        JScrollPane scroller = new JScrollPane(textArea);
        // Caps the scroller's preferred size before pack(), so long content does not open a dialog
        // larger than the screen.
        adjustSize(scroller);
        box.add(scroller);
        box.add(Box.createVerticalStrut(5));
        doneButton = new JButton("Done");
        doneButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed (ActionEvent e) {
                dispose();
            }
        });


        getRootPane().setDefaultButton(doneButton);

        // The browser button appears only for HTML content with browseButton set. Glue around and
        // between the two buttons spreads them across the row.
        if (html && browseButton) {
            JButton button = new JButton("Display in Browser");
            button.addActionListener(new LocalActionListener(text));
            Box smallBox = Box.createHorizontalBox();
            smallBox.add(Box.createHorizontalGlue());
            smallBox.add(doneButton);
            smallBox.add(Box.createHorizontalGlue());
            smallBox.add(button);
            smallBox.add(Box.createHorizontalGlue());
            box.add(smallBox);
        } else {
            box.add(doneButton);
        }

        getRootPane().setDefaultButton(doneButton);
        // Moving the caret to offset 0 keeps the view at the start of the content.
        textArea.setCaretPosition(0);
        pack();
        // Focus goes to Done, so Space closes the dialog at once; Enter does the same because Done
        // is the default button.
        doneButton.requestFocusInWindow();
    }

    protected void adjustSize (JScrollPane scroller) {
        Dimension screenDimension = CyflexLib.getScreenDimension();
        Dimension d = scroller.getPreferredSize();
        // Content smaller than three quarters of the screen in both directions keeps its preferred
        // size.
        if (d.getHeight() < .75 * screenDimension.getHeight() && d.getWidth() < .75 * screenDimension.getWidth()) return;

        // Otherwise each dimension is capped at 75% of the screen and both get 20 pixels added. On
        // a 1920x1080 screen, a preferred 800x1000 becomes 820x830: the width stays 800 and the
        // height is capped at 810.
        int height = (d.getHeight() < .75 * screenDimension.getHeight()) ? (int) d.getHeight() : (int) (.75 * screenDimension.getHeight());
        int width = (d.getWidth() < .75 * screenDimension.getWidth()) ? (int) d.getWidth() : (int) (.75 * screenDimension.getWidth());
        scroller.setPreferredSize(new Dimension(width + 20, height + 20));
    }

    /**
     * Acts only on links that point to an anchor in the same document. The href's first character,
     * such as the '#' in "#intro", is dropped, and the A elements are searched for a name
     * attribute equal to the rest.
     */
    void hyperlinkAction (HyperlinkEvent e, JEditorPane pane) {
        Element element = e.getSourceElement();
        AttributeSet attributes = element.getAttributes();
        AttributeSet anchor = (AttributeSet) attributes.getAttribute(HTML.Tag.A);
        // Source elements that have no A attribute, or an anchor without an href, end the method
        // with no action.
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
                    // Moving the rectangle down by the viewport height minus its own height makes
                    // scrollRectToVisible place the anchor at the top. With an anchor at y=1000,
                    // height 15 and a viewport 400 high, r.y becomes 1385, so the view ends at
                    // 1400 and starts at 1000.
                    r.y = Math.max(r.y + d.height - r.height, 0);
                    pane.scrollRectToVisible(r);
                    return;
                } catch (BadLocationException e1) {
                    // An offset that cannot be mapped to view coordinates leaves the view where it
                    // is.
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
     * Returns null if construction stopped before process(String) ran.
     */
    public JButton getDoneButton() {
        return doneButton;
    }

    /**
     * Sets the antialiasing rendering hint on the graphics before delegating to the normal
     * JEditorPane painting.
     */
    private class AAEditorPane extends JEditorPane {
        @Override
        public void paint (Graphics g) {
            Graphics2D g2 = (Graphics2D) g;
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            super.paint(g2);
        }
    }

    private static class LocalActionListener implements ActionListener {
        /**
         * Holds the whole displayed HTML, so the browser shows the same content as the dialog.
         */
        private String text;

        LocalActionListener (String text) {
            this.text = text;
        }

        @Override
        public void actionPerformed (ActionEvent e) {
            try {
                File file = File.createTempFile("equipment_report", ".html");
                PrintWriter pw = new PrintWriter(new FileWriter(file));
                pw.println(text);
                pw.close();
                CyflexLib.openURLinBrowser("file://" + file.getAbsolutePath());
            } catch (Exception ee) {
                // A failure while writing or while launching the browser is shown to the user and
                // printed.
                CyflexLib.showMessage("Failure To Launch Browser", ee.toString());
                ee.printStackTrace();
            }
        }
    }


    /**
     * ShowFile.Builder builds a ShowFile object to be used in the way
     * shown in the following sample method.
     *
     * <code>
     public void showReport(String reportHTML) {
        ShowFile sf = new ShowFile.Builder()
            .setBrowseButton(true)
            .setModal(true)
            .setTitle("Equipment Report")
            .setStringArray(new String[] { reportHTML })
            .build();
        sf.setVisible(true);
        sf.getRootPane().setDefaultButton(sf .getDoneButton());
        sf.toFront();
        sf.requestFocus();
     }
     * </code>
     */

    public static class Builder {
        /**
         * Defaults: no browser button, a modal dialog, an empty title and no source.
         */
        private boolean browseButton = false;
        private boolean modal = true;
        private BufferedReader br = null;
        private File file = null;
        private String title = "";
        private Class c = null;
        private String fileName = null;
        private Collection<String> stringCollection = null;
        private String[] stringArray = null;

        public Builder setBrowseButton(boolean browseButton) {
            this.browseButton = browseButton;
            return this;
        }
        public Builder setModal(boolean modal) {
            this.modal = modal;
            return this;
        }
        public Builder setBufferedReader(BufferedReader br) {
            this.br = br;
            return this;
        }
        public Builder setFile(File file) {
            this.file = file;
            return this;
        }
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
        public Builder setClass(Class c) {
            this.c = c;
            return this;
        }
        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }
        public Builder setStringCollection(Collection<String> stringCollection) {
            this.stringCollection = stringCollection;
            return this;
        }
        public Builder setStringArray(String[] stringArray) {
            this.stringArray = stringArray;
            return this;
        }

        public ShowFile build() {
            // At least one source is required; when several are set, the full constructor uses the
            // first in its priority order. A missing source is reported as a NullPointerException,
            // and no dialog is created.
            if (file == null && br == null && c == null && fileName == null && stringCollection == null && stringArray == null) {
                throw new NullPointerException("ShowFile.Builder.build: No source to show specified.");
            }
            return new ShowFile(file, br, c, fileName, stringCollection, stringArray, title, modal, browseButton);
        }
    }

}
