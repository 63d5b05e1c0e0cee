/*
 * Shows a modal dialog listing steps 0 through currentStep, plus a trailing "..." row, and lets
 * the user pick a step to resume from. The constructor preselects the last step marked as a safe
 * entry point ("Y") and scrolls to the end of the list. The cell renderer greys out unsafe rows
 * and the "..." row. Both the Ok button and a double-click go through okAction, which checks the
 * selection, stores it and closes the dialog. Callers read getResumeStep after the modal dialog
 * returns.
 */
package com.sytaria.cyflex.prodexec;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Select resume step.
 *
 */
public class ResumeDialog extends JDialog
{
    /**
     * Index of the last step shown; later steps in the list are never displayed or selectable.
     */
    int currentStep;
    /**
     * Stays -1 unless okAction accepts a selection, so -1 after the dialog closes means no step
     * was chosen.
     */
    int resumeStep;

    JList<String> list;
    List<StepDef> steps;
    Mediator mediator;
    String[] displayNames;
    
    /**
     * Select resume step.
     *
     */
    public ResumeDialog(List<StepDef> steps, int currentStep, Mediator mediator) {
        super(CyflexLib.getFrame(), "Select Resume Step", true);
        
        this.steps = steps;
        this.currentStep = currentStep;
        this.resumeStep = -1;
        
        JPanel panel = new JPanel();
        add(panel);
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        
        panel.add(new JLabel("Safe entry points"));
        JLabel label = new JLabel("Unsafe entry points");
        label.setEnabled(false);
        panel.add(label);
        panel.add(new JLabel(" "));
        
        int initialSelection = -1;
        // Sized for one row per step plus the "..." row. For example, currentStep 3 gives rows 0
        // to 3 for steps and row 4 for "...". steps must hold at least currentStep + 1 entries.
        displayNames = new String[currentStep + 2];
        for (int i = 0; i <= currentStep; ++i) {
            StringBuilder sb = new StringBuilder(30);
            sb.append(i);
            sb.append(" ");
            sb.append(steps.get(i).getStepName());
            displayNames[i] = sb.toString();

            // Each later safe step overwrites the earlier one, so the last safe step is
            // preselected. If there is none, initialSelection stays -1.
            if (steps.get(i).getSafeEntryPoint().equals("Y")) {
                initialSelection = i;
            }
        }
        displayNames[displayNames.length - 1] = "...";

        list = new JList<String>(displayNames);
        panel.add(new JScrollPane(list));
        
        list.setCellRenderer(new ResumeListCellRenderer());
        list.setSelectedIndex(initialSelection);

        list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    okAction();
                }
            }
        });
        
        // Brings the "..." row into view so the most recent steps are visible.
        list.scrollRectToVisible(list.getCellBounds(displayNames.length - 1,
            displayNames.length - 1));
        
        panel.add(new JLabel(" "));
        
        JButton okButton = new JButton("Ok");
        
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                okAction();
            }
        });
        
        JButton cancelButton = new JButton(CyflexLib.setupDisposable(this, null));

        panel.add(CyflexLib.createSaveCancelBox(okButton, cancelButton));
        pack();
    }
    

    private class ResumeListCellRenderer extends DefaultListCellRenderer {
        public Component getListCellRendererComponent(JList list, Object value, int index,
            boolean isSelected,
            boolean cellHasFocus)
        {
            JLabel label = (JLabel)super.getListCellRendererComponent(list, value, index,
                isSelected, cellHasFocus);
            
            // The "..." check comes first so that steps.get is never called for the extra row.
            // Unsafe rows are only drawn disabled; they can still be selected.
            label.setEnabled(index != currentStep + 1 &&
                steps.get(index).getSafeEntryPoint().equals("Y"));
            
            return label;
        }
    }
    
    private void okAction() {
        int index = list.getSelectedIndex();
        // Rejects an empty selection and the placeholder "..." row.
        if (index < 0 || index == currentStep + 1) {
            CyflexLib.showMessage("Select a Step",
                "Please select a step first.",
                this);
            return;
        }
        // Needed because the renderer does not stop an unsafe row from being selected.
        if (!steps.get(index).getSafeEntryPoint().equals("Y")) {
            CyflexLib.showMessage("Select a Safe Entry Point",
                "Please select a safe entry point.",
                this);
            return;
        }
        resumeStep = index;
        dispose();
    }
    
    int getResumeStep() {
        return resumeStep;
    }
}
