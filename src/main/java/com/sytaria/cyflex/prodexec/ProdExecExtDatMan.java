package com.sytaria.cyflex.prodexec;

import com.sytaria.cyflex.extdatman.ExternalDataManager;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.io.File;
import java.util.Arrays;

/**
 ** External data manager used for ProdExec data loading.
 **
 */

public class ProdExecExtDatMan extends ExternalDataManager {
   
  /**
   ** A local {@code Comparable} class which handles default sorting.
   */
   public static class LocalString implements Comparable {
      private String string;

      LocalString(String string) {
         this.string = string;
      }

     /**
      ** Compare this object with another.
      ** @param s the object to compare with.
      ** @return an int indicating how this object compares with the supplied
      **         object.
      */

      public int compareTo(Object s) {
         return string.compareTo(((LocalString) s).string);
      }

     /**
      ** Gets the string object associated with this object.
      ** @return {@code string}.
      */

      public String toString() {
         return string;
      }
   }

  /**
   ** Sort the array of file objects in {@code files} by absolute filename.
   */

   public File[] sortFiles(File[] files) {
      LocalString[] names = new LocalString[files.length];
      for (int i = 0; i < files.length; i++) {
         names[i] = new LocalString(files[i].getAbsolutePath());
      }
      Arrays.sort(names);
      for (int i = 0; i < names.length; i++) {
         files[i] = new File(names[i].toString());
      }
      return files;
   }

  /**
   ** Check if the file is completed.  For ProdExec, we'll assume it always is.
   */

   protected boolean fileComplete(File file) {
       return true;
   }

   /**
    ** The main routine for running the program.  Its purpose is to initialize
    ** the environment and start the process.
    */

   public static void main(String[] args) {
    CyflexLib.joinLayer("prodexec_data_loading");
	  ExternalDataManager process = new ProdExecExtDatMan();
      process.processing();
      System.out.println("ExternalDataManager: All done");
      System.exit(0);
   }
}
