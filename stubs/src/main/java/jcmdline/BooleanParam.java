// Stand-in for the jcmdline command-line parsing library (not on Maven Central), written from the project's callers.
package jcmdline;

/** A flag option: "-tag" (or "-tag=true|false"). Always optional; false unless given. */
public class BooleanParam extends Parameter<Boolean> {

    public BooleanParam(String tag, String desc) {
        super(tag, desc);
    }

    /** @param hidden true to leave the flag out of the usage text (test switches) */
    public BooleanParam(String tag, String desc, boolean hidden) {
        super(tag, desc);
        setHidden(hidden);
    }

    public boolean isTrue() { return getValue(); }

    @Override
    protected Boolean getDefaultValue() { return Boolean.FALSE; }

    @Override
    protected Boolean convert(String text) {
        if (text.equalsIgnoreCase("true")) return Boolean.TRUE;
        if (text.equalsIgnoreCase("false")) return Boolean.FALSE;
        throw new IllegalArgumentException(getTag() + " takes true or false, not \"" + text + "\".");
    }

    @Override
    protected String getValueLabel() { return ""; }
}
