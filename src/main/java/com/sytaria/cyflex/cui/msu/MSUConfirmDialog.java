/*
 * Builds and runs a modal dialog that confirms one state change for a site and test-cell entity:
 * starting or ending a sub-state, or changing its priority. The constructor fills the shared
 * static field definitions with input components, loads lists from MSULib, and sets which rows a
 * VariableGrid shows from the state's flags. Confirm starts a background thread running saveData.
 * saveData validates the input, writes the state change and optional meta-data and Maximo work
 * order, commits, then logs, emails, and optionally clears other states and updates selected work
 * orders. The outcome reaches the listener given to setSaveActionListener as "DataSaved" or
 * "Cancelled".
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MSUConfirmDialog {
	/**
	 * Each index selects a row in the fields array and the matching slot of ListItem.inputValues,
	 * so the order of these constants must follow the order of the fields entries.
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
	 * Labels and values pair by position for the operational radio buttons, so "Yes" is stored as
	 * "1"; the constructor preselects "1".
	 */
	private static final String[] buttonLabels = new String[] { "Yes", "No" };
	private static final String[] buttonValues = new String[] { "1", "0" };
	/**
	 * Static, so it is loaded once and then shared by every dialog; it holds the milliseconds the
	 * save may run before the long-running warning appears.
	 */
	private static Long timerTime = null;
	
	/**
	 * The facade returns values in this order, and the code reads them by position: 0 test type, 1
	 * engine group, 2 model, 3 VPI milestone, 4 department, 5 engineer, 6 technician, 7
	 * program/project number. confirmVariables may rewrite entries from index 4 on in place, and
	 * the change persists for later dialogs.
	 */
	private static final String[] variables = { "TestType", "engine_group", "EngineModel",
																"VPI_milestone", "dept", "engineer", "technician", "prog_proj" };
    /**
     * The keys fill the status combo box and the chosen key is translated back to a Maximo code,
     * e.g. "Completed" becomes "COMP"; HashMap gives the keys in no set order.
     */
    private static final Map<String, String> commonNameToMaximoStatus = new HashMap<>();
    static {
        commonNameToMaximoStatus.put("In Progress", "INPRG");
        commonNameToMaximoStatus.put("Completed", "COMP");
        commonNameToMaximoStatus.put("Work Approved", "WAPPR");
    }
	private static final String[] hourMeterVariable = new String[] { "Cell_meter" };
	/**
	 * Static and shared, so each new dialog replaces the field components and prefix texts set
	 * here, and the last dialog built owns them. The entries for Clear other states and Create
	 * work order carry a spec that stores a checked box as "true" and an unchecked one as "false";
	 * saveData compares against these strings.
	 */
	private static FieldDefinition[] fields = new FieldDefinition[] 
		{ new FieldDefinition("WWID", "", true, 6, VariableGrid.FIELD, null, "Enter / select your WWID"),
			new FieldDefinition("Priority", "", false, 6, VariableGrid.FIELD, null, "Enter / select the priority for this change"),
			new FieldDefinition("Clear other states", "", false, 10, VariableGrid.FIELD, null, "Should all other active states be cleared", null, "label:;checked:true;unchecked:false"),
			new FieldDefinition("Create work order", "", false, 10, VariableGrid.FIELD, null, "Should a Maximo work order be created", null, "label:;checked:true;unchecked:false"),
			new FieldDefinition("Work order request", "", true, 40, VariableGrid.FIELD, null, "Comments for this change."),
			new FieldDefinition("Test cell operational", "", false, 10, VariableGrid.FIELD, null, "Is the test cell operational."),
			new FieldDefinition("Program description", "", true, 40, VariableGrid.FIELD, null, "Detailed description of the program group"),
			new FieldDefinition("M&TE Asset", "", true, 6, VariableGrid.FIELD, null, ""),
			new FieldDefinition("Department", "", true, 6, VariableGrid.FIELD, null, ""),
			new FieldDefinition("Program Project Number", "", true, 6, VariableGrid.FIELD, null, ""),
			new FieldDefinition("Work Type", "", true, 6, VariableGrid.FIELD, null, ""),
            new FieldDefinition("", "", false, 6, VariableGrid.FIELD, null, ""),
            new FieldDefinition("Status", "", false, 6, VariableGrid.FIELD, null, "")
		};
	/**
	 * Receives "Cancelled" from cancel() and "DataSaved" when a save completes; the success path
	 * calls it without a null check.
	 */
	private ActionListener saveActionListener;
	/**
	 * When true, no CyFlex variables are read: the hour meter is recorded as 0.0 and no entity-use
	 * meta-data is written.
	 */
	private boolean embedded;
	/**
	 * Holds the initial values given to the grid; saveData replaces it with the values read back
	 * from the grid.
	 */
	private ListItem listItem;
	private JDialog dialog;
	Mediator mediator;
	MSUCommentWOField areaField;
	private MSUSubStateData data;
	private String selectedPriority;
	private String site;
	private String entity;
	private Timer timer;
	/**
	 * Set on the event thread when Confirm is pressed and cleared in the save thread's finally
	 * block, so a second press during a save is ignored.
	 */
	private volatile boolean saving;
	/**
	 * Assigned after the Maximo checkbox listener is created; the listener reads it only when the
	 * box changes, by which time it is set.
	 */
	private VariableGrid vg;

	/**
	 * tc is the raw test-cell name. The entity name comes from it, and for asset and work-order
	 * lookups it is cut down to digits, spaces and hyphens, e.g. "TC-12 A" becomes "-12 ".
	 */
	public MSUConfirmDialog(Mediator mediator, MSUSubStateData data, String selectedPriority, boolean embedded, String site, String tc) {
		fields[CLOSE_WORK_ORDER_FIELD].preFieldDisplay = "Select work order(s) to update status on confirmed state change:C";
        fields[MODIFY_WORK_ORDER_STATUS_FIELD].preFieldDisplay = "Select new status to apply to selected work order(s):C";
		this.site = site;
		entity = MSULib.getEntityName(tc);
		this.data = data;
		this.mediator = mediator;
		this.selectedPriority = selectedPriority;
		this.embedded = embedded;
		CyFlexInterface facade = mediator.getFacade();
		boolean provideMaximo = true;
		// Modal dialog, so setVisible on it blocks the caller until it is hidden.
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
		// Builds the heading: for a priority change from "1 " to "2 " it reads "Confirm priority
		// change from 1  to 2  for Super -> Sub", otherwise "Confirm START of Super -> Sub" for an
		// inactive state or "Confirm END of ..." for an active one.
		if (selectedPriority != null) {
			sb.append("priority change from ").append(data.priority).append(" to ").append(selectedPriority).append(" for ");
		} else {
			sb.append(data.active ? "END" : "START").append(" of ");
		}
		sb.append(data.superStateName.trim()).append(" -> ").append(data.subStateName.trim());
		box.add(new JLabel(sb.toString()));
		box.add(Box.createHorizontalGlue());
		panel.add(new JLabel(" "));
		// Maximo is offered only when the state is being started, the sub-state allows Maximo, and
		// the first element of the site data is not "UNK".
		if (data.active == false && data.allowMaximo == true && !MSULib.getSiteData(site)[0].equals("UNK")) {
			provideMaximo = true;
		} else {
			provideMaximo = false;
		}
		WWIDField wwidField = new WWIDField();
		wwidField.setDefaultAllowed(false);
		fields[WWID_FIELD].field = wwidField;
		DynamicListField priorityField = new DynamicListField();
		fields[PRIORITY_FIELD].field = priorityField;
		// The priority choices are "1 ", "2 " and "3 " with a trailing space, each with MSULib's
		// tooltip text; the prefill further down expects this exact form.
		Vector<String[]> priorities = new Vector<>(3);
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
		// Caps the request comment at 254 characters; saveData also requires at least 10.
		fields[COMMENT_FIELD].maximumLength = 254;
		fields[CELL_OPERATIONAL_FIELD].field = new RadioButtonField(buttonLabels, buttonValues);
		String[] descriptions = new String[0];
		// If the descriptions cannot be loaded, the combo box gets a single empty choice so the
		// dialog can still open.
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
		// Outside embedded use, the description, department and program/project number are
		// prefilled from the CyFlex variables at positions 1, 4 and 7.
		if (!embedded) {
			confirmVariables(variables);
			String[] values = facade.getValuesString(variables);
			fields[DESCRIPTION_FIELD].field.setValue(values[1]);
			fields[DEPARTMENT_FIELD].field.setValue(values[4]);
			fields[PPN_FIELD].field.setValue(values[7]);
		}
		// The person group comes from the sub-state name prefix, and the maintenance group is
		// renamed as in generateMaximoEntry. With no known prefix it stays empty, so checking the
		// Maximo box never reveals the work-order fields.
		String persongroup = getPersonGroup(data.subStateName);
		if ("CTC_OPS_MAINTENANCE".equals(persongroup)) persongroup = "CTC_FACILITY_MAINT";
		final boolean personGroupSet = !persongroup.isEmpty();
		boolean assetsAndWorktypes = true;
		String[] assets = new String[0];
		try {
			// The boolean asks for emissions assets when the sub-state name starts with "Ems_".
			assets = MSULib.getAssets(site, tc.replaceAll("[^0-9 -]", ""),
			        persongroup.equals("CTC_EMISSIONS"));
			// An empty asset list is replaced by one blank choice, and assetsAndWorktypes becomes
			// false, which later disables the Maximo checkbox.
			if (assets.length == 0) {
				assets = new String[] {""};
				if (MSULib.maximoSet) CyflexLib.showErrorMessage("No valid assets", "No valid assets are available in the Maximo database. Maximo work order creation will not be available.");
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
			// Same handling as for assets: an empty work-type list yields one blank choice and
			// disables the Maximo checkbox.
			if (worktypes.length == 0) {
				worktypes = new String[] {""};
				if (MSULib.maximoSet) CyflexLib.showErrorMessage("No valid work types", "No valid work types are available in the Maximo database. Maximo work order creation will not be available.");
				assetsAndWorktypes = false;
			}
		} catch (Exception ex) {
			CyflexLib.showErrorMessage("Exception occurred retrieving work types", "Exception " + ex.getMessage() + " occurred retrieving work types from the Maximo database");
			ex.printStackTrace();
		}
		fields[WORK_TYPE_FIELD].field = new GenericComboBoxField(worktypes);

		// Lists the open work orders for the person group and cell; its emptiness decides below
		// whether the close and status rows appear.
		fields[CLOSE_WORK_ORDER_FIELD].field = new OpenWorkOrderField(persongroup, site, tc.replaceAll("[^0-9 -]", ""),
		        persongroup.equals("CTC_EMISSIONS"));
        fields[MODIFY_WORK_ORDER_STATUS_FIELD].field = new GenericComboBoxField(commonNameToMaximoStatus.keySet().toArray(new String[0]));

		fields[CLEAR_ALL_FIELD].field = new CheckBoxField();
		fields[MAXIMO_FIELD].field = new CheckBoxField();
		// Toggling the box shows or hides the description, department, project number and work
		// type rows together, always hides the asset row, switches the comment field's Maximo
		// mode, and repacks the dialog to fit.
		fields[MAXIMO_FIELD].field.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				boolean fieldValue =
				        personGroupSet && fields[MAXIMO_FIELD].field.getValue().equals("true");
				areaField.setMaximoMode(fieldValue);
				vg.setVisible(fieldValue, DESCRIPTION_FIELD);
				vg.setVisible(false, MTE_ASSET_FIELD);
				vg.setVisible(fieldValue, DEPARTMENT_FIELD);
				vg.setVisible(fieldValue, PPN_FIELD);
				vg.setVisible(fieldValue, WORK_TYPE_FIELD);
				dialog.pack();
			}
		});
		// The grid is built only after every field component has been assigned, since it takes the
		// whole fields array.
		vg = new VariableGrid(fields, mediator);
		vg.setNoCommentsOrEnabling(true);
		panel.add(vg.getPanel());
		vg.setEnabled(true);
		vg.setVisible(false, DESCRIPTION_FIELD);
		vg.setVisible(false, MTE_ASSET_FIELD);
		vg.setVisible(false, DEPARTMENT_FIELD);
		vg.setVisible(false, PPN_FIELD);
		vg.setVisible(false, WORK_TYPE_FIELD);
		// The work-order rows appear only for a state change, not a priority change, on a
		// Maximo-enabled sub-state that is being ended or whose name contains "WIP", and only when
		// open work orders exist; e.g. ending an active state with two open orders shows both
		// rows.
		vg.setVisible(data.allowMaximo && selectedPriority == null && (data.active || data.subStateName.trim().toUpperCase().contains("WIP")) && !((OpenWorkOrderField) fields[CLOSE_WORK_ORDER_FIELD].field).isEmpty(), CLOSE_WORK_ORDER_FIELD);
        vg.setVisible(data.allowMaximo && selectedPriority == null && (data.active || data.subStateName.trim().toUpperCase().contains("WIP")) && !((OpenWorkOrderField) fields[CLOSE_WORK_ORDER_FIELD].field).isEmpty(), MODIFY_WORK_ORDER_STATUS_FIELD);
		// Clearing other states is offered only when this state is being started.
		vg.setVisible(!data.active, CLEAR_ALL_FIELD);
		listItem = new ListItem(fields.length);
		// The checkbox starts checked only if Maximo is offered here and the sub-state requests it
		// by default.
		listItem.inputValues[MAXIMO_FIELD] = (provideMaximo && data.maximoRequestDefault ? "true" : "false");
		listItem.inputValues[CELL_OPERATIONAL_FIELD] = "1";
		// The priority is prefilled only when MSULib returns one of "1 ", "2 " or "3 "; any other
		// value leaves the field empty.
		String p = MSULib.getPriority(selectedPriority == null ? data.priority : selectedPriority, site, data);
		listItem.inputValues[PRIORITY_FIELD] = ((p.equals("1 ") || p.equals("2 ") || p.equals("3 ")) ? p : "");
		listItem.inputValues[WWID_FIELD] = "";
		vg.setValue(listItem);
		panel.add(new JLabel(" "));
		final JButton confirmButton = new JButton("Confirm");
		final JButton cancelButton = new JButton("Cancel");
		// Cancel, like closing the window, reports "Cancelled" and stops any timer; dispose() does
		// not hide the JDialog itself.
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		panel.add(CyflexLib.createSaveCancelBox(confirmButton, cancelButton));
		// Pressing Enter triggers Confirm.
		dialog.getRootPane().setDefaultButton(confirmButton);
		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				dispose();
			}
		});
		// Grab the msu time parameter.
		if (timerTime == null) {
			// The default is 15000 ms. A value such as "30000" in the system property gives 30
			// seconds; a value that is not a number is reported and the default kept.
			timerTime = 15000L;
			String time = System.getProperty("MSU_Database_Time");
			if (time != null && !time.isEmpty()) {
				try {
					timerTime = Long.valueOf(time);
				} catch (NumberFormatException e) {
					System.err.println("Bad parameter MSU_Database_Time = " + time);
				}
			}
		}
		// The save runs on its own thread so the dialog stays responsive; saving is cleared in
		// finally, so an exception during the save still lets Confirm be pressed again.
		confirmButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Add the data save to a separate thread so we don't freeze the gui.
				if (saving) return;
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
		// The comment field is linked to its label in the grid; its Maximo mode is set here to
		// match the checkbox's initial value.
		areaField.findLabel(vg.getFullComponent(COMMENT_FIELD));
		areaField.setMaximoMode(fields[MAXIMO_FIELD].field.getValue().equals("true"));
		// With no assets or no work types the checkbox stays visible but cannot be changed.
		fields[MAXIMO_FIELD].field.setEnabled(assetsAndWorktypes);
		// The checkbox row is shown only when Maximo is offered and the state being started does
		// not contain "WIP".
		vg.getFullComponent(MAXIMO_FIELD).setVisible(provideMaximo && (data.active == false) && !data.subStateName.trim().toUpperCase().contains("WIP"));
		vg.getFullComponent(CELL_OPERATIONAL_FIELD).setVisible(provideMaximo);
		boolean visible = false;
		// The priority row shows only if the site has critical priority active, the state is being
		// started, this is not a priority change, and the sub-state's default priority is not
		// "NA".
		if (MSULib.getPriorityCriticalActive(site)) {
			if (data.active == false && selectedPriority == null && !data.defaultPriority.equals("NA")) visible = true;
		}
		vg.getFullComponent(PRIORITY_FIELD).setVisible(visible);
		dialog.pack();
	}

	// Called when the database update runs longer than the configured time.
	private void timerFired() {
		synchronized (timer) {
			CyflexLib.showMessage("State Change Long Running",
					"Your state change is taking longer than\nexpected to update the database.  There\nmay be a database issue.\n"
							+ "\nIf this problem continues notify your IT\norganization.");
		}
	}

	public JDialog getDialog() {
		return dialog;
	}

	/**
	 * Stops the long-running timer, which also restarts MSULib's refresh timer, then reports
	 * "Cancelled".
	 */
	public void dispose() {
		cancelTimer();
		cancel();
	}

	private void cancel() {
		if (saveActionListener != null) {
			saveActionListener.actionPerformed(new ActionEvent(dialog, 1, "Cancelled"));
		}
	}
	

	/**
	 * Runs on the background thread started by Confirm. It returns early, after reporting
	 * "Cancelled" or showing a message, on missing input, no connection, invalid meta-data, a
	 * database error, or a rejected work order. Only the full path ends with "DataSaved".
	 */
	private void saveData() {
		String maximoEntryResponse = "";
		String wwid = "UNK";
		String comments = "None";
		Date date = new Date();
		String priority = null;
		double[] hourMeter = null;
		List<FieldDefinition> activeFields = new ArrayList<>();
		// Only visible rows are given to the ListSpecComponent, which is used here only to display
		// errors.
		for (FieldDefinition field : fields) {
			if (field.field.isVisible() == true) activeFields.add(field);
		}
		ListSpecComponent listSpecComponent =
		        new ListSpecComponent(activeFields.toArray(new FieldDefinition[activeFields.size()]));
		if (mediator.getWindow() == null)
		    mediator.setWindow(new CyflexWindow(CyflexLib.getFrame()));
		listSpecComponent.setMediator(mediator);
		listItem = vg.getListItemValues();
		// A hidden or unset priority is normalized to "" before it is passed to
		// MSULib.getPriority.
		if (listItem.inputValues[PRIORITY_FIELD] == null) listItem.inputValues[PRIORITY_FIELD] = "";
		// Check to see if anything is empty.
		Vector<String> errors = new Vector<>();
		// Each visible required row with a null or empty value adds one message naming its label.
		for (FieldDefinition field : fields) {
			if (field.field.isVisible() == true) {
				if (field.required) {
					if (field.field.getValue() == null || field.field.getValue().isEmpty()) {
						errors.add(field.label + " must have a value");
					}
				}
			}
		}
		if (errors == null || errors.size() == 0) {
			errors = new Vector<>();
			// See if the comment has enough characters.
			if (listItem.inputValues[COMMENT_FIELD].length() < 10)
				errors.add("Field: " + fields[COMMENT_FIELD].label + " Must be at least 10 characters long.");
			if (errors.size() > 0) {
				if (listSpecComponent.getMediator() == null) listSpecComponent.setMediator(mediator);
				listSpecComponent.showErrors(errors);
			} else {
				// A new one-shot timer is started for each save attempt; every exit path below
				// calls cancelTimer.
				timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						timerFired();
					}
				}, timerTime.longValue());
				
				// Maps the chosen display name, e.g. "In Progress", to its Maximo code; the result
				// is applied to each selected work order after the commit.
				final String newStatus = commonNameToMaximoStatus.get(fields[MODIFY_WORK_ORDER_STATUS_FIELD].field.getValue());
				String[][] maximoValues = ((OpenWorkOrderField)fields[CLOSE_WORK_ORDER_FIELD].field).getSelectedValues();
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
					
					
					// With no database connection nothing is written, and the caller gets
					// "Cancelled".
					if (!MSULib.checkMSUConnection()) {
						MSULib.displayDatabaseUnavailable();
						cancel();
						cancelTimer();
						return;
					}
					MSULib.initializeDatabase();
					if (!embedded) {
						// Outside embedded use, the test metadata is reread and checked, and all
						// problems are collected into one message before anything is written.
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
						
						// Check to make sure the test type that was retrieved contains a valid database id.
						testTypeId = MSULib.findTestTypeDescription(testType);
						// An id of 0 is treated as an unknown test type.
						if (testTypeId == 0) {
							sb.append("Invalid test type: " + testType + "\n");
						}
						// Check to make sure the retrieved VPI phase description maps to a valid vpi phase
						vpiPhase = MSULib.findValidVPIDescPhase(vpiPhaseDesc);
						if (vpiPhase == null) {
							sb.append("Invalid VPI phase: " + vpiPhaseDesc + "\n");
						}
						// If the current value of the program description field is empty then set it to the program group that is preset.
						if (description == null || description.isEmpty()) {
							description = values[1];
						}
						// Check that the program code to which the description maps exists.
						engineGroup = MSULib.findProgramGroupForDescription(description);
						if (engineGroup == null) {
							sb.append("Invalid engine group: " + description + "\n");
						}
						// Check the engine model string.
						if (model == null || model.trim().length() == 0) {
							sb.append("Invalid engine model: " + model + "\n");
						}
						// Check the program/project number
						if (ppno == null || ppno.trim().length() == 0) {
							sb.append("Invalid prog/proj number: " + ppno + "\n");
						}
						// If any errors were found display them and cancel the action.
						if (sb.length() > 0) {
							cancel();
							cancelTimer();
							sb.append("Please correct any errors before changing state.");
							CyflexLib.showMessage("Invalid Data", sb.toString());
							return;
						}
					}
					// Only save the wwid and the comment if they have a valid value.
					String value = listItem.inputValues[COMMENT_FIELD];
					comments = (value == null || value.length() == 2) ? null : value.trim();
					value = listItem.inputValues[WWID_FIELD];
					// An empty WWID is stored as null.
					wwid = (value == null || value.length() == 0) ? null : value;
					// Get the hour meter reading if we have one.
					if (embedded) {
						hourMeter = new double[1];
						hourMeter[0] = 0.0;
					} else {
						hourMeter = mediator.getFacade().getValuesDouble(hourMeterVariable);
					}
					// The action is "CHANGE" for a priority change, "OFF" when ending an active
					// state and "ON" when starting one; the hour meter comes from Cell_meter or is
					// 0.0 when embedded.
					priority = MSULib.getPriority(listItem.inputValues[PRIORITY_FIELD], site, data);
					MSULib.insertStateChange(site, entity, data.superStateId, data.subStateId, MSULib.getUTCDate(date),
							comments, wwid, (selectedPriority != null ? "CHANGE" : (data.active ? "OFF" : "ON")),
							hourMeter[0], priority);
					// If there are meta-data values we need to insert them into the database now.
					if (!embedded) {
						MSUEntityUseMetaData entityUseMetaData = new MSUEntityUseMetaData(site, entity, MSULib.getUTCDate(date), ppno, wwid,
										vpiPhase, engineGroup, model, testTypeId);
						entityUseMetaData.handleEntityUseMetaData();
					}
					// When a work order was requested and generateMaximoEntry returns null, the
					// method returns before the commit and sends no event to the listener; the
					// user has already seen the reason.
					if (fields[MAXIMO_FIELD].field.getValue().equals("true")) {
						maximoEntryResponse = generateMaximoEntry(data, comments, wwid, 
							ppno, engineer, technician, department);
						if (maximoEntryResponse == null) {
							cancelTimer();
							return;
						}
					}
					// The state change, the meta-data and the work-order steps above are committed
					// together here; on SQLException everything is rolled back and "Cancelled" is
					// reported.
					ConnectionHandling.getConnection("READONLY").commit();
					if (!embedded) updateStateVariables(mediator.getFacade());
				} catch (SQLException e) {
					e.printStackTrace();
					try {
						ConnectionHandling.getConnection("READONLY").rollback();
					} catch (SQLException re) {
						re.printStackTrace();
					}
					cancel();
					cancelTimer();
					CyflexLib.showMessage("Database Error", "There was a database error saving the state change\n" + e);
					return;
				}
				// The log text names the sub-state and its prior active flag, then the comments
				// and any Maximo response, which stays "" when no work order was made.
				StringBuilder sb = new StringBuilder(200);
				sb.append("User made state '");
				sb.append(data.subStateName);
				sb.append("' ");
				sb.append(data.active ? "active" : "inactive");
				sb.append("\n");
				sb.append(comments);
				sb.append(maximoEntryResponse);
				MSULib.eLogEntry(mediator.getFacade(), wwid, sb.toString(), data.mcparts);
				MSULib.sendEMail(data, entity, date);
				// Clearing runs only after the commit, and its own database errors are shown
				// without stopping the rest of this method.
				String clearValue = listItem.inputValues[CLEAR_ALL_FIELD];
				if (clearValue.equals("true")) {
					clearAllStates(date, wwid, comments, hourMeter[0]);
				}
				
				// Each selected row gives the work-order number at position 0 and the site id at
				// position 2; createWorkOrder is called with only these and the new status set. A
				// failure shows a message but the loop continues and "DataSaved" is still sent.
				for (String[] value : maximoValues) {
				    MaximoWorkOrder maximoWorkOrder = new MaximoWorkOrder();
				    maximoWorkOrder.setWorkOrderNumber(value[0]);
				    maximoWorkOrder.setSiteId(value[2]);
				    maximoWorkOrder.setStatus(newStatus);
				    
				    sb = new StringBuilder();
				    if (!MSULib.maximoApi.createWorkOrder(sb, maximoWorkOrder)) {
				        // something went wrong - display appropriate error message.
				        cancelTimer();
                        CyflexLib.showMessage("Error closing Maximo work order", "The following error occurred while attempting to close the Maximo work order: " + sb.toString());
				    }
				}

				cancelTimer();
				saveActionListener.actionPerformed(new ActionEvent(dialog, 1, "DataSaved"));
			}
		} else {
			listSpecComponent.showErrors(errors);
		}
	}

	private void clearAllStates(Date date, String wwid, String comments, double hourMeter) {
		try {
			clearAllStatesImpl(date, wwid, comments, hourMeter);
		} catch (SQLException e) {
			CyflexLib.showMessage("Database Error", "There was a database error trying to clear all states\n" + e);
			e.printStackTrace();
		}
	}

	/**
	 * Refreshes and reloads all sub-states of the entity, then turns off each one that is active
	 * and selectable, skipping the state just changed, which is matched on both super- and
	 * sub-state id. Each one gets an "OFF" record with an empty priority and its own log entry.
	 */
	private void clearAllStatesImpl(Date date, String wwid, String comments, double hourMeter) throws SQLException {
		MSULib.refreshPresentSubStates(site, entity);
		Vector<MSUSubStateData> stateData = MSULib.getStateData(site, entity);
		for (MSUSubStateData subState : stateData) {
			if (subState.active == true && !subState.selectable.equals("N")
					&& (data.superStateId != subState.superStateId || data.subStateId != subState.subStateId)) {
				MSULib.insertStateChange(site, entity, subState.superStateId, subState.subStateId,
						MSULib.getUTCDate(date), comments, wwid, "OFF", hourMeter, "");
				StringBuilder sb = new StringBuilder(200);
				sb.append("User made state '");
				sb.append(subState.subStateName);
				sb.append("' inactive\n");
				sb.append(comments);
				MSULib.eLogEntry(mediator.getFacade(), wwid, sb.toString(), false);
			}
		}
	}

	/**
	 * Returns eight strings in the same order as the variables array. Positions 4 to 6 stay "",
	 * and all stay "" when no meta-data is found or the query fails.
	 */
	private String[] queryMetaData() {
		String[] values = new String[8];
		for (int i = 0; i < values.length; i++) {
			values[i] = "";
		}
		// Query the active meta-data for this engine/cell (entity)
		try {
			MSUEntityUseMetaData metaData = MSUEntityUseMetaData.findMetaData(site, entity);
			if (metaData != null) {
				values[0] = MSULib.findTestTypeDescription(metaData.testTypeId);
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
	 * Safe to call more than once, since Timer.cancel has no effect on a cancelled timer. MSULib's
	 * refresh timer is restarted even when no save timer was created.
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
	 * Returns the text from a successful work-order creation, or null after showing a message if
	 * any check fails. It requires a sub-state group other than "-", a Maximo user, a permitted
	 * department and project number combination, a configured Maximo API, and a supported time
	 * zone.
	 */
	private String generateMaximoEntry(MSUSubStateData subStateData,
		String comments, String wwid, String ppno, String engineer,
		String technician, String department) throws SQLException {
		
		if (subStateData.maximoGroup != null && !subStateData.maximoGroup.equals("-")) {
			if (!MSULib.isValidMaximoUser(wwid)) {
				cancelTimer();
				CyflexLib.showMessage("Invalid User", "The provided WWID " + wwid + " does not have permission to submit work orders in Maximo. No work order will be created.");
				return null;
			}
			if (!MSULib.verifyMaximoDepartmentAndPpno(site, department, ppno)) {
				cancelTimer();
				CyflexLib.showMessage("Invalid Department/PPN Combination",
				        "The combination of the provided department " + department + " and " + 
				        "ppno " + ppno + " are not permitted in Maximo.");
				return null;
			}
			MSULib.findStateTransitionId(site, entity, subStateData.superStateId, subStateData.subStateId);

			if (MSULib.maximoApi != null) {
			    if (!MSULib.verifyUserIsInAllowableTimezone(wwid)) {
			        StringBuilder sb = new StringBuilder();
			        sb.append("Maximo user " + wwid + " is not in one of following supported time zones: ");
			        // Each allowed time zone goes on its own line of the message.
			        for (String s : MSULib.getAllowableTimeZones()) {
		                sb.append(System.lineSeparator());
			            sb.append(s);
			        }
		            cancelTimer();
	                CyflexLib.showMessage("Invalid Time Zone", sb.toString());
	                return null;
			    }
			    
                MaximoWorkOrder maximoWorkOrder = new MaximoWorkOrder();
                maximoWorkOrder.setReportedBy(wwid.toUpperCase());
			    maximoWorkOrder.setSiteId(site);
			    maximoWorkOrder.setLocation(entity);
			    maximoWorkOrder.setReportDate(LocalDateTime.now());
			    
			    // Set the work type from the prefix of the selected work type option.
			    String workType = fields[WORK_TYPE_FIELD].field.getValue();
			    // The first two letters of the chosen work type decide the code, e.g. "SR -
			    // request" gives "SR"; any other prefix gives "TEST".
			    if (workType.toUpperCase().startsWith("CM")) {
                    maximoWorkOrder.setWorkType("CM");
                } else if (workType.toUpperCase().startsWith("SR")) {
                    maximoWorkOrder.setWorkType("SR");
                } else if (workType.toUpperCase().startsWith("EM")) {
                    maximoWorkOrder.setWorkType("EM");
                } else {
                    // Anything other than CM, SR or EM is treated as a test work type.
                    maximoWorkOrder.setWorkType("TEST");
                }
                
                maximoWorkOrder.setDepartmentNumber(department);
                
                maximoWorkOrder.setProjectNumber(ppno);
                
                StringBuilder sb = new StringBuilder(200);
                // With engineer E, technician T and comments C the description is "' engr='E'
                // tech='T' rqst='C'"; a null value appears as "null".
                sb.append("' engr='").append(engineer).append("' tech='").append(technician).append("' rqst='").append(comments).append("'");

                maximoWorkOrder.setDescription(sb.toString());
                
                // The job plan is the site and the sub-state's Maximo group joined by "_".
                maximoWorkOrder.setJobPlan(site + "_" + subStateData.maximoGroup);
                
                // Uses the same prefix rules and maintenance renaming as the constructor, so the
                // work order goes to the group whose open orders were listed.
                String personGroup = getPersonGroup(subStateData.subStateName);
                if ("CTC_OPS_MAINTENANCE".equals(personGroup))
                    personGroup = "CTC_FACILITY_MAINT";
                    
                
                maximoWorkOrder.setPersonGroup(personGroup);
                
                // Submit the work order now that all the info has been gathered.
                sb = new StringBuilder(200);
				if (MSULib.maximoApi.createWorkOrder(sb, maximoWorkOrder)) {
					cancelTimer();
					CyflexLib.showMessage("Work Order Submitted", sb.toString());
					return sb.toString();
				}
				System.out.println(sb.toString());
				cancelTimer();
				CyflexLib.showMessage("Work Order Submission Error", sb.toString());
			} else {
			    cancelTimer();
				CyflexLib.showMessage("Missing Maximo Configuration", "This cell is missing required properties to create Maximo work orders");
			}
		} else {
			cancelTimer();
			CyflexLib.showMessage("Can Not Submit Work Order", "Sub-state has no group set - can't submit wo.");
		}
		return null;
	}

	/**
	 * Matches case-sensitive prefixes after trimming: "Inst_", "Fac_" or "Ems_"; any other name
	 * gives "".
	 */
	private static String getPersonGroup(final String subStateName) {
		String personGroup = "";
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
	 * The present sub-states are refreshed and reloaded before the facade is checked, so a null
	 * facade still triggers both database reads.
	 */
	private void updateStateVariables(CyFlexInterface facade) throws SQLException {
		MSULib.refreshPresentSubStates(site, entity);
		Vector<MSUSubStateData> stateData = MSULib.getStateData(site, entity);
		if (facade == null) {
			return;
		} else {
			MSULib.setCyflexStateInfo(facade, true, site, entity, stateData);
		}
	}

	// Replaces variable names from index 4 on with the matching case-insensitive name of a known variable.
	private void confirmVariables(String[] variables) {
		if (!Variables.isVariablesAvailable())
			return;
		// Names found in the list are kept as they are; otherwise the first known variable equal
		// to the name ignoring case replaces it, and names with no match stay unchanged.
		for (int i = 4; i < variables.length; i++) {
			if (Variables.isVariableInList(variables[i]))
				continue;
			for (Object item : Variables.getAllVariables()) {
				String name = (String) item;
				if (name.equalsIgnoreCase(variables[i])) {
					variables[i] = name;
					break;
				}
			}
		}
	}

	/**
	 * Must be set before Confirm can finish a save, because the success path calls the listener
	 * directly.
	 */
	public void setSaveActionListener(ActionListener saveActionListener) {
		this.saveActionListener = saveActionListener;
	}
}
