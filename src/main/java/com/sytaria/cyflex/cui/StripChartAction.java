/*
 * Handles a strip chart leaf in the tree. A double-click and the "Launch" popup command both start
 * the chart class named by the element's "classname" attribute as an internal application. "Launch
 * in new window" runs the element's "command" attribute as an outside command. Removing the item
 * defers to the inherited removeItem.
 */
package com.sytaria.cyflex.cui;

import com.sytaria.cyflex.utilities.GenericPopupListener;

import java.awt.event.MouseEvent;

import org.w3c.dom.Element;

/**
* class StripChartAction<P>
*
* Handles the actions on a strip chart tree item.
* This one is directly onto a leaf item.
*
*<P>
*/

public class StripChartAction extends ActionItemAdapter {
    private static final String LAUNCH            = "Launch";
    private static final String LAUNCH_STANDALONE = "Launch in new window";
    /**
     * These strings are what the popup shows and what it passes back to performAction, so each one
     * must match a branch there word for word.
     */
    private static final String[] actionList = {
        LAUNCH, LAUNCH_STANDALONE, "Remove item from this list",
    };

    public StripChartAction (Element anElement, Mediator aMediator) {
        super(anElement, aMediator);
    }

    public StripChartAction (Element anElement, Mediator aMediator, Manager aManager) {
        super(anElement, aMediator, aManager);
    }

    public StripChartAction createNewInstance(Element anElement) {
        return new StripChartAction(anElement, mediator, manager);
    }

    /**
     * The argument array has one slot that is left null, the same as in the "Launch" branch of
     * performAction.
     */
    public void doubleClickAction() {
        launchApplication(element.getAttribute("classname"), new String[1], "dummy", "Strip Chart Demo", true);
    }

    /**
     * The text this item reports is simply getText().
     */
    public String toString() {
        return getText();
    }

    public void rightClickAction (MouseEvent event) {
        GenericPopupListener popupListener = new GenericPopupListener(actionList) {
            public void actionSelected(String command) {
                StripChartAction.this.performAction(command);
            }
        };
        popupListener.display(event.getComponent(), event.getX(), event.getY());
    }

    /**
     * A command that matches none of the branches is ignored without any message.
     */
    protected void performAction(String command) {

        if (command.equals(LAUNCH)) {
                 launchApplication(element.getAttribute("classname"), new String[1], "dummy", "Strip Chart Demo", true);
        }

        else if (command.equals(LAUNCH_STANDALONE)) {
            // The facade from the mediator is passed to the outside command here, while
            // SpecFileAction passes null for its standalone commands.
            CUILib.execute(element.getAttribute("command"), false, true, mediator.getFacade());
        }

        else if (command.equals("Remove item from this list")) {
            removeItem();
        }
    }
}
