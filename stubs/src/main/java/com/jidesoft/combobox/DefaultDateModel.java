// Stand-in for the JIDE grids library (commercial, not on Maven Central), written from the project's callers.
package com.jidesoft.combobox;

import java.text.DateFormat;

/** Settings of a date chooser: the format its selected date is shown in. */
public class DefaultDateModel {
    private DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);

    public DateFormat getDateFormat() { return dateFormat; }

    public void setDateFormat(DateFormat dateFormat) {
        if (dateFormat != null) this.dateFormat = dateFormat;
    }
}
