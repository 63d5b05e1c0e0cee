package com.sytaria.cyflex.cui;

import com.sytaria.cyflex.specfiles.FileFilterFactory;
import com.sytaria.cyflex.utilities.FileSelector;

import java.io.File;

import org.w3c.dom.Element;

/**
* class SpecFileManagerItemAction<P>
*
* Provides interaction for the manager rows in the SpecFileManagers, which represent different file types.
* WE want to specifically provide the Add file actions on these type managers.
*
*</P>
*/

class SpecFileManagerItemAction extends ManagerItemAction {
    String        specFileType;

    SpecFileManagerItemAction (String aName, Mediator aMediator, 
                               Manager aManager, String aSpecFileType) {
        super(aName, aMediator, aManager);
        specFileType = aSpecFileType;
    }

    public SpecFileManagerItemAction createNewInstance(Element anElement) {
        return new SpecFileManagerItemAction(name, mediator, manager, specFileType);
    }

    /**
    * We override this to create a File dialog that points at specific file types.
    */

    public void performAction(String command) {
        File                 aFile;

        // Only "Add item to list" is handled here. Every other command is ignored.
        if (!command.equals("Add item to list")) {
            return;
        }
        FileSelector fileSelector = new FileSelector("Select A File");
                                                                                                                               
        // gp_test files start the chooser in /specs/gp. Every other type starts in /specs.
        fileSelector.setBaseDirectory(("gp_test".equals(specFileType)) ? "/specs/gp" : "/specs");
        fileSelector.setApproveButtonText("Add");

        // A null type gets an unfiltered chooser. Otherwise the choice is limited to the type's
        // suffix and its comma-separated prefixes from FileFilterFactory.
        aFile = (specFileType == null) ?  
            fileSelector.getFile(mediator.getDesktopPane()) : 
            fileSelector.getFile(mediator.getDesktopPane(), FileFilterFactory.getSuffix(specFileType),
                              FileFilterFactory.getPrefixes(specFileType).split(","));

        // When no file is chosen, nothing is added.
        if (aFile != null) {
            manager.addItem(aFile.getAbsolutePath());
        }
    }
}
