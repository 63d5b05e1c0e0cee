/*
 * Builds a modal dialog that confirms starting, ending or re-prioritising a sub-state of a test
 * cell entity, then records the change on a background thread. The constructor puts an editor into
 * each entry of the shared static fields array. It loads program descriptions, assets, work types
 * and open work orders through MSULib, lays the fields out in a VariableGrid and wires the
 * Confirm, Cancel, window-close and create-work-order handlers. Confirm runs saveData, which
 * validates input, starts a warning timer, inserts the state change, optionally writes entity-use
 * metadata and a work order, commits, and then logs, e-mails, clears other states and requests
 * work order completion. The listener given to setSaveActionListener is told "Cancelled" or
 * "DataSaved".
 */
package com.sytaria.cyflex.cui.msu;

import com.sytaria.cyflex.cui.Mediator;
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
import com.sytaria.cyflex.utilities.SendMail;
import com.sytaria.cyflex.utilities.Variables;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.sql.SQLException;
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

public class MSUConfirmDialog
{
    /**
     * Indices into fields and into ListItem.inputValues; each must equal the position of its
     * FieldDefinition in the fields array below, since the grid and the list item are both built
     * from that array.
     */
    private static final int WWID_FIELD = 0;
    private static final int PRIORITY_FIELD = 1;
    private static final int CLEAR_ALL_FIELD = 2;
    private static final int MAXIMO_FIELD = 3;;
    private static final int COMMENT_FIELD = 4;
    private static final int CELL_OPERATIONAL_FIELD = 5;
    private static final int DESCRIPTION_FIELD = 6;
    private static final int MTE_ASSET_FIELD = 7;
    private static final int DEPARTMENT_FIELD = 8;
    private static final int PPN_FIELD = 9;
    private static final int WORK_TYPE_FIELD = 10;
    private static final int CLOSE_WORK_ORDER_FIELD = 11;

    /**
     * Labels and submitted values for the test-cell-operational radio buttons; generateMaximoEntry
     * treats the value "1" as operational.
     */
    private static final String[] buttonLabels = new String[]{"Yes","No"};
    private static final String[] buttonValues = new String[]{"1","0"};

    /**
     * Delay in milliseconds before the long-running warning appears, shared by all instances; the
     * first constructor resolves it once, for example MSU_Database_Time=30000 gives 30 seconds,
     * and an absent or unparsable property leaves 15000.
     */
    private static Long timerTime = null;

    /**
     * Facade variables read by position: 0 test type, 1 program description, 2 engine model, 3 VPI
     * description, 4 department, 5 engineer, 6 technician, 7 prog/proj number. confirmVariables
     * may rewrite entries 4 to 7 in place, and because the array is static the rewrite carries
     * over to later dialogs.
     */
    static private final String[] variables =
    {
            "TestType",
            "engine_group",
            "EngineModel",
            "VPI_milestone",
            "dept",
            "engineer",
            "technician",
            "prog_proj"
    };
    
    /**
     * Read as a double array; element 0 is stored as the hour meter value of each state change.
     */
    static private final String[] hourMeterVariable =
    {
            "Cell_meter",
    };

    /**
     * Static and shared by every instance; each constructor assigns a fresh editor to all twelve
     * entries, so the array reflects the most recently built dialog. The last entry has an empty
     * label and gets its heading text from the constructor.
     */
    private static FieldDefinition[] fields =
    {
            new FieldDefinition("WWID", "", true, 6, 3, null, "Enter / select your WWID"),
            new FieldDefinition("Priority", "", false, 6, 3, null, "Enter / select the priority for this change"),
            new FieldDefinition("Clear other states", "", false, 10, 3, null, "Should all other active states be cleared", null, "label:;checked:true;unchecked:false"),

            new FieldDefinition("Create work order", "", false, 10, 3, null, "Should a Maximo work order be created", null, "label:;checked:true;unchecked:false"),
            new FieldDefinition("Work order request", "", true, 40, 3, null, "Comments for this change."),
            new FieldDefinition("Test cell operational", "", false, 10, 3, null, "Is the test cell operational."),

            new FieldDefinition("Program description", "", true, 40, 3, null, "Detailed description of the program group"),
            new FieldDefinition("M&TE Asset", "", true, 6, 3, null, ""),
            new FieldDefinition("Department", "", true, 6, 3, null, ""),
            new FieldDefinition("Program Project Number", "", true, 6, 3, null, ""),
            new FieldDefinition("Work Type", "", true, 6, 3, null, ""),
            new FieldDefinition("", "", false, 6, 3, null, "")
    };

    /**
     * Notified with command "Cancelled" from cancel and "DataSaved" at the end of a complete save.
     */
    private ActionListener saveActionListener;
    /**
     * When true, facade variables are never read, entity-use metadata and state variables are not
     * written, and the hour meter is recorded as 0.
     */
    private boolean            embedded;
    /**
     * Holds the initial defaults pushed into the grid, then is replaced in saveData by the values
     * read back from the grid.
     */
    private ListItem           listItem;
    private JDialog            dialog;
    Mediator mediator;
    MSUCommentWOField areaField;
    private MSUSubStateData    data;
    private String             selectedPriority;
    private String             site;
    private String             entity;
    /**
     * Created anew by each save that passes validation; it is also the lock object for timerFired
     * and cancelTimer.
     */
    private Timer       timer;
    private VariableGrid variableGrid;
    /**
     * Set on the Swing event thread by Confirm and cleared on the save thread, hence volatile;
     * while true, further Confirm presses are ignored.
     */
    private volatile boolean saving;

    public MSUConfirmDialog(Mediator mediator, MSUSubStateData data, String selectedPriority, boolean embedded, String site, String tc)
    {
        // WORK_TYPE_FIELD + 1 is CLOSE_WORK_ORDER_FIELD (11), the entry with an empty label; its
        // heading must be set before the VariableGrid is built from the array.
        fields[WORK_TYPE_FIELD + 1].preFieldDisplay = "Select work order(s) to mark as complete on confirmed state change:C";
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
        // Builds the heading, for example "Confirm priority change from 2 to 3 for Cell -> Inst_X"
        // or, with no new priority and an active state, "Confirm END of Cell -> Inst_X".
        if (selectedPriority != null)
        {
            sb.append("priority change from ").append(data.priority).append(" to ").append(selectedPriority).append(" for ");
        }
        else
        {
            sb.append(data.active ? "END" : "START").append(" of ");
        }
        sb.append(data.superStateName.trim()).append(" -> ").append(data.subStateName.trim());
        box.add(new JLabel(sb.toString()));
        box.add(Box.createHorizontalGlue());
        panel.add(new JLabel(" "));
        // Work order creation is offered only when a state is being started, the sub-state allows
        // it and the site data's first element is not "UNK".
        if (data.active || !data.allowMaximo || MSULib.getSiteData(site)[0].equals("UNK")) provideMaximo = false;
        
        WWIDField wwidField = new WWIDField();
        wwidField.setDefaultAllowed(false);
        fields[WWID_FIELD].field = wwidField;
        DynamicListField priorityField = new DynamicListField();
        fields[PRIORITY_FIELD].field = priorityField;
        Vector<String[]> priorities = new Vector<String[]>(3);
        // Produces the choices "1 ", "2 " and "3 " with a trailing space; the default chosen
        // further down is accepted only if it matches one of these exact strings.
        for (int i = 1; i < 4; ++i)
        {
            String[] values = new String[2];
            values[0] = Integer.toString(i) + " ";
            values[1] = MSULib.findPriority(values[0]).getToolTip();
            priorities.add(values);
        }
        priorityField.setMappingValues(priorities);
        areaField = new MSUCommentWOField();
        areaField.setLength(5);
        fields[COMMENT_FIELD].field = areaField;
        // The comment editor accepts at most 254 characters, while saveData requires at least 10.
        fields[COMMENT_FIELD].maximumLength = 254;
        fields[CELL_OPERATIONAL_FIELD].field = new RadioButtonField(buttonLabels, buttonValues);
        String[] descriptions = new String[0];
		try
		{
			descriptions = MSULib.findProgramGroupDescriptionsBySite();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			CyflexLib.showErrorMessage("Exception occurred retrieving program descriptions",
					"Exception " + e.getMessage() + " occurred retrieving program descriptions");
			// A single empty choice keeps the combo box usable after the lookup fails.
			descriptions = new String[]
			{ "" };
		}
        fields[DESCRIPTION_FIELD].field = new GenericComboBoxField(descriptions);
        fields[DEPARTMENT_FIELD].field = new GenericTextField();
        fields[PPN_FIELD].field = new GenericTextField();
        // Outside embedded mode the description, department and prog/proj fields are prefilled
        // from facade values 1, 4 and 7.
        if (!embedded)
        {
        	confirmVariables(variables);
        	String[] values = mediator.getFacade().getValuesString(variables);
        	fields[DESCRIPTION_FIELD].field.setValue(values[1]);
        	fields[DEPARTMENT_FIELD].field.setValue(values[4]);
        	fields[PPN_FIELD].field.setValue(values[7]);
        }
        String persongroup = "";
        // The sub-state name prefix picks a person group; any other prefix leaves it empty, and
        // then checking create-work-order never reveals the work order rows.
        if (data.subStateName.trim().startsWith("Inst_"))
        {
        	persongroup = "CTC_INSTRUMENTATION";
        }
        else if (data.subStateName.trim().startsWith("Fac_"))
        {
        	persongroup = "CTC_OPS_MAINTENANCE";
        }
        else if (data.subStateName.trim().startsWith("Ems_"))
        {
        	persongroup = "CTC_EMISSIONS";
        }
        final boolean personGroupSet = !persongroup.isEmpty();
        boolean assetsAndWorktypes = true;
        String[] assets = new String[0];
		try
		{
			// The entity name is reduced to digits, spaces and hyphens, for example "TC-12 A"
			// becomes "-12 ", and the emissions group selects a different asset lookup.
			assets = MSULib.getAssets(site, tc.replaceAll("[^0-9 -]",""), persongroup.equals("CTC_EMISSIONS"));
			// An empty result becomes one empty choice and clears assetsAndWorktypes, which later
			// disables the create-work-order check box; the message appears only when
			// MSULib.maximoSet. An exception leaves the array empty and the flag unchanged.
			if (assets.length == 0)
	        {
	        	assets = new String[]{""};
	        	if (MSULib.maximoSet)
	        	{
		        	CyflexLib.showErrorMessage("No valid assets", "No valid assets are available in the Maximo database. Maximo work order creation will not be available.");
	        	}
	        	assetsAndWorktypes = false;
	        }
		}
		catch (Exception e)
		{
			CyflexLib.showErrorMessage("Exception occurred retrieving assets",
					"Exception " + e.getMessage() + " occurred retrieving assets from the Maximo database");
			e.printStackTrace();
		}
        fields[MTE_ASSET_FIELD].field = new GenericComboBoxField(assets);
        String[] worktypes = new String[0];
		try
		{
			worktypes = MSULib.getWorkTypes(data.subStateName.trim());
			// Same handling as for assets: an empty list becomes one empty choice and disables
			// work order creation.
			if (worktypes.length == 0)
			{
				worktypes = new String[]{""};
				if (MSULib.maximoSet)
	        	{
		        	CyflexLib.showErrorMessage("No valid work types", "No valid work types are available in the Maximo database. Maximo work order creation will not be available.");
	        	}
	        	assetsAndWorktypes = false;
			}
		}
		catch (Exception e)
		{
			CyflexLib.showErrorMessage("Exception occurred retrieving work types",
					"Exception " + e.getMessage() + " occurred retrieving work types from the Maximo database");
			e.printStackTrace();
		}
        fields[WORK_TYPE_FIELD].field = new GenericComboBoxField(worktypes);
        // Lists open work orders using the same person group, site and reduced entity name as the
        // asset lookup; saveData reads its selected rows.
        fields[CLOSE_WORK_ORDER_FIELD].field = new OpenWorkOrderField(persongroup, site, tc.replaceAll("[^0-9 -]",""), persongroup.equals("CTC_EMISSIONS"));


        fields[CLEAR_ALL_FIELD].field = new CheckBoxField();
        fields[MAXIMO_FIELD].field = new CheckBoxField();
        // Runs on each toggle of the create-work-order box: the comment editor switches mode and
        // the description, asset, department, prog/proj and work type rows are shown only if the
        // box is checked and a person group is set.
        fields[MAXIMO_FIELD].field.addActionListener(new ActionListener()
        {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				boolean fieldValue = personGroupSet && fields[MAXIMO_FIELD].field.getValue().equals("true");
				areaField.setMaximoMode(fieldValue);
				// MTE_ASSET_FIELD - 1 is DESCRIPTION_FIELD.
				variableGrid.setVisible(fieldValue, MTE_ASSET_FIELD-1);
				variableGrid.setVisible(fieldValue, MTE_ASSET_FIELD);
				variableGrid.setVisible(fieldValue, DEPARTMENT_FIELD);
				variableGrid.setVisible(fieldValue, PPN_FIELD);
				variableGrid.setVisible(fieldValue, WORK_TYPE_FIELD);
				dialog.pack();
			}
        });

        // The grid is built only after every entry has its editor, because it takes the fields
        // array as it stands now.
        variableGrid = new VariableGrid(fields, mediator);
        variableGrid.setNoCommentsOrEnabling(true);
        panel.add(variableGrid.getPanel());
        variableGrid.setEnabled(true);

        // Work order rows start hidden. The close-work-order row shows only when ending an active
        // state without a priority change, and clear-other-states shows only when starting a
        // state.
        variableGrid.setVisible(false, MTE_ASSET_FIELD-1);
        variableGrid.setVisible(false, MTE_ASSET_FIELD);
        variableGrid.setVisible(false, DEPARTMENT_FIELD);
        variableGrid.setVisible(false, PPN_FIELD);
        variableGrid.setVisible(false, WORK_TYPE_FIELD);
        variableGrid.setVisible((selectedPriority == null && data.active), CLOSE_WORK_ORDER_FIELD);

        variableGrid.setVisible(!data.active, CLEAR_ALL_FIELD);

        listItem = new ListItem(fields.length); 
        // Create-work-order starts checked only when the option is offered and the sub-state's
        // default asks for it; the cell starts marked operational ("1").
        listItem.inputValues[MAXIMO_FIELD] = provideMaximo && data.maximoRequestDefault ? "true" : "false";
        listItem.inputValues[CELL_OPERATIONAL_FIELD] = "1";
        String p = MSULib.getPriority(selectedPriority == null ? data.priority : selectedPriority, site, data);
        // Any resolved priority other than "1 ", "2 " or "3 " becomes blank, for example "NA"
        // gives "".
        listItem.inputValues[PRIORITY_FIELD] = p.equals("1 ") || p.equals("2 ") || p.equals("3 ") ? p : "";
        listItem.inputValues[WWID_FIELD] = "";
        variableGrid.setValue(listItem);
        panel.add(new JLabel(" "));
        JButton confirmButton = new JButton("Confirm");
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                dispose();
            }
        });

        panel.add(CyflexLib.createSaveCancelBox(confirmButton, cancelButton));
        dialog.getRootPane().setDefaultButton(confirmButton);
        dialog.addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                dispose();
            }
        });

        // Resolved once per JVM, since timerTime stays non-null after the first dialog.
        if (timerTime == null)
        {
            timerTime = 15000L;
            String time = System.getProperty("MSU_Database_Time");
            if (time != null && !time.isEmpty())
            {
                try
                {
                    timerTime = new Long(time);
                }
                catch (NumberFormatException exp)
                {
                    System.err.println("Bad parameter MSU_Database_Time = " + time);
                }
            }
        }

        confirmButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // The save runs on its own thread, not the Swing event thread, so the dialog stays
                // responsive; the finally block clears saving even if saveData throws.
                if (saving) return;
                saving = true;
                Thread t = new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            saveData();
                        }
                        finally
                        {
                            saving = false;
                        }
                    }
                });
                t.start();
            }
        });

        // The comment editor finds its label inside the grid row and starts in the mode matching
        // the initial check box value.
        areaField.findLabel(variableGrid.getFullComponent(COMMENT_FIELD));
        areaField.setMaximoMode(fields[MAXIMO_FIELD].field.getValue().equals("true"));
        // Disabled when assets or work types were empty; both work order rows are hidden unless
        // the option is offered.
        fields[MAXIMO_FIELD].field.setEnabled(assetsAndWorktypes); 
        variableGrid.getFullComponent(MAXIMO_FIELD).setVisible(provideMaximo);
        variableGrid.getFullComponent(CELL_OPERATIONAL_FIELD).setVisible(provideMaximo);
        boolean visible = false;
        // The priority row shows only for a start (not active, no new priority) at a site with
        // critical priority active, and when the default priority is not "NA".
        if (MSULib.getPriorityCriticalActive(site) && !data.active && selectedPriority == null && !data.defaultPriority.equals("NA"))
        {
        	visible = true;
        }
        variableGrid.getFullComponent(PRIORITY_FIELD).setVisible(visible);
        dialog.pack();
    }

    /**
     * Runs on the Timer thread after timerTime milliseconds unless cancelTimer runs first; it only
     * warns and does not stop the save.
     */
    private void timerFired()
    {
        synchronized (timer)
        {
            CyflexLib.showMessage("State Change Long Running", "Your state change is taking longer than\nexpected to update the database.  There\nmay be a database issue.\n\nIf this problem continues notify your IT\norganization.");
        }
    }

    public JDialog getDialog()
    {
        return dialog;
    }

    /**
     * Used by Cancel and by window closing; it stops any timer, restarts the refresh timer and
     * reports "Cancelled", but does not call dialog.dispose itself.
     */
    public void dispose()
    {
        cancelTimer();
        cancel();
    }

    /**
     * Does nothing when no listener has been set.
     */
    private void cancel()
    {
        if (saveActionListener != null)
        {
            saveActionListener.actionPerformed(new ActionEvent(dialog, ActionEvent.ACTION_PERFORMED, "Cancelled"));
        }
    }

    /**
     * Runs on the Confirm thread. It validates first, and a validation failure returns without
     * starting the timer or notifying the listener, so the dialog stays open for correction. Each
     * later return calls cancelTimer.
     */
    private void saveData()
    {
        String       wwid = "UNK";
        String       comments = "None";
        Date         date = new Date();
        String priority = null;
        double[]       hourMeter = null;
        // Only visible rows are validated, so hidden work order rows cannot block a save.
        List<FieldDefinition> activeFields = new ArrayList<FieldDefinition>();
        for (FieldDefinition field: fields)
        {
        	if (field.field.isVisible())
        	{
        		activeFields.add(field);
        	}
        }
        ListSpecComponent vg = new ListSpecComponent(activeFields.toArray(new FieldDefinition[activeFields.size()]));
        // A window is attached to the mediator when none exists so validation errors have
        // somewhere to be shown.
        if (mediator.getWindow() == null)
        {
            mediator.setWindow(new CyflexWindow(CyflexLib.getFrame()));
        }
        vg.setMediator(mediator);
        listItem = variableGrid.getListItemValues();
        // A hidden priority row can read back null; blank keeps validation and getPriority working
        // with a string.
        if (listItem.inputValues[PRIORITY_FIELD] == null) listItem.inputValues[PRIORITY_FIELD] = "";

        Vector<String> errors = vg.fullValidation(listItem, true);
        if (errors != null && errors.size() != 0) return;
        errors = new Vector<String>();
        // For example, the comment "too short" (9 characters) is rejected.
        if (listItem.inputValues[COMMENT_FIELD].length() < 10)
        {
        	errors.add("Field: " + fields[COMMENT_FIELD].label + " Must be at least 10 characters long.");
        }
        if (errors.size() > 0)
        {
            if (vg.getMediator() == null)
            {
                vg.setMediator(mediator);
            }
            vg.showErrors(errors);
        	return;
        }

        // The warning timer covers only the database work from here on.
        timer = new Timer();
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                timerFired();
            }
        }, timerTime);

        // Each selected row gives value[0] work order number, value[1] description and value[2]
        // site id, used after the try block for completion mails.
        String[][] maximoValues = ((OpenWorkOrderField)fields[CLOSE_WORK_ORDER_FIELD].field).getSelectedValues();
        String fromEmail = null;
        try
        {
            int              testTypeId = -1;
            String department = fields[DEPARTMENT_FIELD].field.getValue();
            String description = fields[DESCRIPTION_FIELD].field.getValue();
            String engineer = null;
            String engineGroup = null;
            String model = null;
            String ppno = fields[PPN_FIELD].field.getValue();
            String technician = null;
            String testType = null;
            String vpiPhase = null;
            // With no connection the listener is told "Cancelled" and nothing is written.
            if (!MSULib.checkMSUConnection())
            {
                MSULib.displayDatabaseUnavailable();
                cancel();
                cancelTimer();
                return;
            }
            MSULib.initializeDatabase();

            // Outside embedded mode facade values fill in what the form lacks: a blank prog/proj
            // number or description falls back to values 7 and 1. All problems are collected so a
            // single message lists them, for example a test type id of 0 or an unknown VPI phase.
            if (!embedded)
            {
            	confirmVariables(variables);
                String[] values = mediator.getFacade().getValuesString(variables);
                testType = values[0];
            	model = values[2];
                String vpiPhaseDesc = values[3];
                engineer = values[5];
                technician = values[6];
                if (ppno == null || ppno.isEmpty())
                {
                	ppno = values[7];
                }
                StringBuilder sb = new StringBuilder(100);
                testTypeId = MSULib.findTestTypeDescription(testType);
                if (testTypeId == 0)
                {
                    sb.append("Invalid test type: " + testType + "\n");
                }
                vpiPhase = MSULib.findValidVPIDescPhase(vpiPhaseDesc);
                if (vpiPhase == null)
                {
                    sb.append("Invalid VPI phase: " + vpiPhaseDesc + "\n");
                }
                if (description == null || description.isEmpty())
                {
                	description = values[1];
                }
                engineGroup = MSULib.findProgramGroupForDescription(description);
                if (engineGroup == null)
                {
                    sb.append("Invalid engine group: " + description + "\n");
                }
                if (model == null || model.trim().length() == 0)
                {
                    sb.append("Invalid engine model: " + model + "\n");
                }     
                if (ppno == null || ppno.trim().length() == 0)
                {
                    sb.append("Invalid prog/proj number: " + ppno + "\n");
                }     
                if (sb.length() > 0)
                {
                    cancel();
                    cancelTimer();
                    sb.append("Please correct any errors before changing state.");
                    CyflexLib.showMessage("Invalid Data", sb.toString());
                    return;
                }
            }

            String value = listItem.inputValues[COMMENT_FIELD];
            // A comment of exactly two characters is stored as null, others are trimmed; an empty
            // WWID is stored as null.
            comments = ((value == null || value.length() == 2) ? null : value.trim());
            value = listItem.inputValues[WWID_FIELD];
            wwid = ((value == null || value.length() == 0) ? null : value);
            if (embedded)
            {
                hourMeter = new double[1];
                hourMeter[0] = 0;
            }
            else
            {
                hourMeter = mediator.getFacade().getValuesDouble(hourMeterVariable);
            }
            // The priority stored is resolved from the form value, which may be blank when the row
            // was hidden.
            priority = MSULib.getPriority(listItem.inputValues[PRIORITY_FIELD], site, data);

            // The action is "CHANGE" for a priority change, otherwise "OFF" when the state was
            // active and "ON" when it was not.
            MSULib.insertStateChange(site, this.entity, data.superStateId, data.subStateId, MSULib.getUTCDate(date), comments, wwid, (selectedPriority != null ? "CHANGE" : data.active ? "OFF" : "ON"), hourMeter[0], priority);
            if (!embedded)
            {
                MSUEntityUseMetaData entityUseMetaData = new MSUEntityUseMetaData(site, entity, MSULib.getUTCDate(date), ppno, wwid, vpiPhase, engineGroup, model, testTypeId);
                entityUseMetaData.handleEntityUseMetaData();
            }
            // Closing work orders needs a sender address for the WWID; without one the selections
            // are cleared and the save stops before any work order is created and before the
            // commit.
            if (maximoValues != null && maximoValues.length > 0)
            {
            	fromEmail = MSULib.getMaximoEmail(wwid);
        		if (fromEmail == null)
	        	{
        			cancelTimer();
        			CyflexLib.showMessage("No email found", "No email found for WWID " + wwid + " or permission is denied for this user. Maximo will be unable to complete the selected work orders.");
        			((OpenWorkOrderField)fields[CLOSE_WORK_ORDER_FIELD].field).deselectAll();
        			return;
	        	}
            }
            // A failed or refused work order ends the save here; generateMaximoEntry has already
            // shown why.
            if (fields[MAXIMO_FIELD].field.getValue().equals("true"))
            {
                if (!generateMaximoEntry(data, comments, wwid, ppno, engineer, technician, department))
                {
                    cancelTimer();
                    return;
                }
            }

            // The commit is made on the connection obtained under the name "READONLY", after the
            // insert, metadata and optional work order.
            ConnectionHandling.getConnection("READONLY").commit();
            if (!embedded)
            {
                updateStateVariables(mediator.getFacade());
            }
        }
        catch (SQLException exp)
        {
            exp.printStackTrace();
            cancelTimer();
            CyflexLib.showMessage("Database Error", "There was a database error saving the state change\n" + exp);
            return;
        }
        // Not reached after an SQLException in the block above; it and the explicit returns skip
        // the log entry, email, clearing and work order closing.
        StringBuilder sb = new StringBuilder(200);
        // The text uses data.active as read before this change, so ending an active state "Sub"
        // logs "User made state 'Sub' active" followed by the comments.
        sb.append("User made state '");
        sb.append(data.subStateName);
        sb.append("' ");
        sb.append(data.active ? "active" : "inactive");
        sb.append("\n");
        sb.append(comments);
        MSULib.eLogEntry(mediator.getFacade(), wwid, sb.toString(),  data.mcparts);
        MSULib.sendEMail(data, entity, date);

        // The check box maps checked to "true"; the row is hidden when ending a state.
        String clearValue = listItem.inputValues[CLEAR_ALL_FIELD];
        if (clearValue.equals("true"))
        {
            clearAllStates(date, wwid, comments, hourMeter[0]);
        }

        // Sends one completion mail per selected work order to the address in the
        // close_maximo_email property and logs each request; a non-null result is an error text
        // shown to the user.
        for (String[] value: maximoValues)
        {
            String result = SendMail.sendMail(
              fromEmail, 
              CyflexLib.getProperty("com.sytaria.cyflex.cui.msu.close_maximo_email"),
              "Work Order completed WO# " + value[0],
              "#MAXIMO_EMAIL_BEGIN" + System.lineSeparator() + System.lineSeparator() +
              "LSNRACTION=CHANGESTATUS" + System.lineSeparator() + ";" + System.lineSeparator() +
              "LSNRAPPLIESTO=WORKORDER" + System.lineSeparator() + ";" + System.lineSeparator() +
              "WONUM=" + value[0] + System.lineSeparator() + ";" + System.lineSeparator() +
              "SITEID=" + value[2] + System.lineSeparator() + ";" + System.lineSeparator() +
              "STATUS=COMP" + System.lineSeparator() + ";" + System.lineSeparator() +
              "#MAXIMO_EMAIL_END");
            MSULib.eLogEntry(
              mediator.getFacade(), wwid, "User requested Maximo work order " + value[0] + " with description '" + value[1] + "' found at http://workorders.example/maximo/ui/?event=loadapp&value=wotrack&additionalevent=useqbe&additionaleventvalue=workorderid=" + value[0] +
              " to be closed by this state change", false);
            if (result != null)
            {
              CyflexLib.showMessage("Error closing Maximo work order", "The following error occurred while attempting to close the Maximo work order: " + result);
            }
          }
        // The listener must be set by now, since it is called directly here.
        cancelTimer();
        saveActionListener.actionPerformed(new ActionEvent(dialog, ActionEvent.ACTION_PERFORMED, "DataSaved"));
    }

    /**
     * Reports a database error without rethrowing, so saveData goes on to the work order mails and
     * the "DataSaved" notice.
     */
    private void clearAllStates(Date date, String wwid, String comments, double hourMeter)
    {
        try
        {
            clearAllStatesImpl(date, wwid, comments, hourMeter);
        }
        catch (SQLException e)
        {
            CyflexLib.showMessage("Database Error", "There was a database error trying to clear all states\n" + e);
            e.printStackTrace();
        }
    }

    /**
     * After refreshing the entity's sub-states, each active sub-state not marked selectable "N"
     * gets an "OFF" entry with blank priority and a log line, except the one just changed,
     * identified by both its super-state and sub-state ids.
     */
    private void clearAllStatesImpl(Date date, String wwid, String comments, double hourMeter) throws SQLException
    {
        MSULib.refreshPresentSubStates(site, entity);
        Vector<MSUSubStateData> stateData = MSULib.getStateData(site, entity);
        for (MSUSubStateData subState : stateData)
        {
            if (subState.active && !subState.selectable.equals("N"))
            {
                if (data.superStateId != subState.superStateId || data.subStateId != subState.subStateId)
                {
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
     * Returns eight strings laid out like the variables array; 4 to 6 always stay "", and on a
     * lookup error or absent metadata all entries stay "".
     */
    private String[] queryMetaData()
    {
        String[] values = new String[8];
        for (int i = 0; i < values.length; ++i)
        {
        	values[i] = "";
        }

        try
        {
            MSUEntityUseMetaData metaData = MSUEntityUseMetaData.findMetaData(site, entity);
            if (metaData != null)
            {
                values[0] = MSULib.findTestTypeDescription(metaData.testTypeId.intValue());
                values[1] = MSULib.findDescriptionFromProgramGroup(metaData.programGroup);
                values[2] = metaData.productPlatform;
                values[3] = MSULib.findVPIDesc(metaData.vpiPhase);
                values[7] = metaData.progProjNum;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            CyflexLib.showMessage("Database Error", "There was a database error querying meta-data\n" + e);
        }

        return values;
    }

    /**
     * Restarts MSULib's refresh timer even when no timer was created.
     */
    void cancelTimer()
    {
        if (timer != null)
        {
            synchronized (timer)
            {
                if (timer != null)
                {
                    timer.cancel();
                }
            }
        }
        MSULib.startRefreshTimer();
    }

    /**
     * Returns false, after a message, when the sub-state has no group (null or "-"), when the WWID
     * may not submit work orders, or when an IOException occurs. An SQLException propagates to
     * saveData's database error handler. The request text looks like "' engr='E' tech='T' M&TE='A'
     * rqst='comment'".
     */
    private boolean generateMaximoEntry(MSUSubStateData subStateData, String comments, String wwid, 
    		String ppno,  String engineer, String technician, String dept) throws SQLException
    {
    	MSUMaximoFile.initializeMaximo();
        if (subStateData.maximoGroup == null || subStateData.maximoGroup.equals("-"))
        {
        	CyflexLib.showMessage("Can Not Submit Work Order", "Sub-state has no group set - can't submit wo.");
            return false;
        }

        if (!MSULib.isValidMaximoUser(wwid))
        {
            CyflexLib.showMessage("Invalid user", "The provided WWID " + wwid + " does not have permission to submit work orders in Maximo. No work order will be created.");
            return false;
        }
        int stateTransitionId = MSULib.findStateTransitionId(site, entity, subStateData.superStateId, subStateData.subStateId);
        
        try
        {
            StringBuilder sb = new StringBuilder(200);
            sb.append("' engr='");
            sb.append(engineer);
            sb.append("' tech='");
            sb.append(technician);
            sb.append("' M&TE='");
            sb.append(fields[MTE_ASSET_FIELD].field.getValue());
            sb.append("' rqst='");
            sb.append(comments);
            sb.append("'");

            MSUMaximoFile maximo = new MSUMaximoFile(
        			listItem.inputValues[CELL_OPERATIONAL_FIELD].equals("1"), 
        			sb.toString(), 
        			wwid, 
        			subStateData.maximoGroup, 
        			site, 
        			entity, 
        			stateTransitionId, 
        			fields[WORK_TYPE_FIELD].field.getValue(),
        			mediator, dept, ppno, fields[MTE_ASSET_FIELD].field.getValue());

            sb = new StringBuilder(100);
            sb.append("Work order ");
            sb.append(maximo.getSourceId());
            sb.append(" created.\n");
            sb.append(comments);
            MSULib.eLogEntry(mediator.getFacade(), wwid, sb.toString(), false);

        }
        catch (IOException exp)
        {
            CyflexLib.showMessage("Work Order Not Submitted", "Your work order was not submitted due to\n" + exp);
            return false;
        }
        return true;
    }

    /**
     * The present sub-states are refreshed and read before the null check, so a null facade still
     * costs the queries but sets nothing.
     */
    private void updateStateVariables(CyFlexInterface facade) throws SQLException
    {
    	MSULib.refreshPresentSubStates(site, entity);
        Vector<MSUSubStateData> stateData = MSULib.getStateData(site, entity);

        if (facade == null) return;

        MSULib.setCyflexStateInfo(facade, true, site, entity, stateData);
    }

    // Replaces variable names not found as given with their case-insensitive match from the variable list
    private void confirmVariables(String[] variables)
	{
		if (!Variables.isVariablesAvailable())
			return;
		for (int i = 4; i < variables.length; ++i)
		{
			if (Variables.isVariableInList(variables[i]))
				continue;
			Iterator iterator = Variables.getAllVariables().iterator();
			while (iterator.hasNext())
			{
				String name = (String) iterator.next();
				if (name.equalsIgnoreCase(variables[i]))
				{
					variables[i] = name;
					break;
				}
			}
		}
	}

    /**
     * Must be set before a save completes, since the end of saveData calls the listener without a
     * null check.
     */
    public void setSaveActionListener(ActionListener saveActionListener)
    {
        this.saveActionListener = saveActionListener;
    }
}
