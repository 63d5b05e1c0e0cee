/*
 * Holds one entry's display text, flags and type string, plus a SpecFile reference that starts as
 * null; toString indents the text by three spaces when fileType is true.
 */
package com.sytaria.cyflex.specfiles;

public class SpecFileInfo {
    public String display;
    public boolean fileType;
    public String specFileType;
    public boolean enabled;
    public SpecFile specFile;

    public SpecFileInfo(String display, boolean fileType, String specFileType, boolean enabled) {
        this.display = display;
        this.fileType = fileType;
        this.specFileType = specFileType;
        this.enabled = enabled;

        specFile = null;
    }

    @Override
    public String toString() {
        return (fileType ? "   " + display : display);
    }
}
