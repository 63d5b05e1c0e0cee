package com.sytaria.cyflex.htp.tri;

import com.sytaria.cyflex.htp.database.TestRequest;
import com.sytaria.cyflex.htp.database.TestRequestLib;
import com.sytaria.cyflex.htp.database.TestRequestRevision;
import com.sytaria.cyflex.htp.database.TestRequestRevisionState;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Submits the open working test request: copies its directory to <submit directory>/<name>/1.0,
 * records it in the database as revision 1.0 in state "Submitted", and rewrites the name inside
 * the copied test_request.xml when the name was changed.
 */
public class Submit {

	// *** Fields ***

	private BaseData baseData;
	private JTextField textField = new JTextField(20);
	private Mediator mediator;



	// *** Constructors ***

	public Submit(Mediator mediator) {
		this.mediator = mediator;
		this.baseData = mediator.getBaseData();
	}

	

	// *** Public methods ***

	public void process() {
		// Before submitting, make sure this request has not been submitted
		// already and that its data is valid.

		if(baseData.isSubmitted()) {
			CyflexLib.showMessage(
					"Already Submitted",
					"This is a submitted test plan\n" +
					"and may not be resubmitted.");
			return;
		}

		// Stops without a message here when mediator.valid() returns false.
		if( !mediator.valid() )
			return;

		String submitName = getSubmitName();
		if(submitName == null)
			return; // User asked to cancel.

		try {
			submit(submitName);
			CyflexLib.showMessage("Submitted", "Submitted successfully.");
		} catch(SQLException e) {
			e.printStackTrace();
			CyflexLib.showMessage(
					"Database Error",
					"There was a database error\n" +
					"while submitting your test request:\n" + e);
		} catch(IOException e) {
			e.printStackTrace();
			CyflexLib.showMessage(
					"I/O Error",
					"There was an I/O error while\n" +
					"submitting your test request:\n" +
					e);
		}

		// Reached after success and after a caught SQL or I/O error, but not after any of the
		// early returns above.
		mediator.getDisplayManager().getMenuBar().setEnabled("Submit");
	}



	// *** Private methods ***

	// Submit() - Do the actual submit.
	private void submit(String submitName) throws SQLException, IOException {
		/*
		 * Step 1: Copy files from the test request directory to the
		 *         submit directory.
		 */

		// Create target directory for copying the files.
		File targetBase = new File(baseData.getSubmitDirectory(), submitName);
		// Every new submission starts at revision 1.0. If the directory already exists, files are
		// copied into it as is.
		File target = new File(targetBase, "1.0");
		if(!target.exists()) {
			boolean ok = target.mkdirs();
			if(!ok)
				throw new IOException("Unable to create target directories: " + target.getAbsolutePath());
		}

		// Copy files.
		baseData.setRevisionNumber(1);
		baseData.setSubrevisionNumber(0);
		TRLib.copyDirectory(baseData.getTestRequestDirectory(), target);


		/*
		 * Step 2: Update test_request_data table in the database.
		 */

		// Insert new test_request record:
		TestRequest testRequest = new TestRequest();
		try {
		testRequest.setTestRequestName(submitName);
		testRequest.setSite(baseData.getSite());
		testRequest.setFacilityType(baseData.getFacilityType());
		testRequest.insert();

		// All inserts are committed together below. A failure in a later step rolls back the
		// earlier rows.

		// Find new test_request record so that I can obtain test_request_id:
		testRequest = TestRequest.findTestRequest(submitName);

		// Insert new revision and state records:
		TestRequestRevision trr = new TestRequestRevision();
		trr.setTestRequestId(testRequest.getTestRequestId());
		trr.setTestRequestRevision(1);
		trr.setTestRequestSubrevision(0);
		trr.setCreationDateTime(testRequest.getCreationDateTime());
		trr.setUserId(testRequest.getUserId());
		trr.insert();

		// Find new test_request_revision_id:
		List<TestRequestRevision> trrList =
			TestRequestRevision.findRevisions(testRequest.getTestRequestId());

		TestRequestRevisionState trrs = new TestRequestRevisionState();
		// Takes the first revision in the list. For a request just inserted, the only revision is
		// the one created above.
		trrs.setTestRequestRevisionId(trrList.get(0).getTestRequestRevisionId());
		trrs.setDateTime(trrList.get(0).getCreationDateTime());
		trrs.setUserId(testRequest.getUserId());
		trrs.setState("Submitted");
		trrs.insert();

		TestRequestLib.getConnection().commit();
		} catch(SQLException e) {
			TestRequestLib.getConnection().rollback();
			throw e;
		}


		/*
		 * Step 3: Take care of updating the test_request.xml file.
		 */

		// If they didn't change the name, there shouldn't be any changes
		// required to test_request.xml - just leave things as they are:
		if(submitName.equals(baseData.getTestRequestName())) {
			// Leave things as they are:
			baseData.setRevisionNumber(-1);
			baseData.setSubrevisionNumber(-1);
			return;
		}

		// Update the test_request.xml file:
		try {
			// Errors here are only shown, not rethrown, so process() still reports "Submitted
			// successfully."
			TRLib.changeName(
				new File(baseData.getTestRequestDirectory(), "test_request.xml"),
				new File(target, "test_request.xml"),
				submitName);
		} catch(Exception e) {
			e.printStackTrace();
			CyflexLib.showMessage(
					"Error in Changing Name",
					"There was an error when changing the\n" +
					"name inside the test_request.xml file.\n" + e);
		}
	}



	// getSubmitName() - Find acceptable name to use for submitting this file.
	private String getSubmitName() {
		JPanel panel = null;
		String[] options = { "New Name", "Cancel" };
		String submitName = baseData.getTestRequestName();

		// The panel is built once and reused, so the text field keeps its last entry between
		// prompts.
		while( submitName.isEmpty() || !isRequestNameUnused(submitName) ) {
			if(panel == null)
				panel = createPanel();

			// Obtain a new name.
			int result = JOptionPane.showOptionDialog(
					CyflexLib.getFrame(),
					panel,
					"Test Request Name Not Unique",
					JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE,
					null,
					options,
					options[0]);

			// Only "Cancel" (index 1) cancels. Closing the dialog (-1) takes the text field
			// contents as the new name.
			if(result == 1)
				return null; // User asked to cancel
			else
				submitName = textField.getText();

			if(submitName.isEmpty())
				CyflexLib.showMessage(
						"No Name Entered",
						"Please enter a name and try again.");
		}

		return submitName;
	}

	private JPanel createPanel() {
		// Create panel.
		JPanel panel = new JPanel();
		panel.setLayout( new BoxLayout(panel, BoxLayout.Y_AXIS) );

		// Create text label.
		panel.add( new JLabel("Your test request name is in use.") );
		panel.add( new JLabel("Do you wish to enter a different name?") );
		panel.add( new JLabel("If so, enter it here:") );

		// Create text field to obtain the name.
		Box box = Box.createHorizontalBox();
		box.add( new JLabel("New name: ") );
		// This replaces the field's text field, so getText() in getSubmitName() reads the one
		// shown in this panel.
		textField = new JTextField(20);
		box.add(textField);
		panel.add(box);

		return panel;
	}

	// isRequestNameUnused() - Tell if the given name is acceptable.
	private boolean isRequestNameUnused(String name) {
		TestRequest testRequest = TestRequest.findTestRequest(name);
		// The connection is closed after every lookup, so each loop iteration opens a fresh one.
		TestRequestLib.closeConnection();

		return testRequest == null;
	}

}
