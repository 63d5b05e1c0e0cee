package com.sytaria.cyflex.cui.msu;

import com.sytaria.cyflex.cui.Mediator;
import com.sytaria.cyflex.utilities.ConnectionHandling;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.Encryption;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * The MSUMaximoFile class processes the information for loading work orders into Maximo. The work order load
 * information is specified in the following properties:
 * <ul>
 * <li><b>com.sytaria.cyflex.cui.msu.MaximoHost</b> - the IP name of the machine to connect and send Maximo work
 * orders. These are uploaded through sftp.
 * <li><b>com.sytaria.cyflex.cui.msu.MaximoUser</b> - the user name for sftp access.
 * <li><b>com.sytaria.cyflex.cui.msu.MaximoPassword</b> - the encrypted password for sftp access.
 * <li><b>com.sytaria.cyflex.cui.msu.MaximoToDirectory</b> - the target directory for uploads. The trailing slash
 * is added by the application.
 * </ul>
 */

@Deprecated
public class MSUMaximoFile {

    private static final int MAX_MESSAGE = 254;
    /**
     * "HH" gives hours 0-23 in both the record and the file name, so 00:15 is written as 00:15.
     */
    private static SimpleDateFormat fileFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");
    private static SimpleDateFormat fileNameFormat = new SimpleDateFormat("MMddyyyyHHmmss");
    private String sourceId;
    /**
     * Prepared once per JVM, on first construction, and shared by all instances.
     */
    private static PreparedStatement getSequence;
    private static PreparedStatement insertWorkOrder;

    /**
     * The constructor does all the work: it builds one CSV record, writes it to /tmp, uploads it,
     * then inserts a work-order row.
     */
    public MSUMaximoFile(boolean up, String comments, String wwid, String group, String site, String testCell,
            int stateTransitionId, String workType, Mediator mediator, String department, String ppno, String asset)
            throws SQLException, IOException {

        if (getSequence == null)
            initializeMaximo();

        StringBuilder sb = new StringBuilder(500);

        // Work type prefix
        if (workType.toUpperCase().startsWith("CM")) {
            sb.append("CyFlx_CM,");
        } else if (workType.toUpperCase().startsWith("SR")) {
            sb.append("CyFlx_SR,");
        } else {
            sb.append("CyFlex,");
        }

        String[] maximoSiteInfo = MSULib.getSiteData(site);
        // On "UNK" the constructor returns before any file is written or row inserted.
        if (maximoSiteInfo[0].equals("UNK"))
            return; // Invalid site abort...
        sb.append(maximoSiteInfo[0]);
        sb.append("_");
        sb.append(group);
        sb.append(",");
        // Name
        sb.append(testCell);
        sb.append(",");

        // Add constants
        sb.append("WOGEN,");

        // True if request, false if intervention only
        sb.append(up ? "1," : "0,");

        // Request created/initiated
        Date now = new Date();
        sb.append(fileFormat.format(now));
        sb.append(",");

        // Leave blank
        sb.append(",0,");

        // Message (ELog notes)
        sb.append(adjustMessage(comments));
        sb.append(",");

        // Region
        sb.append(maximoSiteInfo[1]);
        sb.append(",");

        // Site
        sb.append(maximoSiteInfo[0]);
        sb.append(",");

        // Department
        sb.append(department);
        sb.append(",");

        // PP number
        sb.append(ppno);
        sb.append(",");

        // Who initiated
        sb.append(wwid.toUpperCase());

        // Name of the request file
        String fileName = "CFLX" + fileNameFormat.format(now) + ".csv";

        // Create file
        File transferFile = new File("/tmp", fileName);
        // FileWriter uses the platform default charset.
        PrintWriter pw = new PrintWriter(new FileWriter(transferFile));
        pw.println(sb.toString());
        pw.close();

        // In test mode the file is still written, but it is neither uploaded nor recorded in the
        // database.
        if (!CyflexLib.getTestMode()) { // Invoke for non-test environments.
            try {
                String username = "Cyflex";
                String password = "PASSWORD_PLACEHOLDER";
                String toDirectory = "FromCyFlex/";

                JSch jsch = new JSch();
                File knownHosts = new File(System.getProperty("user.home"), ".ssh" + File.separator + "known_hosts");
                if (knownHosts.isFile()) {
                    jsch.setKnownHosts(knownHosts.getAbsolutePath());
                }

                // When cfg_server is set and non-empty, it becomes the host and the built-in user,
                // password and directory are kept. Only when it is unset or empty are the
                // MaximoUser, MaximoPassword, MaximoToDirectory and MaximoHost properties read.
                String host = System.getProperty("cfg_server");
                if (host != null) {
                    System.out
                            .println("Maximo loading information should be specified by using the com.sytaria.cyflex.cui.msu.Maximo* properties");
                    MSULib.eLogEntry(mediator != null ? mediator.getFacade() : null, wwid,
                            "Maximo loading information can be specified by using the com.sytaria.cyflex.cui.msu.Maximo* properties",
                            false);
                }
                if (host == null || host.isEmpty()) { // Use the Maximo* properties when cfg_server isn't set.
                    username = CyflexLib.getProperty("com.sytaria.cyflex.cui.msu.MaximoUser");
                    password = Encryption.decrypt(CyflexLib.getProperty("com.sytaria.cyflex.cui.msu.MaximoPassword"));
                    toDirectory = CyflexLib.getProperty("com.sytaria.cyflex.cui.msu.MaximoToDirectory");
                    host = CyflexLib.getProperty("com.sytaria.cyflex.cui.msu.MaximoHost");
                }
                // Any missing value aborts before connecting. The catch below logs it and returns
                // without the insert.
                if ((host == null || host.isEmpty()) || (username == null || username.isEmpty())
                        || (password == null || password.isEmpty()) || (toDirectory == null || toDirectory.isEmpty())) {
                    MSULib.eLogEntry(mediator != null ? mediator.getFacade() : null, wwid,
                            "Provided information for sending data to Maximo is incomplete. These must be specified using the com.sytaria.cyflex.cui.msu.Maximo* properties",
                            false);
                    throw new Exception(
                            "Provided information for sending data to Maximo is incomplete. These must be specified using the com.sytaria.cyflex.cui.msu.Maximo* properties");
                }
                // Append the directory separator
                toDirectory = toDirectory + "/";
                Session session = jsch.getSession(username, host, 22);
                try {

                // The host key must already be in known_hosts, so when that file is absent the
                // connect fails.
                session.setConfig("StrictHostKeyChecking", "yes");
                session.setPassword(password);
                session.connect();
                // Open SFTP channel
                ChannelSftp channel = (ChannelSftp) session.openChannel("sftp");
                channel.connect();

                channel.put(transferFile.getAbsolutePath(), toDirectory + fileName);
                MSULib.eLogEntry(mediator != null ? mediator.getFacade() : null, wwid, "File " + fileName + " uploaded to " + host + " in the directory " + toDirectory + " to be transfered to Maximo.", false);
                System.out.println("File " + fileName + " uploaded to " + host + " in the directory " + toDirectory + " to be transfered to Maximo.");
                channel.exit();
                } finally {
                    session.disconnect();
                }
            } catch (Exception e) {
                System.out.println("Failure to transfer Maximo file: " + fileName);
                e.printStackTrace();
                MSULib.eLogEntry(mediator != null ? mediator.getFacade() : null, wwid, "Failure to transfer Maximo file: " + fileName, false);
                // Returning here skips the insert, so only uploaded records get a work-order row.
                return;
            }
        }

        // Create Maximo Work Order Data
        if (!CyflexLib.getTestMode()) {
            ResultSet rs = getSequence.executeQuery();
            try {
                if (rs.next())
                    sourceId = rs.getString(1);
            } finally {
                rs.close();
            }
        }
        insertWorkOrder.setTimestamp(1, new Timestamp(now.getTime()));
        insertWorkOrder.setString(2, site);
        insertWorkOrder.setString(3, testCell);
        insertWorkOrder.setInt(4, stateTransitionId);
        insertWorkOrder.setString(5, sourceId);
        if (!CyflexLib.getTestMode())
            insertWorkOrder.execute();
    }

    @SuppressWarnings("unused")
    private String getNowEST(Date now) {
        TimeZone tz = TimeZone.getTimeZone("US/Eastern");
        GregorianCalendar calendar = new GregorianCalendar(tz);
        calendar.setTime(now);
        if (tz.inDaylightTime(now)) {
            calendar.add(GregorianCalendar.HOUR, -1);
        }
        return fileFormat.format(calendar.getTime());
    }

    /**
     * Commas are removed and control characters become spaces. Text of 254 characters or fewer is
     * returned as is. Otherwise only the text after "rqst='" is kept. If that is still too long,
     * the first 96 characters plus " ..." are returned (100 in all).
     */
    private String adjustMessage(String comments) {
        // Message string must have commas (originate thru GUI vs. api) replaced
        String newString = comments.replaceAll(",", "");
        newString = newString.replaceAll("[\\t\\n\\r\\f\\a\\e]", " ");

        // Maximum message length is 254 characters - including process information
        if (newString.length() <= MAX_MESSAGE)
            return newString;

        // Remove process information - find substring following request
        int l = newString.indexOf("rqst='");
        if (l >= 0)
            newString = newString.substring(l + 6);
        if (newString.length() <= MAX_MESSAGE)
            return newString;

        // Last resort... substring + ' ...'
        return newString.substring(0, 96) + " ...";
    }

    /**
     * Initialize the cached prepared statements <code>getSequence</code> for the work order sequence and
     * <code>insertWorkOrder</code> with all required columns for the table <code>CellUtil.MaximoWOData</code>.
     * 
     * @throws SQLException
     */
    public static void initializeMaximo() throws SQLException {
        Connection connection = ConnectionHandling.getConnection("READONLY");
        // Both statements stay bound to this connection for the life of the JVM.
        getSequence = connection.prepareStatement("select cellutil.workorder_seq.nextval from dual");

        // Initialize work order record (table CellUtil.MaximoWOData)
        insertWorkOrder = connection
                .prepareStatement("insert into cellutil.MaximoWoData (createDate, siteId, entName, stateTransitionId, workOrderSeq) values (?, ?, ?, ?, ?)");
    }

    /**
     * Identifier for transition request. This is propagated as <code>workOrderSeq</code> value in Maximo work order
     * table.
     * 
     * @return Source identifier
     */
    String getSourceId() {
        return sourceId;
    }
}
