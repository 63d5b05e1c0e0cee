/*
 * Builds a "CVS CI" tree section holding two child groups, local and submitted TPIDs, each run by
 * an inner TPIDManager placed under this manager's node. Saving writes a cvsci_files wrapper and
 * lets each child write its part inside it, local first. Refreshing reads the document once and
 * hands each child the group element whose label matches that child's name. Each child delegates
 * its own no-argument saveFile() and refreshDisplay() to the outer manager, so the two groups are
 * saved and refreshed together.
 */
package com.sytaria.cyflex.cui;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.io.PrintWriter;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class CVSCIManager extends Manager {
    TPIDManager localManager;
    TPIDManager submittedManager;

    public CVSCIManager( Mediator theMediator,
              DefaultTreeModel theTreeModel,
              DefaultMutableTreeNode parentNode ) {

        super( theMediator,
             theTreeModel,
             parentNode,
             99,
             "cui/cvsci.xsl",
             "cvsci_files",
             "CVS CI",
              new CVSCIAction( null, theMediator ) );

        // managerNode is inherited from Manager and parents both children. The node names passed
        // here must match the label strings searched for in refreshDisplay, or that group is never
        // refreshed.
        localManager = new TPIDManager(theMediator, theTreeModel, managerNode, "local_files", "Local TPIDs", this);
        submittedManager = new TPIDManager(theMediator, theTreeModel, managerNode, "submitted_files", "Submitted TPIDs", this);
    }

    /**
     *  This method is called to write out the portion of the configuration file
     *  pertaining to this component
     */
    public void saveFile( PrintWriter pw ) {

        // The children's output must sit between these two tags, so both child calls stay between
        // the open and close lines.
        pw.println( "<cvsci_files>" );
        localManager.saveFile(pw);
        submittedManager.saveFile(pw);
        
        pw.println( "</cvsci_files>" );
    }

    /**
     *  This method is called to refresh the screen tree node.
     */
    public void refreshDisplay() {
        Document document = readFile();
        // With no document there is nothing to show, and both groups keep their current display.
        if ( document == null ) return;
        // A missing group yields null and leaves only that child untouched; the other group is
        // still looked up.
        Node node = CyflexLib.pathToNode( "//group[@label=\"Local TPIDs\"]",
			document );
	if (node != null)
            localManager.updateDisplay(node);
	node = CyflexLib.pathToNode( "//group[@label=\"Submitted TPIDs\"]",
			document );
	if (node != null)
            submittedManager.updateDisplay(node);
    }

    /**
     * Passes an empty stylesheet path to Manager. Saving and refreshing are forwarded to the
     * owning CVSCIManager, which handles both groups at once.
     */
    class TPIDManager extends Manager {
        CVSCIManager cvsciManager;
	public TPIDManager(Mediator theMediator, DefaultTreeModel theTreeModel, DefaultMutableTreeNode parentNode, String documentElementName, String nodeName, CVSCIManager cvsciManager) {
            super( theMediator, theTreeModel, parentNode, 99, "", documentElementName, nodeName, new CVSCIAction( null, theMediator ) );
            this.cvsciManager = cvsciManager;
	}
	public void saveFile() {
	    cvsciManager.saveFile();
	}
	public void refreshDisplay() {
	    cvsciManager.refreshDisplay();
	}
    }

}
