package com.sytaria.cyflex.cui;

import org.w3c.dom.Element;

/**
 * Manager node offering to add an existing item or create a new spec file.
 */
public class SimpleNodeItemAction extends ManagerItemAction
{
	public SimpleNodeItemAction(Element element, String name, Mediator mediator,
					   Manager manager)
		{
			super(name, mediator, manager);
			this.element = element;
		} // end of SimpleNodeItemAction(Element, name, Mediator, Manager)
	
	public SimpleNodeItemAction createNewInstance(Element xmlElement)
	{
		return new SimpleNodeItemAction(xmlElement, name, mediator, manager);
	} // End of createNewInstance()
	
	/**
	 * "Add item to list" must stay at index 0, because that action is passed unchanged to
	 * ManagerItemAction.performAction.
	 */
	String[] commands = {"Add item to list", "Create new",
	                     "Create in new window"};
	
	protected String[] getActions()
	{
		return commands;
	} // End of getActions()
	
	  public void performAction(String action)
	  {
	    if (action.equals(commands[0]))
	    {
	      super.performAction(action);
	    }
	    else if (action.equals(commands[1])) // "Create new"
	    {
	        launchSpecFile(false);
	    }
	    else if (action.equals(commands[2])) // "Create in new window"
	    {
	    	launchExternal(element.getAttribute("command"), true, false, "NONE");
	    }
	  } // end of perform action
	  
} // end of class SimpleNodeItemAction
