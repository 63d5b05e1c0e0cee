package com.sytaria.cyflex.prodexec;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SimulatorStepDialog extends JDialog implements ScriptInterface, ActionListener
{
    /** The possible status results */
    private static String[] statuses = {"Passed", "Fatal_Failure", "Warning", "Aborted"};
    private boolean aborted = false;
    private boolean suspended = false;
    private boolean terminated = false;

    /** Selection box */
    private JComboBox<String> procedureStatus;
    /** The fault code */
    private JTextField faultCode;
    /** The textual notes */
    private JTextField notes;
    
    private Mediator mediator;
    private StepDef stepDef;
    private StepExecution stepExecution;

    public SimulatorStepDialog(Mediator mediator, StepDef stepDef, StepExecution stepExecution)
    {
        super(CyflexLib.getFrame(), "Simulator Input", true);
        this.mediator = mediator;
        this.stepDef = stepDef;
        this.stepExecution = stepExecution;

        JPanel panel = new JPanel();
        add(panel);
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        
        // The procedure status
        Box box = Box.createHorizontalBox();
        panel.add(box);
        // Index 0, "Passed", is preselected. getStatus returns the chosen string as listed in
        // statuses.
        procedureStatus = new JComboBox<String>(statuses);
        box.add(procedureStatus);
        box.add(Box.createHorizontalGlue());
        procedureStatus.setSelectedIndex(0);

        // The procedure notes
        box = Box.createHorizontalBox();
        panel.add(box);
        box.add(new JLabel("Notes: "));
        notes = new JTextField(40);
        notes.setText("Simulated note.");
        box.add(notes);
        box.add(Box.createHorizontalGlue());
        
        // The result code
        box = Box.createHorizontalBox();
        panel.add(box);
        box.add(new JLabel("Fault code: "));
        faultCode = new JTextField(40);
        faultCode.setText("0");
        box.add(faultCode);
        box.add(Box.createHorizontalGlue());
        
        // The finish button
        box = Box.createHorizontalBox();
        panel.add(box);
        box.add(Box.createHorizontalGlue());
        JButton button = new JButton("Ok");
        box.add(button);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                finish();
            }
        });
        
        // Abort, Suspend and Terminate buttons appear only in test mode, and only when the step's
        // flag is exactly "Y". A null flag throws NullPointerException.
        if (ProdExec.testMode)
        {
            // (Potentially) provide an abort button
            if (stepDef.getAbortAllowed().equals("Y"))
            {
                box.add(Box.createHorizontalGlue());
                button = new JButton("Abort");
                box.add(button);
                // These buttons are told apart in actionPerformed by their action command, which
                // is the button text.
                button.addActionListener(this);
            }
            
            // (Potentially) provide a suspend button
            if (stepDef.getSuspendAllowed().equals("Y"))
            {
                box.add(Box.createHorizontalGlue());
                button = new JButton("Suspend");
                box.add(button);
                button.addActionListener(this);
            }
            
            // (Potentially) provide a terminate button
            if (stepDef.getTerminateAllowed().equals("Y"))
            {
                box.add(Box.createHorizontalGlue());
                button = new JButton("Terminate");
                box.add(button);
                button.addActionListener(this);
            }
        }

        
        box.add(Box.createHorizontalGlue());

        pack();
    }
    
    /**
     * @return The test step result
     */
    public String getStatus()
    {
        int index = procedureStatus.getSelectedIndex();
        return procedureStatus.getItemAt(index);
    }
    
    /**
     * Check the validity of the entered fault code and finish if OK
     */
    private void finish()
    {
        String code = faultCode.getText();
        
        // Make sure a valid integer is there
        if (code.trim().length() != 0)
        {
            try
            {
                Integer.parseInt(code);
            } 
            catch (NumberFormatException nfe)
            {
                CyflexLib.showMessage("Bad Code", "Bad fault code - must be integer.");
                return;
            }
        }
        
        // Disposes before notifying scriptEnd. Only this path tolerates a null stepExecution.
        dispose();
        if (stepExecution != null)
            stepExecution.scriptEnd();
    }

    /**
     * Method called to run the script
     */
    public void execute()
    {
        setVisible(true);
    }

    /**
    * @return The user input notes
    */
    public String getNotes()
    {
        String note = notes.getText();
        // Blank notes give null. Otherwise the trimmed text is returned.
        return (note.trim().length() == 0) ? null : note.trim();
    }

    /**
     * @return The test step fault code
     */
    public Integer getFaultCode()
    {
        String text = faultCode.getText();
        return (text.trim().length() == 0) ? null : Integer.parseInt(text.trim());
    }

    /**
     * Abort, most likely indicating some operator intervention
     */
    public void abort()
    {
        // abort, suspend and terminate call scriptEnd with no null check, so stepExecution must be
        // set.
        aborted = true;
        dispose();
        stepExecution.scriptEnd();
    }

    /**
     * Suspend, most likely indicating some operator intervention
     */
    public void suspend()
    {
        suspended = true;
        dispose();
        stepExecution.scriptEnd();
    }

    /**
     * Terminate, most likely indicating some operator intervention
     */
    public void terminate()
    {
        terminated = true;
        dispose();
        stepExecution.scriptEnd();
    }

    /**
     * Detect abort and suspend
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Suspend goes to the mediator and closes the dialog without calling scriptEnd. Abort goes
        // through abort(), Terminate through terminate(). Any other command is only printed.
        if (e.getActionCommand().equals("Suspend"))
        {
           mediator.simulateSuspending();
           dispose();
        } else if (e.getActionCommand().equals("Abort"))
        {
            abort();
        } else if (e.getActionCommand().equals("Terminate"))
        {
            terminate();
        } else
        {
            System.out.println(e.getActionCommand());
        }
    }
}
