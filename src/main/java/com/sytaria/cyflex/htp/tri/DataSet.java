package com.sytaria.cyflex.htp.tri;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.w3c.dom.Element;

/**
 * This is the mother class.
 *
 */
public abstract class DataSet {
    private boolean valid;
    private Mediator mediator;

    public DataSet() {
    }

    /*package*/ DataSet(DataSet ds) {
        this.valid = ds.valid;
        this.mediator = ds.mediator;
    }

    public DataSet(Mediator mediator) {
        this.mediator = mediator;
    }

    /**
     * Read in a data set from an XML file.  This uses the provided XML element
     * to set the data.
     *
     * @param element the XML element containing this data
     */
    public abstract void readData(Element element);

    /**
     * Write out this data set.
     *
     * @param pw the PrintWriter to send the data to
     */
    public abstract void writeData(PrintWriter pw);

    /**
     * Get the value for the given key.
     * 
     * @param key the key for the value desired
     * @return the value for the key
     */
    public abstract String getValue(String key);

    /**
     * Writes the opening tag with the valid attribute. Each call must be followed by endDataSet on
     * the same writer, or the XML is left unclosed.
     */
    protected void startDataSet(PrintWriter pw) {
        StringBuilder sb = new StringBuilder(200);

        sb.append("<DataSet ");
        TRLib.append(sb, "valid", isValid()
        );
        sb.append(">");
        pw.println(sb.toString());
    }

    protected void endDataSet(PrintWriter pw) {
        pw.println("</DataSet>");
    }

    /// return true if the valid flags of both data sets match.
    boolean equalThis(DataSet ds) {
        return ds.valid == this.valid;
    }

    /**
     * Null-safe equality: two nulls are equal, and one null against a non-null is unequal.
     */
    boolean compareStrings(String s1, String s2) {
        if (s1 == null && s2 != null) {
            return false;
        }
        if (s1 != null && s2 == null) {
            return false;
        }
        if (s1 == null && s2 == null) {
            return true;
        }
        return s1.equals(s2);
    }

    /// clone this object.
    abstract DataSet cloneThis();

    @Override
    public String toString() {
        // Renders the same text writeData produces. Closing the PrintWriter flushes it into the
        // StringWriter before the string is read.
        StringWriter sw = new StringWriter(1000);
        PrintWriter pw = new PrintWriter(sw);
        writeData(pw);
        pw.close();
        return sw.toString();
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public Mediator getMediator() {
        return mediator;
    }
}
