/*
 * Runs the command-line MSUStateChange for TC14 with a local ServerSocket standing in for the
 * state display. The test expects the change in the database and an "update" line sent to the port
 * named in the config.
 */
package com.sytaria.cyflex.cui.msu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** MSUStateChange (command line) saves a state change through cellutil.apply_rules_2 and tells the display port. */
public class MSUStateChangeTest {

	@Test
	public void savesTheChangeAndNotifiesTheStateDisplay() throws Exception {
		MsuTestDatabase.start();
		// Port 0 lets the system pick a free port, which the config passes on as msu_state_port.
		try (ServerSocket display = new ServerSocket(0)) {
			Path config = Files.createTempFile("msu", ".config");
			Files.writeString(config, "msu_state_port=" + display.getLocalPort() + "\n");
			// EntityName picks the cell and is cleared in finally so later tests do not inherit
			// TC14.
			System.setProperty("EntityName", "TC14");
			try {
				MSUStateChange.main(new String[] { "-super_state", "Diag", "-sub_state", "Checkout", "-state", "ON",
						"-wwid", "cd456", "-comments", "Checkout after rebuild", "-config", config.toString() });
			} finally {
				System.clearProperty("EntityName");
			}
			// With a 5 s accept timeout, a missing notification fails with SocketTimeoutException
			// instead of hanging.
			display.setSoTimeout(5000);
			try (Socket s = display.accept()) {
				assertEquals("update", new BufferedReader(new InputStreamReader(s.getInputStream())).readLine());
			}
		}
		assertTrue(MsuTestDatabase.present("TC14").contains("Checkout"));
		// Sub-state 41 is the Checkout row; the stored comment must match the -comments argument.
		assertEquals("[Checkout after rebuild]", MsuTestDatabase.query("SELECT COMMENTS FROM CELLUTIL.SUBSTATETRANSITIONDATA"
				+ " WHERE ENTNAME = 'TC14' AND SUBSTATEID = 41").toString());
	}
}
