package com.sytaria.cyflex.cui;

import com.sytaria.cyflex.specfiles.FileFilterFactory;
import com.sytaria.cyflex.utilities.FileSelector;
import com.sytaria.cyflex.utilities.GenericPopupListener;

import java.awt.event.MouseEvent;
import java.io.File;

import org.w3c.dom.Element;

/**
**   This class represents an element displayed in a "manager" style tree.
****/

class ManagerItemAction extends ActionItemAdapter
{
    /**
    ***   The text for this action item.
    ****/
   
    String name;
    
    /**
    ***  The actions to be added to the popup menu when this ManagerItemAction is selected.
    ****/
    private String[] actions = {"Add item to list" };
    
    /**
    ***   Constructor for ManagerItemAction.
    ***   @param name The text for this item
    ***   @param mediator The mediator.
    ***   @param manager   The manager for this ActionItem.
    ****/
    
    ManagerItemAction( String name, Mediator mediator, Manager manager )
    {  super(null,mediator,manager);
       // The manager node has no XML element behind it, so null is passed up.
       this.name = name;
    }
    
    /**
    ***   This method creates a new instance of this object based on the supplied Element.
    ***   @param element The XML Element passed to the constructor.
    ***   @return The new instance of this action.
    ****/
    
    public ManagerItemAction createNewInstance(Element element)
    {  return new ManagerItemAction(name,mediator,manager);
    }
    
    /**
    ***   Return the term used to describe this object in the tree.
    ***   @return String.
    ****/
    
    public String toString()
    {   return name;
    }
    
    /**
    ***   This method is called when this item is right clicked by the user.
    ****/
        
    public void rightClickAction(MouseEvent evt)
    {   String[] actions = getActions();
        // Goes through getActions() so subclasses can supply their own menu entries.
        GenericPopupListener listener = new GenericPopupListener(actions)
        {   public void actionSelected(String selection)
            {  performAction(selection);
            }
        };
        listener.display(evt.getComponent(),evt.getX(),evt.getY());
    }
    
    /**
    ***   Get the actions to be added to the popup menu when this action item is selected.
    ***   @return String[] The actions.
    ****/
    
    protected String[] getActions()
    {   return actions;
    }
    
    /**
    ***   Perform the specified action.
    ***   @param command The command to be performed
    ****/
    
    public void performAction( String command )
    {  // Get the file format:
       String suffix = null;
       String[] prefix = null;
       // Any other command string is ignored.
       if (command.equals("Add item to list"))
       {   FileSelector fs = new FileSelector("Select A File");
           fs.setApproveButtonText("Add");
           
           String fileType = null;
           // The file type is picked from the manager's transform file. For any other transform,
           // suffix and prefix stay null when passed to the selector.
           if (manager.transformFile.equals("cui/logr_specs.xsl")) fileType = "logr_specs";
           else if (manager.transformFile.equals("cui/test_table.xsl")) fileType = "test_table";
           
           if (fileType != null)
           {   suffix = FileFilterFactory.getSuffix(fileType);
               if (suffix != null)
               {   String sfx = FileFilterFactory.getPrefixes(fileType);
                   // Prefixes are separated by semicolons. For example, "a_;b_" becomes {"a_",
                   // "b_"}.
                   prefix = sfx.split(";");
               }
           }
           
           File f = fs.getFile(mediator.getDesktopPane(),suffix,prefix);
           // A null result adds nothing. Otherwise addItem saves the list and redraws the tree.
           if (f != null) manager.addItem(f.getAbsolutePath());
       }
    }

}
