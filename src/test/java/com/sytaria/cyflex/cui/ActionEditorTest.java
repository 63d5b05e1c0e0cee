/*
 * Drives ActionEditor with the same command strings its menu sends to actionPerformed. Each
 * command runs on the Swing event thread through invokeAndWait, so it finishes before the next one
 * starts. Dialogs.chooserFile supplies the file a chooser would return, and Dialogs.answer is
 * called before any window is built. tree flattens the node tree into one line per node, so the
 * states before and after a save compare as two strings.
 */
package com.sytaria.cyflex.cui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sytaria.cyflex.facade.SimulatedCyflexInterface;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.Enumeration;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A shipped launcher file opened in the action editor (checked against action_editor.xsd) is saved,
 * and opened again it holds every group and item with the same command or classname.
 */
class ActionEditorTest {
    /**
     * Static, so that one temporary folder serves both tests and can become user.home in
     * openShipped.
     */
    @TempDir
    static Path dir;

    private static void menu(ActionEditor editor, String command) throws Exception {
        // invokeAndWait blocks until the command has run on the event thread, so the tree is
        // settled when the call returns.
        SwingUtilities.invokeAndWait(() -> editor.actionPerformed(new ActionEvent(editor, 0, command)));
    }

    private static String tree(ActionEditor editor) {
        StringBuilder sb = new StringBuilder();
        // Preorder visits the root first and each group before its items. Each line holds the
        // node's depth, its text, and its command and classname attributes.
        for (Enumeration<?> e = editor.root.preorderEnumeration(); e.hasMoreElements(); ) {
            ActionEditor.NodeItem node = (ActionEditor.NodeItem) e.nextElement();
            sb.append(node.getLevel()).append(node).append(node.element.getAttribute("command"))
                    .append(node.element.getAttribute("classname")).append('\n');
        }
        return sb.toString();
    }

    /** An action editor, as CUI starts it, with the shipped operations menu open. */
    private static ActionEditor openShipped() throws Exception {
        // user.home is set before CyflexLib.initialize so that the .cyflex settings land in the
        // temporary folder.
        System.setProperty("user.home", dir.toString());
        CyflexLib.initialize();
        Dialogs.answer();
        Mediator mediator = new Mediator();
        mediator.setFacade(new SimulatedCyflexInterface(), "simulator");
        ActionEditor[] editor = new ActionEditor[1];
        // The editor is built on the event thread. The one-element array carries it out of the
        // lambda, which may assign to an array element but not to a local.
        SwingUtilities.invokeAndWait(() -> editor[0] = new ActionEditor(new String[] {"-internal"}, mediator));
        Dialogs.chooserFile = new File("cyflex_home/specfilegui/xmlfiles/cui/operations_menu_items.xml");
        menu(editor[0], "Open");
        return editor[0];
    }

    /** Save as out, New, then Open out again. */
    private static void saveAndReopen(ActionEditor editor, File out) throws Exception {
        Dialogs.chooserFile = out;
        menu(editor, "Save as");
        menu(editor, "New");
        Dialogs.chooserFile = out;
        menu(editor, "Open");
    }

    @Test
    void openedFileIsSavedBack() throws Exception {
        File out = dir.resolve("out.xml").toFile();
        ActionEditor editor = openShipped();
        String opened = tree(editor);
        // The shipped menu yields five lines, the root included, and the test checks this so an
        // empty tree cannot pass the comparison.
        assertEquals(5, opened.lines().count(), opened);
        saveAndReopen(editor, out);
        assertEquals(opened, tree(editor));
    }

    @Test
    void hotkeyAndIconAreSavedBack() throws Exception {
        File out = dir.resolve("keys.xml").toFile();
        ActionEditor editor = openShipped();
        // The last leaf in preorder is the last item of the last group.
        ActionEditor.NodeItem item = (ActionEditor.NodeItem) editor.root.getLastLeaf();
        // The attributes are set directly on the element with no editor action, so only Save as
        // writing the element back can carry them over.
        item.element.setAttribute("hotkey", "ctrl F5");
        item.element.setAttribute("icon", "edit.gif");
        saveAndReopen(editor, out);
        item = (ActionEditor.NodeItem) editor.root.getLastLeaf();
        assertEquals("ctrl F5", item.element.getAttribute("hotkey"));
        assertEquals("edit.gif", item.element.getAttribute("icon"));
    }
}
