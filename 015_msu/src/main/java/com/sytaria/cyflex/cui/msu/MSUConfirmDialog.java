/*
 * Builds a modal Swing dialog that confirms starting, ending or reprioritizing an MSU sub-state,
 * then records the change in the MSU database. The constructor puts fresh input components into
 * the shared static field definitions, lays them out in a VariableGrid, and sets default values
 * and which rows are visible. The Confirm button runs saveData on a background thread, guarded by
 * the saving flag. saveData validates the input and starts a timer that warns about slow database
 * work. It then inserts the state change and optional metadata, may create a Maximo work order,
 * commits, and finally logs, emails, clears other states and updates the selected work orders. The
 * listener passed to setSaveActionListener gets "DataSaved" on success and "Cancelled" through
 * dispose or certain failure paths.
 */
package com.sytaria.cyflex.cui.msu;

import com.sytaria.cyflex.cui.Mediator;
import com.sytaria.cyflex.cui.msu.maximo.MaximoWorkOrder;
import com.sytaria.cyflex.facade.CyFlexInterface;
import com.sytaria.cyflex.specfiles.CheckBoxField;
import com.sytaria.cyflex.specfiles.DynamicListField;
import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.specfiles.ListSpecComponent;
import com.sytaria.cyflex.specfiles.RadioButtonField;
import com.sytaria.cyflex.specfiles.VariableGrid;
import com.sytaria.cyflex.specfiles.WWIDField;
import com.sytaria.cyflex.utilities.ConnectionHandling;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.CyflexWindow;
import com.sytaria.cyflex.utilities.Variables;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class completes saving the data about a sub-state state change. It
 * provides the dialog to allow access to the user to make a state change.
 *
 *
 */
public class MSUConfirmDialog {
	/**
	 * These indexes are used for fields, listItem.inputValues and the VariableGrid rows, so each
	 * constant must match the position of its entry in the fields array.
	 */
	private static final int WWID_FIELD = 0;

	private static final int PRIORITY_FIELD = 1;

	private static final int CLEAR_ALL_FIELD = 2;

	private static final int MAXIMO_FIELD = 3;

	private static final int COMMENT_FIELD = 4;

	private static final int CELL_OPERATIONAL_FIELD = 5;

	private static final int DESCRIPTION_FIELD = 6;

	private static final int MTE_ASSET_FIELD = 7;

	private static final int DEPARTMENT_FIELD = 8;

	private static final int PPN_FIELD = 9;

	private static final int WORK_TYPE_FIELD = 10;

	private static final int CLOSE_WORK_ORDER_FIELD = 11;

	private static final int MODIFY_WORK_ORDER_STATUS_FIELD = 12;

	/**
	 * Labels and stored values for the cell-operational radio buttons, paired by index: "Yes"
	 * stores "1", which the constructor sets as the default.
	 */
	private static final String[] buttonLabels = { "Yes", "No" };

	private static final String[] buttonValues = { "1", "0" };

	private ActionListener saveActionListener;

	/**
	 * Delay in milliseconds before the slow-save warning. It is static, so it is resolved once
	 * from the MSU_Database_Time system property, defaults to 15000, and is reused by every later
	 * dialog.
	 */
	private static Long timerTime = null;

	/**
	 * When true, CyFlex variables are never read, the hour meter is saved as 0.0, and no
	 * entity-use metadata or state variables are written.
	 */
	private boolean embedded;

	private ListItem listItem;

	private JDialog dialog;

	Mediator mediator;

	/**
	 * Callers read these by index: 0 test type, 1 description, 2 model, 3 VPI phase, 4 department,
	 * 5 engineer, 6 technician, 7 prog/proj number. confirmVariables may rewrite entries from
	 * index 4 on in place, and because the array is static those rewrites last for later dialogs.
	 */
	private static final String[] variables = { "TestType", "engine_group", "EngineModel", "VPI_milestone", "dept", "engineer", "technician", "prog_proj" };

	private final static String[] hourMeterVariable = { "Cell_meter" };

	/**
	 * Static and shared by every instance; each constructor call replaces the field components and
	 * the status labels on these same objects. The order of entries must match the index constants
	 * above.
	 */
	private static FieldDefinition[] fields = {
			new FieldDefinition("WWID", "", true, 6, 3, null, "Enter / select your WWID"),
			new FieldDefinition("Priority", "", false, 6, 3, null, "Enter / select the priority for this change"),
			new FieldDefinition("Clear other states", "", false, 10, 3, null, "Should all other active states be cleared", null,
					"label:;checked:true;unchecked:false"),
			new FieldDefinition("Create work order", "", false, 10, 3, null, "Should a Maximo work order be created", null,
					"label:;checked:true;unchecked:false"),
			new FieldDefinition("Work order request", "", true, 40, 3, null, "Comments for this change."),
			new FieldDefinition("Test cell operational", "", false, 10, 3, null, "Is the test cell operational."), // Note
																													// the
																													// hidden
																													// dependency
																													// on
																													// this
																													// field
																													// offset
																													// (5)
					new FieldDefinition("Program description", "", true, 40, 3, null, "Detailed description of the program group"),
					new FieldDefinition("M&TE Asset", "", true, 6, 3, null, ""), new FieldDefinition("Department", "", true, 6, 3, null, ""),
					new FieldDefinition("Program Project Number", "", true, 6, 3, null, ""),
					new FieldDefinition("Work Type", "", true, 6, 3, null, ""),
					// field for selecting open work orders, not saved
					new FieldDefinition("", "", false, 6, 3, null, ""),
					// field for filling in the status for work order update
					new FieldDefinition("Status", "", false, 6, 3, null, "") };

	/**
	 * Comment area that switches into Maximo mode whenever the work-order checkbox is on, both at
	 * start-up and in its listener.
	 */
	MSUCommentWOField areaField;

	private MSUSubStateData data;

	/**
	 * Non-null means this dialog confirms a priority change instead of a start or end. This
	 * changes the label text, the rows shown and the action recorded.
	 */
	private String selectedPriority;

	private String site;

	private String entity;

	private VariableGrid vg;

	/**
	 * Created anew for each save once validation has passed, and also used as the lock shared by
	 * timerFired and cancelTimer.
	 */
	private Timer timer;

	/**
	 * Set on the event thread when Confirm is pressed and cleared by the worker thread when it
	 * finishes, so it is volatile to make the change visible across threads.
	 */
	private volatile boolean saving;

	/**
	 * Runs on the Timer's own thread after timerTime ms if cancelTimer has not run first; it only
	 * warns the user and does not stop the save.
	 */
	private void timerFired() {
		synchronized (timer) {
			CyflexLib.showMessage("State Change Long Running",
					"Your state change is taking longer than\n" + //
							"expected to update the database.  There\n" + //
							"may be a database issue.\n" + //
							"\n" + //
							"If this problem continues notify your IT\n" + //
							"organization.");
		}
	}

	public MSUConfirmDialog(Mediator mediator, MSUSubStateData data, String selectedPriority, boolean embedded, String site, String tc) {
		// Note the hidden dependency on the field offsets with these dynamic
		// settings
		// If the offsets are important change this to set the labels at display
		// time
		fields[MODIFY_WORK_ORDER_STATUS_FIELD - 1].preFieldDisplay = "Select work order(s) to update status on confirmed state change:C";
		fields[MODIFY_WORK_ORDER_STATUS_FIELD].preFieldDisplay = "Select status to apply to selected work order(s):C";

		this.site = site;
		entity = MSULib.getEntityName(tc);
		this.data = data;
		this.mediator = mediator;
		this.selectedPriority = selectedPriority;
		this.embedded = embedded;
		mediator.getFacade();

		boolean provideMaximo = true;

		dialog = new JDialog(CyflexLib.getFrame(), "Confirm State Change", true);
		JPanel panel = new JPanel();
		dialog.add(panel);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		panel.add(new JLabel(" "));

		Box box = Box.createHorizontalBox();
		panel.add(box);
		box.add(new JLabel("Please provide detailed & actionable comments."));
		box.add(Box.createHorizontalGlue());

		box = Box.createHorizontalBox();
		panel.add(box);
		StringBuilder sb = new StringBuilder(50);
		sb.append("Confirm ");
		// For example, if selectedPriority is "2 " and data.priority is "1 ", the label reads
		// "Confirm priority change from 1  to 2  for Super -> Sub". Otherwise it reads END when
		// the sub-state is active and START when it is not.
		if (selectedPriority != null) {
			sb.append("priority change from ").append(data.priority).append(" to ").append(selectedPriority).append(" for ");
		} else {
			sb.append(data.active ? "END" : "START").append(" of ");
		}

		sb.append(data.superStateName.trim()).append(" -> ").append(data.subStateName.trim());
		box.add(new JLabel(sb.toString()));
		box.add(Box.createHorizontalGlue());

		panel.add(new JLabel(" "));

		// only the start of a sub state should have work orders
		if (data.active || !data.allowMaximo || MSULib.getSiteData(site)[0].equals("UNK")) {
			provideMaximo = false;
		}

		WWIDField wwidField = new WWIDField();
		wwidField.setDefaultAllowed(false);
		fields[WWID_FIELD].field = wwidField;
		DynamicListField priorityField = new DynamicListField();
		fields[PRIORITY_FIELD].field = priorityField;
		Vector<String[]> priorities = new Vector<String[]>(3);
		// Builds the choices "1 ", "2 " and "3 ", each with a trailing space and paired with its
		// tooltip. The trailing space matches the check applied to the default priority further
		// down.
		for (int i = 1; i < 4; i++) {
			String[] values = new String[2];
			values[0] = Integer.toString(i) + " ";
			values[1] = MSULib.findPriority(values[0]).getToolTip();
			priorities.add(values);
		}
		priorityField.setMappingValues(priorities);
		areaField = new MSUCommentWOField();
		areaField.setLength(5);
		fields[COMMENT_FIELD].field = areaField;
		// Caps the comment at 254 characters; saveData separately requires at least 10.
		fields[COMMENT_FIELD].maximumLength = 254;
		fields[CELL_OPERATIONAL_FIELD].field = new RadioButtonField(buttonLabels, buttonValues);
		String[] descriptions = new String[0];
		// If the lookup fails, one blank description is used so the combo box can still be built.
		try {
			descriptions = MSULib.findProgramGroupDescriptionsBySite();
		} catch (Exception ex) {
			ex.printStackTrace();
			CyflexLib.showErrorMessage("Exception occurred retrieving program descriptions", "Exception " + ex.getMessage() + " occurred retrieving program descriptions");
			descriptions = new String[] { "" };
		}
		fields[DESCRIPTION_FIELD].field = new GenericComboBoxField(descriptions);
		fields[DEPARTMENT_FIELD].field = new GenericTextField();
		fields[PPN_FIELD].field = new GenericTextField();
		// Outside embedded mode, the description, department and prog/proj number are prefilled
		// from the CyFlex values at indexes 1, 4 and 7.
		if (!embedded) {
			confirmVariables(variables);

			String[] values = mediator.getFacade().getValuesString(variables);

			fields[DESCRIPTION_FIELD].field.setValue(values[1]);
			fields[DEPARTMENT_FIELD].field.setValue(values[4]);
			fields[PPN_FIELD].field.setValue(values[7]);
		}

		// Don't attempt Maximo operations if no person group is set or if no
		// assets or work types are present
		String persongroup = getPersonGroup(data.subStateName);
		// Final so the Maximo checkbox listener can capture it. An empty person group keeps the
		// Maximo detail rows hidden even when the box is checked.
		final boolean personGroupSet = !persongroup.isEmpty();
		boolean assetsAndWorktypes = true;

		String[] assets = new String[0];
		try {
			// The regex keeps only digits, spaces and hyphens, so "TC-12a" becomes "-12". The last
			// argument is true only for the emissions person group.
			assets = MSULib.getAssets(site, tc.replaceAll("[^0-9 -]", ""), persongroup.equals("CTC_EMISSIONS"));
			// An empty result becomes one blank entry and turns off assetsAndWorktypes, which
			// later disables the Maximo checkbox. If an exception is thrown, the list stays empty
			// and the flag stays true.
			if (assets.length == 0) {
				assets = new String[] { "" };
				if (MSULib.maximoSet) {
					CyflexLib.showErrorMessage("No valid assets", "No valid assets are available in the Maximo database. Maximo work order creation will not be available.");
				}
				assetsAndWorktypes = false;
			}
		} catch (Exception ex) {
			CyflexLib.showErrorMessage("Exception occurred retrieving assets", "Exception " + ex.getMessage() + " occurred retrieving assets from the Maximo database");
			ex.printStackTrace();
		}

		fields[MTE_ASSET_FIELD].field = new GenericComboBoxField(assets);

		String[] worktypes = new String[0];
		try {
			worktypes = MSULib.getWorkTypes(data.subStateName.trim());
			if (worktypes.length == 0) {
				worktypes = new String[] { "" };
				if (MSULib.maximoSet) {
					CyflexLib.showErrorMessage("No valid work types", "No valid work types are available in the Maximo database. Maximo work order creation will not be available.");
				}
				assetsAndWorktypes = false;
			}
		} catch (Exception ex) {
			CyflexLib.showErrorMessage("Exception occurred retrieving work types", "Exception " + ex.getMessage() + " occurred retrieving work types from the Maximo database");
			ex.printStackTrace();
		}

		fields[WORK_TYPE_FIELD].field = new GenericComboBoxField(worktypes);
		fields[CLOSE_WORK_ORDER_FIELD].field = new OpenWorkOrderField(persongroup, site, tc.replaceAll("[^0-9 -]", ""), persongroup.equals("CTC_EMISSIONS"));
		// Status values the user can apply to the selected open work orders after a confirmed
		// change.
		fields[MODIFY_WORK_ORDER_STATUS_FIELD].field = new GenericComboBoxField(new String[] { "INPRG", "COMP", "WAPPR" });

		fields[CLEAR_ALL_FIELD].field = new CheckBoxField();
		fields[MAXIMO_FIELD].field = new CheckBoxField();

		// When the checkbox is toggled, the description, department, PPN and work type rows are
		// shown only if the box is checked and a person group exists. The asset row stays hidden
		// either way, and pack resizes the dialog to fit.
		fields[MAXIMO_FIELD].field.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				boolean fieldValue = personGroupSet && fields[MAXIMO_FIELD].field.getValue().equals("true");

				areaField.setMaximoMode(fieldValue);
				vg.setVisible(fieldValue, DESCRIPTION_FIELD);
				vg.setVisible(false, MTE_ASSET_FIELD);
				vg.setVisible(fieldValue, DEPARTMENT_FIELD);
				vg.setVisible(fieldValue, PPN_FIELD);
				vg.setVisible(fieldValue, WORK_TYPE_FIELD);

				dialog.pack();
			}
		});

		// The grid is built from fields, so every component must already be assigned. vg is set
		// here before any click can reach the checkbox listener that uses it.
		vg = new VariableGrid(fields, mediator);

		vg.setNoCommentsOrEnabling(true);
		panel.add(vg.getPanel());
		vg.setEnabled(true);
		// The Maximo detail rows start hidden whatever the checkbox's default, because the
		// listener only runs on user action.
		vg.setVisible(false, DESCRIPTION_FIELD);
		vg.setVisible(false, MTE_ASSET_FIELD);
		vg.setVisible(false, DEPARTMENT_FIELD);
		vg.setVisible(false, PPN_FIELD);
		vg.setVisible(false, WORK_TYPE_FIELD);

		// Open work orders can be picked only when ending an active state that is not a priority
		// change. The clear-all option appears only when starting a state.
		vg.setVisible(selectedPriority == null && data.active, CLOSE_WORK_ORDER_FIELD);
		vg.setVisible(selectedPriority == null && data.active, MODIFY_WORK_ORDER_STATUS_FIELD);
		vg.setVisible(!data.active, CLEAR_ALL_FIELD);

		listItem = new ListItem(fields.length);

		// The work-order box defaults to checked only when Maximo is offered and the sub-state
		// requests it by default. Cell operational defaults to "1", which is Yes.
		listItem.inputValues[MAXIMO_FIELD] = provideMaximo && data.maximoRequestDefault ? "true" : "false";
		listItem.inputValues[CELL_OPERATIONAL_FIELD] = "1";
		String p = MSULib.getPriority(selectedPriority == null ? data.priority : selectedPriority, site, data);
		// Only "1 ", "2 " or "3 " is kept as the default; any other result from getPriority leaves
		// the field blank.
		listItem.inputValues[PRIORITY_FIELD] = p.equals("1 ") || p.equals("2 ") || p.equals("3 ") ? p : "";
		listItem.inputValues[WWID_FIELD] = "";

		vg.setValue(listItem);

		panel.add(new JLabel(" "));

		JButton confirmButton = new JButton("Confirm");
		JButton cancelButton = new JButton("Cancel");

		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

		panel.add(CyflexLib.createSaveCancelBox(confirmButton, cancelButton));

		dialog.getRootPane().setDefaultButton(confirmButton);

		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				dispose();
			}
		});

		// A non-numeric property prints an error and leaves the 15000 ms default in place.
		if (timerTime == null) {
			timerTime = new Long(15000L);
			String time = System.getProperty("MSU_Database_Time");
			if (time != null && !time.isEmpty()) {
				try {
					timerTime = new Long(time);
				} catch (@SuppressWarnings("unused") NumberFormatException ex) {
					System.err.println("Bad parameter MSU_Database_Time = " + time);
				}
			}
		}

		// Repeated clicks are ignored while a save runs. saveData runs off the event thread so the
		// timer warning can appear, and the finally block clears the flag even if saveData throws.
		confirmButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				if (saving) {
					return;
				}
				saving = true;
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							saveData();
						} finally {
							saving = false;
						}
					}
				});
				t.start();
			}
		});

		// Runs after the grid exists so the comment area can find its label. Maximo mode is set
		// from the checkbox's default value directly, since the listener has not fired yet.
		areaField.findLabel(vg.getFullComponent(COMMENT_FIELD));
		areaField.setMaximoMode(fields[MAXIMO_FIELD].field.getValue().equals("true"));
		// The checkbox is disabled when assets or work types came back empty, and both it and the
		// cell-operational row are hidden when Maximo is not offered.
		fields[MAXIMO_FIELD].field.setEnabled(assetsAndWorktypes);
		vg.getFullComponent(MAXIMO_FIELD).setVisible(provideMaximo);
		vg.getFullComponent(CELL_OPERATIONAL_FIELD).setVisible(provideMaximo);
		boolean visible = false;
		// The priority row is shown only when the site's priority-critical flag is on, a state is
		// being started (not reprioritized), and the sub-state's default priority is not "NA".
		if (MSULib.getPriorityCriticalActive(site) && !data.active && selectedPriority == null) {
			if (!data.defaultPriority.equals("NA")) {
				visible = true;
			}
		}
		vg.getFullComponent(PRIORITY_FIELD).setVisible(visible);

		dialog.pack();
	}

	/**
	 * @return the dialog
	 */
	public JDialog getDialog() {
		return dialog;
	}

	/**
	 * Stops the warning timer, which also restarts MSULib's refresh timer, then sends "Cancelled"
	 * to the save listener.
	 */
	public void dispose() {
		cancelTimer();
		cancel();
	}

	/**
	 * Does nothing when no save listener has been set.
	 */
	private void cancel() {
		if (saveActionListener != null) {
			saveActionListener.actionPerformed(new ActionEvent(dialog, ActionEvent.ACTION_PERFORMED, "Cancelled"));
		}
	}

	/**
	 * Runs on the worker thread started by Confirm. Every return after the timer is scheduled
	 * calls cancelTimer first.
	 */
	private void saveData() {
		String wwid = "UNK";
		String comments = "None";
		Date date = new Date();
		String priority = null;
		double[] hourMeter = null;

		// Only visible rows are passed to the validator, so hidden Maximo or work-order rows are
		// never checked.
		List<FieldDefinition> l = new ArrayList<FieldDefinition>();
		for (FieldDefinition fd : fields) {
			if (fd.field.isVisible()) {
				l.add(fd);
			}
		}
		ListSpecComponent listSpecComponent = new ListSpecComponent(l.toArray(new FieldDefinition[l.size()]));

		// The mediator is given a window before validation if it has none.
		if (mediator.getWindow() == null) {
			mediator.setWindow(new CyflexWindow(CyflexLib.getFrame()));
		}
		listSpecComponent.setMediator(mediator);
		listItem = vg.getListItemValues();
		// A null priority is replaced with an empty string before validation runs.
		if (listItem.inputValues[PRIORITY_FIELD] == null) {
			listItem.inputValues[PRIORITY_FIELD] = "";
		}
		Vector<String> errors = listSpecComponent.fullValidation(listItem, true);

		// If validation reports errors, the save stops here, before any timer or database work.
		if (errors != null && errors.size() != 0) {
			return;
		}

		errors = new Vector<String>();
		// The comment must have at least 10 characters, so a 6-character "Broken" is rejected with
		// this message.
		if (listItem.inputValues[COMMENT_FIELD].length() < 10) {
			errors.add("Field: " + fields[COMMENT_FIELD].label + " Must be at least 10 characters long.");
		}

		if (errors.size() > 0) {
			if (listSpecComponent.getMediator() == null) {
				listSpecComponent.setMediator(mediator);
			}
			listSpecComponent.showErrors(errors);
			return;
		}

		// data has been validated, warn the user if the database update runs
		// too long
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timerFired();
			}
		}, timerTime);

		// These are read before the try block so they can still be used for the work-order status
		// updates after the commit.
		String newStatus = fields[MODIFY_WORK_ORDER_STATUS_FIELD].field.getValue();
		String[][] maximoValues = ((OpenWorkOrderField) fields[CLOSE_WORK_ORDER_FIELD].field).getSelectedValues();

		try {
			int testTypeId = -1;
			String department = fields[DEPARTMENT_FIELD].field.getValue();
			String description = fields[DESCRIPTION_FIELD].field.getValue();
			String engineer = null;
			String engineGroup = null;
			String model = null;
			String ppno = fields[PPN_FIELD].field.getValue();
			String technician = null;
			String testType = null;
			String vpiPhase = null;

			// If the MSU connection is down, the user is told, the listener gets "Cancelled", and
			// the timer is stopped.
			if (!MSULib.checkMSUConnection()) {
				MSULib.displayDatabaseUnavailable();
				cancel();
				cancelTimer();
				return;
			}

			// reinit the database to make sure we have the latest data
			MSULib.initializeDatabase();

			// Outside embedded mode, the CyFlex values are read again and each one is checked. All
			// problems are collected in sb so the user sees them together. A test type id of 0
			// counts as invalid, and a blank description or prog/proj number on the form falls
			// back to the CyFlex value.
			if (!embedded) {
				confirmVariables(variables);

				String[] values = mediator.getFacade().getValuesString(variables);

				testType = values[0];
				model = values[2];
				String vpiPhaseDesc = values[3];
				engineer = values[5];
				technician = values[6];
				if (ppno == null || ppno.isEmpty()) {
					ppno = values[7];
				}

				StringBuilder sb = new StringBuilder(100);
				testTypeId = MSULib.findTestTypeDescription(testType);
				if (testTypeId == 0) {
					sb.append("Invalid test type: " + testType + "\n");
				}

				vpiPhase = MSULib.findValidVPIDescPhase(vpiPhaseDesc);
				if (vpiPhase == null) {
					sb.append("Invalid VPI phase: " + vpiPhaseDesc + "\n");
				}
				if (description == null || description.isEmpty()) {
					description = values[1];
				}
				engineGroup = MSULib.findProgramGroupForDescription(description);
				if (engineGroup == null) {
					sb.append("Invalid engine group: " + description + "\n");
				}
				if (model == null || model.trim().length() == 0) {
					sb.append("Invalid engine model: " + model + "\n");
				}
				if (ppno == null || ppno.trim().length() == 0) {
					sb.append("Invalid prog/proj number: " + ppno + "\n");
				}
				if (sb.length() > 0) {
					cancel();
					cancelTimer();
					sb.append("Please correct any errors before changing state.");
					CyflexLib.showMessage("Invalid Data", sb.toString());
					return;
				}
			}

			String value;
			if ((value = listItem.inputValues[COMMENT_FIELD]) != null && value.length() != 2) {
				comments = value.trim();
			} else {
				comments = null;
			}
			// An empty WWID is stored as null.
			if ((value = listItem.inputValues[WWID_FIELD]) != null && value.length() != 0) {
				wwid = value;
			} else {
				wwid = null;
			}
			// Embedded dialogs record 0.0; otherwise the Cell_meter variable supplies the hour
			// meter reading.
			if (embedded) {
				hourMeter = new double[1];
				hourMeter[0] = 0.0;
			} else {
				hourMeter = mediator.getFacade().getValuesDouble(hourMeterVariable);
			}

			priority = MSULib.getPriority(listItem.inputValues[PRIORITY_FIELD], site, data);

			// The recorded action is "CHANGE" for a priority change, "OFF" when ending an active
			// state, and "ON" otherwise.
			MSULib.insertStateChange(site, entity, data.superStateId, data.subStateId, MSULib.getUTCDate(date), comments, wwid, selectedPriority != null ? "CHANGE" : data.active ? "OFF" : "ON",
					hourMeter[0], priority);

			if (!embedded) {
				MSUEntityUseMetaData entityUseMetaData = new MSUEntityUseMetaData(site, entity, MSULib.getUTCDate(date), ppno, wwid, vpiPhase, engineGroup, model, testTypeId);
				entityUseMetaData.handleEntityUseMetaData();
			}

			// If work-order creation fails, the method returns before the commit, the logging and
			// the saved notification.
			if (fields[MAXIMO_FIELD].field.getValue().equals("true")) {
				if (!generateMaximoEntry(data, comments, wwid, ppno, engineer, technician, department)) {
					cancelTimer();
					return;
				}
			}

			// Commits on the connection named "READONLY".
			ConnectionHandling.getConnection("READONLY").commit();

			// CyFlex state variables are refreshed only after the commit, and only outside
			// embedded mode.
			if (!embedded) {
				updateStateVariables(mediator.getFacade());
			}
		} catch (SQLException e) {
			e.printStackTrace();
			CyflexLib.showMessage("Database Error", "There was a database error trying to save the state change\n" + e);
			cancelTimer();
			return;
		}

		// The log text has the form "User made state 'Name' active" or "inactive" based on
		// data.active, followed by the comments on the next line.
		StringBuilder sb = new StringBuilder(200);
		sb.append("User made state '");
		sb.append(data.subStateName);
		sb.append("' ");
		sb.append(data.active ? "active" : "inactive");
		sb.append("\n");
		sb.append(comments);

		MSULib.eLogEntry(mediator.getFacade(), wwid, sb.toString(), data.mcparts);

		MSULib.sendEMail(data, entity, date);

		// Clearing other states runs after the main change has been committed and logged.
		String clearValue = listItem.inputValues[CLEAR_ALL_FIELD];
		if (clearValue.equals("true")) {
			clearAllStates(date, wwid, comments, hourMeter[0]);
		}

		// change status on any selected open work orders
		for (String[] value : maximoValues) {
			MaximoWorkOrder maximoWorkOrder = new MaximoWorkOrder();
			maximoWorkOrder.setWorkOrderNumber(value[0]);
			maximoWorkOrder.setSiteId(value[2]);
			maximoWorkOrder.setStatus(newStatus);
			sb = new StringBuilder();
			if (!MSULib.maximoApi.createWorkOrder(sb, maximoWorkOrder)) {
				CyflexLib.showMessage("Error closing Maximo work order", "The following error occurred while attempting to close the Maximo work order: " + sb.toString());
			}
		}

		// The timer is stopped before the "DataSaved" notification is sent.
		cancelTimer();

		saveActionListener.actionPerformed(new ActionEvent(dialog, ActionEvent.ACTION_PERFORMED, "DataSaved"));
	}

	/**
	 * Database errors here are shown to the user and not rethrown, because the main state change
	 * has already been committed.
	 */
	private void clearAllStates(Date date, String wwid, String comments, double hourMeter) {
		try {
			clearAllStatesImpl(date, wwid, comments, hourMeter);
		} catch (SQLException e) {
			CyflexLib.showMessage("Database Error", "There was a database error trying to clear all states\n" + e);
			e.printStackTrace();
		}
	}

	/**
	 * Refreshes the present sub-states, then for each active sub-state whose selectable value is
	 * not "N", other than the one just changed, records an "OFF" change with a blank priority and
	 * writes a log entry.
	 */
	private void clearAllStatesImpl(Date date, String wwid, String comments, double hourMeter) throws SQLException {

		MSULib.refreshPresentSubStates(site, entity);

		Vector<MSUSubStateData> stateData = MSULib.getStateData(site, entity);
		for (MSUSubStateData subState : stateData) {
			if (subState.active && !subState.selectable.equals("N")) {
				// skip current state
				if (data.superStateId != subState.superStateId || data.subStateId != subState.subStateId) {
					MSULib.insertStateChange(site, entity, subState.superStateId, subState.subStateId, MSULib.getUTCDate(date), comments, wwid, "OFF", hourMeter, "");
					StringBuilder sb = new StringBuilder(200);
					sb.append("User made state '");
					sb.append(subState.subStateName);
					sb.append("' inactive\n");
					sb.append(comments);

					MSULib.eLogEntry(mediator.getFacade(), wwid, sb.toString(), false);
				}
			}
		}
	}

	/**
	 * Slots follow the order of the variables array. Slots 4 to 6 stay empty, and on an error all
	 * slots are blank strings.
	 */
	@SuppressWarnings("unused")
	private String[] queryMetaData() {
		String[] values = new String[8];

		for (int i = 0; i < values.length; i++) {
			values[i] = "";
		}
		try {
			MSUEntityUseMetaData metaData = MSUEntityUseMetaData.findMetaData(site, entity);

			if (metaData != null) {
				values[0] = MSULib.findTestTypeDescription(metaData.testTypeId.intValue());
				values[1] = MSULib.findDescriptionFromProgramGroup(metaData.programGroup);
				values[2] = metaData.productPlatform;
				values[3] = MSULib.findVPIDesc(metaData.vpiPhase);
				values[7] = metaData.progProjNum;
			}
		} catch (Exception e) {
			e.printStackTrace();
			CyflexLib.showMessage("Database Error", "There was a database error querying meta-data\n" + e);
		}
		return values;
	}

	/**
	 * Cancels under the timer's lock and always restarts MSULib's refresh timer, even when no save
	 * timer was created.
	 */
	void cancelTimer() {
		if (timer != null) {
			synchronized (timer) {
				if (timer != null) {
					timer.cancel();
				}
			}
		}
		MSULib.startRefreshTimer();
	}

	/**
	 * this code will generate the maximo work order entry
	 *
	 * @param subStateData
	 */
	private boolean generateMaximoEntry(MSUSubStateData subStateData, String comments, String wwid, String ppno, String engineer, String technician,
			String department) throws SQLException {
		// Returns true only when the work order is created. Each failed check shows a message and
		// returns false, including a maximoGroup that is null or "-".
		if (subStateData.maximoGroup != null && !subStateData.maximoGroup.equals("-")) {

			// check WWID is valid maximo user
			if (!MSULib.isValidMaximoUser(wwid)) {
				CyflexLib.showMessage("Invalid User", "The provided WWID " + wwid + " does not have permission to submit work orders in Maximo. No work order will be created.");
				return false;
			}

			// check dept/ppn against allowable combinations
			if (!MSULib.verifyMaximoDepartmentAndPpno(site, department, ppno)) {
				CyflexLib.showMessage("Invalid Department/PPN Combination",
						"The combination of the provided department " + department + " and ppno " + ppno + " are not permitted in Maximo.");
				return false;
			}

			// look up the id of this state transition
			MSULib.findStateTransitionId(site, entity, subStateData.superStateId, subStateData.subStateId);

			if (MSULib.maximoApi != null) {
				// verify provided WWID is in a supported timezone
				if (!MSULib.verifyUserIsInAllowableTimezone(wwid)) {
					StringBuilder sb = new StringBuilder();
					sb.append("Maximo user " + wwid + " is not in one of following supported time zones: ");
					for (String s : MSULib.getAllowableTimeZones()) {
						sb.append(System.lineSeparator()).append(s);
					}
					CyflexLib.showMessage("Invalid Time Zone", sb.toString());
					return false;
				}

				// ready to create work order
				MaximoWorkOrder maximoWorkOrder = new MaximoWorkOrder();
				maximoWorkOrder.setReportedBy(wwid.toUpperCase());
				maximoWorkOrder.setSiteId(site);
				maximoWorkOrder.setLocation(entity);
				maximoWorkOrder.setReportDate(LocalDateTime.now());
				String workType = fields[WORK_TYPE_FIELD].field.getValue();
				// The work type is matched by prefix, ignoring case, so "sr - service" maps to
				// "SR"; anything that matches no prefix maps to "TEST".
				if (workType.toUpperCase().startsWith("CM")) {
					maximoWorkOrder.setWorkType("CM");
				} else if (workType.toUpperCase().startsWith("SR")) {
					maximoWorkOrder.setWorkType("SR");
				} else if (workType.toUpperCase().startsWith("EM")) {
					maximoWorkOrder.setWorkType("EM");
				} else {
					maximoWorkOrder.setWorkType("TEST");
				}

				maximoWorkOrder.setDepartmentNumber(department);
				maximoWorkOrder.setProjectNumber(ppno);

				StringBuilder sb = new StringBuilder(200);
				// The description takes the form "' engr='E' tech='T' rqst='comments'".
				sb.append("' engr='").append(engineer).append("' tech='").append(technician).append("' rqst='").append(comments).append("'");
				maximoWorkOrder.setDescription(sb.toString());
				// The job plan is the site and the Maximo group joined by an underscore, so site
				// "ABC" with group "G1" gives "ABC_G1".
				maximoWorkOrder.setJobPlan(site + "_" + subStateData.maximoGroup);
				String personGroup = getPersonGroup(subStateData.subStateName);
				// The operations maintenance group is submitted to Maximo as the facility
				// maintenance group.
				if ("CTC_OPS_MAINTENANCE".equals(personGroup)) {
					personGroup = "CTC_FACILITY_MAINT";
				}
				maximoWorkOrder.setPersonGroup(personGroup);
				sb = new StringBuilder(200);
				if (MSULib.maximoApi.createWorkOrder(sb, maximoWorkOrder)) {
					CyflexLib.showMessage("Work Order Submitted", sb.toString());
					MSULib.eLogEntry(mediator.getFacade(), wwid, sb.toString(), false);
					return true;
				} else {
					System.out.println(sb.toString());
					CyflexLib.showMessage("Work Order Submission Error", sb.toString());
				}
			} else {
				CyflexLib.showMessage("Missing Maximo Configuration", "This cell is missing required properties to create Maximo work orders");
			}
		} else {
			CyflexLib.showMessage("Can Not Submit Work Order", "Sub-state has no group set - can't submit wo.");
		}
		return false;
	}

	/**
	 * The person group comes from the trimmed name's prefix, so " Fac_Chiller" gives
	 * CTC_OPS_MAINTENANCE. A name with no matching prefix gives "", which disables the Maximo
	 * detail rows.
	 */
	private static String getPersonGroup(String subStateName) {
		String personGroup = "";

		// the person group is derived from the sub-state name prefix
		if (subStateName.trim().startsWith("Inst_")) {
			personGroup = "CTC_INSTRUMENTATION";
		} else if (subStateName.trim().startsWith("Fac_")) {
			personGroup = "CTC_OPS_MAINTENANCE";
		} else if (subStateName.trim().startsWith("Ems_")) {
			personGroup = "CTC_EMISSIONS";
		}

		return personGroup;
	}

	/**
	 * The state data is refreshed and read before the null facade check, so a null facade still
	 * triggers the database reads.
	 */
	private void updateStateVariables(CyFlexInterface facade) throws SQLException {
		MSULib.refreshPresentSubStates(site, entity);

		Vector<MSUSubStateData> stateData = MSULib.getStateData(site, entity);
		if (facade == null) {
			return;
		}

		MSULib.setCyflexStateInfo(facade, true, site, entity, stateData);
	}

	/**
	 * For entries from index 4 on (department, engineer, technician, prog_proj) that are not in
	 * the variable list, the entry is replaced in the array with a name that differs only in case.
	 * Entries with no such match are left as they are, and nothing changes when variables are
	 * unavailable.
	 */
	private void confirmVariables(String[] variables) {
		if (!Variables.isVariablesAvailable()) {
			return;
		}

		for (int i = 4; i < variables.length; i++) {
			// we have it no need to refetch
			if (Variables.isVariableInList(variables[i])) {
				continue;
			}

			// look for a variable whose name differs only in case
			Iterator<?> iterator = Variables.getAllVariables().iterator();
			while (iterator.hasNext()) {
				String name = (String) iterator.next();
				if (name.equalsIgnoreCase(variables[i])) {
					variables[i] = name;
					break;
				}
			}
		}
	}

	/**
	 * saveData calls this listener on success without checking for null, so it must be set before
	 * Confirm is used.
	 */
	public void setSaveActionListener(ActionListener saveActionListener) {
		this.saveActionListener = saveActionListener;
	}
}
