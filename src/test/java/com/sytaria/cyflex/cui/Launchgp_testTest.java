/*
 * Checks that launching a gp_test file rewrites its CRLF line ends as LF and issues exactly one
 * shell command. The Dialogs poller picks the prepared file in the window's chooser and confirms
 * the launched message. A simulated connection records each shell command and then passes it on.
 */
package com.sytaria.cyflex.cui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytaria.cyflex.utilities.ShellResult;
import com.sytaria.cyflex.facade.SimulatedCyflexInterface;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The chosen gp_test file gets Unix line ends and is started with nt on the connected system. */
class Launchgp_testTest {
    @TempDir
    static Path home;

    @Test
    void chosenTestIsConvertedAndStarted() throws Exception {
        System.setProperty("user.home", home.toString());
        CyflexLib.initialize();
        Dialogs.answer();
        Path test = home.resolve("gp_warmup.gp");
        // CRLF line ends, so the check at the end can see the conversion.
        Files.writeString(test, "SET_VALUES engspeed 800\r\nWAIT 10\r\n");
        List<String> commands = new ArrayList<>();
        Mediator mediator = new Mediator();
        mediator.setFacade(new SimulatedCyflexInterface() {
            public ShellResult executeShell(String command, boolean getOutput) {
                commands.add(command);
                return super.executeShell(command, getOutput);
            }
        }, "simulator");
        // Set before the window is built, so the first chooser the poller meets receives this
        // file.
        Dialogs.chooserFile = test.toFile();
        // The whole chain, from choosing the file through converting and starting it, runs inside
        // this constructor call on the event thread.
        SwingUtilities.invokeAndWait(() -> new Launchgp_test(new String[] {"-internal"}, mediator));
        // Exactly one command, "nt " followed by the absolute path.
        assertEquals(List.of("nt " + test.toAbsolutePath()), commands);
        assertEquals("SET_VALUES engspeed 800\nWAIT 10\n", Files.readString(test));
        // The poller recorded this text when it closed the confirmation box.
        assertTrue(Dialogs.messages.contains("gp_test " + test.toAbsolutePath() + " launched."));
    }
}
