/*
 * Exercises saving cell utilization metadata. The first test edits the MSUMetaDataEditor form and
 * checks the new ENTITYUSEMETADATA row reached through PRESENTENTITYUSEMETADATA. The second makes
 * the loader login fail and expects handleEntityUseMetaData to throw. Both tests call
 * MSUEntityUseMetaData.reinitialize after the fixture starts, so statements prepared on a closed
 * connection are not reused.
 */
package com.sytaria.cyflex.cui.msu;

import static com.sytaria.cyflex.cui.msu.MsuGui.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sytaria.cyflex.utilities.ConnectionHandling;

import java.awt.Window;
import java.io.BufferedReader;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** MSUMetaDataEditor saves changed utilization data of the cell as a new EntityUseMetaData row. */
public class MSUMetaDataEditorTest {

	@Test
	public void savesChangedProgramProjectNumber() throws Exception {
		MsuTestDatabase.start();
		// Statements left prepared on a connection an earlier test of this JVM closed.
		MSUEntityUseMetaData.reinitialize();
		// The reader supplies the lines X15 and L9; L9 must be a platform choice, since
		// setSelectedItem ignores an item a non-editable combo does not list.
		MSUMetaDataEditor editor = new MSUMetaDataEditor(false, null, null, null, new BufferedReader(new StringReader("X15\nL9\n")));
		Window frame = window("Utilization Tracking Information");
		JTextField ppn = near(frame, "Program-project", JTextField.class);
		JComboBox<?> platform = near(frame, "Product platform", JComboBox.class);
		SwingUtilities.invokeAndWait(() -> {
			ppn.setText("PPN777");
			platform.setSelectedItem("L9");
		});
		// The save runs on its own thread so the test thread stays free to find and press the
		// "Data Saved" window it produces.
		new Thread(() -> editor.getVg().basicSaveAction()).start();
		Window saved = window("Data Saved");
		press(saved, "OK");
		// The subquery picks TC12's present use id, and the concatenation checks both edited
		// fields in the same row.
		assertEquals("[PPN777 L9]", MsuTestDatabase.query("SELECT PROGPROJNUM || ' ' || PRODUCTPLATFORM FROM CELLUTIL.ENTITYUSEMETADATA WHERE ENTITYUSEID ="
				+ " (SELECT ENTUSEID FROM CELLUTIL.PRESENTENTITYUSEMETADATA WHERE ENTNAME = 'TC12')").toString());
		frame.dispose();
	}

	@Test
	public void saveWithTheDatabaseDownTellsSo() throws Exception {
		MsuTestDatabase.start();
		MSULib.createMSUConnectionProperties();
		// Closing READONLY forces the next database access to log in again, which then meets the
		// changed password.
		ConnectionHandling.closeConnection("READONLY");
		MSUEntityUseMetaData.reinitialize();
		// The loader's login is refused for the while, so the database check fails.
		try (Connection sa = DriverManager.getConnection("jdbc:h2:mem:msutest", "sa", "sa")) {
			sa.createStatement().execute("ALTER USER CELLUTIL_LOADER SET PASSWORD 'changed'");
			MSUEntityUseMetaData metaData = new MSUEntityUseMetaData("CTC", "TC12", new Date(), "PPN1", "ab123", null, "X15", "L9", 1);
			try {
				// The failed login must come out as an SQLException whose message is exactly
				// "Database not available".
				assertEquals("Database not available", assertThrows(SQLException.class, metaData::handleEntityUseMetaData).getMessage());
			} finally {
				// Restoring the password in finally keeps later tests able to log in even if the
				// assertion fails.
				sa.createStatement().execute("ALTER USER CELLUTIL_LOADER SET PASSWORD '<db-password>'");
			}
		}
	}
}
