// Stand-in for the jcmdline command-line parsing library (not on Maven Central), written from the project's callers.
package jcmdline;

/** A string option or argument, optionally limited to a set of acceptable values. */
public class StringParam extends Parameter<String> {

    public StringParam(String tag, String desc) {
        super(tag, desc);
    }

    public StringParam(String tag, String desc, boolean optional) {
        super(tag, desc);
        setOptional(optional);
    }

    public StringParam(String tag, String desc, String[] acceptableValues) {
        super(tag, desc);
        setAcceptableValues(acceptableValues);
    }

    @Override
    protected String convert(String text) { return text; }

    @Override
    protected String getValueLabel() { return "STRING"; }
}
