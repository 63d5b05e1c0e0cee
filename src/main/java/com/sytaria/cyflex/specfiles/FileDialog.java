package com.sytaria.cyflex.specfiles;

import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

// This is the file chooser dialog. on the listspec side.
//
// If baseDirectory is not set, the current user directory is used as that base.
// You can set the basedirectory using the setBaseDirectory method.
//
public class FileDialog extends Dialog {
    File baseDirectory;
    JFileChooser chooser;
	/**
	 * Null unless set. Once set it always ends with the separator, e.g. "/data" becomes "/data/"
	 * where the separator is "/".
	 */
	String valueBaseDirectory;

    public FileDialog() {
        init();
    }

    public FileDialog(String title) {
        super(title);
        init();
    }

    // This sets the base directory.
    public boolean setBaseDirectory(String base) {
        // new File throws NullPointerException for a null base, which clears baseDirectory and
        // returns false.
        try {
            baseDirectory = new File(base);
            return true;
        } catch (Exception e) {
            baseDirectory = null;
            return false;
        }
    }


	// This stores the value base directory for the selected values.
	public void setValueBaseDirectory(String valueBaseDirectory) {
		// Make sure it has the directory separator at the end.
		if (! valueBaseDirectory.endsWith(File.separator))
			this.valueBaseDirectory = valueBaseDirectory + File.separator;
		else this.valueBaseDirectory = valueBaseDirectory;
	}


    private void init() {
        baseDirectory = new File(System.getProperty("user.dir"));
        chooser = new JFileChooser();
        chooser.setDialogTitle("Select File");
		valueBaseDirectory = null;  // not set by default.
    }

    /**
     * Shows the chooser and returns null. A chosen file's path goes into value, and baseDirectory
     * becomes that file. Passing a non-directory to setCurrentDirectory opens its parent next
     * time.
     */
    protected JDialog createDialog() {
        if (baseDirectory != null)
            chooser.setCurrentDirectory(baseDirectory);
        int returnVal = chooser.showOpenDialog(dialog);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();
            value = file.getAbsolutePath();
            baseDirectory = file.getAbsoluteFile();
        }
        return null;
    }

    /**
     * Blank input, the default string and anything starting with "$" are accepted without touching
     * the file system. Anything else must exist and be readable, and directories pass too.
     */
    public boolean valid(String inString) {
        File file = null;

        // if nothing entered, then it is OK.
        if (inString == null || inString.trim().equals(""))
            return true;

        // if it is the default string, it is OK.
        if (defaultString != null && inString.equals(defaultString))
            return true;

        // Variable.
        if (inString.startsWith("$"))
            return true;

        // If made it here, then it has to meet the validator criteria.
		try {
			// new File throws only for null, which the blank check above already excludes.
			file = new File(inString);
		} catch (Exception e) {message = "File does not exist";return false;}
		
        if (! file.exists()) {
            message = "File does not exist";
            return false;
        }

        if (! file.canRead()) {
            message = "File is not readable";
            return false;
        }
		
        return true;
    }

    public void setValue(String value) {
        return;
    }

    // Set whether files (default) or directories can be selected.
    public void setFileSelectionMode(int mode) {
        chooser.setFileSelectionMode(mode);
    }
}
