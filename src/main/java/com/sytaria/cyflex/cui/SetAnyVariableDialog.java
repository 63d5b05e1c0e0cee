package com.sytaria.cyflex.cui;

import com.sytaria.cyflex.facade.DetailedVariableValue;
import com.sytaria.cyflex.facade.VariableAttributes;
import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.VariableField;
import com.sytaria.cyflex.specfiles.VariableGrid;
import com.sytaria.cyflex.utilities.CyflexApplicationAdapter;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.CyflexWindow;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

/** A dialog for setting an arbitrary variable. It prompts the user for a 
 * variable name. When the user presses <b>Set</b>, the current value and
 * attributes (if any) are obtained and a set dialog for the name is shown.
 * If there is no current value or attributes, defaults are used.
 */
public class SetAnyVariableDialog 
extends CyflexApplicationAdapter {

// PRIVATE FIELDS
    /** The field definition used to collect the variable name. */
    FieldDefinition fieldDefinition;

    /** The field component used to collect the variable name. */
    JComponent fieldComponent;

// Other
    /** The mediator, newly created here. */
    Mediator     mediator;

/** Creates a dialog for setting an arbitrary variable. It prompts the user 
 * for a variable name. When the user presses <b>Set</b>, the current value
 * and attributes (if any) are obtained and a set dialog for the name is
 * shown. If there is no current value or attributes, defaults are used.
 *    @param args The command line arguments.
 *    @param mediator The mediator to use.
 */
public SetAnyVariableDialog (String args[], Mediator mediator) {
    super();

// Create our mediator
    this.mediator = new Mediator(mediator);

// Establish the beginnings of the window.
    setApplicationName ("Set Any Variable");
    // The window is tied to the new copy of the mediator. The read-only check and the field
    // component below use the mediator passed in.
    CyflexWindow cyflexWindow = createApplicationWindow(CyflexLib.isInternalRequested(args), "Set Any Variable", this.mediator);
    cyflexWindow.addWindowListener (new WindowAdapter () {
       @Override
       public void windowClosing (WindowEvent e) {
           // Closing the window goes through the same path as Cancel, so both end the application
           // the same way.
           cancelAction ();
       }
    });
    cyflexWindow.getContainer().setLayout(
       new BoxLayout(cyflexWindow.getContainer(), BoxLayout.Y_AXIS));

// If read-only don't allow anything
    if (mediator.isReadOnly()) {
        CyflexLib.showMessage ("No Changes Permitted", 
            "Your connection to Cyflex does not\npermit you to update values.");
        // This returns before any field or button is added, so the window is never packed or made
        // visible.
        return;
    }

// Build a list of all dialog fields and labels
    mediator.runDumpLabels ();

// Create a field definition and a component to be able to name a variable. We 
// create this by hand so the supporting field definition code can be used.
    fieldDefinition = new FieldDefinition ();
    fieldDefinition.style    = VariableGrid.FIELD;
    fieldDefinition.required = true;
    fieldDefinition.tooltip  = "Select a variable / label";
    fieldDefinition.field    = new VariableField ();

// Now create the field component.
    Box hBox = Box.createHorizontalBox ();
    cyflexWindow.getContainer().add(hBox);
    hBox.add (new JLabel ("Variable name: "));
    // Field index 0, because this is the dialog's only field.
    fieldComponent = VariableGrid.createFieldComponent(fieldDefinition, 0, mediator);
    fieldComponent.setToolTipText (fieldDefinition.tooltip);
    hBox.add (fieldComponent);
    hBox.add (Box.createHorizontalGlue ());

// Now add the buttons.
    JButton setButton    = new JButton ("Set");
    JButton cancelButton = new JButton (CUILib.getUIDisplay("cui.ui.cancel"));
    JButton helpButton   = new JButton ("?");
    setButton.addActionListener(
        new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
	        setAction();
            }
        });
    cancelButton.addActionListener (
        new ActionListener () {
            @Override
            public void actionPerformed (ActionEvent ae) {
                cancelAction ();
            }
    });
    helpButton.addActionListener (
        new ActionListener () {
            @Override
            public void actionPerformed (ActionEvent ae) 
              {CUILib.showHelpFile("SetAnyVariableDialog.html", "Set Any Variable");}
    });
    cyflexWindow.add(CyflexLib.createSaveCancelHelpBox (setButton, cancelButton,
       helpButton));

// Now we're ready to display the dialog.
    cyflexWindow.pack ();
    cyflexWindow.setVisible (true);
}

/** Attempts to set the value of the updated field by showing the appropriate 
 * subdialog window.
 */
private void setAction () {

// If we don't have a facade it's pretty much game over on doing anything.
    if (mediator.getFacade () == null) {
        CyflexLib.showMessage ("No Connection", 
            "There is no connection to a Cyflex system.\n" + 
            "Therefore there is no way to set a variable.");
        return;
    }

// Get a fully qualified variable name, if given. If it's not ready, complain 
// and finish when the user hits OK. Otherwise proceed.
    String val = VariableGrid.getFieldValue (fieldDefinition, fieldComponent);
    // A null or blank entry stops here, before any facade lookup.
    if (val == null || val.trim ().equals ("")) {
        CyflexLib.showMessage ("No Variable Selected", 
            "Please select a variable and try again.");
        return;
    }

// Look up the current value. If none is obtained, warn the user but go on.
    DetailedVariableValue dvValues[];
    VariableAttributes    va[];
    // The facade calls take and return arrays. A one-element array is sent, so only index 0 of
    // each result is read.
    String                vals[]  = new String[1];
    vals[0] = val;
    dvValues = mediator.getFacade ().getValuesDetailed (vals);
    if (dvValues == null || dvValues[0] == null)
        CyflexLib.showMessage ("No Value Obtained", 
            "Cyflex was not able to return a value for this variable.\n" + 
            "Setting a value for it is unlikely to succeed.");
    // The warning above does not return, so a missing value is checked again here. A missing value
    // becomes an empty string for the set dialog.
    DetailedVariableValue dvv = (dvValues == null)? null: dvValues[0];

// Now do the same for the attributes.
    va = mediator.getFacade ().getVariableAttributes (vals);
    // Missing attributes raise no warning. The set dialog then gets null units.
    VariableAttributes vattr = (va == null)? null: va[0];

// And display the actual set dialog.
    new SetVariableDialog (val, fieldComponent, ((dvv == null)? "": dvv.strValue),
        ((vattr == null)? null: vattr.units), mediator);
}

/** Handles cancel button clicks. */
protected void cancelAction () {
    // The copy made in the constructor is the mediator that is terminated.
    terminate (mediator);
}

/** Gets the mediator for this application. It can be used to create new
 * applications.
 *    @return The mediator.
 */
@Override
public Mediator getMediator () {
	return mediator;
}

/** The main program, provided so we can run this thing stand-alone.
 */
@SuppressWarnings("unused")
public static void main (String args[]) {
    CyflexLib.initialize();

    Mediator mediator = new Mediator ();
    // The facade is set up from the raw arguments, before setExternalArgs rewrites them for the
    // constructor.
    CUILib.setStandaloneFacade(args, mediator);
    args = CyflexLib.setExternalArgs(args);

// The rest is easy.
    SetAnyVariableDialog mss = new SetAnyVariableDialog (args, mediator);
}
}
