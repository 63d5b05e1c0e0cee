package com.sytaria.cyflex.utilities;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JList;

/**
 * Extension of IterableTransferHandler for a JList.  This is the underlying class for the
 * implementation of a JList that can be dragged. Importing into the list is not implemented.
 * In order to make a JList dragable, call
 *    list.setTransferHandler(new ListIterableTransferHandler());
 */

public class ListIterableTransferHandler extends IterableTransferHandler
{
   @Override
   protected void importIterable(JComponent c, Iterable iterable)
   {
      // TODO Create appropriate action to take on import -- need to know destination list in order to do this.
   }
   
   @Override
   protected Iterable exportIterable(JComponent c)
   {
      JList source = (JList) c;
      List objects = source.getSelectedValuesList();
      return (objects == null || objects.size() == 0) ? null : objects;
   }

   @Override
   protected void cleanup(JComponent comp, boolean remove)
   {
      // Nothing is removed from the list after a move.
   }
}
