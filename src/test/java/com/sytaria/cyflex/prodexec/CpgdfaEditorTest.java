package com.sytaria.cyflex.prodexec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytaria.cyflex.specfiles.BufferedPushbackReader;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * cpgdfa_editor reads the demo spec file: its header names demo.dfa, whose "L" variables become the
 * choices of the DFA Variable column; written back, header and $Variables section keep their values.
 */
public class CpgdfaEditorTest {

    @Test
    public void readsSpecFileAndOffersDfaVariables() throws Exception {
        CyflexLib.initialize();
        cpgdfa_editor editor = new cpgdfa_editor();
        editor.showGUI();
        editor.readFile(new BufferedPushbackReader(new BufferedReader(new FileReader("cyflex_home/specs/cpgdfa/cpgdfa_specs"))));

        assertEquals(List.of("EngineSpeed", "CoolantTemp", "FuelRate"), editor.dfaVariableField.hints.getCompletionList());

        File saved = File.createTempFile("cpgdfa", ".specs");
        editor.setFileName(saved.getPath());
        editor.writeFile();
        String text = Files.readString(saved.toPath());
        assertTrue(text.contains("$DFAfile\ncyflex_home/specs/cpgdfa/demo.dfa\n"), text);
        assertTrue(text.matches("(?s).*\\$Variables\n.*\ncool_temp, +CoolantTemp, +10HZ, +IN, +REAL, +DEG_F, +1\\.8, +32\\.0 *\n.*"), text);
    }
}
