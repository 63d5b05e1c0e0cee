// Stand-in for the REUSER PAM database library (outside code, not on Maven Central), written from the project's callers.
package REUSER.PAM;

import REUSER.reuser;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** A PAM unit of measure (row of pam_units_of_measure); the keyword is null for "none chosen". */
public class UnitsOfMeasure {
    private static List<UnitsOfMeasure> all;

    private final String keyword;
    private final int code;
    private final String measurementType;

    public UnitsOfMeasure(String keyword, int code, String measurementType) {
        this.keyword = keyword;
        this.code = code;
        this.measurementType = measurementType;
    }

    public String getKeyword() { return keyword; }
    public int getCode() { return code; }
    public String getMeasurementType() { return measurementType; }

    @Override
    public String toString() { return keyword; }

    /** All units, read once from the database (empty if it can't be read). */
    public static synchronized List<UnitsOfMeasure> getAllUnits() {
        if (all == null) {
            List<UnitsOfMeasure> units = new ArrayList<>();
            try (Statement stmt = reuser.getConnection().createStatement();
                 ResultSet rs = stmt.executeQuery(
                         "select keyword, code, measurement_type from pam_units_of_measure order by measurement_type, keyword")) {
                while (rs.next()) {
                    units.add(new UnitsOfMeasure(rs.getString(1), rs.getInt(2), rs.getString(3)));
                }
                all = units;
            } catch (SQLException e) {
                System.out.println("UnitsOfMeasure: " + e);
                return units;
            }
        }
        return all;
    }

    /** The distinct measurement types (pressure, temperature, ...) in order; loads the units. */
    public static String[] getMeasurementTypes() {
        Set<String> types = new LinkedHashSet<>();
        for (UnitsOfMeasure u : getAllUnits()) {
            types.add(u.measurementType);
        }
        return types.toArray(new String[0]);
    }

    public static List<UnitsOfMeasure> getUnits(String measurementType) {
        List<UnitsOfMeasure> units = new ArrayList<>();
        for (UnitsOfMeasure u : getAllUnits()) {
            if (u.measurementType.equals(measurementType)) units.add(u);
        }
        return units;
    }
}
