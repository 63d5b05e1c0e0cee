/*
 * Reads engine_basic.cs into a ChannelSetEditor, adds a DI channel through the fourth spec
 * component and writes a new file. Reading the saved file back through ChannelSets.unmarshallFile
 * checks the kept description, an AI channel's name and units, and the added DI channel.
 */
package com.sytaria.cyflex.cyrius;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sytaria.cyflex.cyrius.chan_sets.ChannelSet;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The channel set editor reads a .cs file, a channel is added and the saved file reads back through JAXB. */
class ChannelSetEditorTest {
    @TempDir
    Path dir;

    @Test
    void editAndSaveChannelSet() throws Exception {
        CyflexLib.initialize();
        ChannelSetEditor editor = new ChannelSetEditor();
        editor.showGUI();
        editor.setFileName("cyflex_home/cell/chan_sets/engine_basic.cs");
        editor.readFile();
        // Spec component 1 starts with two entries; component 3 receives the DI channel added
        // below.
        assertEquals(2, editor.getMainTier().getSpecComponents()[1].getValues().size());

        // The two input values are the channel name and its description.
        ListItem item = new ListItem(2);
        item.inputValues = new String[] {"oil_low2", "Second oil level switch"};
        editor.getMainTier().getSpecComponents()[3].getValues().add(item);
        Path saved = dir.resolve("engine_plus.cs");
        // Saving under a new name in the temporary folder leaves the shipped file as it was.
        editor.setFileName(saved.toString());
        editor.writeFile();

        ChannelSet set = ChannelSets.unmarshallFile(saved.toString());
        assertEquals("Basic engine", set.getSet().getShortDescription());
        assertEquals("exh_press", set.getAIChannel().get(1).getChannelName());
        assertEquals("KPA", set.getAIChannel().get(1).getUnits());
        // Two DI channels after saving: the original one plus the one added.
        assertEquals(2, set.getDIChannel().size());
        assertEquals("oil_low2", set.getDIChannel().get(1).getChannelName());
        editor.getMediator().getWindow().dispose();
    }
}
