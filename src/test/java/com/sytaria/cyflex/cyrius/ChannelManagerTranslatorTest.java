/*
 * Sets up ChannelManager in translator mode the way ChannelManagerTranslator.main does, loads the
 * shipped chan_man.eng1 and runs the translation. The output goes to a temporary local_specs
 * folder seeded with three .cyrius spec files. The six generated .eng1 files must exist, and alias
 * and aux files must contain specific mappings.
 */
package com.sytaria.cyflex.cyrius;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.ShellResult;

import java.io.BufferedReader;
import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The translator, wired as ChannelManagerTranslator.main wires it, turns the shipped channel
 * manager file chan_man.eng1 into the CyFlex spec files of registered name eng1.
 */
class ChannelManagerTranslatorTest {
    /**
     * This folder serves as the local_specs directory for the translation.
     */
    @TempDir
    Path specs;

    @Test
    void translateWritesTheSpecFiles() throws Exception {
        CyflexLib.initialize();
        // The three .cyrius files are copied into the temporary folder first, so the folder holds
        // them alongside the generated spec files.
        for (String f : new String[] {"ao_specs.cyrius", "do_specs.cyrius", "inpt_specs.cyrius"})
            Files.copy(Paths.get("cyflex_home/specs", f), specs.resolve(f));
        String localSpecs = CyflexLib.getProperty("com.sytaria.cyflex.specfiles.local_specs");
        // The setting is replaced with a trailing "/" and restored in finally, so other tests keep
        // the original location.
        CyflexLib.getProperties().setProperty("com.sytaria.cyflex.specfiles.local_specs", specs + "/");
        try {
            translate();
        } finally {
            CyflexLib.getProperties().setProperty("com.sytaria.cyflex.specfiles.local_specs", localSpecs);
        }
    }

    private void translate() throws Exception {

        ChannelManager channelManager = new ChannelManager("Channel Manager for Translator Application");
        channelManager.setTranslatorMode(true);
        // No help page is given, and the last flag is true, unlike the editor test.
        channelManager.Main(new String[] {"-properties", "cyflex_home/cell/chan_man.properties"},
            channelManager, null, true);
        channelManager.readFile(new BufferedReader(new FileReader("cyflex_home/specs/chan_man.eng1")));
        // Validation must report no problems; the message prints the list if it does.
        assertTrue(channelManager.getValidateAllData().isEmpty(), channelManager.getValidateAllData().toString());

        // Return value 0 means success, and standardError becomes the failure message.
        ShellResult result = new ChannelManagerTranslator(channelManager.cmMediator).translate(true, false, null);
        assertEquals(0, result.returnValue, result.standardError);
        // Every generated spec file carries the registered-name suffix .eng1.
        for (String t : new String[] {"alias_labels", "ao_specs", "do_specs", "inpt_specs", "gen_labels", "gen_labels.aux"})
            assertTrue(Files.exists(specs.resolve(t + ".eng1")), t);
        String alias = Files.readString(specs.resolve("alias_labels.eng1"));
        assertTrue(alias.contains("eng1_alias"));
        // (?s) lets .* cross line breaks; the alias oil_low must be followed by whitespace and
        // channel di_301_1_1.
        assertTrue(alias.matches("(?s).*oil_low\\s+di_301_1_1.*"), alias);
        String aux = Files.readString(specs.resolve("gen_labels.aux.eng1"));
        // The aux file must bind a calibration table to ai_301_1_2 and hold the linear PSI-per-MV
        // expression for ai_301_1_1.
        assertTrue(aux.contains("@cal_table( ai_301_1_2, 'coolant_xdcr' )"), aux);
        assertTrue(aux.contains("1[PSI]*ai_301_1_1/1.0[MV] + 0[PSI]"), aux);
        channelManager.getMediator().getWindow().dispose();
    }
}
