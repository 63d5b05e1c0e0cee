package com.sytaria.cyflex.utilities;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * An abstract TransferHandler for Iterable data. This must be subclassed in
 * order to implement the import, export and cleanup of the data.
 * 
 */
public abstract class IterableTransferHandler extends TransferHandler
{
   public static final DataFlavor flavor = new DataFlavor(Iterable.class,"IterableData");
   
   /** Abstract method that subclasses must implement to define how to import Iterable data to the component  */
   protected abstract void importIterable(JComponent comp, Iterable iterable);
   
   /** Abstract method that subclasses must implement to define how to export Iterable data from the component  */
   protected abstract Iterable exportIterable(JComponent comp);
   
   /** Abstract method that subclasses must implement to define how to cleanup Iterable data from the component  */
   protected abstract void cleanup(JComponent comp, boolean remove);
   
   protected Transferable createTransferable(JComponent comp)
   {
      return new IterableTransferable(exportIterable(comp));
   }
/**
 * {@inheritDoc}
 * Returns whether to use a COPY action or MOVE action. In this case both. The target component can then instruct the handler
 * on which data is desired, if any.
 */
   @Override
   public int getSourceActions(JComponent comp)
   {
      return COPY_OR_MOVE;
   }
   
/**
 * {@inheritDoc}
 * This handler supports the import of Iterable data only.  It returns true if one of the flavors
 * is the Iterable flavor.
 */
   @Override
   public boolean canImport(JComponent comp, DataFlavor[] flavors)
   {
      for(int i = 0 ; i < flavors.length ; i++) {
         if (flavor.equals(flavors[i])) return true;
      }
      return false;
   }
   
   @Override
   public boolean importData(JComponent comp, Transferable t) {
      if (canImport(comp, t.getTransferDataFlavors())) {
         try {
            Iterable it = (Iterable) t.getTransferData(flavor);
            importIterable(comp, it);
            return true;
         }
         catch (UnsupportedFlavorException ufe) {
            ufe.printStackTrace();
         } catch (IOException ioe) {
            ioe.printStackTrace();
         }
      }
      return false;
   }
   
   @Override
   protected void exportDone(JComponent comp, Transferable data, int action) {
      cleanup(comp, action == MOVE);
   }
   

/**
 * This is the Transferable class that transfers Iterable objects.  We treat them as if we're transferring
 * one object, but this can be an Iterable.
 */
   public static class IterableTransferable implements Transferable
   {
      private Iterable iterable;
      
      public IterableTransferable(Iterable ter) {
         iterable = ter;
      }
      
      public Iterable getTransferData(DataFlavor df)
      {
         return (df.equals(flavor)) ? iterable : null;
      } 

      public DataFlavor[] getTransferDataFlavors()
      {
         DataFlavor[] flavors = new DataFlavor[1];
         flavors[0] = flavor;
         return flavors;
       }

      public boolean isDataFlavorSupported(DataFlavor df)
      {
         return (df == flavor);
      } 
   }
}
