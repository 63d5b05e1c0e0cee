/*
 * Shows a branch as a single label of the form "-> target", or "-> ?" when the branch type is
 * unknown. One constructor parses a string and uses the standard font. The other wraps an existing
 * Branch and uses a font the caller supplies.
 */
package com.sytaria.cyflex.gp_test;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class BranchPanel extends JPanel {
    Branch branch;

    public BranchPanel(String inString) {
        branch = new Branch(inString);
        JLabel label;

        // This constructor shows the raw input string, not the branch's own text.
        if (branch.getBranchType() == BranchType.unknown)
            label = new JLabel("-> ?");
        else
            label = new JLabel("-> " + inString);
        label.setFont(gp_testLib.getStandardFont());
        add(label);
    }

    public BranchPanel(Branch inBranch, Font font) {
        branch = inBranch;
        JLabel label;

        if (branch.getBranchType() == BranchType.unknown)
            label = new JLabel("-> ?");
        else
            label = new JLabel("-> " + branch.getBranchString());
        label.setFont(font);
        add(label);
    }

}
