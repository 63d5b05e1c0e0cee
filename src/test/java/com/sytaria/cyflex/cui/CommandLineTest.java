/*
 * Builds one CommandLine for both tests, on the Swing event thread, with a simulator facade and
 * user.home in a temporary folder. run selects local execution, an output level and a command in
 * the combo boxes, then calls executeAction. The results are observed from outside: the
 * DisplayShellResults window, the command_line.xml history file, and the messages that Dialogs
 * records.
 */
package com.sytaria.cyflex.cui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytaria.cyflex.facade.SimulatedCyflexInterface;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The command line runs a command on this computer and shows its output; the command goes into the
 * history of the configuration. A command of command_excludes.txt is refused.
 */
class CommandLineTest {
    @TempDir
    static Path home;
    /**
     * Shared by both tests and assigned inside open, on the event thread.
     */
    static CommandLine commandLine;

    @BeforeAll
    static void open() throws Exception {
        System.setProperty("user.home", home.toString());
        CyflexLib.initialize();
        Dialogs.answer();
        Mediator mediator = new Mediator();
        mediator.setFacade(new SimulatedCyflexInterface(), "simulator");
        SwingUtilities.invokeAndWait(() -> commandLine = new CommandLine(new String[] {"-internal"}, mediator));
    }

    private static void run(String command, String outputLevel) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            commandLine.local.setSelected(true);
            commandLine.base.outputComboBox.setSelectedItem(outputLevel);
            commandLine.base.commandComboBox.setSelectedItem(command);
            commandLine.executeAction();
        });
    }

    @Test
    void localCommandShowsItsOutputAndIsKept() throws Exception {
        run("echo hello from the command line", "Detailed output");
        String output = null;
        // Polls up to 50 times at 200 ms, ten seconds in all, for a visible results window.
        for (int i = 0; i < 50 && output == null; i++) {
            Thread.sleep(200);
            for (Window w : Window.getWindows())
                if (w instanceof DisplayShellResults && w.isShowing()) {
                    // With null text, find returns the first JTextArea in the window. The window
                    // is then disposed so that it does not remain for the other test.
                    output = CUITest.find((DisplayShellResults) w, JTextArea.class, null).getText();
                    w.dispose();
                }
        }
        assertTrue(output != null && output.contains("hello from the command line"), "output: " + output);
        Path history = home.resolve(".cyflex/Default/command_line.xml");
        // The command is kept word for word in the Default configuration's history.
        assertTrue(Files.readString(history).contains("<command>echo hello from the command line</command>"));
    }

    @Test
    void excludedCommandIsRefused() throws Exception {
        run("shutdown -h now", "Detailed output");
        // Waits half a second for the refusal, because nothing signals when it has been shown.
        Thread.sleep(500);
        // The recorded messages become the failure message, so a failure shows what was shown
        // instead.
        assertTrue(Dialogs.messages.stream().anyMatch(m -> m.startsWith("This program may not be run")), Dialogs.messages.toString());
    }
}
