package com.sytaria.cyflex.cui;

import java.awt.event.MouseEvent;

import org.w3c.dom.Element;

/**
 * Action item for CVS CI tree entries; both click handlers below are left empty.
 */
public class CVSCIAction extends ActionItemAdapter {

    private static final String EDIT = "Edit";
    private static final String EDIT_STANDALONE = "Edit in new window";
    private static final String REMOVE = "Remove from this list";
    private static final String CREATE = "Create new";
    private static final String CREATE_STANDALONE = "Create in new window";

    /**
     * Label sets for creating an entry and for acting on an existing one, built from the constants
     * above.
     */
    private static final String[] newActionList = { CREATE, CREATE_STANDALONE };
    private static final String[] newEditList = { EDIT, EDIT_STANDALONE, REMOVE };

    public CVSCIAction( Element theElement, Mediator theMediator ) {
        super( theElement, theMediator );
    }

    public void doubleClickAction() {
        // This activity not used by this subclass
    }
    public void rightClickAction( MouseEvent me ) {
        // This activity not used by this subclass
    }

    /**
     *  Create a new instance of this class by calling the constructor
     */
    public CVSCIAction createNewInstance( Element theElement ) {
        // The new instance shares this action's mediator, so every instance made from a template
        // holds the same mediator.
        return new CVSCIAction( theElement,
            mediator );
    }

}
