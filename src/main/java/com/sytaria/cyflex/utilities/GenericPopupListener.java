package com.sytaria.cyflex.utilities;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Generic popup menu. Most callers supply an array of strings to display and a
 * method called display.
 */

public abstract class GenericPopupListener extends MouseAdapter implements ActionListener
{
JPopupMenu popupMenu;

/**
 * Constructor supplying an array of actions. Text after a ':' is not shown in
 * the menu but stays part of the action command. An entry "SUBMENU:name" starts
 * a submenu and "ENDSUBMENU" ends it.
 */

public GenericPopupListener(String[] items)
{
   popupMenu = new JPopupMenu();
   JMenuItem menuItem;
   JMenu sub = null;
   for (String item : items)
   {
      String display;
      int index;

      if (item.equals("ENDSUBMENU"))
         sub = null;
      else
      {
         index = item.indexOf(":");
         if (index >= 0)
         {
            if (item.substring(0, index).equals("SUBMENU"))
            {
               sub = new JMenu(item.substring(index + 1));
               popupMenu.add(sub);
               continue;
            }
            else
               display = item.substring(0, index);
         }
         else
            display = item;
         menuItem = new JMenuItem(display);
         menuItem.setActionCommand(item);
         menuItem.addActionListener(this);
         if (sub != null)
            sub.add(menuItem);
         else
            popupMenu.add(menuItem);
      }
   }
}

public void actionPerformed(ActionEvent e)
{
   actionSelected(e.getActionCommand());
}

/**
 * Override this method to capture the selection of action from the parameter
 * list used in the constructor to this class.
 * @param action
 */

public abstract void actionSelected(String action);

// Catch double click events for default action
public void mouseClicked(MouseEvent e)
{
   // Double click
   if (e.getClickCount() > 1)
      actionSelected("Edit");

   else if (SwingUtilities.isRightMouseButton(e))
   {
      popupMenu.show(e.getComponent(), e.getX(), e.getY());
   }
}

/**
 * Popup the menu at the given location in the specified component
 * @param displayObject
 */

public void display(Component displayObject, int x, int y)
{
   popupMenu.show(displayObject, x, y);
}
}
