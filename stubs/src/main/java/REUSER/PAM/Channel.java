// Stand-in for the REUSER PAM database library (outside code, not on Maven Central), written from the project's callers.
package REUSER.PAM;

import REUSER.reuser;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** A PAM channel keyword, checked against the pam_channel table. */
public class Channel {
    public static final int NOT_FOUND = 1;
    public static final int DATABASE_ERROR = 3;

    private String channel;
    private String description;

    /**
     * Looks the keyword up (case-insensitively; a ".n" or "@n" suffix is ignored for the lookup).
     * @return 0 when it is a PAM channel, NOT_FOUND or DATABASE_ERROR otherwise
     */
    public int setChannel(String keyword) {
        channel = null;
        description = null;
        if (keyword == null || keyword.trim().isEmpty()) {
            return NOT_FOUND;
        }
        String base = keyword.trim();
        int cut = base.indexOf('.');
        if (cut < 0) cut = base.indexOf('@');
        if (cut > 0) base = base.substring(0, cut);
        try (PreparedStatement stmt = reuser.getConnection().prepareStatement(
                "select keyword, description from pam_channel where upper(keyword) = ?")) {
            stmt.setString(1, base.toUpperCase());
            try (ResultSet rs = stmt.executeQuery()) {
                if (!rs.next()) {
                    return NOT_FOUND;
                }
                channel = keyword.trim();
                description = rs.getString("description");
                return 0;
            }
        } catch (SQLException e) {
            System.out.println("Channel.setChannel: " + e);
            return DATABASE_ERROR;
        }
    }

    public String getChannel() { return channel; }

    public String getDescription() { return description; }
}
