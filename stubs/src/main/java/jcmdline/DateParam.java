// Stand-in for the jcmdline command-line parsing library (not on Maven Central), written from the project's callers.
package jcmdline;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** A date option: "yyyy-MM-dd", "yyyy-MM-dd HH:mm[:ss]" or "MM/dd/yyyy". Null when not given. */
public class DateParam extends Parameter<Date> {
    private static final String[] FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "MM/dd/yyyy"};

    public DateParam(String tag, String desc) {
        super(tag, desc);
    }

    public DateParam(String tag, String desc, boolean optional, boolean multiValued, boolean hidden) {
        super(tag, desc);
        setOptional(optional);
        setMultiValued(multiValued);
        setHidden(hidden);
    }

    @Override
    protected Date convert(String text) {
        for (String format : FORMATS) {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            sdf.setLenient(false);
            try {
                if (sdf.format(sdf.parse(text.trim())).length() == text.trim().length()) {
                    return sdf.parse(text.trim());
                }
            } catch (ParseException e) {
                // try the next format
            }
        }
        throw new IllegalArgumentException(getTag() + " must be a date like 2024-01-31 or \"2024-01-31 13:45\", not \""
                + text + "\".");
    }

    @Override
    protected String getValueLabel() { return "DATE"; }
}
