// Stand-in for the REUSER PAM database library (outside code, not on Maven Central), written from the project's callers.
package REUSER.PAM;

import REUSER.reuser;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A PAM testid "NAME!EXTENSION" looked up in pam_testid. Status: 0 the testid exists and is
 * active, 1 a new testid (not in the table), 2 invalid (bad form), 3 database error, 4 archived.
 */
public class Testid {
    public static final int OK = 0;
    public static final int NEW = 1;
    public static final int INVALID = 2;
    public static final int DATABASE_ERROR = 3;
    public static final int ARCHIVED = 4;

    private static Connection connection;

    private int status = INVALID;
    private String statusMessage = "No testid set.";
    private Integer maximumDatapoint;

    public static void setConnection(Connection conn) {
        connection = conn;
    }

    public void setTestid(String testid) {
        maximumDatapoint = null;
        int bang = testid == null ? -1 : testid.indexOf('!');
        if (bang <= 0 || bang == testid.length() - 1 || testid.indexOf('!', bang + 1) >= 0) {
            status = INVALID;
            statusMessage = "A testid has the form NAME!EXTENSION: " + testid;
            return;
        }
        String name = testid.substring(0, bang).trim().toUpperCase();
        String account = testid.substring(bang + 1).trim().toUpperCase();
        if (!name.matches("[A-Z0-9_\\-]+")) {
            status = INVALID;
            statusMessage = "The name may hold only letters, digits, '_' and '-': " + name;
            return;
        }
        try {
            Connection conn = connection != null ? connection : reuser.getConnection();
            try (PreparedStatement stmt = conn.prepareStatement(
                    "select archived, max_datapoint from pam_testid where upper(name) = ? and upper(account) = ?")) {
                stmt.setString(1, name);
                stmt.setString(2, account);
                try (ResultSet rs = stmt.executeQuery()) {
                    if (!rs.next()) {
                        status = NEW;
                        statusMessage = "New testid.";
                    } else if ("Y".equalsIgnoreCase(rs.getString(1))) {
                        status = ARCHIVED;
                        statusMessage = "The testid is archived.";
                    } else {
                        int max = rs.getInt(2);
                        maximumDatapoint = rs.wasNull() ? null : max;
                        status = OK;
                        statusMessage = "";
                    }
                }
            }
        } catch (SQLException e) {
            status = DATABASE_ERROR;
            statusMessage = e.toString();
        }
    }

    public int getStatus() { return status; }

    public String getStatusMessage() { return statusMessage; }

    /** Highest datapoint recorded for the testid, or null when none is. */
    public Integer getMaximumDatapoint() { return maximumDatapoint; }
}
