// Stand-in for the JGo diagram library (com.nwoods.jgo), written from the callers in part 010.
package com.nwoods.jgo;

import javax.swing.JComponent;

/** An object shown by a Swing component that the view places at the object's bounds. */
public class JGoControl extends JGoObject {
    public JGoControl() {
    }

    /** The component for this control in the view; subclasses make it. */
    public JComponent createComponent(JGoView view) {
        return null;
    }
}
