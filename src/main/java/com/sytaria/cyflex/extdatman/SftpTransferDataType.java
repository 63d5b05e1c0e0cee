package com.sytaria.cyflex.extdatman;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.io.File;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Transfers Cyflex files either to the gateway or to a remote Cyflex system.
 * <p>
 * Note: The java build of this program uses the Java Secure Channel library from jcraft.com. See
 * http://www.jcraft.com/jsch/
 * <p/>
 * The subdirectory from the hold directory structure is included on the name of the file being transferred
 * when it goes to a remote Cyflex system (when the property <code>cyflex.extdatman.remoteIsExtDatMan</code> is
 * set to true). The name of the directory must be a cell identifier that is recognizable by the remote
 * Cyflex system.  If this is not the case, <code>cyflex.extdatman.remoteIsExtDatMan</code> must be set to
 * false.
 * <p/>
 * When the remote system is not a Cyflex system, the name of the cell directory is not included in the uploaded
 * file.
 * <p/>
 *
 *
 */
public class SftpTransferDataType extends DataType {
	
	/**
	 * Indicates that the structure of the hold directories is the same as on an extdatman Cyflex
	 * system as opposed to the gateway.
	 */
	private boolean isRemoteExtDatMan;
	/**
	 * Channel used to transfer the files.
	 */
	private ChannelSftp channel;

	/**
	 * Session used to create the channel.
	 */
	private Session session;

	/**
	 * Used for logging remote connection error.
	 */
	private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss.SSS");
	private String password;
    private String sftpServer;
    private String targetDirectory;
    private String userName;
    
	@Override
	/**
	 * Transfers the file identified by the passed file object to the destination server.
	 */
	public int process(File file, File holdDirectory) {
		try {
        	if (channel == null) return CONNECTION_ERROR;
        	String target;
        	if (isRemoteExtDatMan) {
        		// Include the cell directory on the name.
        		Path parent = file.toPath().getParent();
        		target = targetDirectory + "/" + parent.getFileName() + "/" + file.getName();
        	} else {
        		target = targetDirectory + "/" + file.getName();
        	}
        	channel.put(file.getAbsolutePath(), target);

        } catch (Exception e) {
            System.out.println(simpleDateFormat.format(new Date()) + " Failure to transfer file to remote system: " + e.toString());
            return CONNECTION_ERROR;
        }
        return SUCCESSFUL;
	}

	@Override
	public String initialize(File[][] sourceDirectories) {
        targetDirectory = getProperty("cyflex.extdatman.targetDirectory", true);

        userName = getProperty("cyflex.extdatman.username", true);
        sftpServer = getProperty("cyflex.extdatman.sftpServer", true);

        // This property is only needed when sending files to a Cyflex system.
        // A missing property implies "N".
        String remoteStructure = getProperty("cyflex.extdatman.remoteIsExtDatMan", false);
        if (remoteStructure == null) {
        	isRemoteExtDatMan = false;
        } else {
        	remoteStructure = remoteStructure.toUpperCase();
        	isRemoteExtDatMan = remoteStructure.equals("Y") || remoteStructure.equals("YES")
        			|| remoteStructure.equals("T") || remoteStructure.equals("TRUE");
        }
        
		return null;
	}

	@Override
	public void openConnection() {
    	try {
    		session = null;
        	channel = null;
            JSch jsch = new JSch();
            String identity = getProperty("cyflex.extdatman.identityFile", true);
    		if (identity.startsWith("~")) identity = System.getProperty("user.home") + identity.substring(1);
            jsch.addIdentity(identity);
            session = jsch.getSession(userName, sftpServer, 22);
            session.setConfig("StrictHostKeyChecking", "no");
            session.connect();
           channel = (ChannelSftp)session.openChannel("sftp");
           channel.connect();
       } catch (Exception e) {
           System.out.println(simpleDateFormat.format(new Date()) + "Failure to get connection to remote system: " + e.toString());
       }
	}

	@Override
	public void closeConnection() {
		try {
			if (channel != null) channel.quit();
		} catch (Exception e) {
			System.out.println("Channel close failure: " + e.toString());
		}
		try {
			if (session != null) session.disconnect();
		} catch (Exception e) {
			System.out.println("Session close failure: " + e.toString());
		}
	}
	
    /**
     * Return a property that has been defined in the Cyflex configuration file.
     * If a required property is not found, an error message will be displayed and
     * the program will be terminated.
     * 
     * @param propertyName name of the property to be retrieved.
     * @param required true if the target system will not operate without the presence of the
     * property; false if the target system will run properly without the property.
     * @return value of the property, or null if it is not set or blank.
     */
    private String getProperty(String propertyName, boolean required) {
        String property = CyflexLib.getProperty(propertyName);
        if (required && (property == null || property.isEmpty())) {
            System.out.println(propertyName + " property not set or blank");
            System.exit(7);
        }
        return (property == null || property.isEmpty()) ? null : property;    	
    }

}
