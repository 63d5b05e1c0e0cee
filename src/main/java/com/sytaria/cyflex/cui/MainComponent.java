package com.sytaria.cyflex.cui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPanel;

/**
**  This class provides the base for the panels that make up the main window display.
****/

public class MainComponent
{
   /**
   ***   The generated menu item.
   ****/
   JCheckBoxMenuItem menuItem;
   
   /**
   ***   The file used to generate this panel.
   ****/
   String filename;
   
   /**
   ***   A description of this component.
   ****/
   String description;
   
   /**
   ***   The name of this component's node in the main window file.
   ****/
   String nodeName;
   
   /**
   ***   The name of the Java property that this panels visibility can be controlled with.
   ****/
   String propertyName;
   
   /**
   ***   The JPanel containing this component.
   ****/
   protected JPanel panel;
   
   /**
   ***   The mediator for this program.
   ****/
   protected Mediator mediator;  
   
   /**
   ***   Construct a new MainComponent.
   ***   @param mediator The mediator for this program.
   ***   @param nodeName The name of this component's node in the main window definition file.
   ***   @param description A description for this component.
   ****/
   protected MainComponent( Mediator mediator, String nodeName, String description )
   {   menuItem = new JCheckBoxMenuItem(description);
       // The check box toggles its own state before this listener runs, so menuItemAction receives
       // the new state.
       menuItem.addActionListener(new ActionListener()
       {   public void actionPerformed(ActionEvent e)
           {   menuItemAction();
           }
       });
       // panel stays null until a subclass builds it. It must be set before setVisible is called
       // while the menu item is enabled.
       panel = null;
       filename = null;
       // For example, nodeName "status" gives the property "cui.status.isVisible".
       propertyName = "cui."+nodeName+".isVisible";
       this.mediator = mediator;
       this.nodeName = nodeName;
       this.description = description;
   }
       
   /**
   ***   Get the JPanel for this Component.
   ***   @return JPanel
   ****/
   
   public JPanel getComponent()
   {   return panel;
   }
   
   /**
   ***  Set the visibility of this Component.
   ***  @param visible If true make the component visible.
   ****/
   
   public void setVisible(boolean visible)
   {  if (menuItem.isEnabled())
      {   panel.setVisible(visible);
          // The check mark follows the panel so the two stay in step. When the menu item is
          // disabled, neither changes.
          menuItem.setSelected(visible);
      }
   }
   
   /**
   ***   Return true if this component is visible.
   ***   @return Boolean
   ****/
   
   public boolean isVisible()
   {  return (panel!=null) && panel.isVisible();
   }
   
   /**
   ***  Read a new file into this Component.
   ***  @param filename The file to read.
   ***  @return boolean Returns false on failure.
   ****/
   
   public boolean readFile(String filename)
   {   this.filename = filename;
       // The base version only records the name and always reports success.
       return true;
   }
   
   /**
   ***   Get the JCheckBoxMenuItem for this component.
   ***   @return JCheckBoxMenuItem 
   ****/
   
   JCheckBoxMenuItem getMenuItem()
   {  return menuItem;
   }
   
   /**
   ***   This method is called when this component's menu is selected.
   ****/
   
   private void menuItemAction()
   {  if (menuItem.isEnabled())
      {   setVisible(menuItem.getState());
      }
   }
   
   /**
   ***   This method enables or disables this component's menu.
   ***   @param enable If true the menu item is enabled.
   ****/
   
   public void setDisplayEnabled(boolean enable)
   {  menuItem.setEnabled(enable);
      // Disabling also clears the check mark but leaves the panel's visibility as it is.
      if (!enable)
      {   menuItem.setSelected(false);
      }
   }
   
   /**
   ***   Return true if this component is available for display.
   ***   @return boolean
   ****/
   
   public boolean isDisplayAvailable()
   {  return menuItem.isEnabled();
   }
   
   /**
   ***   Return the name of the property associated with this component.
   ***   @return String
   ****/
   
   public String getPropertyName()
   {  return propertyName;
   }
   
   
}
