/*
 * Base for a Swing dialog that collects a list of records through a ListSpecComponent. The
 * constructor only creates an empty vertical panel. Callers call setLabel, then
 * setFieldDefinitions, which stacks the header, the list component and the button bar. Only after
 * that can setValues and getValues be used. Ok runs basicSaveAction, which checks that no entry is
 * open, validates, calls the subclass's saveAction and records success in dataSaved. Cancel only
 * closes the dialog when no entry is open.
 */
package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Provides a base for any dialog that simply needs to collect one to
 * many of a given set of fields.
 */
public abstract class ListSpecComponentDialogAdapter
    extends JDialog
{
    protected FieldDefinition[]     fieldDefinitions;
    protected ListSpecComponent     specComponent;
    protected ListItem              listItem;
    protected JPanel                panel;
    protected Mediator              mediator;
    /**
     * Starts false and is set true only after a successful basicSaveAction, so after the dialog
     * closes a caller can tell Ok from Cancel.
     */
    protected boolean               dataSaved;
    protected JButton               cancelButton;
    protected JButton               helpButton;
    String                          helpFile;
    String                          label;

    public ListSpecComponentDialogAdapter(String title, String helpFile, Mediator mediator) {
	this(title, helpFile, true, mediator);
    }

    public ListSpecComponentDialogAdapter(String title, String helpFile, boolean modal, Mediator mediator) {
	// The owner frame comes from CyflexLib; the three-argument constructor passes modal as true.
	super(CyflexLib.getFrame(), title, modal);
	this.helpFile = helpFile;
	this.mediator = mediator;
	dataSaved     = false;

	setResizable(false);

	panel = new JPanel();
	panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
	add(panel);
    }

    protected void generateHeader() {
	Box box;
	String[] labels;
	Box smallBox;

	// With no label set, no header rows are added.
	if (label == null)
	    return;

        box = Box.createVerticalBox();
        panel.add(box);
        // Each newline-separated part becomes its own row, e.g. "A\nB" gives two labels; the
        // trailing glue keeps each one left-aligned.
        labels = label.split("\n");
        for (String s : labels) {
            smallBox = Box.createHorizontalBox();
            box.add(smallBox);
            smallBox.add(new JLabel(s));
            smallBox.add(Box.createHorizontalGlue());
        }
    }

    protected void generateSpecComponent() {
	// Built from the current fieldDefinitions, so setFieldDefinitions assigns them before calling
	// this.
	specComponent = new ListSpecComponent(fieldDefinitions);
	specComponent.setMediator(mediator);
	specComponent.setNoCommentsOrEnabling(true);
	panel.add(specComponent.getPanel());
    }

    protected void generateButtonBar() {
	Box    box;
	JButton saveButton;

	helpButton = null;

	//  Need to do the SAVE box first since it is the default button.

        saveButton = new JButton("Ok");
        saveButton.addActionListener (new ActionListener() {
            public void actionPerformed (ActionEvent e) {
                if (basicSaveAction())
                    dispose();
            }
        });
	getRootPane().setDefaultButton(saveButton);

	cancelButton = new JButton ("Cancel");
	cancelButton.addActionListener (new ActionListener() {
	    public void actionPerformed (ActionEvent e) {
		// Any state other than "waiting" means a record is still being entered or edited, so the
		// dialog stays open and the user is told to finish first.
		if (!specComponent.getState().equals("waiting")) {
		    inProgress();
		    return;
		}

		dispose();
	    }
	});

	// A Help button is created only when helpFile is non-null and non-empty.
	if ((helpFile != null) && (!helpFile.equals(""))) {
	    helpButton= new JButton("Help");
            helpButton.addActionListener (new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    helpAction();
                }
            });
        }

	panel.add(Box.createVerticalStrut(20));

	box = Box.createHorizontalBox();
	panel.add(box);

	box.add(Box.createHorizontalGlue());
	box.add(saveButton);
	box.add(CyflexLib.createHorizontalArea(20));
	box.add(cancelButton);
	box.add(Box.createHorizontalGlue());
	// The help button sits to the right of the trailing glue, at the far end of the bar.
	if (helpButton != null)
	    box.add(helpButton);

	getRootPane().setDefaultButton(saveButton);
    }

    /**
     * specComponent is null until setFieldDefinitions has run, so this must be called after it.
     */
    public void setValues(Vector<ListItem> values) {
	specComponent.setValues(values);
	specComponent.populateGUI();
    }

    private void inProgress() {
	CyflexLib.showMessage("Enter/Editing In Progress",
			      "You are presently entering or editing a record.\n" +
			      "Please 'Save' or 'Cancel' before proceeding.");
    }

    /**
     * Runs a check to ensure that the user has completed whatever entry is going on
     * and that the values are valid.
     * @return true if values saved, false if validation fails
     */
    protected boolean basicSaveAction() {
        String result;

	// Steps run in order: entry-state check, full validation, subclass save, then the flag.
	// completeValidation returns null when all entries pass, or error text that is shown to the
	// user.
	if (!specComponent.getState().equals("waiting")) {
	    inProgress();
	    return false;
	}

	result = specComponent.completeValidation();
	if (result != null) {
	    CyflexLib.showMessage("Entry(s) Not Correct",
				  "There are errors in your input:\n" +
				  result,
				  panel);
	    return false;
	}

	saveAction();
	// Reached only if saveAction returns normally.
	dataSaved = true;
	return true;
    }

    /**
     * Need to provide a means of saving the actual values being altered
     * here.
     */
    protected abstract void saveAction();

    /**
     * Opens the help file for this dialog.
     */
    protected void helpAction() {
	CyflexLib.showHelpFile(helpFile, "Help", true);
    }

    public void setFieldDefinitions(FieldDefinition[] fields) {
        fieldDefinitions = fields;

	// The order sets the top-to-bottom layout: header, list, buttons. A label set after this call
	// is never shown.
	generateHeader();
        generateSpecComponent();
	generateButtonBar();

	specComponent.setEnabled(true);
    }

    public FieldDefinition[] getFieldDefinitions() {
	return fieldDefinitions;
    }

    public void setLabel(String label) {
	this.label = label;
    }

    public String getLabel() {
	return label;
    }

    public boolean isDataSaved() {
	return dataSaved;
    }

    /**
     * Same precondition as setValues: setFieldDefinitions must have run.
     */
    public Vector<ListItem> getValues() {
	return specComponent.getValues();
    }
}
