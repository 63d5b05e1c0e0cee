/*
 * Runs the calibration table editor on top of the shared spec-file framework. The constructor
 * builds the editor's components from cal_table.xml, hands them to the main tier, and keeps the
 * first one as the calibration component. That component is set up in two steps: its fields when
 * the editor is built, and the rest once the GUI is shown. Before any existing file is loaded,
 * readFile checks its header and stops unless it is @AUG07 or @JAN10. File names always end in
 * .tbl, and the file selector opens in the configured tables directory.
 */
package com.sytaria.cyflex.applications.cal_table;

import com.sytaria.cyflex.specfiles.Main;
import com.sytaria.cyflex.specfiles.Mediator;
import com.sytaria.cyflex.specfiles.SpecComponent;
import com.sytaria.cyflex.specfiles.SpecFile;
import com.sytaria.cyflex.specfiles.StandardMenu;
import com.sytaria.cyflex.specfiles.XMLSpecs;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class cal_table extends SpecFile {
    private CalTableSpecComponent specComponent;

    public cal_table() {
        super("Calibration Table Editor");

        XMLSpecs xmlSpecs = new XMLSpecs(mediator);
        SpecComponent[] specComponents = xmlSpecs.parseXML(
            CyflexLib.getProperty("com.sytaria.cyflex.specfiles.xmlBase") + "cal_table.xml", null, "", this);

        getMainTier().initializeSpecComponents(this, specComponents);

        // The first parsed component must be a CalTableSpecComponent, or this cast throws
        // ClassCastException and the editor is never built.
        specComponent = (CalTableSpecComponent) specComponents[0];
        specComponent.setupFields();

        setFileSuffix("tbl");
    }

    protected StandardMenu createStandardMenu(Mediator mediator) {
        return new LocalStandardMenu(mediator);
    }

    public void showGUI() {
        super.showGUI();
        specComponent.finishSetup();
    }

    /**
     * A file that does not exist goes straight to the inherited read. An existing file is first
     * checked for a known format header and is read only if that check passes.
     */
    public void readFile() {
        if (!getFileName().exists()) {
            super.readFile();
            return;
        }

        // Earlier read errors are cleared before this check, which may add its own error.
        readErrors = null;

        try {
            BufferedReader br = new BufferedReader(new FileReader(getFileName()));
            String format = br.readLine();
            // The trimmed line is stored back into format, so the header comparison below ignores
            // surrounding whitespace. For example, "  @JAN10 " matches "@JAN10".
            while (format != null && ((format = format.trim()).isEmpty() || format.startsWith("#"))) {
                // Skip blank and comment lines to reach the format string
                format = br.readLine();
            }
            // Only the header is read here. super.readFile opens the file again from its start.
            br.close();

            // A file with only blank or # lines gets a read error. An unknown header only shows a
            // message and returns without recording a read error.
            if (format == null) {
                addReadError("Empty calibration file. No data to process.");
                return;
            } else if(format.equals("@AUG07") || format.equals("@JAN10")) {
                // do nothing
            } else {
                CyflexLib.showMessage("Not AUG07/JAN10 Format", "This cal file is not in AUG07/JAN10 format.\nIt can't be processed by this program:\nFile: " +
                    getFileName());
                return;
            }
        } catch (java.io.IOException e) {
            CyflexLib.showMessage("Error Processing Cal File", "There was an I/O error processing your file:\n" + e);
            return;
        }

        super.readFile();
    }

    public void setFileName(String fileNameIn) {
        // "engine1" becomes "engine1.tbl", and "engine1.tbl" stays as it is. The test is
        // case-sensitive, so "engine1.TBL" becomes "engine1.TBL.tbl".
        super.setFileName(fileNameIn.endsWith(".tbl") ? fileNameIn : fileNameIn + ".tbl");
    }

    private class LocalStandardMenu extends StandardMenu {
        LocalStandardMenu(Mediator mediator) {
            super(mediator);

            // If the property is absent or empty, /cell/tables is used. A relative value is turned
            // into an absolute path against the working directory.
            String calTables = SpecFile.getProperty("com.sytaria.cyflex.specfiles.cal_tables");
            if(calTables == null || calTables.isEmpty())
                calTables = "/cell/tables";

            File dir = new File(calTables);

            if(dir != null)
                fileSelector.setBaseDirectory(dir.getAbsolutePath());
        }
    }

    /**
     * Library setup runs before the editor is built, because the constructor already reads the
     * xmlBase property through CyflexLib.
     */
    public static void main(String args[]) {
        CyflexLib.joinLayer("cal_table_editor");
        CyflexLib.initializeUnits();
        CyflexLib.initialize();
        cal_table myFile = new cal_table();
        Main.Main(args, myFile, "cal_table.html");
    }
}
