/*
 * Points user.home at a temporary folder, lets CyflexLib.initialize and the Mediator produce the
 * Default configuration there, and then edits and saves it with CUIConfigEditor on the Swing event
 * thread.
 */
package com.sytaria.cyflex.cui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Unchecking the command line in the CUI configuration editor writes cui_config.xml without it. */
class CUIConfigEditorTest {
    @TempDir
    static Path home;

    @Test
    void uncheckedComponentLeavesTheConfiguration() throws Exception {
        System.setProperty("user.home", home.toString());
        CyflexLib.initialize();
        Dialogs.answer();
        Mediator mediator = new Mediator();
        Path config = home.resolve(".cyflex/Default/cui_config.xml");
        // The starting file must list command_line; otherwise the later check that it is gone
        // would prove nothing.
        assertTrue(Files.readString(config).contains("<command_line />"));
        SwingUtilities.invokeAndWait(() -> {
            CUIConfigEditor editor = new CUIConfigEditor(new String[] {"-internal"}, mediator);
            for (CUIConfigEditor.ConfigItem item : editor.configItems)
                if (item.elementName.equals("command_line")) item.checkBox.setSelected(false);
            // saveAction runs in the same invokeAndWait as the edits, so the file is written
            // before it is read back.
            editor.saveAction();
        });
        String saved = Files.readString(config);
        assertFalse(saved.contains("command_line"), saved);
        // An entry that was not touched, here tool_bar, must survive the save unchanged,
        // $specfilegui path variable included.
        assertTrue(saved.contains("<tool_bar>$specfilegui/xmlfiles/cui/tool_bar.xml</tool_bar>"), saved);
    }
}
