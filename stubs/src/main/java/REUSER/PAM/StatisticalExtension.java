// Stand-in for the REUSER PAM database library (outside code, not on Maven Central), written from the project's callers.
package REUSER.PAM;

import REUSER.reuser;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/** Statistical extensions a logged channel may carry (".mean", ".max", ...), from pam_statistical_extension. */
public class StatisticalExtension {

    /** @return the extension names in alphabetical order; empty if the database can't be read */
    public static String[] getExtensionNames() {
        List<String> names = new ArrayList<>();
        try (Statement stmt = reuser.getConnection().createStatement();
             ResultSet rs = stmt.executeQuery("select name from pam_statistical_extension order by name")) {
            while (rs.next()) {
                names.add(rs.getString(1));
            }
        } catch (SQLException e) {
            System.out.println("StatisticalExtension.getExtensionNames: " + e);
        }
        return names.toArray(new String[0]);
    }
}
