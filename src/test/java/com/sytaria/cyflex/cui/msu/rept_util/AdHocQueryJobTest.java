package com.sytaria.cyflex.cui.msu.rept_util;

import static com.sytaria.cyflex.cui.msu.MsuGui.*;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytaria.cyflex.cui.msu.MsuTestDatabase;

import java.awt.Window;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * AdHocQueryTest on the report API: its fixed database host reaches the H2 stand-in through the setting
 * oracle.host.db1.example; a state change made today comes back from the "Time In Sub State Ranked" query.
 */
public class AdHocQueryJobTest {

	@Test
	public void rankedTimeInSubStateListsTodaysChange() throws Exception {
		MsuTestDatabase.start();
		MsuTestDatabase.query("CALL PUBLIC.CELLUTIL_APPLY_RULES_2('CTC', 'TC14', 3, 32, CURRENT_TIMESTAMP, 'Build', 'cd456', 'ON', 1, '')");
		AdHocQueryTest.main(new String[0]);
		Window w = window("Ad-Hoc Query Tester");
		List<JComboBox> boxes = all(w, JComboBox.class);
		SwingUtilities.invokeAndWait(() -> boxes.get(0).setSelectedIndex(0));
		SwingUtilities.invokeAndWait(() -> boxes.get(2).setSelectedItem("Time In Sub State Ranked"));
		SimpleDateFormat day = new SimpleDateFormat("MM/dd/yyyy");
		SwingUtilities.invokeAndWait(() -> {
			List<JTextField> dates = all(near(w, "Start:", JTextField.class).getParent(), JTextField.class);
			dates.get(0).setText(day.format(new Date(System.currentTimeMillis() - 86400000L)));
			dates.get(1).setText(day.format(new Date(System.currentTimeMillis() + 86400000L)));
			for (String label : new String[] { "Sub-states:", "Test cells:" }) {
				JList<?> list = near(w, label, JList.class);
				list.setSelectionInterval(0, list.getModel().getSize() - 1);
			}
		});
		press(w, "Execute");
		JTextArea output = all(w, JTextArea.class).get(0);
		waitFor(() -> output.getText().contains("Execution time"));
		assertTrue(output.getText().contains("<Idle:Build>"), output.getText());
		w.dispose();
	}
}
