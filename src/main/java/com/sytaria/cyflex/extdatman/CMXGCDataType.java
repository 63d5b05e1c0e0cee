/*
 * Loads gas chromatograph result rows into CyFlex through a CyFlexInterface given by setFacade,
 * which must be called before process. process takes the rows after the file's last blank line,
 * reads each as comma-separated fields with name, units and concentration at positions 0, 3 and 4,
 * and sends one value per call to the facade. Bad rows are reported and skipped, and any of them
 * makes the whole file a DATA_ERROR.
 */
package com.sytaria.cyflex.extdatman;

import com.sytaria.cyflex.facade.CyFlexInterface;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.List;

/**
 * The CMXGCDataType class represents the data type to be used for
 * gas chromatograph data.
 */
public class CMXGCDataType extends DataType {

    private static final int NAME = 0;
    private static final int RETENTION_TIME = 1;
    private static final int INTEGRATED_PEAK_AREA = 2;
    private static final int UNITS = 3;
    private static final int CONCENTRATION = 4;

    private CyFlexInterface facade;

    @Override
    public int process(File file, File holdDirectory) {
        List<String> list = null;
        try {
             list = Files.readAllLines(file.toPath(), Charset.defaultCharset());
         } catch (IOException e) {
             createErrorMessage("Error reading file: " + e.getMessage(), file, holdDirectory, null);
             return DATA_ERROR;
         }

        // Scans back from the end to the last blank line and starts data on the line after it; a
        // file with no blank line fails, and one ending in a blank line has no rows and returns
        // SUCCESSFUL.
        int istart = list.size() - 1;

        while (istart >= 0 && !list.get(istart).trim().isEmpty()) {
            istart--;
        }

        if (istart < 0) {
            createErrorMessage("Failed to find start of data.", file, holdDirectory, null);
            return DATA_ERROR;
        }

        ++istart;

        boolean error = false;

        // Single-element arrays reused for every row, since setValues takes arrays.
        String[] names = new String[1];
        String[] units = new String[1];
        double[] values = new double[1];

        for (int i = istart; i < list.size(); i++) {
            String [] tokens = list.get(i).split(",");
            // Rows need at least five fields, e.g. "CO2",1.25,3400,"PPM",412.5 gives name CO2,
            // unit PPM and value 412.5, with fields 1 and 2 unused.
            if (tokens.length <= CONCENTRATION) {
                createErrorMessage("Bad data line: " + list.get(i), file, holdDirectory, null);
                error = true;
                continue;
            }
            names[0] = checkAndFixName(tokens[NAME]);
            units[0] = checkAndFixName(tokens[UNITS]);

            try {
                values[0] = Double.parseDouble(tokens[CONCENTRATION]);
            } catch (NumberFormatException e) {
                createErrorMessage("Bad numeric value: " + tokens[CONCENTRATION], file, holdDirectory, null);
                error = true;
                continue;
            }
            if (!facade.setValues(names, values, units)) {
                createErrorMessage("Unsuccessful in setting value: " + names[0] + " " + units[0] + " " + values[0],
                    file, holdDirectory, null);
                error = true;
            }
        }
        return error ? DATA_ERROR : SUCCESSFUL;
    }

    private String checkAndFixName(String name) {
        // Drops the first and last character, expected to be quotes; the assert only checks this
        // when assertions are enabled.
        assert(name.startsWith("\"") && name.endsWith("\""));
        return name.substring(1, name.length()-1);
    }

    @Override
    public String initialize(File[][] sourceDirectories) {
        return null;	//	No initialization is done
    }

    public void setFacade(CyFlexInterface facade) {
        this.facade = facade;
    }
}
