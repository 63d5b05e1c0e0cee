/*
 * Handles clicks on test table tree items. Each item is either a "Create" entry, chosen by its
 * label prefix, or an existing file. performAction routes the commands in two ways. The standalone
 * commands run the element's "command" attribute as an outside process after resolving its "$"
 * tokens. Edit and Create open an internal test_table SpecFile application inside the CUI.
 */
package com.sytaria.cyflex.cui;

import com.sytaria.cyflex.specfiles.Main;
import com.sytaria.cyflex.specfiles.SpecFile;
import com.sytaria.cyflex.utilities.CyflexApplication;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.GenericPopupListener;

import java.awt.event.MouseEvent;

import org.w3c.dom.Element;

/**
 * class TestTableAction<P>
 *
 * Handles the responses to clicks on test table items
 *
 *<P>
 */

public class TestTableAction extends GenericItemAction {
    private static final String EDIT             = "Edit";
    private static final String EDIT_STANDALONE  = "Edit in new window";
    private static final String CREATE           = "Create new";
    private static final String CREATE_STANDALONE= "Create in new window";

    private static final String[] newActionList = {
        CREATE, CREATE_STANDALONE,
    };

    private static final String[] editActionList = {
        EDIT, EDIT_STANDALONE, "Remove item from this list",
    };

    public TestTableAction (Element anElement, Mediator aMediator) {
        super(anElement, aMediator);
    }

    public TestTableAction (Element anElement, Mediator aMediator, Manager
                          aManager) {
        super(anElement, aMediator, aManager);
    }

    /**
*Creates a new action for the given element with this mediator and manager.
*
*@param anElement
*/

    public TestTableAction createNewInstance(Element anElement) {
        return new TestTableAction(anElement, mediator, manager);
    }

    /**
 
* Depending on its type, you wish to either edit the file or create a new spec of this type
 
*/

    public void doubleClickAction() {
        String aCommand;

        // The element's "label" attribute decides here, while rightClickAction looks at
        // toString(). Both must start with "Create" for an item to count as a create entry.
        aCommand = element.getAttribute("label").startsWith("Create") ? CREATE
            : EDIT;
        performAction(aCommand);
    }

    /**
*Conditional on whether this is a "Create" item. Based on this we structure the actionlist for right click.
*@param event
*/

    public void rightClickAction (MouseEvent event) {

        String[] commandList = toString().startsWith("Create") ? newActionList
            : editActionList;
        GenericPopupListener popupListener = new GenericPopupListener(
                                                                      commandList) {
                public void actionSelected(String command) {
                    TestTableAction.this.performAction(command);
                }
            };

        popupListener.display(event.getComponent(), event.getX(), event.getY());
    }

    public void performAction(String command) {
        StringBuilder      sb;
        String[]           tokens;

        if (command.equals(EDIT_STANDALONE)
            || command.equals(CREATE_STANDALONE)) {
            sb  = new StringBuilder(80);
            // Splitting on " +" merges runs of spaces. For example, "prog  $X" gives ["prog",
            // "$X"], and only "$X" is passed through mediator.findFileName. Each token is followed
            // by a space, so the built command ends with a trailing space.
            tokens = element.getAttribute("command").split(" +");

            //Traverse the tokens to change the substitution string.
            for (String token : tokens) {
                sb.append((token.startsWith("$") ? mediator.findFileName(token) : token));
                sb.append(" ");
            }

            // No facade is given here, unlike the launch path in StripChartAction.
            CUILib.execute(sb.toString(), false, true, null);
        } else if (command.equals("Remove item from this list")) {
            removeItem();
        }

        else if (command.equals(EDIT) || command.equals(CREATE)) {
            launchInternal(command);
        } else {
            // An unknown command is only printed to standard output. No dialog is shown.
            System.out.println("Unrecognized command: " + command);
        }
    }

    private void launchInternal(String command) {
        String             startingStatus, aDescription;
        String[]           args;
        CyflexApplication  aNewApplication;
        CyflexLib.setWaitCursor();

        if (command.equals(EDIT)) {
            startingStatus = EDIT;
            aDescription   = "Edit test_table " + toString();
            args           = new String[1];
            // The raw tree text is passed as the file argument, without being resolved through
            // mediator.findFileName.
            args[0]        = getText();
        } else {
            startingStatus = "New";
            aDescription   = "New test_table";
            args           = new String[0];
        }

        // The application class is fixed. It does not come from a "classname" attribute as in
        // SpecFileAction, and the result is cast to SpecFile just below.
        aNewApplication = createApplication("com.sytaria.cyflex.applications.test_table",
                                            null, startingStatus);

        SpecFile specFile = (SpecFile) aNewApplication;
        // The SpecFile is marked internal and not standalone before Main.Main gets it, so it opens
        // inside the CUI desktop.
        specFile.setInternal(true);
        specFile.setStandAlone(false);
        // The two string pieces join to give the help file name "test_table.html".
        Main.Main(args, specFile, "test_table" +
                  ".html");

        // The application is activated only after Main.Main has loaded the arguments. The wait
        // cursor set at the start of the method is then switched back.
        activateApplication(aNewApplication, aDescription, false);
        CyflexLib.setStandardCursor();
    }
}
