/*
 * Keeps a test run from blocking on modal Swing dialogs by running a background poller that, on
 * the event thread, answers every showing dialog it recognises. The answer method starts the
 * poller at most once, close does one pass over the open windows, and find locates the file
 * chooser or option pane inside a dialog. Tests set chooserFile before the action that opens a
 * chooser, and read messages afterwards to check what the program told the user.
 */
package com.sytaria.cyflex.cui;

import java.awt.Window;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Answers the message boxes a test run opens (Yes to questions) and keeps their texts; file choosers pick chooserFile. */
public class Dialogs {
    /**
     * Written on the event thread by close and read by test threads, so the list type lets reads
     * and writes overlap without locking.
     */
    public static final List<String> messages = new CopyOnWriteArrayList<>();
    /** The file the next file chooser picks. */
    public static volatile java.io.File chooserFile;
    /**
     * Set once by the first call to answer and never cleared, so later calls from other test
     * classes reuse the same poller.
     */
    private static Thread watcher;

    /**
     * Synchronized so that two threads calling at once still start only one poller.
     */
    public static synchronized void answer() {
        if (watcher != null) return;
        // Polls every 100 ms; any exception, including an interrupt, ends the loop, and the field
        // stays set, so answer will not start a new poller afterwards.
        watcher = new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(100);
                    SwingUtilities.invokeAndWait(Dialogs::close);
                } catch (Exception e) {
                    return;
                }
            }
        });
        // Daemon, so the endless loop does not keep the JVM alive when the tests finish.
        watcher.setDaemon(true);
        watcher.start();
    }

    private static void close() {
        for (Window w : Window.getWindows()) {
            if (!(w instanceof JDialog) || !w.isShowing()) continue;
            javax.swing.JFileChooser chooser = find((JDialog) w, javax.swing.JFileChooser.class);
            // A chooser is answered only while chooserFile is set, and the field is cleared at
            // once, so one assignment feeds exactly one chooser.
            if (chooser != null && chooserFile != null) {
                chooser.setSelectedFile(chooserFile);
                chooserFile = null;
                chooser.approveSelection();
                continue;
            }
            JOptionPane pane = find((JDialog) w, JOptionPane.class);
            if (pane == null) continue;
            messages.add(String.valueOf(pane.getMessage()));
            // Plain message boxes (DEFAULT_OPTION) get OK; every other option type gets Yes.
            pane.setValue(pane.getOptionType() == JOptionPane.DEFAULT_OPTION ? JOptionPane.OK_OPTION : JOptionPane.YES_OPTION);
            w.dispose();
        }
    }

    /**
     * Depth-first search of the component tree that returns the first component of the type, in
     * child order, or null if there is none.
     */
    private static <T> T find(java.awt.Container c, Class<T> type) {
        for (java.awt.Component child : c.getComponents()) {
            if (type.isInstance(child)) return type.cast(child);
            if (child instanceof java.awt.Container) {
                T p = find((java.awt.Container) child, type);
                if (p != null) return p;
            }
        }
        return null;
    }
}
