/*
 * Drives the MSUEdit state-editing window against the fixture database in simulator mode, finding
 * components by their labels with the MsuGui helpers and checking saved rows through
 * MsuTestDatabase. One test ticks "Engine build", fills in WWID and comment in the confirm dialog,
 * presses Confirm and expects TC12 to list Build. The other test fires two clicks in one
 * event-thread task, so the second request is refused with a "State Change Underway" notice and
 * the confirm dialog is for the first click.
 */
package com.sytaria.cyflex.cui.msu;

import static com.sytaria.cyflex.cui.msu.MsuGui.*;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** MSUEdit: ticking a sub-state and confirming WWID and comment saves the change (cell TC12). */
public class MSUEditTest {

	@Test
	public void confirmedChangeIsSaved() throws Exception {
		// start() runs on every test because it also restores the CyflexLib settings that other
		// tests replace.
		MsuTestDatabase.start();
		// Files.createTempFile makes an empty file, so the program gets a blank config.
		Path config = Files.createTempFile("msu", ".config");
		MSUEdit.main(new String[] { "-config", config.toString(), "-connection", "simulator" });
		// window() polls up to 20 s (100 tries × 200 ms), because main may return before its frame
		// is showing.
		Window edit = window("Edit State Data");
		JCheckBox build = near(edit, "Engine build", JCheckBox.class);
		// invokeAndWait runs the click on the event thread, but the confirm dialog can appear
		// later, so it is looked up by polling.
		SwingUtilities.invokeAndWait(build::doClick);
		Window confirm = window("Confirm State Change");
		SwingUtilities.invokeAndWait(() -> {
			// Relies on the WWID chooser and the comment area being the first combo box and first
			// text area in the dialog's tree.
			all(confirm, JComboBox.class).get(0).setSelectedItem("ab123");
			all(confirm, JTextArea.class).get(0).setText("Engine build for the X15 program");
		});
		// press() only queues the click, so the test waits for the dialog to close before reading
		// the database.
		press(confirm, "Confirm");
		waitFor(() -> !confirm.isShowing());
		// The message argument prints TC12's present sub-states if Build is missing.
		assertTrue(MsuTestDatabase.present("TC12").contains("Build"), MsuTestDatabase.present("TC12").toString());
		assertTrue(build.isSelected());
		edit.dispose();
	}

	@Test
	public void secondRequestWhileTheFirstStartsIsRefused() throws Exception {
		MsuTestDatabase.start();
		Path config = Files.createTempFile("msu", ".config");
		MSUEdit.main(new String[] { "-config", config.toString(), "-connection", "simulator" });
		Window edit = window("Edit State Data");
		JCheckBox build = near(edit, "Engine build", JCheckBox.class);
		JCheckBox warmUp = near(edit, "Engine warm up", JCheckBox.class);
		// Two clicks in a row: the second comes before the first request's dialog is built.
		SwingUtilities.invokeLater(() -> {
			// A zero press time keeps both clicks inside the same queued task, ahead of anything
			// the first click queues.
			build.doClick(0);
			warmUp.doClick(0);
		});
		press(window("State Change Underway"), "OK");
		Window confirm = window("Confirm State Change");
		// String.valueOf turns a null label text into "null" so the check cannot throw; "Idle ->
		// Build" shows the dialog belongs to the first click.
		assertTrue(all(confirm, JLabel.class).stream().anyMatch(l -> String.valueOf(l.getText()).endsWith("Idle -> Build")));
		// Cancel leaves the database unchanged.
		press(confirm, "Cancel");
		waitFor(() -> !confirm.isShowing());
		edit.dispose();
	}
}
