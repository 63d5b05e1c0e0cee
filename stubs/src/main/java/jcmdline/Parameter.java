// Stand-in for the jcmdline command-line parsing library (not on Maven Central), written from the project's callers.
package jcmdline;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * One command-line option ("-tag=value") or argument. Values are given as strings, checked and
 * converted by the subclass. Optional by default; required ones are reported missing by the
 * handler. Hidden parameters work but are left out of the usage text.
 */
public abstract class Parameter<T> {
    private final String tag;
    private final String desc;
    private boolean optional = true;
    private boolean multiValued;
    private boolean hidden;
    private List<String> acceptableValues;
    private final List<T> values = new ArrayList<>();

    protected Parameter(String tag, String desc) {
        this.tag = tag;
        this.desc = desc;
    }

    public String getTag() { return tag; }
    public String getDesc() { return desc; }
    public boolean isOptional() { return optional; }
    public void setOptional(boolean optional) { this.optional = optional; }
    public boolean isMultiValued() { return multiValued; }
    public void setMultiValued(boolean multiValued) { this.multiValued = multiValued; }
    public boolean isHidden() { return hidden; }
    public void setHidden(boolean hidden) { this.hidden = hidden; }

    public void setAcceptableValues(String[] values) { setAcceptableValues(Arrays.asList(values)); }
    public void setAcceptableValues(Collection<String> values) { acceptableValues = new ArrayList<>(values); }
    public List<String> getAcceptableValues() { return acceptableValues; }

    /** True once a value was given on the command line. */
    public boolean isSet() { return !values.isEmpty(); }

    /** The (first) value given, or the default value when none was given. */
    public T getValue() { return values.isEmpty() ? getDefaultValue() : values.get(0); }

    /** All values given (several for a multi-valued parameter); empty when none. */
    public List<T> getValues() { return new ArrayList<>(values); }

    protected T getDefaultValue() { return null; }

    /** Checks and adds one value. @throws IllegalArgumentException with a message for the user */
    public void addValue(String text) {
        if (!values.isEmpty() && !multiValued) {
            throw new IllegalArgumentException(tag + " may only be given once.");
        }
        if (acceptableValues != null && !acceptableValues.contains(text)) {
            throw new IllegalArgumentException("\"" + text + "\" is not a valid value for " + tag
                    + "; acceptable values are " + String.join(", ", acceptableValues) + ".");
        }
        values.add(convert(text));
    }

    /** Converts the text to a value, throwing IllegalArgumentException with a message if bad. */
    protected abstract T convert(String text);

    /** Placeholder for the value in the usage text, e.g. "STRING". */
    protected abstract String getValueLabel();

    void reset() { values.clear(); }
}
