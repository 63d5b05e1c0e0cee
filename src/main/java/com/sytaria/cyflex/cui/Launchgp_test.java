/*
 * The constructor does all the work: it asks for a gp_*.gp file under /specs/gp, converts DOS line
 * endings in place, and launches "nt" with the file's path as an external command, then confirms.
 * main sets up a standalone facade first.
 */
package com.sytaria.cyflex.cui;

import com.sytaria.cyflex.utilities.CyflexApplicationAdapter;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.FileSelector;

import java.io.File;

/**
**   This is an application to launch an gp_test.
****/

public class Launchgp_test extends CyflexApplicationAdapter
{  Mediator mediator;
   
   /**
   ***   Constructor for the Launchgp_test.
   ****/
   
   public Launchgp_test(String args[], Mediator mediator)
   {   this.mediator = mediator;
       setApplicationName("Launch gp_test");
       FileSelector fs = new FileSelector("Launch a gp_test");
       fs.setBaseDirectory("/specs/gp");
       fs.setApproveButtonText("Launch");
       String[] prefixes = new String[1];
       prefixes[0] = "gp_";
       // Returns null on cancel, in which case nothing is launched.
       File f = fs.getFile(CyflexLib.getFrame(),".gp",prefixes);
       
       if (f != null)
       {   String filename = f.getAbsolutePath();
           if (CyflexLib.isDOSFile(filename)) CyflexLib.dos2unix(filename);
           // Runs locally only when the facade connect string is "local".
           CUILib.launchExternal("nt "+filename,
               mediator.getFacadeConnectString().equals("local"),false,"STATUS",mediator.getFacade());
           
           CyflexLib.showMessage("Launched","gp_test "+filename+" launched.");
       }
   }
   
   /**
   ***   Return the mediator.
   ***   @return The mediator for this application.
   ****/
   
   public Mediator getMediator()
   {   return mediator;
   }
   
   /**
   ***   The main method for the Application.
   ****/
   
   public static void main(String args[])
   {   Mediator mediator = new Mediator();
       // Uses the raw arguments, before setExternalArgs replaces them.
       CUILib.setStandaloneFacade(args,mediator);
       args = CyflexLib.setExternalArgs(args);
       new Launchgp_test(args,mediator);
   }
   
}
