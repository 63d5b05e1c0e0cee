/*
 * Uploads files from Cummins test sites to an SFTP gateway, naming each remote file from the site,
 * the cell directory and the Cummins type. initialize loads the type list and the connection
 * properties, and checks that every source directory belongs to a known type. openConnection sets
 * the session and channel that process uses for each file, and closeConnection releases them. A
 * failed connection does not throw; process reports it per file as CONNECTION_ERROR.
 */
package com.sytaria.cyflex.extdatman;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.io.File;

/**
 * Sends files for Cummins test sites to the gateway.
 *
 */
public class SendCumminsDataType extends DataType {
    /**
     * Set by initialize, and on only when cyflex.extdatman.test_mode is exactly "true"; "TRUE"
     * leaves it off.
     */
    private static boolean testMode = false;
    
    /**
     * Null until openConnection gets far enough to open the channel, and reset to null at the
     * start of each openConnection.
     */
    ChannelSftp channel;
    CumminsDataTypes dataTypes;
    /**
     * Each row's first entry has a parent directory whose name must be a known Cummins type.
     */
    private File [][] sourceDirectories;
	private Session session;

    private String password;
    private String sftpServer;
    private String site;
    private String targetDirectory;
    private String userName;
    private String[] types;

    @Override
    public int process(File file, File holdDirectory) {
        // The type is found from the file itself, so a file with no matching type is rejected as
        // DATA_ERROR before any transfer.
        CumminsDataType type = dataTypes.findType(file);
        if (type == null) {
            System.out.println("Unrecognized file type: " + file);
            return DATA_ERROR;
        }

        // Remote name: site_cell_type_originalName
        String cell = file.getParentFile().getName();
        // For example, site S1, file C3/run.dat and type log give S1_C3_log_run.dat, so the
        // receiver can split site, cell and type on the underscores.
        StringBuilder sb = new StringBuilder(100);
        sb.append(site).append("_").append(cell).append("_").append(type.getName()).append("_").append(file.getName());
        
        String fileName = sb.toString();
        try {
        	// A null channel means openConnection failed before the channel was opened.
        	if (channel == null) return CONNECTION_ERROR;
        	channel.put(file.getAbsolutePath(), 
        			targetDirectory + "/" + fileName);

        } catch (Exception e) {
            // Every put failure is reported as a connection problem, never as a data error.
            System.err.println("Failure to transfer file to gateway: " + e.toString());
            return CONNECTION_ERROR;
        }
        return SUCCESSFUL;
    }
    
    @Override
    public String initialize(File[][] sourceDirectories) {
        this.sourceDirectories = sourceDirectories;
        dataTypes = new CumminsDataTypes(CyflexLib.getProperty("cyflex.extdatman.cummins_data_types"));
        // Only the first directory of each row is checked, and the loop stops at the first unknown
        // type.
        for (int i = 0; i < sourceDirectories.length; i++) {
            String typeName = sourceDirectories[i][0].getParentFile().getName();
            CumminsDataType type = dataTypes.findType(typeName);
            if (type == null) return "Unrecognized type: " + typeName;
        }
        targetDirectory = CyflexLib.getProperty("cyflex.extdatman.target");
        // Each check returns at the first missing or blank property and leaves the later fields
        // unset.
        if (targetDirectory == null || targetDirectory.isEmpty()) return "cyflex.extdatman.target property not set or blank";

        userName = CyflexLib.getProperty("cyflex.extdatman.username");
        if (userName == null || userName.isEmpty()) return "cyflex.extdatman.username property not set or blank";
        
        password = CyflexLib.getProperty("cyflex.extdatman.password");
        if (password == null || password.isEmpty()) return "cyflex.extdatman.password property not set or blank";
        
        sftpServer = CyflexLib.getProperty("cyflex.extdatman.sftp_server");
        if (sftpServer == null || sftpServer.isEmpty()) return "cyflex.extdatman.sftp_server property not set or blank";
        
        site = CyflexLib.getProperty("cyflex.extdatman.site");
        if (site == null || site.isEmpty()) return "cyflex.extdatman.site property not set or blank";
        
        String testModeString = CyflexLib.getProperty("cyflex.extdatman.test_mode");
        testMode = testModeString != null && testModeString.equals("true");
        if (testMode) System.out.println("Running in test mode.");
        return null;
    }

    @Override
    public void openConnection() {
    	try {
    		// Cleared first, so a failure before the channel is opened leaves channel null for
    		// process to detect.
    		session = null;
        	channel = null;
            JSch jsch = new JSch();
            jsch.setKnownHosts(System.getProperty("user.home") + "/.ssh/known_hosts");
            session = jsch.getSession(userName, sftpServer, 22);
            // With strict checking, connect fails unless the server's key is already in the user's
            // known_hosts file.
            session.setConfig("StrictHostKeyChecking", "yes");
            session.setPassword(password);
            session.connect();
           channel = (ChannelSftp)session.openChannel("sftp");
           channel.connect();
       } catch (Exception e) {
           System.err.println("Failure to get connection to gateway.");
           e.printStackTrace();
       }
    }
    
    @Override
    public void closeConnection() {
		// Kept in a separate try, so that a channel failure does not stop the session from being
		// disconnected.
		try {
			if (channel != null) channel.quit();
		} catch (Exception e) {
			System.err.println("Channel close failure: " + e.toString());
		}
		try {
			if (session != null) session.disconnect();
		} catch (Exception e) {
			System.err.println("Session close failure: " + e.toString());
		}
    }
}
