package com.sytaria.cyflex.htp.tri;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Data set of name/value override pairs, written out as Override elements in list order.
 */
public class ECMOverridesDataSet extends DataSet {

    private List<OverRide> overrides;

    /**
     * Creates a new, empty ECMOverrides DataSet.
     *
     * @param mediator
     * @param screenInfo
     */
    ECMOverridesDataSet(Mediator mediator, ECMOverridesScreenInfo screenInfo) {
        super(mediator);
        overrides = new ArrayList<>(20);
    }

    ECMOverridesDataSet(ECMOverridesDataSet ds) {
        super(ds);
        // Each entry is copied, so editing an override in the clone leaves the source unchanged.
        overrides = new ArrayList<>(ds.overrides.size());
        for (OverRide override : ds.overrides) {
            overrides.add(new OverRide(override));
        }
    }

    /**
     * Initialize the data in this DataSet from the Override elements inside the specified data set element.
     *
     * @param element
     */
    @Override
    public void readData(Element element) {
        // Replaces the current contents. getElementsByTagName matches Override elements at any
        // depth, not just direct children. A missing attribute is read as an empty string.
        overrides.clear();
        NodeList nodeList = element.getElementsByTagName("Override");
        for (int i = 0; i < nodeList.getLength(); i++) {
            Element ordElement = (Element) nodeList.item(i);
            overrides.add(new OverRide(
                    ordElement.getAttribute("name"),
                    ordElement.getAttribute("value")
            ));
        }
    }

    /**
     * Write the data from this DataSet into an XML format in the specified PrintWriter.
     *
     * @param pw
     */
    @Override
    public void writeData(PrintWriter pw) {
        startDataSet(pw);
        for (OverRide override : overrides) {
            // Output this format:
            //  <Override name='ametek1.report_mode'  value='9' />
            StringBuilder sb = new StringBuilder(100);
            // Both values are escaped because the attributes are written inside single quotes, so
            // a quote in a value would end the attribute early.
            sb.append("   <Override name='").append(escapeAttribute(override.getName()))
                    .append("' value='").append(escapeAttribute(override.getValue()))
                    .append("' />");
            pw.println(sb.toString());
        }
        endDataSet(pw);
    }

    /**
     * Escape characters that would break a single-quoted XML attribute value.
     */
    private static String escapeAttribute(String text) {
        if (text == null) {
            return null;
        }
        // "&" is replaced first so the entities added afterwards are not escaped a second time:
        // "a<b" becomes "a&lt;b", not "a&amp;lt;b".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace("'", "&apos;").replace("\"", "&quot;");
    }

    /**
     * Returns the pointer variable's data value specified in the 'pointer'. This is used for data jumps from device
     * pointer variables in a data node's frames.
     *
     * @param pointer
     * @return The channel's value. "MISSING_CHANNEL" if not available, "NOT_SUPPORTED" if not supported, or
     * "NOT_LOCATED" if not found. Return "RELOAD" if the data set should be reloaded due to a filter change.
     */
    @Override
    public String getValue(String pointer) {
        // Only used for data jumps to a data store channel, which doesn't exist. Just return a value.
        return "NOT_LOCATED";
    }

    public static class OverRide {

        private String name;
        private String value;

        OverRide(String name, String value) {
            this.name = name;
            this.value = value;
        }

        OverRide(OverRide override) {
            this.name = override.name;
            this.value = override.value;
        }

        @Override
        public boolean equals(Object o) {
            OverRide other = (OverRide) o;
            return other.name.equals(this.name) && other.value.equals(this.value);
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setValue(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return "ECMOverridesDataSet.OverRide(name=" + this.getName() + ", value=" + this.getValue() + ")";
        }
    }

    /**
     * Create a deep clone of this DataSet object.
     */
    DataSet cloneThis() {
        return new ECMOverridesDataSet(this);
    }

    /**
     * Compare the contents of this DataSet object to another.
     */
    boolean equalThis(DataSet ds) {
        if (!(ds instanceof ECMOverridesDataSet)) {
            return false;
        }
        if (!super.equalThis(ds)) {
            return false;
        }
        ECMOverridesDataSet overridesDataSet = (ECMOverridesDataSet) ds;
        List<OverRide> otherOverrides = overridesDataSet.overrides;
        // The comparison depends on order: the same overrides in a different order do not count as
        // equal.
        if (overrides.size() != otherOverrides.size()) {
            return false;
        }
        for (int i = 0; i < overrides.size(); i++) {
            if (!overrides.get(i).equals(otherOverrides.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the live list, so changes made through it change this data set.
     */
    public List<OverRide> getOverrides() {
        return overrides;
    }

    public void setOverrides(List<OverRide> overrides) {
        // Stores the caller's list itself, so later changes to that list show up here.
        this.overrides = overrides;
    }
}
