/*
 * Builds three folder trees with the shared settings helper: the source and the pam and darts
 * targets, each under <name>/PAMdatapoint. Only the source's properties are installed, with one
 * property per target pointing at its folder. One pass then runs, and the test compares the copies
 * byte for byte with the sample.
 */
package com.sytaria.cyflex.extdatman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * PAMDARTSExtDatMan copies a complete file of source/<type>/ready/<cell> into the ready/<cell>
 * folders of both the PAM and the DARTS target of that type.
 */
public class PAMDARTSExtDatManTest {

    @Test
    public void copiesFileToPamAndDartsTargets() throws Exception {
        Path tmp = Files.createTempDirectory("pamdarts");
        File source = tmp.resolve("source/PAMdatapoint").toFile();
        Properties p = ExternalDataManagerPamTest.settings("cyflex_home/extdatman/pamdarts.properties", source);
        for (String target : new String[] {"pam", "darts"}) {
            // Called only for the folders it creates; the returned properties are discarded.
            ExternalDataManagerPamTest.settings("cyflex_home/extdatman/pamdarts.properties", tmp.resolve(target + "/PAMdatapoint").toFile());
            // Key names follow cyflex.pam_darts.<target>_target, for example
            // cyflex.pam_darts.pam_target.
            p.setProperty("cyflex.pam_darts." + target + "_target", tmp.resolve(target + "/PAMdatapoint").toString());
        }
        CyflexLib.setProperties(p);
        Path sample = Path.of("cyflex_home/extdatman/samples/eng1_12.pam");
        Files.copy(sample, source.toPath().resolve("ready/cell1/eng1_12.pam"));

        assertTrue(new PAMDARTSExtDatMan().findFiles());

        assertTrue(new File(source, "complete/cell1/eng1_12.pam").exists());
        for (String target : new String[] {"pam", "darts"})
            assertEquals(Files.readString(sample), Files.readString(tmp.resolve(target + "/PAMdatapoint/ready/cell1/eng1_12.pam")));
    }
}
