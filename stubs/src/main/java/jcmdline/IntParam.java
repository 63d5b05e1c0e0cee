// Stand-in for the jcmdline command-line parsing library (not on Maven Central), written from the project's callers.
package jcmdline;

/** An integer option or argument; null when not given. */
public class IntParam extends Parameter<Integer> {

    public IntParam(String tag, String desc) {
        super(tag, desc);
    }

    public IntParam(String tag, String desc, boolean optional) {
        super(tag, desc);
        setOptional(optional);
    }

    @Override
    protected Integer convert(String text) {
        try {
            return Integer.valueOf(text.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(getTag() + " must be an integer, not \"" + text + "\".");
        }
    }

    @Override
    protected String getValueLabel() { return "INTEGER"; }
}
