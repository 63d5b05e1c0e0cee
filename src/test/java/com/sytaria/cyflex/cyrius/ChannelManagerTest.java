/*
 * Opens the shipped chan_man.eng1 in a ChannelManager outside translator mode and checks the
 * registered name, the AI channel count and the channel sets. It then edits AI range fields and
 * fires the field's listener to recompute the tolerance, and changes a DI value. Finally it
 * validates and writes to a temporary file, checking fragments of the saved XML.
 */
package com.sytaria.cyflex.cyrius;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The channel manager opens chan_man.eng1 with all four tabs, a range edit sets the tolerance, an edit is validated
 * and saved. */
class ChannelManagerTest {
    /**
     * JUnit supplies a fresh folder per test, so the shipped spec file is never overwritten.
     */
    @TempDir
    Path dir;

    @Test
    void openEditValidateSave() throws Exception {
        CyflexLib.initialize();
        ChannelManager channelManager = new ChannelManager("Channel Manager");
        channelManager.setTranslatorMode(false);
        // Passes the properties file and the spec file to open, plus a help page name, with false
        // as the last flag.
        channelManager.Main(new String[] {"-properties", "cyflex_home/cell/chan_man.properties",
            "cyflex_home/specs/chan_man.eng1"}, channelManager, "ChannelManager.html", false);
        assertEquals("eng1", channelManager.getCMMediator().getCMRegisteredName());
        assertEquals(2, CMChannelType.AI.getChannelComponent().getValues().size());
        assertEquals(1, channelManager.getCMMediator().getPickListChannelSets().size());

        // A high-range edit on an AI channel with the default tolerance works it out from the span.
        FieldDefinition[] ai = CMChannelType.AI.getChannelComponent().fields;
        // With field 6 at 0 and field 7 at 250 the span is 250; the expected tolerance 0.5 is 0.2
        // % of that span, replacing the 1.0 set here.
        ai[6].field.setValue("0");
        ai[11].field.setValue("1.0");
        ai[7].field.setValue("250");
        // The listener is called directly with a null event, as if the field had been committed.
        ai[7].field.getActionListener().actionPerformed(null);
        assertEquals("0.5", ai[11].field.getValue());

        // The changed DI value must come back as the True_Description element of the saved XML.
        CMChannelType.DI.getChannelComponent().getValues().get(0).inputValues[2] = "OIL_LOW";
        assertTrue(channelManager.validateAllData());
        Path saved = dir.resolve("chan_man.eng1");
        // Redirecting the file name sends writeFile to the temporary folder.
        channelManager.setFileName(saved.toString());
        channelManager.writeFile();
        String xml = Files.readString(saved);
        assertTrue(xml.contains("<True_Description>OIL_LOW</True_Description>"), xml);
        assertTrue(xml.contains("<Channel_Set_Name>engine_basic.cs</Channel_Set_Name>"), xml);
        // The saved text must carry @REG_NAME followed on the next line by eng1_gen.
        assertTrue(xml.contains("@REG_NAME\neng1_gen"), xml);
        channelManager.getMediator().getWindow().dispose();
    }
}
