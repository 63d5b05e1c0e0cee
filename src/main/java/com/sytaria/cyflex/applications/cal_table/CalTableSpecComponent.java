package com.sytaria.cyflex.applications.cal_table;

import com.sytaria.cyflex.specfiles.BufferedPushbackReader;
import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.IntegerValidator;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.specfiles.OneItemSpecComponent;
import com.sytaria.cyflex.specfiles.RetrievedComments;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Date;

/**
 * Heading record of a calibration table (.tbl) file: the format line (@JAN10, or the older
 * @AUG07) followed by one line of fields. Field order (cal_table.xml): 0 raw units, 1 engineering
 * units, 2 last calibration (seconds since 1970), 3 calibration interval (days), 4 calibrated by,
 * 5 calibration standard, 6 manufacturer, 7 transducer type, 8 range low, 9 range high, 10 model,
 * 11 serial number.
 */
public class CalTableSpecComponent extends OneItemSpecComponent {
    static final int LAST_CAL = 2;
    static final int INTERVAL = 3;
    private String format = "@JAN10";

    public CalTableSpecComponent(FieldDefinition[] fieldDefs) {
        super(fieldDefs);
        setValidateAllData(true);
    }

    /**
     * Returns the next calibration date: the last calibration (seconds since 1970) plus the
     * interval in days. Null if either value is not a number.
     */
    public Date getNextCalDate(String lastCalSecs, String interval) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.parseLong(lastCalSecs.trim()) * 1000);
            calendar.add(Calendar.DAY_OF_MONTH, Integer.parseInt(interval.trim()));
            return calendar.getTime();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Sets the number checks of the last calibration and interval fields. */
    public void setupFields() {
        fields[LAST_CAL].validator = new IntegerValidator();
        fields[INTERVAL].validator = new IntegerValidator();
    }

    /** A new table (no last calibration yet) starts with the current time as last calibration. */
    public void finishSetup() {
        ListItem item = values.size() > 0 ? values.get(0) : null;
        if (item != null && (item.inputValues[LAST_CAL] == null || item.inputValues[LAST_CAL].trim().isEmpty()
            || item.inputValues[LAST_CAL].equals("-")))
            item.inputValues[LAST_CAL] = Long.toString(System.currentTimeMillis() / 1000);
    }

    @Override
    public void readFile(BufferedReader br) {
        RetrievedComments rc = readRecord(br);
        if (rc != null && rc.nextLine != null && rc.nextLine.trim().startsWith("@")) {
            format = rc.nextLine.trim();
        } else if (rc != null) {
            ((BufferedPushbackReader) br).pushback(rc);
        }
        super.readFile(br);
    }

    @Override
    public void writeFile(PrintWriter pw) {
        pw.println(format);
        super.writeFile(pw);
    }
}
