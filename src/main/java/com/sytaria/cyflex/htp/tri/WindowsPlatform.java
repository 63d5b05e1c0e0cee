/*
 * Opens a spreadsheet by launching Excel as a separate process with the file's absolute path. The
 * constructor checks fixed install paths in order, keeps the index of the first that exists, and
 * throws IllegalArgumentException if none does. editSpreadsheet returns null when the launch
 * fails.
 */
package com.sytaria.cyflex.htp.tri;

import java.io.File;

/** Platform support for Windows: spreadsheets are edited with a locally installed Excel.
 */
public class WindowsPlatform implements PlatformSpecific {
    private static final String[] excelLocations = {"c:\\Program Files\\Microsoft Office\\Office15\\excel.exe",
        "c:\\Program Files\\Microsoft Office\\Office12\\EXCEL.EXE"};
    private int locationIndex;

    WindowsPlatform() {
        // The Office15 path is checked before Office12, so the first one present wins.
        for (int i = 0; i < excelLocations.length; i++) {
            File file = new File(excelLocations[i]);
            if (file.exists()) {
                locationIndex = i;
                return;
            }
        }

        throw new IllegalArgumentException("Excel executable not located.");
    }

    public Process editSpreadsheet(File file) {
        Process p = null;
        String[] commands = new String[2];
        commands[0] = excelLocations[locationIndex];
        commands[1] = file.getAbsolutePath();

        try {
            // Passing an array keeps each argument whole, so paths with spaces are not split.
            p = Runtime.getRuntime().exec(commands);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return p;
    }
}
