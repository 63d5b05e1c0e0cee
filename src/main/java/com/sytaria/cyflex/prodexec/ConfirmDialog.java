/*
 * A modal dialog that shows the UUT parameters as a read-only list, lets the operator confirm or
 * edit them, and then choose either a new test sequence or one aborted or terminated run from the
 * last 30 days. In admin mode the sequence choices come from an XML-described spec component;
 * otherwise a combo box is filled from the database using the UUT model. Choosing one kind of
 * entry clears the other. Proceed is enabled only after Confirm UUT has been clicked and a choice
 * exists. Proceed closes the dialog, saves the parameters and passes the choice to the mediator.
 * Callers must check isNoSequences after construction, because the constructor can return before
 * the buttons are built.
 */
package com.sytaria.cyflex.prodexec;

import com.sytaria.cyflex.specfiles.DynamicListField;
import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.specfiles.SpecComponent;
import com.sytaria.cyflex.specfiles.VariableGridDialogAdapter;
import com.sytaria.cyflex.specfiles.XMLSpecs;
import com.sytaria.cyflex.utilities.CyflexLib;

import jakarta.persistence.NoResultException;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

// Sequence selection dialog for prodexec, which also allows the user to
// correct UUT parameters before testing begins.

public class ConfirmDialog extends JDialog
    {

    /**
     * Set when the constructor returns early; in that case proceedButton and the terminated-run
     * list are never created.
     */
    private boolean noSequences = false;
    /**
     * Holds the editor built by the most recent editAction call.
     */
    private VariableGridDialogAdapter mainEditor;
    private UUTParameters uutParameters;
    /**
     * Backs the parameter list; editAction clears and refills it after a saved edit.
     */
    private DefaultListModel<String> model;
    private Mediator mediator;
    /**
     * Non-null only outside admin mode; in admin mode sequenceSelectionSpecComponent is used
     * instead, so when the constructor completes exactly one of the two is set.
     */
    private JComboBox<SequenceDef> sequenceSelection;
    /**
     * Stays null when no aborted or terminated runs are found; its item indices match the order of
     * runData.
     */
    private JComboBox<String> terminatedSequences;
    private List<SequenceRunData> runData;
    private SequenceSelectionSpecComponent sequenceSelectionSpecComponent;
    private JButton proceedButton;
    /**
     * Set by any click on the Confirm UUT checkbox and never reset, so after the first click only
     * the sequence selection controls Proceed.
     */
    private boolean uutConfirmedClicked = false;
    private JList<String> uutParametersList;

    /**
     * Shared by all instances; it formats each run's start date to the minute for the
     * terminated-run labels.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat ("MM/dd/yyyy HH:mm");

    public ConfirmDialog (Mediator mediator,
                          UUTParameters uutParameters,
                          String uutSN)
        {
        super (CyflexLib.getFrame(), "Select Test Sequence", true);
        this.mediator = mediator;
        this.uutParameters = uutParameters;

        JPanel panel = new JPanel();
        add (panel);
        panel.setLayout (new BoxLayout (panel, BoxLayout.Y_AXIS));

        panel.add (CyflexLib.createCenteredComponent (new JLabel("UUT parameters")));
        model = new DefaultListModel<>();
        // Each parameter string becomes one row of the list.
        for (String s : uutParameters.getParameters())
            {
            model.addElement (s);
            }
        uutParametersList = new JList<>(model);
        uutParametersList.setVisibleRowCount(8);
        // The renderer draws every row as unselected, so the list reads as a display rather than a
        // choice.
        uutParametersList.setCellRenderer(new UUTRenderer());
        panel.add (CyflexLib.createCenteredComponent (new JScrollPane (uutParametersList)));

        panel.add (new JLabel (" "));
        Box box = Box.createHorizontalBox();
        panel.add (box);
        box.add (Box.createHorizontalGlue());
        JCheckBox confirmUUTCheckBox = new JCheckBox ("Confirm UUT");
        box.add (CyflexLib.createCenteredComponent (confirmUUTCheckBox));
        confirmUUTCheckBox.addActionListener (new ActionListener()
            {
            @Override
            public void actionPerformed (ActionEvent e)
                {
                confirmUUTAction();
                }

            });
        box.add (Box.createHorizontalGlue());

        JButton editButton = new JButton ("Edit");
        box.add (editButton);
        editButton.addActionListener (new ActionListener()
            {
            @Override
            public void actionPerformed (ActionEvent e)
                {
                editAction();
                }

            });
        editButton.setToolTipText ("Edit these UUT parameters.");
        box.add (Box.createHorizontalGlue());

        panel.add (new JLabel (" "));

        // Admin mode builds the sequence picker from a spec file rather than querying by model.
        if (mediator.adminMode)
            {
            XMLSpecs xmlSpecs = new XMLSpecs (mediator);
            // The spec file path is the xmlBase property followed by
            // prodexec/SequenceSelector.xml, and the first parsed component is cast to the
            // selector type.
            SpecComponent[] specComponents =
                xmlSpecs.parseXML (CyflexLib.getProperty("com.sytaria.cyflex.specfiles.xmlBase")
                                    + "prodexec/SequenceSelector.xml", null, "");
            sequenceSelectionSpecComponent =
                (SequenceSelectionSpecComponent)specComponents[0];
            sequenceSelectionSpecComponent.setActionListener (new ActionListener()
                {

                @Override
                public void actionPerformed (ActionEvent e)
                    {
                    // Picking a sequence clears any terminated-run choice, keeping the two
                    // selections exclusive.
                    if (sequenceSelectionSpecComponent.getSpecList().getSelectedIndex() >= 0)
                        {
                        if (terminatedSequences != null)
                            {
                            terminatedSequences.setSelectedIndex(-1);
                            }
                        }
                    isProceedReady();
                    }

                });
            sequenceSelectionSpecComponent.populateForm();
            panel.add (sequenceSelectionSpecComponent.getPanel());
            // With exactly one sequence, it is preselected so the operator only needs to confirm
            // the UUT.
            if (sequenceSelectionSpecComponent.getValues().size() == 1)
                {
                sequenceSelectionSpecComponent.setSelectedIndex (0);
                }
            // With no sequences, the dialog stops building here and flags noSequences; the caller
            // sees this through isNoSequences.
            if (sequenceSelectionSpecComponent.getValues().size() == 0)
                {
                CyflexLib.showMessage ("No Sequences Located",
                                       "No sequences were located to select from.");
                noSequences = true;
                return;
                }
            }
        else
            {
            SequenceDef[] sequences = null;
            panel.add (CyflexLib.createCenteredComponent (new JLabel ("Select sequence:")));
            // An unknown model returns an empty array, not null, so the combo is built empty and
            // the dialog stays usable for terminated runs; null means the model exists but has no
            // sequences.
            sequences = populateSequences (uutParameters.getModel());
            if (sequences == null)
                {
                noSequences = true;
                return;
                }
            sequenceSelection = new JComboBox<SequenceDef> (sequences);
            panel.add (sequenceSelection);
            // A lone sequence is preselected; otherwise index -1 leaves nothing chosen and Proceed
            // stays disabled.
            sequenceSelection.setSelectedIndex (sequences.length == 1 ? 0 : -1);
            // The listener is attached after the preselection, so setting the index does not run
            // isProceedReady before proceedButton exists.
            sequenceSelection.addActionListener (sequenceSelectionAction);
            }

        // Terminated runs are offered after the sequence picker, for the serial number passed in.
        addTerminatedSequences (panel, uutSN);

        panel.add (new JLabel (" "));

        proceedButton = new JButton ("Proceed");
        JButton cancelButton = new JButton (CyflexLib.setupDisposable(this, null));
        panel.add (CyflexLib.createSaveCancelBox (proceedButton,
            cancelButton));
        proceedButton.addActionListener (new ActionListener()
            {
            @Override
            public void actionPerformed (ActionEvent e)
                {
                proceedAction();
                }
            });
        // Starts disabled; only isProceedReady enables it.
        proceedButton.setEnabled (false);

        pack();
        // Focus starts on the checkbox, so confirming the UUT is the first step.
        confirmUUTCheckBox.requestFocusInWindow();
        }

    private class UUTRenderer extends DefaultListCellRenderer
        {
        
        @Override
        public Component getListCellRendererComponent (JList list,
                                                       Object value,
                                                       int index,
                                               boolean isSelected,
                                               boolean hasFocus)
            {
            // Passing false for both selection and focus makes every row look the same whatever
            // the operator clicks.
            return super.getListCellRendererComponent (list, value, index, false, false);   // We always view 'unselected'
            }
        
        }

    /**
     * Kept in a field so sequenceSelected and terminatedSequenceSelected can detach and reattach
     * the same listener instance.
     */
    private AbstractAction sequenceSelectionAction = new AbstractAction()
        {

        @Override
        public void actionPerformed (ActionEvent e)
            {
            sequenceSelected();
            }

        };

    private AbstractAction terminatedSelectionAction = new AbstractAction()
        {

        @Override
        public void actionPerformed (ActionEvent e)
            {
            terminatedSequenceSelected();
            }

        };

    /**
     * Clears the terminated-run choice with its listener detached; otherwise
     * terminatedSequenceSelected would fire and clear the new sequence choice in turn.
     */
    private void sequenceSelected()
        {
        if (terminatedSequences != null)
            {
            terminatedSequences.removeActionListener (terminatedSelectionAction);
            terminatedSequences.setSelectedIndex (-1);
            terminatedSequences.addActionListener (terminatedSelectionAction);
            }
        isProceedReady();
        }

    /**
     * If nothing is chosen yet outside admin mode, focus moves to the sequence combo as the next
     * step.
     */
    private void confirmUUTAction()
        {
        uutConfirmedClicked = true;
        if (sequenceSelection != null && !isSequenceSelectionMade())
            {
            sequenceSelection.requestFocusInWindow();
            }
        isProceedReady();
        }

    /**
     * Enables Proceed when confirmed and selected, and disables it when nothing is selected. If a
     * selection exists but the UUT is not yet confirmed, the button is left as it is, which is
     * disabled from construction.
     */
    private void isProceedReady()
        {
        boolean selectionMade = isSequenceSelectionMade();
        if (uutConfirmedClicked && selectionMade)
            {
            proceedButton.setEnabled (true);
            proceedButton.requestFocusInWindow();
            }
        else if (!selectionMade)
            {
            proceedButton.setEnabled (false);
            }
        }

    // Tests whether a selection (either sequence, or terminated sequence) has
    // been made yet.
    private boolean isSequenceSelectionMade()
        {
        return ((sequenceSelection != null && sequenceSelection.getSelectedIndex() >= 0)
             || (sequenceSelectionSpecComponent != null
                 && sequenceSelectionSpecComponent.getSpecList().getSelectedIndex() >= 0)
             || (terminatedSequences != null && terminatedSequences.getSelectedIndex() >= 0));
        }
    
    // Populate the sequences for the given model name.  If the model is not
    // found, return an empty array; if it has no sequences, return null.
    private SequenceDef[] populateSequences (String model)
        {
        Object o;
        // It's quite possible for there to be no result, in which case a
        // NoResultException will be thrown.
        try
            {
            // getSingleResult throws NoResultException when no model has this name, and that is
            // caught below.
            o = ProdExecLib.em.createNamedQuery ("findModelByName")
                .setParameter ("modelName", model).getSingleResult();
            } 
        catch (NoResultException nre)
            {
            o = null;
            }
        if (o == null)
            {
            CyflexLib.showMessage ("Unrecognized Model",
                "The model '" + model + "' was not found in the\n"
                + "ProdExec database. Please see your site test\n"
                + "systems support staff to have them add it.");
            // An empty array tells the constructor to show an empty combo rather than give up.
            return new SequenceDef[0];
            }
        ModelDef modelDef = (ModelDef)o;
        // Records the model id on the UUT parameters as a side effect of the lookup.
        uutParameters.setModelId (modelDef.getModelId());

        // Sequences are limited to those matching both this stand type and the model.
        List<SequenceDef> sequenceList =
            ProdExecLib.em.createNamedQuery ("operatorSequences")
                .setParameter ("standTypeId", ProdExecLib.getStandTypeId())
                .setParameter ("modelId", modelDef.getModelId())
                .getResultList();
        if (sequenceList.size() == 0)
            {
            CyflexLib.showMessage ("No Sequences Location",
                "No test sequences were located for this model,\n"
                + model + ", and test stand type, "
                + ProdExecLib.getProperty ("prodexec.standType"));
            return null;
            }
        return sequenceList.toArray (new SequenceDef[0]);
        }

    /**
     * Takes the chosen sequence from whichever picker exists and the chosen terminated run, then
     * requires exactly one of the two to be set before going on.
     */
    private void proceedAction()
        {
        SequenceDef sequenceDef = null;
        SequenceRunData sequenceRunData = null;
        int index;

        if (sequenceSelection != null)
            {
            Object o = sequenceSelection.getSelectedItem();
            if (o != null)
                {
                sequenceDef = (SequenceDef)o;
                }
            }
        else
            {
            index = sequenceSelectionSpecComponent.getSpecList().getSelectedIndex();
            if (index >= 0)
                {
                sequenceDef = sequenceSelectionSpecComponent.getSelection();
                }
            }

        if (terminatedSequences != null)
            {
            index = terminatedSequences.getSelectedIndex();
            if (index >= 0)
                {
                // runData and the combo share an order, so the combo index selects the matching
                // run.
                sequenceRunData = runData.get (index);
                }
            }
        if (sequenceRunData == null && sequenceDef == null)
            {
            CyflexLib.showMessage ("No Selection", "Please select a sequence or a\n"
                + "terminated sequence.");
            return;
            }
        if (sequenceRunData != null && sequenceDef != null)
            {
            CyflexLib.showMessage ("Multiple Selections", "Please select only a sequence or a\n"
                + "terminated sequence, not both.");
            return;
            }
        // The dialog is disposed before the parameters are saved and the mediator proceeds with
        // either a sequence definition or a run record, the other being null.
        dispose();
        uutParameters.save (mediator);
        mediator.proceed (uutParameters, sequenceDef, sequenceRunData);
        }

    // If there are any Aborted or Terminated sequence runs from the last 30
    // days to offer for (possible) continuation, add the offering of them to
    // panel.  If there are none, then do nothing.
    private void addTerminatedSequences (JPanel panel,
                                         String uutSN)
        {
        // The cutoff is 30 calendar days before now, so a run started 31 days ago is not offered.
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime (new Date());
        calendar.add (Calendar.DAY_OF_MONTH, -30);
        runData = ProdExecLib.em.createNamedQuery ("findAbortedTerminatedSequences")
            .setParameter ("startDateAfter", calendar.getTime())
            .setParameter ("uutSN", uutSN)
            .setParameter ("standId", ProdExecLib.getStandTypeId())
            .getResultList();

        if (runData.size() == 0)
            {
            return;     // Nothing to offer.
            }
        panel.add (new JLabel (" "));
        panel.add (CyflexLib.createCenteredComponent (new JLabel ("Aborted and Terminated sequences")));
        // Each label is the run's start date, formatted by dateFormat, followed by the name of the
        // sequence it ran.
        String[] sequencesAvailable = new String[runData.size()];
        for (int i = 0; i < runData.size(); i++)
            {
            // Looks up the sequence definition once for each run to get its name.
            SequenceDef sequenceDef =
                ProdExecLib.em.find (SequenceDef.class, runData.get(i).getSequenceId());
            sequencesAvailable[i] =
                dateFormat.format (runData.get(i).getStartDate()) + " " + sequenceDef.getSequenceName();
            }
        terminatedSequences = new JComboBox<> (sequencesAvailable);
        // Nothing is preselected, and the listener is added afterward so this reset fires nothing.
        terminatedSequences.setSelectedIndex (-1);
        terminatedSequences.addActionListener (terminatedSelectionAction);
        panel.add (terminatedSequences);
        }

    private void terminatedSequenceSelected()
        {
        // Clears the admin spec list only when a run is actually selected.
        if (sequenceSelectionSpecComponent != null
         && terminatedSequences.getSelectedIndex() >= 0)
            {
            sequenceSelectionSpecComponent.getSpecList().clearSelection();
            }
        if (sequenceSelection != null)
            {
            // The sequence combo is reset with its listener detached so sequenceSelected does not
            // clear the run choice just made.
            sequenceSelection.removeActionListener (sequenceSelectionAction);
            sequenceSelection.setSelectedIndex (-1);
            sequenceSelection.addActionListener (sequenceSelectionAction);
            }
        isProceedReady();
        }

    private void editAction()
        {
        // saveAction is overridden to do nothing, so the editor only fills the in-memory ListItem;
        // the database write happens later in proceedAction.
        mainEditor = new VariableGridDialogAdapter ("Manual Parameter Entry", null, null, mediator)
            {

            protected void saveAction()
                {
                // Nothing is saved to the database here.
                }

            };
        FieldDefinition[] fields = UUTParameters.getFieldDefinitions();
        // The second field definition is cast to a dynamic list and given the model names as its
        // choices.
        DynamicListField dynamicListField = (DynamicListField)fields[1].field;
        dynamicListField.setListValues (ProdExecLib.getModels());
        mainEditor.setFieldDefinitions (fields);
        // The ListItem has one slot per field definition and is filled from the current parameters
        // before editing.
        ListItem item = new ListItem (fields.length);
        uutParameters.populate (item);
        mainEditor.setValue (item);
        mainEditor.pack();
        mediator.positionDialog (mainEditor);
        mainEditor.setVisible (true);
        // isDataSaved is checked once setVisible returns; when it is false, the edits are dropped
        // and the list stays unchanged.
        if (!mainEditor.isDataSaved()) return;
        // The edited values are written back, then the displayed list is rebuilt from them.
        uutParameters.update (item);
        model.clear();
        for (String s : uutParameters.getParameters())
            {
            model.addElement (s);
            }
        }

    public boolean isNoSequences()
        {
        return this.noSequences;
        }

    }
