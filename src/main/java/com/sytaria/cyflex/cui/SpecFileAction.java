package com.sytaria.cyflex.cui;

import com.sytaria.cyflex.specfiles.Main;
import com.sytaria.cyflex.specfiles.SpecFile;
import com.sytaria.cyflex.utilities.CyflexApplication;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.GenericPopupListener;

import java.awt.event.MouseEvent;

import org.w3c.dom.Element;

/**
* class SpecFileAction<P>
*
* Represents the actions that can be performed on an individual spec file
*
*</P>
*/


public class SpecFileAction extends ActionItemAdapter {
    /**
     * The menu texts double as command names: performAction matches on these exact strings.
     */
    private static final String EDIT             = "Edit";
    private static final String EDIT_STANDALONE  = "Edit in new window";
    private static final String CREATE           = "Create new";
    private static final String CREATE_STANDALONE= "Create in new window";
    private static final String ACTIVATE         = "Activate";

    private static final String[] newActionList = {
        CREATE, CREATE_STANDALONE, 
    };

    /**
     * ACTIVATE must appear exactly once here, because the logr copy built in rightClickAction is
     * sized one shorter and drops every match.
     */
    private static final String[] editActionList = {
        EDIT, EDIT_STANDALONE, ACTIVATE, "Remove item from this list", 
    };

    public SpecFileAction (Element anElement, Mediator aMediator) {
        super(anElement, aMediator);
    }

    public SpecFileAction (Element anElement, Mediator aMediator, Manager aManager) {
        super(anElement, aMediator, aManager);
    }


    public SpecFileAction createNewInstance(Element anElement) {
        return new SpecFileAction(anElement, mediator, manager);
    }

    /**
    * Depending on its type, you wish to either edit the file or create a new spec of this type
    **/

    public void doubleClickAction() {
        String aCommand;

        // Labels starting with "Create" stand for a new spec of the type. Every other item names
        // an existing file to edit.
        aCommand = element.getAttribute("label").startsWith("Create") ? CREATE : EDIT;
        performAction(aCommand);
    }

    /**
    * The logr spec list does NOT let you activate its files.
    * First, if it is that list, quickly generate a new array of strings that excludes the activate action command.
    * Then we adjust according to the new and create commands.
    **/

    public void rightClickAction (MouseEvent event) {
        String[]             aList;

        // The logr spec list gets a copy of editActionList without ACTIVATE. Other managers use
        // the shared static array itself, so it must never be modified.
        if (manager != null && manager.transformFile != null && manager.transformFile.equals("cui/logr_specs.xsl")) {
            aList = new String[editActionList.length - 1];
            int        j = 0;
            for (int i = 0; i < editActionList.length; i++) {
                if (!editActionList[i].equals(ACTIVATE)) {
                    aList[j] = editActionList[i];
                    j++;
                }
            }

        } else {
            aList = editActionList;
        }

        String[] commandList = toString().startsWith("Create") ? newActionList : aList;
        GenericPopupListener popupListener = new GenericPopupListener(commandList) {
            public void actionSelected(String command) {
                SpecFileAction.this.performAction(command);
            }
        };

        popupListener.display(event.getComponent(), event.getX(), event.getY());
    }

    /**
    * If we are trying to create a new spec file, no file argument is passed.
    * If you choose to edit an existing spec file, then this constitutes the 1rst argument for the invocation
    * of the specific application type.
    *
    * Before activating, we find out if the file is a DOS file.  If so, it is converted with dos2unix.
    **/

    protected void performAction(String command) {
        Element        anElement;
        String         aDefaultOptions, aClass, aMessage, aDescription;
        String         anInputFile, aHelpFile;
        String[]       args;
        CyflexApplication aNewApplication;
        CommandThread  aCommandThread;

        // Standalone commands run the item's "command" attribute as a separate process. Only the
        // edit variant appends the resolved file path.
        if (command.equals(EDIT_STANDALONE) || command.equals(CREATE_STANDALONE)) {
            anElement           = (Element) element.getParentNode();
            // Retrieve the basedirectory from the parent subgroup item
            getBaseDirectory(anElement);
            anInputFile         = mediator.findFileName(getText());
            // Example: a command "specedit" and the file /specs/a.spc give "specedit
            // /specs/a.spc". CREATE_STANDALONE passes just "specedit".
            aDefaultOptions = element.getAttribute("command") + (command.equals(EDIT_STANDALONE) ? " " + anInputFile : "");
            aDefaultOptions = updateCommandWithFacade(aDefaultOptions);
            CUILib.execute(aDefaultOptions, false, true, null);
        }

        else if (command.equals("Remove item from this list")) {
            removeItem();
        }

        else if (command.equals("Activate")) {
            anInputFile  = mediator.findFileName(getText());
            // Files with DOS line endings are converted in place before the activate command sees
            // them.
            if (CyflexLib.isDOSFile(anInputFile)) {
                CyflexLib.dos2unix(anInputFile);
            }
            // For a FileManager, the activate command is the type's "command" attribute from
            // master_specs.xml.
            if (manager.getActivateCommand() != null) {
                aDefaultOptions = manager.getActivateCommand() + " " + anInputFile;
                aCommandThread = new CommandThread(aDefaultOptions, 
                        true, "ALL", false, mediator.getFacade());
                aCommandThread.start();
            }
            else {
                CyflexLib.showMessage("Unknown Activation", 
                        "Sorry.  CUI does not know how to activate this\n" +
                        "spec file type.  This is probably a bug.  Report it.");
            }                        
        }

        else if (command.equals(EDIT) || command.equals(CREATE)) {
            CyflexLib.setWaitCursor();
            anElement           = (Element) element.getParentNode();
            // The classname on the parent group takes precedence. The item's own classname is used
            // only when the parent's is empty.
            aClass              = anElement.getAttribute("classname");
            if (aClass == null || aClass.trim().equals("")) {
                aClass          = element.getAttribute("classname");
            }

            // Retrieve the help file name from the parent item...
            aMessage            = anElement.getTextContent().trim();
            aMessage            = aMessage.trim();
            int index           = aMessage.indexOf(";");
            aHelpFile           = aMessage.substring(0, index);

            // Retrieve the basedirectory from the parent subgroup item
            getBaseDirectory(anElement);

            // anInputFile holds the starting status ("Edit" or "New"), not a path. EDIT passes the
            // resolved path as the only argument, and CREATE passes no arguments.
            if (command.equals(EDIT)) {
                anInputFile      = "Edit";
                aDescription    = "Edit spec file " + toString();
                args            = new String[1];
                args[0]         = mediator.findFileName(getText());
            }

            else {
                anInputFile      = "New";
                aDescription    = "New spec file";
                args            = new String[0];
            }

            aNewApplication = createApplication(aClass, null, anInputFile);
            // The class named in the XML must produce a SpecFile, or this cast throws
            // ClassCastException.
            SpecFile specFile = (SpecFile) aNewApplication;
            specFile.setInternal(true);
            specFile.setStandAlone(false);
            Main.Main(args, specFile, aHelpFile);
            activateApplication(aNewApplication, aDescription, false);
            CyflexLib.setStandardCursor();
        }

        else {
            CyflexLib.errorOnError("Unrecognized command: " + command, "SpecFileAction:performAction");
        }

    }

     /** 
    * Gets the basedirectory value from the ActionGroup tag
    */

    protected String getBaseDirectory(Element anElement) {
        Element         parent;

        // The walk starts at anElement itself and climbs to the nearest ActionGroup. One must
        // exist above, or the walk reaches the Document node and the Element cast fails.
        for (parent = anElement; !parent.getNodeName().equals("ActionGroup"); parent = (Element) parent.getParentNode()) {
        }
        return parent.getAttribute("baseDirectory");            
    }
}
