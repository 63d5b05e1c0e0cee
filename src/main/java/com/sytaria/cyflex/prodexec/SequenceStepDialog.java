/*
 * Modal dialog where the user builds an ordered list of steps for a sequence. Steps are copied
 * from a selector of all available steps with the "->" button or by drag-and-drop, then reordered
 * or deleted, and read back as StepDef objects. The constructor loads every StepDef through the
 * "allSteps" named query, builds the selector from an XML spec, and seeds the target list from the
 * given SequenceStepMaps by matching step IDs. The target list holds step names only, so
 * getResults maps each name back to a StepDef in the loaded array. Callers construct the dialog,
 * show it, and call getResults once it closes; it returns null unless Save was pressed.
 */
package com.sytaria.cyflex.prodexec;

import com.sytaria.cyflex.specfiles.SpecComponent;
import com.sytaria.cyflex.specfiles.XMLSpecs;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.IterableTransferHandler;

import jakarta.persistence.EntityManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/***************************/
/** Dialog for reordering */
/***************************/
public class SequenceStepDialog extends JDialog
{
    
    /**
     * Right-hand list of sequence steps; its model is cached in targetSteps.
     */
    private DropableReorderableJList targetStepsList;
    private Mediator mediator;
    private StepSelectionSpecComponent stepSelectionSpecComponent;
    /**
     * Loaded once in the constructor, then used both to seed the list from step IDs and to turn
     * names back into StepDefs in getResults.
     */
    private StepDef[] allSteps;
    /**
     * Holds String step names, not StepDefs, whichever way an entry arrived.
     */
    private DefaultListModel targetSteps;
    /** The user clicked in the Save button **/
    private boolean saved = false;
  
    public SequenceStepDialog(EntityManager em, List<SequenceStepMap> initialSteps, Mediator mediator)
    {
        // Modal, so a caller's setVisible(true) blocks until the dialog is disposed.
        super(CyflexLib.getFrame(), "Enter/Edit Steps", true);
        this.mediator = mediator;
        
        // Initialize the dialog
        JPanel mainPanel = new JPanel();
        add(mainPanel);  
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
        mainPanel.add(new JLabel("You may drag-and-drop available steps to sequence steps."));
        mainPanel.add(new JLabel("You may reorder sequence steps by drag-and-drop also."));
        mainPanel.add(new JLabel(" "));
        JPanel panel = new JPanel();
        mainPanel.add(panel);  
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        
        // Available steps
        
        JPanel smallPanel = new JPanel();
        panel.add(smallPanel);
        smallPanel.setLayout(new BoxLayout(smallPanel, BoxLayout.Y_AXIS));
        smallPanel.add(new JLabel("Available Steps"));
        List list = em.createNamedQuery("allSteps").getResultList();
        // The untyped query result is copied into an array so later lookups can index it.
        allSteps = (StepDef[]) list.toArray(new StepDef[0]);
  
        XMLSpecs xmlSpecs = new XMLSpecs(mediator);
        // The selector's layout comes from StepSelector.xml under the directory given by the
        // xmlBase property; the first parsed component must be a StepSelectionSpecComponent or the
        // cast throws ClassCastException.
        SpecComponent[] specComponents = xmlSpecs.parseXML(CyflexLib.getProperty("com.sytaria.cyflex.specfiles.xmlBase") + "prodexec/StepSelector.xml", null, "");
        stepSelectionSpecComponent = (StepSelectionSpecComponent) specComponents[0];
        // Filled before its panel is added to the layout.
        stepSelectionSpecComponent.populateForm();
        
        smallPanel.add(stepSelectionSpecComponent.getPanel());

        // Assign to sequence steps button
        panel.add(CyflexLib.createHorizontalArea(15)); 
        JButton assignButton = new JButton("->");
        panel.add(assignButton);
        assignButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                assignAction();
            }
        });
        panel.add(CyflexLib.createHorizontalArea(15));

        // Sequence steps
        
        targetStepsList = new DropableReorderableJList<StepDef, String>()
        {
            protected String createDataObject(StepDef stepDef) {
                return stepDef.getStepName();
            }
        };
        targetStepsList.setVisibleRowCount(12);

        
        targetSteps = (DefaultListModel)targetStepsList.getModel();
        // Assign the existing sequence steps to the list box
        for (SequenceStepMap map: initialSteps)
        {
            for (StepDef aStep: allSteps)
            {
                // Comparing intValue avoids Integer reference comparison, which can be false for
                // equal values outside the boxed cache range.
                if (map.getStepId().intValue() == aStep.getStepId().intValue())
                {
                    // Entries keep the order of initialSteps; a map whose step ID matches no
                    // StepDef is dropped.
                    targetSteps.addElement(new String(aStep.getStepName()));
                    break;
                }
            }
        }
        
        smallPanel = new JPanel();
        panel.add(smallPanel);
        smallPanel.setLayout(new BoxLayout(smallPanel, BoxLayout.Y_AXIS));
        smallPanel.add(new JLabel("Sequence Steps"));
        smallPanel.add(new JScrollPane(targetStepsList));
        JButton deleteButton = new JButton("Delete selected entries");
        smallPanel.add(deleteButton);
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                deleteSelections();
            }
        });

        // Save and cancel
        mainPanel.add(new JLabel(" "));
        JButton saveButton = new JButton("Save");
        // Only the Save button sets saved, so closing the dialog any other way leaves getResults
        // returning null.
        JButton cancelButton = new JButton(CyflexLib.setupDisposable(this, null));
        mainPanel.add(CyflexLib.createSaveCancelBox(saveButton, cancelButton));
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                save();
            }
        });
        pack();
    }
    
    private void deleteSelections()
    {
        int [] indices = targetStepsList.getSelectedIndices();
        
        if (indices == null || indices.length == 0)
        {
            CyflexLib.showMessage("Nothing to Delete", "Select sequence steps and then click this button.");
            return;
        }
        
        // Removing from the highest index down keeps the remaining indices valid; for selections
        // [1, 3], removing 1 first would shift the old entry 3 to position 2.
        for (int i = indices.length - 1; i >= 0; --i)
        {
            targetSteps.remove(indices[i]);
        }
    }
    
    /**
     * Exports the selector's current StepDefs as a List for drag-and-drop, returns null when
     * nothing is selected, and accepts nothing on import.
     */
    class StepDefTransferHandler extends IterableTransferHandler
    {
        public Iterable exportIterable(JComponent c)
        {
            StepDef[] selections = getSelectedSteps();
            if (selections == null || selections.length == 0)
            {
                return null;
            }
            
            // Combine all the current objects into a DataFlavor compatible List
            return Arrays.asList(selections);
        }
        
        protected void importIterable(JComponent c, Iterable iterable)
        {
            // Nothing is imported through this handler
        }

        @Override
        protected void cleanup(JComponent c, boolean remove)
        {
        }
    }

    /**
     * Appends the selected step names in selection order after any existing entries; the same step
     * may appear more than once.
     */
    private void assignAction()
    {
        StepDef[] steps = getSelectedSteps(); 
        if (steps == null) {
            return;
        }

        for (int i = 0; i < steps.length; ++i)
            targetSteps.addElement(new String(steps[i].getStepName()));
    }
    
    private StepDef[] getSelectedSteps()
    {
        List<StepDef> stepDefs = stepSelectionSpecComponent.getSelections();
        return stepDefs.toArray(new StepDef[0]);
    }

    /**
     * Implement the save button
     */
    private void save()
    {
        // Set before dispose, so it is already true when the caller's modal setVisible call
        // returns.
        saved = true;
        dispose();
    }
    
    public StepDef[] getResults()
    {
        if (!saved)
            return null;
        
        // One slot per list entry; a saved but empty list yields a zero-length array, not null.
        StepDef[] results = new StepDef[targetSteps.getSize()];
        for (int i = 0; i < results.length; ++i)
        {
            String name = (String) targetSteps.get(i);
            for (int j = 0; j < allSteps.length; ++j)
            {
                // The first StepDef with that name wins; a name with no match leaves its slot
                // null.
                if (name.equals(allSteps[j].getStepName()))
                {
                    results[i] = allSteps[j];
                    break;
                }
            }
        }
        
        return results;
    }
}
