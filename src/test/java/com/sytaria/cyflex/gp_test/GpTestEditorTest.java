/*
 * Drives the editor through Swing: the sample script is copied to a temp file and opened with a
 * labels dump, the keyword's dialog is opened through the Edit action, its text field is changed
 * and accepted, File/Save is clicked and the Save Complete message is closed. Each UI step runs on
 * the event thread, while the test thread polls the open windows until the message shows. The
 * saved file is then compared with the sample line by line, with the edited line put back.
 */
package com.sytaria.cyflex.gp_test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * gp_testEditor opens the sample script, the PROCEDURE keyword of mode 10 is edited in its
 * KeywordDialog and File/Save writes the script back: only that value line changes.
 */
public class GpTestEditorTest {

    @Test
    public void editsKeywordAndSavesScript() throws Exception {
        File script = File.createTempFile("sample", ".gpt");
        File sample = new File("cyflex_home/specs/gp/sample_test.gpt");
        Files.copy(sample.toPath(), script.toPath(), StandardCopyOption.REPLACE_EXISTING);
        CyflexLib.joinLayer("gp_test_editor");
        CyflexLib.initialize();
        gp_testEditor editor = new gp_testEditor(CyflexLib.setExternalArgs(new String[] {script.getPath(), "-dump_labels",
            "cyflex_home/specfilegui/cui/simulator/dump_labels.dat"}));

        // Mode 10's first keyword is the PROCEDURE one, and its Procedure Name starts as warmup.
        Keyword procedure = editor.getgp_test().getModes().getMode(10).getKeyword(0);
        assertEquals("warmup", procedure.getSingleValue("Procedure Name"));
        SwingUtilities.invokeAndWait(() -> editor.mediator.getKeywordActions().keywordAction("Edit", procedure));
        SwingUtilities.invokeAndWait(() -> {
            // If several KeywordDialogs are showing, the last one in getWindows order is used.
            Window dialog = null;
            for (Window w : Window.getWindows())
                if (w instanceof KeywordDialog && w.isShowing())
                    dialog = w;
            // The field is found by its current text, warmup, anywhere in the dialog's component
            // tree.
            find(dialog, JTextField.class, f -> f.getText().equals("warmup")).setText("idle_check");
            find(dialog, AbstractButton.class, b -> b.getText().equals("Accept All Changes")).doClick();
        });
        // Queued without waiting, so the test thread is free to poll for the Save Complete message
        // while the click is handled.
        SwingUtilities.invokeLater(() -> {
            // Every menu of the frame's bar is searched, and each item named Save is clicked.
            for (Component m : CyflexLib.getFrame().getJMenuBar().getComponents())
                for (Component item : ((JMenu) m).getMenuComponents())
                    if (item instanceof JMenuItem && ((JMenuItem) item).getText().equals("Save"))
                        ((JMenuItem) item).doClick();
        });

        Window done = null;
        // Up to 100 scans, with the for update sleeping 100 ms after each, about 10 seconds in
        // all.
        for (int i = 0; i < 100 && done == null; i++, Thread.sleep(100))
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getTitle().equals("Save Complete"))
                    done = w;
        // Copied into an effectively final variable so the lambda can use it.
        Window message = done;
        SwingUtilities.invokeAndWait(() -> find(message, AbstractButton.class, b -> b.getText().equals("OK")).doClick());

        List<String> before = Files.readAllLines(sample.toPath());
        List<String> after = Files.readAllLines(script.toPath());
        assertEquals(before.size(), after.size());
        // indexOf finds the first line exactly equal to warmup; the same index in the saved file
        // must hold the new value.
        int line = before.indexOf("warmup");
        assertEquals("idle_check", after.get(line));
        // Putting the old value back lets one equals prove no other line changed.
        after.set(line, "warmup");
        assertEquals(before, after);
    }

    /**
     * Depth-first search of c's components and their nested containers for the first component of
     * the given type that passes p, or null if none does. c itself is not tested, and asserting it
     * non-null fails the test when the wanted window never appeared.
     */
    static <T> T find(Container c, Class<T> type, Predicate<T> p) {
        assertNotNull(c);
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && p.test(type.cast(child)))
                return type.cast(child);
            if (child instanceof Container) {
                T found = find((Container) child, type, p);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
