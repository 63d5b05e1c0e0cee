/*
 * Checks how MSULib.updateStateVariables copies TC14's present sub-states into a
 * SimulatedCyflexInterface and how ConnectionHandling reports a refused login. In client mode the
 * state flags and numeric priorities are written. In server mode nothing is written. The BeforeAll
 * step prepares the shared connection settings once for all three tests.
 */
package com.sytaria.cyflex.cui.msu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytaria.cyflex.facade.SimulatedCyflexInterface;
import com.sytaria.cyflex.utilities.ConnectionHandling;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.sql.SQLException;
import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** MSULib passes the present sub-states to the real-time system arrays state / state_priority (client mode only). */
public class MSULibTest {

	/**
	 * Runs once for the class, so every test uses the connection properties created here and
	 * checked with a working connection.
	 */
	@BeforeAll
	public static void database() throws Exception {
		MsuTestDatabase.start();
		MSULib.createMSUConnectionProperties();
		assertTrue(MSULib.checkMSUConnection());
	}

	@Test
	public void clientModeSetsActiveFlagsAndNumericPriorities() throws Exception {
		// Down.Fac_Repair (index 3 in state_codes order) at priority 1; Run.Testing (index 0) is active at VA.
		MSULib.insertStateChange("CTC", "TC14", 2, 22, new Date(), "Hydraulic leak", "cd456", "ON", 10, "1");
		SimulatedCyflexInterface facade = new SimulatedCyflexInterface();
		// Commits on the READONLY connection so that updateStateVariables, which reads through it,
		// sees the row just inserted.
		com.sytaria.cyflex.utilities.ConnectionHandling.getConnection("READONLY").commit();
		MSULib.updateStateVariables(facade, "CTC", "TC14", true);
		String[] values = facade.getValuesString(new String[] { "state[0]", "state_priority[0]", "state[3]", "state_priority[3]", "state[1]" });
		// state[0]=1 and state_priority[0]=0 for Testing, state[3]=1 and state_priority[3]=1 for
		// Fac_Repair from the insert above, and state[1]=0 because it is not active.
		assertEquals("[1, 0, 1, 1, 0]", java.util.Arrays.toString(values));
	}

	@Test
	public void aRejectedLoginThroughADriverClassReachesTheCaller() {
		// Registers a named connection with a wrong password and the driver class taken from the
		// settings.
		ConnectionHandling.setConnectionProperties("MAXIMO_WRONG_PASSWORD", MsuTestDatabase.url, "maximo_reader", "wrong", null,
				CyflexLib.getProperty("com.sytaria.cyflex.cui.msu.maximoDriver"));
		// The driver's SQLException must reach the caller instead of being caught on the way.
		assertThrows(SQLException.class, () -> ConnectionHandling.getConnection("MAXIMO_WRONG_PASSWORD"));
	}

	@Test
	public void serverModeLeavesTheVariablesAlone() throws Exception {
		SimulatedCyflexInterface facade = new SimulatedCyflexInterface();
		// false selects server mode.
		MSULib.updateStateVariables(facade, "CTC", "TC14", false);
		// The facade still returns its initial value, so nothing was written.
		assertEquals("String value", facade.getValuesString(new String[] { "state[0]" })[0]);
	}
}
