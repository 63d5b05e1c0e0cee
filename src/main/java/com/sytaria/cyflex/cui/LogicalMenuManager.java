package com.sytaria.cyflex.cui;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 ** This manages the check box menu items for logical variables.
 ****/

public class LogicalMenuManager implements MenuListener
{   JCheckBoxMenuItem[] menuItems;
    Mediator mediator;
    String filename;
    String[] variableNames;
    
    /**
    ***   Constructor for LogicalMenuManager.
    ***   @param mediator The mediator.
    ****/
    
    public LogicalMenuManager(Mediator mediator)
    {   this.mediator = mediator;
        filename = "";
        variableNames = new String[0];
        menuItems = new JCheckBoxMenuItem[0];
    }
    
    /**
    ***   Set the filename.
    ***   @param filename The new filename.
    ****/
    
    public void setFilename(String filename)
    {   this.filename = filename;
    }
    
    
    
    /**
    ***   Refresh the display.
    ****/
    
    public void refreshDisplay()
    {
        // Transform the menu file:
        Document doc = CUILib.transform(filename,"cui/logical_menu.xsl");
        // On a failed transform the previous names and menu items are kept unchanged.
        if (doc == null)
        {	System.out.println("Failed to process "+filename);
        	return;
        }
        NodeList nl = CyflexLib.pathToNodeList("//launchItem",doc);
        // Names and menu items are replaced together and stay index-aligned, which menuSelected
        // relies on.
        variableNames = new String[nl.getLength()];
        menuItems = new JCheckBoxMenuItem[variableNames.length];
        for (int count = 0; count < nl.getLength(); count++)
        {   Element el = (Element)nl.item(count);
            // The trimmed text of each launchItem is both the variable name and the menu label.
            variableNames[count] = el.getTextContent().trim();
            menuItems[count] = new JCheckBoxMenuItem(variableNames[count]);
            menuItems[count].addActionListener(new ActionListener()
            {   public void actionPerformed(ActionEvent e)
            	{  itemSelected(e);
            	}
            });
            menuItems[count].setSelected(false);
        }

        
    }
    
    /**
    ***  This method is called when a menu item is selected.
    ***  @param e The ActionEvent object for this selection.
    ****/
    
    private void itemSelected( ActionEvent e )
    {   JCheckBoxMenuItem mi = (JCheckBoxMenuItem)e.getSource();
    	// The command has the form "name;state". For example, a ticked item labelled X sends
    	// "X;true".
    	String command = mi.getText()+";"+(mi.isSelected() ? "true" : "false");
    	mediator.getSimpleActions().setLogicalVariable(command);
    }
    
    // Implementation of the MenuListener interface follows:
    
	public void menuCanceled(MenuEvent e)
	{
	}
	public void menuDeselected(MenuEvent e)
	{
	}
	public void menuSelected(MenuEvent e)
	{	double[] values;
		// With no facade, every value reads as 0.0.
		if (mediator.getFacade() == null)
		{	values = new double[variableNames.length];
			Arrays.fill(values,0.0);
		}
		else values = mediator.getFacade().getValuesDouble(variableNames);
		// Values are read by the same index as menuItems, so getValuesDouble must return one value
		// per name, in order.
		for (int count = 0; count < menuItems.length; count++)
		{   menuItems[count].setSelected(values[count] != 0.0);
		}
	}
    
}
