package com.sytaria.cyflex.htp.tri;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * An ActionDisplay is a special sort of display that will show a list of
 * Actions in long format (short name should be replaced by a short name with
 * substitutions) and allow the user to click on them to perform the action.
 * 
 */
public class ActionDisplay
{
    /**
     * The list is kept by reference. The panel's labels are fixed when getComponent() runs, but
     * clicks look up actions in this list at click time.
     */
    private List<TRIAction> actions;

    private Mediator        mediator;

    private String          intro;

    private String          title;

    /**
     * Constructor for ActionDisplay
     * 
     * @param actions
     * @param title
     *            Optional title to display in center of the component
     * @param intro
     *            optional introductory text
     * @param mediator
     */
    public ActionDisplay(List<TRIAction> actions, String title, String intro,
            Mediator mediator)
    {
        this.mediator = mediator;
        this.actions = actions;
        this.title = title;
        this.intro = intro;
    }

    /**
     * Get the component that represents this set of actions to the user.
     * 
     * @return the component
     */
    public JComponent getComponent()
    {
        // Each call builds a fresh panel, so a new component must be fetched to see any change to
        // the action list.
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        if (title != null)
        {
            panel.add(CyflexLib.createCenteredComponent(new JLabel(title)));
            panel.add(Box.createVerticalStrut(10));
        }
        if (intro != null)
        {
            Box box = Box.createHorizontalBox();
            panel.add(box);
            box.add(Box.createHorizontalStrut(10));
            box.add(new JLabel(intro));
            box.add(Box.createHorizontalGlue());
            panel.add(Box.createVerticalStrut(10));
        }
        JPanel actionPanel = new JPanel();
        panel.add(actionPanel);

        // Build the Form layout.
        StringBuilder sb = new StringBuilder(20 * actions.size());
        // This builds one "pref" row per action with a 2dlu gap row between them. For 3 actions
        // the spec is "pref, 2dlu,pref, 2dlu,pref", which makes 5 rows.
        for (int i = 0; i < actions.size(); i++)
        {
            if (i != 0)
                sb.append(", 2dlu,");
            sb.append("pref");
        }
        // Column 1 is a 4dlu indent and column 2 holds the clickable short name. Column 3 is a
        // gap, and column 4 holds the description and takes all extra width.
        FormLayout layout = new FormLayout("4dlu, pref, 2dlu, pref:grow",
                sb.toString());
        actionPanel.setLayout(layout);
        CellConstraints cc = new CellConstraints();

        // Build the display of the actions:
        int i = 0;
        for (TRIAction a : actions)
        {
            JLabel label = new JLabel(a.getShortName());
            label.setForeground(Color.blue);
            label.addMouseListener(new MouseAdapter()
            {
                public void mouseClicked(MouseEvent e)
                {
                    // Only the label text reaches performAction, so the click is matched back to
                    // its action by short name.
                    performAction(((JLabel) e.getSource()).getText());
                }
            });
            // Action i goes in row 2i+1, so the actions sit in rows 1, 3 and 5 and the even rows
            // stay as the 2dlu gaps.
            actionPanel.add(label, cc.xy(2, i * 2 + 1));
            actionPanel.add(new JLabel(a.getLongDescription()),
                    cc.xy(4, i * 2 + 1));
            i++;
        }
        return panel;
    }

    /*
     * This method performs a particular action, given its short name. This
     * probably won't work if two actions have the same name.
     */
    private void performAction(String action)
    {
        // The first action whose short name matches wins. Later actions sharing that name can
        // never be reached from a click.
        for (TRIAction a : actions)
        {
            if (a.getShortName().equals(action))
            {
                // The event source is the action itself, and its ID is the fixed value 1.
                a.actionPerformed(new ActionEvent(a, 1,
                        a.getActionCommand()));
                return;
            }
        }
        // An unmatched name is only logged. The click then does nothing and no exception is
        // thrown.
        System.err.println("ActionDisplay failed to find action: " + action);
    }

}
