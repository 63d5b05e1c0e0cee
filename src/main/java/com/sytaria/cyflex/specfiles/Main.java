/*
 * Shared startup for a spec-file editor. It installs the exception handler, applies the standard
 * options, takes the last non-option argument as the file to open, and shows the GUI. It reads
 * that file only if it is a readable regular file, then populates the GUI and sets the file-name
 * prefix and suffix from the editor title. The GUI and finishSetup come before reading, and
 * populateGUI comes after it.
 */
package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.UnexpectedException;

import java.io.File;

public class Main 
{
    /**
     * Not a JVM entry point: the caller supplies the concrete SpecFile and the help file path
     * along with the arguments.
     */
    public static void Main(String[] args, SpecFile specFile, String helpFile)
    {
        UnexpectedException.installHandler();

        Mediator mediator = specFile.getMediator();

        CyflexLib.processStandardOptions(args);
        SpecFile.initialize();

        String startFile = "";

        if (args.length > 0)
        {
            // "-dump_labels" also skips the argument after it. Any other non-null argument
            // replaces startFile, so the last one wins: ["-dump_labels", "x", "a", "b"] opens "b".
            for (int i = 0; i < args.length; i++)
            {
                if (args[i] != null && args[i].equalsIgnoreCase("-dump_labels"))
                {
                    i++;
                    // Skip the option's argument.
                }
                else if (args[i] != null)
                    startFile = args[i];
            }
        }

        specFile.setHelpFile(helpFile);

        specFile.showGUI();
        specFile.finishSetup();
        
        boolean fileOk =  false; // initialization required for compiler
        if (!startFile.trim().equals(""))
        {
            fileOk = true;
            File file = new File(startFile);
            // canRead is false for a missing file as well. A directory passes this test but fails
            // the isFile check below.
            if (! file.canRead())
            {
                CyflexLib.showMessage("Can Not Read File", 
                    "File '" + startFile + "' can not be read.\n" + 
                    "Opening editor without specifying a file.", 
                    mediator.getWindow().getContainer());
                fileOk = false;
            }
            if (fileOk && ! file.isFile())
            {
                CyflexLib.showMessage("Can Not Read File", 
                    "File '" + startFile + "' is not a file.\n" + 
                    "Opening editor without specifying a file.", 
                    mediator.getWindow().getContainer());
                fileOk = false;
            }

            if (fileOk)
            {
                specFile.setFileName(startFile);
                specFile.readFile();
                specFile.showReadErrors();
            }
        }

        // Populate the GUI whether or not a file was read.
        specFile.getMainTier().populateGUI();

        // The tab is chosen only when a file was actually read.
        if (fileOk)
            specFile.getMainTier().setTab();
         
        // use title to set prefix
        String preOrSufFix = FileFilterFactory.getPrefixes(specFile.getTitle());
        // A null prefix or suffix from the title leaves the SpecFile's own setting unchanged.
        if (preOrSufFix != null )
        	specFile.setFilePrefixes(preOrSufFix);
        // use title to set suffix
        preOrSufFix = FileFilterFactory.getSuffix(specFile.getTitle());
        if (preOrSufFix != null)
        	specFile.setFileSuffix(preOrSufFix);
    }
}
