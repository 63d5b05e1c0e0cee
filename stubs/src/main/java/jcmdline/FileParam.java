// Stand-in for the jcmdline command-line parsing library (not on Maven Central), written from the project's callers.
package jcmdline;

import java.io.File;

/**
 * A file option or argument; the value is a File (null when not given). The attributes are a
 * 16-bit mask in which every CLEARED bit asks for one check of the named file:
 * IS_FILE (1) not a directory, IS_WRITEABLE (2), IS_READABLE (4), IS_DIR (8) a directory,
 * EXISTS (16). NO_ATTRIBUTES (65535) checks nothing; e.g. 65515 = readable existing file.
 */
public class FileParam extends Parameter<File> {
    public static final int IS_FILE = 1;
    public static final int IS_WRITEABLE = 2;
    public static final int IS_READABLE = 4;
    public static final int IS_DIR = 8;
    public static final int EXISTS = 16;
    public static final int NO_ATTRIBUTES = 65535;

    private final int attributes;

    public FileParam(String tag, String desc) {
        this(tag, desc, NO_ATTRIBUTES, true, false);
    }

    public FileParam(String tag, String desc, boolean optional) {
        this(tag, desc, NO_ATTRIBUTES, optional, false);
    }

    public FileParam(String tag, String desc, int attributes) {
        this(tag, desc, attributes, true, false);
    }

    public FileParam(String tag, String desc, int attributes, boolean optional) {
        this(tag, desc, attributes, optional, false);
    }

    public FileParam(String tag, String desc, int attributes, boolean optional, boolean multiValued) {
        super(tag, desc);
        this.attributes = attributes;
        setOptional(optional);
        setMultiValued(multiValued);
    }

    private boolean wants(int check) {
        return (attributes & check) == 0;
    }

    @Override
    protected File convert(String text) {
        File file = new File(text);
        if ((wants(EXISTS) || wants(IS_READABLE) || wants(IS_DIR)) && !file.exists()) {
            throw new IllegalArgumentException(getTag() + ": " + text + " does not exist.");
        }
        if (wants(IS_DIR) && !file.isDirectory()) {
            throw new IllegalArgumentException(getTag() + ": " + text + " is not a directory.");
        }
        if (wants(IS_FILE) && file.isDirectory()) {
            throw new IllegalArgumentException(getTag() + ": " + text + " is a directory, not a file.");
        }
        if (wants(IS_READABLE) && !file.canRead()) {
            throw new IllegalArgumentException(getTag() + ": " + text + " is not readable.");
        }
        if (wants(IS_WRITEABLE) && file.exists() && !file.canWrite()) {
            throw new IllegalArgumentException(getTag() + ": " + text + " is not writeable.");
        }
        return file;
    }

    @Override
    protected String getValueLabel() { return wants(IS_DIR) ? "DIR" : "FILE"; }
}
