package com.sytaria.cyflex.cui;

import com.sytaria.cyflex.utilities.CyflexLib;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 *
 * class StatusLineManager<P>
 *
 * Builds the status line at the bottom of the CUI screen
 * The status line consists of the following:
 * <ol>
 * <li> Cyflex State display
 * <li> Error log
 * </ol>
 *</P>
 */

class StatusLineManager extends MainComponent {
    StatusLineManager(Mediator mediator) {
        super(mediator, "status_line", "Status Line");

        // We will use a JPanel set to a horizontal BoxLayout
        panel = new JPanel();
        // X_AXIS lays the parts out left to right in the order they are added below.
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

        // Add the Cyflex State Display

        panel.add(mediator.getCyflexStateDisplay().getComponent());

        // Add the horizontal spacing

        panel.add(CyflexLib.createHorizontalArea(20));

        // Add the ErrorLogManager

        panel.add(mediator.getErrorLogManager().getComponent());

        // Add a glue component to get left justification

        panel.add(Box.createHorizontalGlue());
    }

    /**
     * The state display's own visibility is kept in step with the status line.
     */
    public void setVisible(boolean isVisible) {
        mediator.getCyflexStateDisplay().setVisible(isVisible);
        super.setVisible(isVisible);
    }
}
