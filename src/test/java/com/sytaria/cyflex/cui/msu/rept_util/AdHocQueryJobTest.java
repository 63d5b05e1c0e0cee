package com.sytaria.cyflex.cui.msu.rept_util;

import static com.sytaria.cyflex.cui.msu.MsuGui.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytaria.cyflex.cui.msu.MsuTestDatabase;
import com.sytaria.cyflex.cui.msu.rept_api.MsuQueryTypeEnum;

import java.awt.Window;
import java.sql.DriverManager;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;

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

	/** Runs the query over yesterday to tomorrow for every listed item and test cell; returns the output. */
	static String runQuery(String query, String period, String itemsLabel) throws Exception {
		AdHocQueryTest.main(new String[0]);
		Window w = window("Ad-Hoc Query Tester");
		List<JComboBox> boxes = all(w, JComboBox.class);
		SwingUtilities.invokeAndWait(() -> boxes.get(0).setSelectedIndex(0));
		SwingUtilities.invokeAndWait(() -> boxes.get(2).setSelectedItem(query));
		if (period != null)
			SwingUtilities.invokeAndWait(() -> boxes.get(3).setSelectedItem(period));
		SimpleDateFormat day = new SimpleDateFormat("MM/dd/yyyy");
		SwingUtilities.invokeAndWait(() -> {
			List<JTextField> dates = all(near(w, "Start:", JTextField.class).getParent(), JTextField.class);
			dates.get(0).setText(day.format(new Date(System.currentTimeMillis() - 86400000L)));
			dates.get(1).setText(day.format(new Date(System.currentTimeMillis() + 86400000L)));
			for (String label : new String[] { itemsLabel, "Test cells:" }) {
				JList<?> list = near(w, label, JList.class);
				list.setSelectionInterval(0, list.getModel().getSize() - 1);
			}
		});
		press(w, "Execute");
		JTextArea output = all(w, JTextArea.class).get(0);
		waitFor(() -> output.getText().contains("Execution time"));
		w.dispose();
		return output.getText();
	}

	@Test
	public void rankedTimeInSubStateListsTodaysChange() throws Exception {
		MsuTestDatabase.start();
		MsuTestDatabase.query("CALL PUBLIC.CELLUTIL_APPLY_RULES_2('CTC', 'TC14', 3, 32, CURRENT_TIMESTAMP, 'Build', 'cd456', 'ON', 1, '')");
		String output = runQuery("Time In Sub State Ranked", null, "Sub-states:");
		assertTrue(output.contains("<Idle:Build>"), output);
	}

	@Test
	public void superStatesVsTimeCountsEveryOnTestCell() throws Exception {
		MsuTestDatabase.start();
		// Both cells go on test now, in two sub-states of the Run super-state that count as On_T.
		MsuTestDatabase.query("CALL PUBLIC.CELLUTIL_APPLY_RULES_2('CTC', 'TC12', 1, 12, CURRENT_TIMESTAMP, 'Warm up', 'ab123', 'ON', 1, '')");
		MsuTestDatabase.query("CALL PUBLIC.CELLUTIL_APPLY_RULES_2('CTC', 'TC14', 1, 11, CURRENT_TIMESTAMP, 'Test', 'cd456', 'ON', 1, '')");
		String output = runQuery("Entities In Super States vs. Time", "FourHour", "Super-states:");
		// At the range end both cells are on test, so one super-state row ends at 1.000 (all cells).
		assertTrue(output.matches("(?s).*values: .* 1\\.000 \n.*"), output);
	}

	@Test
	public void cellOutsideTheProgramGroupHasNoStateChanges() throws Exception {
		MsuTestDatabase.start();
		MsuReportBackendJdbc backend = new MsuReportBackendJdbc(new MsuQuery(MsuQueryTypeEnum.EntitiesInSubStatesVsTime,
				null, null, null, null, null, null, null, null, null, null));
		backend.connect(DriverManager.getConnection(DatabaseTestConnection.getConnection(), DatabaseTestConnection.getUser(),
				DatabaseTestConnection.getPasswd()));
		MsuEntityUseMetaData meta = new MsuEntityUseMetaData();
		// TC12's use data is in group HHP; TC14 is in MR.
		meta.ProgramGroup = "MR";
		MsuTimeRange range = new MsuTimeRange(new Date(System.currentTimeMillis() - 86400000L), new Date(), MsuCalendarPeriodEnum.instant);
		Vector<MsuEntity> tc12 = new Vector<>(List.of(new MsuEntity("CTC", "TC12")));
		assertEquals(0, backend.getStateChanges("", range, tc12, null, meta).m_entities.size());
	}

	@Test
	public void yStepSplitsTheRangeIntoTheStepsAsked() {
		assertEquals(4.0, PlotAttributes.computeYStep(0, 12, 3), 1e-9);
	}

	@Test
	public void executeKeepsOnlyTheWindowsConnectionOpen() throws Exception {
		MsuTestDatabase.start();
		String sessions = "SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS WHERE USER_NAME = 'CELLUTIL_RETRIEVAL'";
		int before = Integer.parseInt(MsuTestDatabase.query(sessions).get(0));
		runQuery("Time In Sub State Ranked", null, "Sub-states:");
		assertEquals(before + 1, Integer.parseInt(MsuTestDatabase.query(sessions).get(0)));
	}
}
