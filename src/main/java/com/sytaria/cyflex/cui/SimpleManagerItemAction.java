package com.sytaria.cyflex.cui;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.GenericPopupListener;

import java.awt.event.MouseEvent;

import org.w3c.dom.Element;

/**
 * Tree leaf for one listed spec file, with a right-click menu of edit, remove and activate
 * actions.
 */
public class SimpleManagerItemAction extends GenericItemAction
{
  /**
   * performAction compares against these entries by index, so reordering them changes which action
   * runs.
   */
  private static String[] commands = {"Edit",
	                                  "Edit in new window",
	                                  "Remove item from this list",
	                                  "Activate"};

  public SimpleManagerItemAction(String commandName, Mediator mediator,
                    Manager manager)
  { // The element is supplied later through setElement().
    // commandName is ignored. The element stays null until setElement is called.
    super(null, mediator, manager);
  } // end of SimpleManagerItemAction(CommandName, Mediator, Manager)

  public SimpleManagerItemAction createNewInstance(Element xmlElement)
  {
	// xmlElement is ignored, and the new instance also needs setElement.
	return new SimpleManagerItemAction(null, mediator, manager);
  } // End of createNewInstance()
  
  /** Pops up a menu containing all the menu item actions. This is called by
   *  the mouse adapter for this command when a right mouse click is received.
   */
  public void rightClickAction(MouseEvent mouseEvent)
  {
    GenericPopupListener popup = new GenericPopupListener(commands)
    {
      public void actionSelected(String action)
      {
        SimpleManagerItemAction.this.performAction(action);
      }
    };

    // Invoke the popup.
    popup.display(mouseEvent.getComponent(), mouseEvent.getX(), mouseEvent.getY());
  } // end of rightClickAction(MouseEvent)
  
  public void setElement(Element element)
  {
    this.element = element;
  }

  /** Performs the selected popup menu action.
   */
  public void performAction(String action)
  {
    if (action.equals(commands[0])) // "Edit".
    {
    	launchSpecFile(true);
    }
    else if (action.equals(commands[1])) // "Edit in new window"
    {
    	launchExternal(element.getAttribute("command"), true, false, "NONE");
    }
    else if (action.equals(commands[2])) // "Remove item from this list"
    {
        removeItem();
    }
    else if (action.equals(commands[3])) // "Activate"
    {
      activate();
    }
  } // end of perform action

  /**
   * A double click performs the "Edit" action.
   */
  public void doubleClickAction()
  {
    performAction(commands[0]);
  }

  /**
   * DOS line endings in the file are converted before the manager's activate command runs on it.
   * The command runs on its own thread, with the file name appended after a space.
   */
  private void activate()
  {
	String fileName = mediator.findFileName(getText());
	
	if (CyflexLib.isDOSFile(fileName))
	  CyflexLib.dos2unix(fileName);

	if (manager.getActivateCommand() != null)
	{
	  String localCommand = manager.getActivateCommand() + " " + fileName;
	  
	  CommandThread localCommandThread = new CommandThread(localCommand, true,
              "ALL", false, mediator.getFacade());
	  localCommandThread.start();
	}
	else
	{
	  CyflexLib.showMessage("Unknown Activation",
                            "Sorry.  CUI does not know how to activate this\n" +
                            "spec file type.  This is probably a bug.  Report it.");
	}
  } // end of activate()
  
} // end of class SimpleManagerItemAction
