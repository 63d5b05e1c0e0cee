package com.sytaria.cyflex.cui.msu;

import static com.sytaria.cyflex.cui.msu.MsuGui.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Window;
import java.io.BufferedReader;
import java.io.StringReader;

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
		MSUMetaDataEditor editor = new MSUMetaDataEditor(false, null, null, null, new BufferedReader(new StringReader("X15\nL9\n")));
		Window frame = window("Utilization Tracking Information");
		JTextField ppn = near(frame, "Program-project", JTextField.class);
		JComboBox<?> platform = near(frame, "Product platform", JComboBox.class);
		SwingUtilities.invokeAndWait(() -> {
			ppn.setText("PPN777");
			platform.setSelectedItem("L9");
		});
		new Thread(() -> editor.getVg().basicSaveAction()).start();
		Window saved = window("Data Saved");
		press(saved, "OK");
		assertEquals("[PPN777 L9]", MsuTestDatabase.query("SELECT PROGPROJNUM || ' ' || PRODUCTPLATFORM FROM CELLUTIL.ENTITYUSEMETADATA WHERE ENTITYUSEID ="
				+ " (SELECT ENTUSEID FROM CELLUTIL.PRESENTENTITYUSEMETADATA WHERE ENTNAME = 'TC12')").toString());
		frame.dispose();
	}
}
