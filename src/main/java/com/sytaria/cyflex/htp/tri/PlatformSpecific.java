package com.sytaria.cyflex.htp.tri;

import java.io.File;

/**
 * Currently a single method to open spreadsheet editors.
 */
public interface PlatformSpecific {
    /**
     * Returns the Process started to edit the given file.
     */
    Process editSpreadsheet(File file);
}
