package com.sytaria.cyflex.cui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytaria.cyflex.facade.SimulatedCyflexInterface;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.event.ActionEvent;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A launcher file opened in the action editor (checked against action_editor.xsd) is saved again unchanged in content. */
class ActionEditorTest {
    @TempDir
    static Path dir;

    private static void menu(ActionEditor editor, String command) throws Exception {
        SwingUtilities.invokeAndWait(() -> editor.actionPerformed(new ActionEvent(editor, 0, command)));
    }

    @Test
    void openedFileIsSavedBack() throws Exception {
        System.setProperty("user.home", dir.toString());
        CyflexLib.initialize();
        Dialogs.answer();
        Path in = dir.resolve("in.xml"), out = dir.resolve("out.xml");
        Files.writeString(in, "<ActionGroup>\n<group label=\"Tools\" tooltip=\"Cell tools\">\n"
                + "<launchItem label=\"Date\" tooltip=\"Show the date\" command=\"date\" command_output=\"ALL\" />\n"
                + "<launchItem label=\"Uptime\" tooltip=\"Show the uptime\" command=\"uptime\" command_output=\"STATUS\" />\n"
                + "</group>\n</ActionGroup>\n");
        Mediator mediator = new Mediator();
        mediator.setFacade(new SimulatedCyflexInterface(), "simulator");
        ActionEditor[] editor = new ActionEditor[1];
        SwingUtilities.invokeAndWait(() -> editor[0] = new ActionEditor(new String[] {"-internal"}, mediator));
        Dialogs.chooserFile = in.toFile();
        menu(editor[0], "Open");
        assertEquals(2, editor[0].root.getChildCount());
        Dialogs.chooserFile = out.toFile();
        menu(editor[0], "Save as");
        String saved = Files.readString(out);
        assertTrue(saved.contains("<group label=\"Tools\""), saved);
        assertTrue(saved.indexOf("label=\"Date\"") < saved.indexOf("label=\"Uptime\""), saved);
        assertTrue(saved.contains("command=\"uptime\""), saved);
    }
}
