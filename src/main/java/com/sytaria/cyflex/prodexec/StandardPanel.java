/*
 * Shows the unit, user, sequence, step, procedure, status and step timing in four columns. Each
 * displayed value is also copied into a named variable through the Mediator, with the variable
 * names read from ProdExecLib properties. The constructor registers the panel with the mediator. A
 * step runs from startStep to endStep, during which a Swing Timer ticks every six seconds. Each
 * tick counts time in step up and operator-needed time down. Both timings are kept in whole
 * seconds and pushed in minutes through the mediator's facade. clear resets everything except the
 * sequence status. All text fields are read-only, so the display changes only through these
 * methods.
 */
package com.sytaria.cyflex.prodexec;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Timer;

/******************************************************************
 * Display information about the test and the current test status.
 ******************************************************************/
public class StandardPanel extends JPanel {
    /**
     * This is the tick period in seconds. It is multiplied by 1000 for the Timer and added to or
     * subtracted from the second counters on each tick.
     */
    private static final int TIMER_INTERVAL = 6;

    /**
     * Seconds are always padded to two digits while minutes are not padded, so 125 seconds shows
     * as "2:05".
     */
    private static DecimalFormat secondsFormat = new DecimalFormat("00");
    private static DecimalFormat minutesFormat = new DecimalFormat("#####");

    /**
     * Index 0 is time in step and index 1 is operator-needed time, both in minutes. The three
     * arrays line up by position.
     */
    private double[] timeValues;
    private String[]  timeVariables;

    private Mediator mediator;
    private JLabel adminModeLabel;
    private JTextField modelSN;
    private JTextField loginName;
    private JTextField testSequenceName;
    private JTextField stepName;
    private JTextField procedureName;
    private JTextField sequenceStatus;
    private JTextField timeInStepField;
    /**
     * Each startStep creates a new timer, and endStep sets it back to null.
     */
    private Timer timer;

    /**
     * Both counters hold whole seconds.
     */
    private int operatorNeeded;
    private int timeInStep;

    /**
     * Both units are minutes, matching the division by 60 before the values are pushed.
     */
    private String[] timeUnits = {"min", "min"};
    
    public StandardPanel(Mediator mediator) {
        this.mediator = mediator;
        // Registration happens before the components are built, so the mediator holds this panel
        // from the start of construction.
        this.mediator.setStandardPanel(this);

        JPanel smallPanel;
        timeVariables = new String[2];
        timeVariables[0] =
            ProdExecLib.getProperty("prodexec.time_in_step");
        timeVariables[1] =
            ProdExecLib.getProperty("prodexec.operator_needed_in");
        timeValues = new double[2];

        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setBorder(BorderFactory.createLineBorder(Color.black));

        smallPanel = new JPanel();
        add(smallPanel);
        smallPanel.setLayout(new BoxLayout(smallPanel, BoxLayout.Y_AXIS));
        smallPanel.add(new JLabel("ProdExec Standard Header"));
        smallPanel.add(new JLabel(" "));
        smallPanel.add(new JLabel("Unit Under Test Model/SN"));
        modelSN = CyflexLib.createTextField(30, false);
        modelSN.setEditable(false);
        smallPanel.add(modelSN);
        smallPanel.add(Box.createVerticalGlue());
        smallPanel.add(new JLabel("Logged In User"));
        loginName = CyflexLib.createTextField(30, false);
        loginName.setEditable(false);
        smallPanel.add(loginName);
        smallPanel.add(Box.createVerticalGlue());

        smallPanel = new JPanel();
        add(smallPanel);
        smallPanel.setLayout(new BoxLayout(smallPanel, BoxLayout.Y_AXIS));
        smallPanel.add(new JLabel("Sequence Name"));
        testSequenceName = CyflexLib.createTextField(20, false);
        testSequenceName.setEditable(false);
        smallPanel.add(testSequenceName);
        smallPanel.add(new JLabel("Step Name"));
        stepName = CyflexLib.createTextField(20, false);
        stepName.setEditable(false);
        smallPanel.add(stepName);
        smallPanel.add(new JLabel("Procedure Name"));
        procedureName = CyflexLib.createTextField(20, false);
        procedureName.setEditable(false);
        smallPanel.add(procedureName);
        smallPanel.add(Box.createVerticalGlue());

        smallPanel = new JPanel();
        add(smallPanel);
        smallPanel.setLayout(new BoxLayout(smallPanel, BoxLayout.Y_AXIS));
        smallPanel.add(new JLabel("Sequence Status"));
        sequenceStatus = CyflexLib.createTextField(15, false);
        sequenceStatus.setEditable(false);
        smallPanel.add(sequenceStatus);
        smallPanel.add(new JLabel("Time in step"));
        timeInStepField = CyflexLib.createTextField(10, false);
        timeInStepField.setEditable(false);
        smallPanel.add(timeInStepField);
        smallPanel.add(Box.createVerticalGlue());
        // The label stays hidden until apply(true).
        adminModeLabel = new JLabel("<html><h3><font color='red'>Admin Mode</font></h3></html>");
        smallPanel.add(adminModeLabel);
        adminModeLabel.setVisible(false);
        smallPanel.add(Box.createVerticalGlue());

        smallPanel = new JPanel();
        add(smallPanel);
        smallPanel.setLayout(new BoxLayout(smallPanel, BoxLayout.Y_AXIS));
        smallPanel.add(new JLabel("Operator needed in "));
        // neededTime is declared after the constructor without an initializer, so this assignment
        // is not overwritten by field initialization.
        neededTime = CyflexLib.createTextField(25, false);
        neededTime.setEditable(false);
        Font originalFont = neededTime.getFont();
        // The font keeps the original name and style but is three times the size.
        Font newFont = new Font(originalFont.getName(), originalFont.getStyle(),
                originalFont.getSize() * 3);
        neededTime.setFont(newFont);
        smallPanel.add(neededTime);
        smallPanel.add(Box.createVerticalGlue());

        add(Box.createHorizontalGlue());

        CyflexLib.setFixedHeight(this);
    }
    private JTextField neededTime;

    /******************************************************************
     * Show if the application is in admin mode or production mode. 
     ******************************************************************/
    public void apply(boolean adminMode) {
        // The variable and the label change together, so they always show the same mode.
        mediator.setStringVariable(
            ProdExecLib.getProperty("prodexec.mode"),
            adminMode ? "Admin" : "Production"
        );
        adminModeLabel.setVisible(adminMode);
    }

    /******************************************************************
     * Display the name of the test sequence
     ******************************************************************/
    void apply(SequenceDef sequenceDef) {
        mediator.setStringVariable(
                ProdExecLib.getProperty("prodexec.sequence_name"), 
                sequenceDef.toString());
        testSequenceName.setText(sequenceDef.toString());
    }

    /******************************************************************
     * Display the name of the logged in user
     ******************************************************************/
    public void applyLogin(String loginNameString) {
        // A null login is shown and stored as an empty string.
        String name = loginNameString == null ? "" : loginNameString;
        mediator.setStringVariable(
            ProdExecLib.getProperty("prodexec.user"), 
            name);
        loginName.setText(name);
    }

    /******************************************************************
     * Show the step name in the ProdExec panel
     ******************************************************************/
    void apply(StepDef stepDef) {
        mediator.setStringVariable(
                ProdExecLib.getProperty("prodexec.step_name"), 
                stepDef.getStepName());
        mediator.setStringVariable(
                ProdExecLib.getProperty("prodexec.procedure_name"), 
                stepDef.getScriptName());
        stepName.setText(stepDef.getStepName());
        procedureName.setText(stepDef.getScriptName());
    }

    /******************************************************************
     * Show the unit under test parameters on this panel.
     * 
     * @param uutParameters The UUT parameters object.
     ******************************************************************/
    public void apply(UUTParameters uutParameters) {
        // Clearing first also wipes the step, sequence and timing values, so showing a new unit
        // resets everything except the sequence status.
        clear();
        mediator.setStringVariable(
            ProdExecLib.getProperty("prodexec.uut.model"),
            uutParameters.getModel());
        mediator.setStringVariable(
            ProdExecLib.getProperty("prodexec.uut.serial_number"), 
            uutParameters.getSN()
        );
       // Model and serial number are stored as separate variables but shown joined, as in "M1 /
       // 42".
       modelSN.setText(uutParameters.getModel() + " / " + uutParameters.getSN());
    }

    /******************************************************************
     * Clear all information from the display.
     ******************************************************************/
    public void clear() {
        modelSN.setText("");
        mediator.setStringVariable(ProdExecLib.getProperty("prodexec.uut.model"), "");
        mediator.setStringVariable(
            ProdExecLib.getProperty("prodexec.uut.serial_number"), 
            ""
        );

        timeInStep = 0;
        operatorNeeded = 0;
        // This pushes zero minutes for both timing variables before the fields are blanked.
        setTimeValues();
        timeInStepField.setText("");
        neededTime.setText("");

        procedureName.setText("");
        mediator.setStringVariable(ProdExecLib.getProperty("prodexec.procedure_name"), "");
        stepName.setText("");
        mediator.setStringVariable(ProdExecLib.getProperty("prodexec.step_name"), "");
        testSequenceName.setText("");
        mediator.setStringVariable(ProdExecLib.getProperty("prodexec.sequence_name"), "");
    }

    /******************************************************************
     * Start a step.
     * 
     * @param operatorNeededIn Time in minutes when the operator is needed.
     ******************************************************************/
    public void startStep(double operatorNeededIn) {
        // The timer fires its first event after one full interval and repeats until endStep stops
        // it.
        timer = new Timer(TIMER_INTERVAL * 1000, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                timerEvent();
            }
        });
        timeInStep = 0;
        // Minutes are converted to whole seconds, rounding half up for positive input. For
        // example, 2.5 min gives 150.5 and becomes 150, and 0.01 min gives 1.1 and becomes 1.
        operatorNeeded = (int) (operatorNeededIn * 60. + 0.5);
        // Starting values are pushed at once, but the text fields stay blank until the first tick
        // six seconds later.
        setTimeValues();
        timer.start();
    }

    private void timerEvent() {
        timeInStep += TIMER_INTERVAL;
        // setTimeValues below writes the same values again.
        timeValues[0] = timeInStep/60.;
        setTime(timeInStepField, timeInStep);
        // The countdown is clamped at zero. With 10 seconds left, one tick leaves 4 and the next
        // leaves 0, which shows "0:00". After that the field is no longer updated.
        if (operatorNeeded > 0) {
            operatorNeeded = Math.max(0, operatorNeeded - TIMER_INTERVAL);
            timeValues[1] = operatorNeeded/60.;
            setTime(neededTime, operatorNeeded);
        }
        else {
            operatorNeeded = 0;
        }
        setTimeValues();
    }

    private void setTime(JTextField textField, int time) {
        int seconds, minutes;
        // For example, 366 seconds gives 6 minutes and 6 seconds, which shows as "6:06".
        seconds = time%60;
        minutes = time/60;

        StringBuilder sb = new StringBuilder(10);
        sb.append(minutesFormat.format(minutes));
        sb.append(":");
        sb.append(secondsFormat.format(seconds));
        textField.setText(sb.toString());
    }

    public void endStep() {
        // The null check lets endStep run when no step was started or when it is called twice.
        if (timer != null) timer.stop();
        timer = null;
        timeInStepField.setText("");
        neededTime.setText("");
        timeInStep = 0;
        operatorNeeded = 0;
        setTimeValues();
    }

    void setSequenceStatus(String status) {
        sequenceStatus.setText(status);
        // Sequence status is the one value that clear does not reset.
        mediator.setStringVariable(
            ProdExecLib.getProperty("prodexec.sequence_status"), 
        status);
    }

    /******************************************************************
     * Set the time in step and operator needed in variables
     ******************************************************************/
    private void setTimeValues() {
        timeValues[0] = timeInStep/60.;
        timeValues[1] = operatorNeeded/60.;
        // Names, values and units are passed as parallel arrays that match by index.
        mediator.getFacade().setValues(timeVariables, timeValues, timeUnits);
    }

}
