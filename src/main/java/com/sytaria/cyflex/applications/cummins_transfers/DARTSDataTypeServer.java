/*
 * Uploads files to an SFTP server for one data type. setup first runs the base setup, then opens
 * an SFTP session and channel with the identity file, user name and host taken from the
 * properties, and records the data type's remote directory. process reuses that one channel for
 * every file. The channel and type are also exposed through getters so other code can fetch reply
 * files over the same connection.
 */
package com.sytaria.cyflex.applications.cummins_transfers;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.io.File;

import org.w3c.dom.Element;

public class DARTSDataTypeServer extends Configurations.DataTypeProcessor {

    @Override
    public String setup(Element element){
        String result = super.setup(element);
        if(result != null) return result;
        JSch jsch = new JSch();
        
        // A leading "~" is replaced with the user's home directory, so "~/.ssh/key" becomes the
        // home path followed by "/.ssh/key".
        String id=(String) properties.get("com.sgs.darts.identity_file");
        if(id.startsWith("~")){
            id = System.getProperty("user.home") + id.substring(1);
        }
        try {

            jsch.addIdentity(id);

            // The landing_zone property serves as the SSH user name for the session.
            Session session = jsch.getSession((String) properties.get("com.sgs.darts.landing_zone"), (String) properties.get("com.sgs.darts.sftp_host"));

            session.setConfig("StrictHostKeyChecking", "no");
            session.connect();

            // process relies on this channel; if setup fails it stays unset.
            channel = (ChannelSftp) session.openChannel("sftp");
            channel.connect();
            System.out.println(external_file_transfer.getLogTimeStamp() + " DARTS connection obtained");
            // The type names the top-level remote directory that process writes under.
            dartsType = (String) properties.get("com.sgs.darts.darts_type");
            return null;
        } catch (JSchException e) {
            e.printStackTrace();
            return e.getMessage();
        }
    }


    private ChannelSftp channel;
    private String dartsType;

    @Override
    public String process(File file) {
        String[] tokens = file.getName().split("#");
        // The name must have at least four "#" tokens. For type "X" and file "A#B#C#D", the remote
        // path is "X/in/B#D".
        String dartsName = dartsType + "/in/" + tokens[1] + "#" + tokens[3];
        try {
            channel.put(file.getAbsolutePath(), dartsName );
            // Sets the uploaded file to read-write for owner and group and read-only for others.
            channel.chmod(0664, dartsName);
            System.out.println(external_file_transfer.getLogTimeStamp() + " Submitted DARTS " + file.getName());
        } catch (SftpException e) {
            e.printStackTrace();
            System.out.println(external_file_transfer.getLogTimeStamp() + " Failed DARTS submission " + file.getName());
            return "DARTS submission failure: " + file.getName() + " " + e.getMessage();
        }

        // The local file is removed only after both the upload and the chmod succeed; on failure
        // it stays where it is.
        file.delete();
        return null;
    }

    @Override
    public String test(File file) {
        // test accepts every file without checking it.
        return null;
    }
    
    public ChannelSftp getChannel() {
        return channel;
    }
    public String getDartsType() {
        return dartsType;
    }

}
