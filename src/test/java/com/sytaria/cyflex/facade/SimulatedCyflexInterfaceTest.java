/*
 * Runs the simulator's shell commands with no real system behind it: list_events must list
 * ClearErrors, and the dump_labels output is parsed back into Variables, after which getUnits
 * resolves units for plain and dotted labels. Any other command returns 0 and echoes itself as
 * submitted.
 */
package com.sytaria.cyflex.facade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.ShellResult;
import com.sytaria.cyflex.utilities.Variables;

/** The simulator serves its labels and events files and, once the labels are loaded, their units. */
class SimulatedCyflexInterfaceTest {

    @Test
    void servesLabelsEventsAndUnits() {
        SimulatedCyflexInterface simulator = new SimulatedCyflexInterface();
        ShellResult events = simulator.executeShell("list_events", true);
        assertEquals(0, events.returnValue);
        // Splitting on CyflexLib.lineSeparator makes the check match a whole line, not a
        // substring.
        assertTrue(Arrays.asList(events.standardOut.split(CyflexLib.lineSeparator)).contains("ClearErrors"));

        ShellResult labels = simulator.executeShell("dump_labels", true);
        CyflexLib.initializeUnits(); // as SpecFile.initialize does before the labels
        // The dump text is fed back through a reader as if read from a file, and getUnits is only
        // checked after this reload.
        assertTrue(Variables.reinitialize(new BufferedReader(new StringReader(labels.standardOut))));
        assertEquals("rpm", simulator.getUnits(new String[] { "engspeed" })[0]);
        assertEquals("none", simulator.getUnits(new String[] { "TestType" })[0]);
        assertEquals("G/HR", simulator.getUnits(new String[] { "exh_emis.MF_CO" })[0]);
    }

    @Test
    void unknownCommandReportsSuccessWithoutRunning() {
        ShellResult result = new SimulatedCyflexInterface().executeShell("sin -Pscheduler", true);
        assertEquals(0, result.returnValue);
        assertTrue(result.standardOut.startsWith("Submitted command: sin -Pscheduler"));
    }
}
