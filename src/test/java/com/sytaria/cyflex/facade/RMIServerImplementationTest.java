/*
 * Starts the server once for the whole class in -test mode, then checks that both the RMI facade
 * from FacadeFactory and a WebServicesClient reach it. The two tests share that one server, so
 * values set by one can be seen by the other.
 */
package com.sytaria.cyflex.facade;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** RMIServerImplementation -test serves the simulator over RMI (registry port 8196) to both RMI clients. */
class RMIServerImplementationTest {

    @BeforeAll
    static void startServer() {
        RMIServerImplementation.main(new String[] { "-test" });
    }

    @Test
    void rmiClientReadsSimulatorValuesAndELog() throws Exception {
        CyFlexInterface facade = FacadeFactory.getFacade("localhost:rmi");
        // The factory's message is shown if the facade returned is not the RMI kind.
        assertTrue(facade instanceof RMICyflexInterface, String.valueOf(FacadeFactory.getMessage()));
        assertArrayEquals(new String[] { "Mapping", "String value" },
                facade.getValuesString(new String[] { "TestType", "serial" }));
        // eng_torq is set with unit ft_lb, and that unit is then read back through getUnits.
        assertTrue(facade.setValues(new String[] { "eng_torq" }, new double[] { 250 }, new String[] { "ft_lb" }));
        assertEquals("ft_lb", facade.getUnits(new String[] { "eng_torq" })[0]);
        // Asking for 3 error-log entries must return exactly 3; the web-services test asks for 5
        // and expects 5.
        assertEquals(3, facade.readELog((short) 3).length);
        assertEquals("RMI connection", facade.getConnectionDescription());
    }

    @Test
    void webServicesClientUsesTheSameServer() throws Exception {
        WebServicesClient client = new WebServicesClient();
        assertTrue(client.connectConnectionServer());
        assertEquals(5, client.getErrorLog((short) 5).length);
        assertEquals("Heavy Duty", client.getValuesString(new String[] { "engine_group" })[0]);
    }
}
