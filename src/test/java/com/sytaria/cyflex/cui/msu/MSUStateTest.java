/*
 * Starts the MSUState strip on a free port and tells each super-state's state from whether the
 * panel holding its label is showing. A stored-procedure call moves TC12 into Diag, and a bare
 * connection to the port makes the strip refresh.
 */
package com.sytaria.cyflex.cui.msu;

import static com.sytaria.cyflex.cui.msu.MsuGui.*;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

/** MSUState shows the present super-states of TC12 and refreshes when its port is called. */
public class MSUStateTest {

	@Test
	public void showsSuperStateAfterUpdateOnItsPort() throws Exception {
		MsuTestDatabase.start();
		int port;
		// The socket is opened only to learn a free port, then closed so MSUState can listen on
		// it.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		Path config = Files.createTempFile("msu", ".config");
		Files.writeString(config, "msu_state_port=" + port + "\n");
		MSUState.main(new String[] { "-config", config.toString(), "-connection", "simulator" });
		Window strip = window("MSU State");
		// The label's parent panel is what the strip shows or hides.
		Component idle = near(strip, "Idle", JLabel.class).getParent();
		Component diag = near(strip, "Diag", JLabel.class).getParent();
		waitFor(idle::isShowing);
		assertTrue(idle.isShowing());
		assertFalse(diag.isShowing());
		// Arguments 4 and 41 put TC12 into Diag/Checkout directly through the fixture's admin
		// connection.
		MsuTestDatabase.query("CALL PUBLIC.CELLUTIL_APPLY_RULES_2('CTC', 'TC12', 4, 41, CURRENT_TIMESTAMP, 'Checkout', 'ab123', 'ON', 1, '')");
		// Connecting and closing at once is enough to trigger the refresh.
		new Socket("localhost", port).close();
		waitFor(diag::isShowing);
		assertTrue(diag.isShowing());
		strip.dispose();
	}
}
