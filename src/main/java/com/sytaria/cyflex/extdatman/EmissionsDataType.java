/*
 * Uploads each completed data file to a remote gateway over SFTP, then matches the gateway's reply
 * files against the uploaded copies. initialize sends successful uploads to the hold area, so an
 * uploaded file waits in hold/<testcell> until a reply names it. The manager calls openConnection,
 * then process for each file, then closeConnection; channel and session are shared across these
 * calls. supplementalProcessing moves a confirmed file from hold to complete. For a multi-line
 * reply it parks the reply beside the data file and can mail the reply's text.
 */
package com.sytaria.cyflex.extdatman;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.SendMail;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EmissionsDataType extends DataType {
	/**
	 * Null when no connection is open or opening failed; process treats null as a connection
	 * error.
	 */
	ChannelSftp channel;
	private String userName;
	private String sftpServer;
	private Session session;
	private String password;
	private String targetDirectory;
	private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss.SSS");
	private File replyDirectory;
	/**
	 * Null when the optional property is absent or blank, which turns off error mail.
	 */
	private String emailAddresses;
	private String emailReplyAddress;
	
	/**
	 * Uploads the file to targetDirectory under its own name; holdDirectory is not used here. Any
	 * failure, including no open channel, returns CONNECTION_ERROR, so the caller closes, waits,
	 * reopens and tries the same file again.
	 */
	@Override
	public int process(File file, File holdDirectory) {
		try {
			if (channel == null)
				return CONNECTION_ERROR;
			channel.put(file.getAbsolutePath(), targetDirectory + "/" + file.getName());
		} catch (Exception e) {
			System.out.println(simpleDateFormat.format(new Date()) + " Failure to transfer file to gateway: " + e.toString());
			return CONNECTION_ERROR;
		}
		return SUCCESSFUL;
	}

	/**
	 * Reads the first line of each regular, non-hidden reply file as space-separated tokens. For
	 * the line "t run42 cellA", the code looks for hold/cellA/run42_10c.cellA under the first
	 * source directory. Returns true if any reply file was seen, even one discarded as malformed.
	 */
	@Override
	public boolean supplementalProcessing(File[][] files) {
		File[] replies = replyDirectory.listFiles();
		if (replies == null || replies.length == 0)
			return false;
		boolean anyProcessed = false;
		for (File f : replies) {
			if (f.isDirectory())
				continue;
			if (f.getName().startsWith("."))
				continue;
			anyProcessed = true;
			// At most, only reply line of interest is first line of file.
			List<String> lines = null;
			try {
				lines = Files.readAllLines(f.toPath(), Charset.defaultCharset());
			} catch (IOException e) {
				System.out.println(simpleDateFormat.format(new Date()) + " Unreadable file deleted: " + e.toString());
				f.delete();
				continue;
			}
			if (lines.size() < 1) {
				System.out.println(simpleDateFormat.format(new Date()) + " Empty reply file removed: " +
						f.getAbsolutePath());
				f.delete();
				continue;
			}
			String[] tokens = lines.get(0).split(" ");
			if (tokens.length < 3) {
				System.out.println(simpleDateFormat.format(new Date()) + " Malformed reply file removed: " +
						f.getAbsolutePath());
				f.delete();
				continue;
			}
			// files[0] is the first source directory; column 1 is its hold directory and column 2
			// its complete directory.
			File[] holdDirectories = files[0][1].listFiles();
			assert files.length == 1;
			boolean found = false;
			int i;
			// The matching complete directory below is found by the same testcell name.
			for (i = 0; i < holdDirectories.length; ++i) {
				if (holdDirectories[i].getName().equals(tokens[2])) {
					found = true;
					break;
				}
			}
			if (!found) {
				f.delete();
				System.out.println(simpleDateFormat.format(new Date()) + " Reply file not matched with data file: " +
						tokens[2]);
				continue;
			}
			String targetFileName = tokens[1] + "_10c." + tokens[2];
			Path p = Paths.get(holdDirectories[i].toPath().toString(), targetFileName);
			if (Files.exists(p)) {
				// A one-line reply moves the data file to complete/<testcell>. A longer reply is
				// handled as an error report, and its lines form the mail body.
				if (lines.size() == 1) {
					File completeDirectory = new File(files[0][2], holdDirectories[i].getName());
					Path c = Paths.get(completeDirectory.toPath().toString(), targetFileName);
					try {
						Files.move(p, c, StandardCopyOption.REPLACE_EXISTING);
						System.out.println(simpleDateFormat.format(new Date()) + " Successful processing for " +
								targetFileName);
					} catch (IOException e) {
						System.out.println(simpleDateFormat.format(new Date()) +
								" Failure moving file from hold to complete: " +
								targetFileName + " " +
								e.toString());
					}
				} else {
					// The reply is stored next to the data file, which stays in hold.
					Path error = Paths.get(holdDirectories[i].toPath().toString(), f.getName());
					try {
						Files.move(f.toPath(), error, StandardCopyOption.REPLACE_EXISTING);
						System.out.println(simpleDateFormat.format(new Date()) + " Error processing " + targetFileName);
						if (emailAddresses != null) {
							StringBuilder sb = new StringBuilder();
							sb.append("There was an error processing the emission file " + targetFileName);
							for (String l : lines)
								sb.append("\n").append(l);
							System.out.println(emailReplyAddress);
							SendMail.sendMail(emailReplyAddress, emailAddresses, "Error Processing Emission File",
									sb.toString());
						}
					} catch (IOException e) {
						System.out.println(simpleDateFormat.format(new Date()) +
								" Failure moving reply file to hold directory: " +
								targetFileName + " " +
								e.toString());
					}
				}
			} else {
				Path error = Paths.get(holdDirectories[i].toPath().toString(), f.getName());
				try {
					Files.move(f.toPath(), error, StandardCopyOption.REPLACE_EXISTING);
				} catch (IOException e) {
					System.out.println(simpleDateFormat.format(new Date()) +
							"Failure to move reply file to hold directory: " +
							e.toString());
				}
				System.out.println(simpleDateFormat.format(new Date()) + " Unmatched reply file: " + f.getName());
			}
			// Removes the reply in the cases where it was not moved elsewhere, such as the
			// one-line case.
			f.delete();
		}
		return anyProcessed;
	}	

	/**
	 * Exits with status 7 if a required setting is blank or the reply directory is unusable;
	 * returning null reports success to the manager. The mail server and reply address are
	 * required only when email addresses are set.
	 */
	@Override
	public String initialize(File[][] sourceDirectories) {
		ExternalDataManager.SUCCESSFUL_PROCESSING_TARGET = ExternalDataManager.HOLD;
		ExternalDataManager.SUCCESSFUL_PROCESSING_MESSAGE = "File transferred successfully.";
		targetDirectory = getProperty("cyflex.extdatman.target", true);
		userName = getProperty("cyflex.extdatman.username",  true);
		password = getProperty("cyflex.extdatman.password",  true);
		sftpServer = getProperty("cyflex.extdatman.sftp_server", true);
		emailAddresses = getProperty("cyflex.extdatman.email_addresses",   false);
		String emailServer = getProperty("cyflex.extdatman.email_server", emailAddresses != null);
		emailReplyAddress = getProperty("cyflex.extdatman.email_reply_address", emailAddresses != null);
		if (emailAddresses != null)
			SendMail.setMailServerSession(emailServer);
		String replyDirectoryString = getProperty("cyflex.extdatman.reply_directory", true);
		replyDirectory = new File(replyDirectoryString);
		if (!replyDirectory.isDirectory() || !replyDirectory.exists()) {
			System.out.println("cyflex.extdatman.reply_directory " + replyDirectoryString +
					":  Not a directory or does not exist.");
			System.exit(7);
		}
		return null;
	}

	/**
	 * Clears both fields first, so a failed connect leaves channel null. The server key must
	 * already be in the user's known_hosts file because strict host key checking is on; the port
	 * is fixed at 22. Errors are only logged.
	 */
	@Override
	public void openConnection() {
		try {
			session = null;
			channel = null;
			JSch jsch = new JSch();
			jsch.setKnownHosts(Paths.get(System.getProperty("user.home"), ".ssh", "known_hosts").toString());
			session = jsch.getSession(userName, sftpServer, 22);
			session.setConfig("StrictHostKeyChecking", "yes");
			session.setPassword(password);
			session.connect();
			channel = (ChannelSftp) session.openChannel("sftp");
			channel.connect();
		} catch (Exception e) {
			System.out.println(simpleDateFormat.format(new Date()) + "Failure to get connection to gateway: " + e.toString());
		}
		return;
	}

	/**
	 * Separate try blocks mean a failing channel quit still lets the session disconnect.
	 */
	@Override
	public void closeConnection() {
		try {
			if (channel != null)
				channel.quit();
		} catch (Exception e) {
			System.out.println("Channel close failure: " + e.toString());
		}
		try {
			if (session != null)
				session.disconnect();
		} catch (Exception e) {
			System.out.println("Session close failure: " + e.toString());
		}
	}

	/**
	 * Returns null for a missing or empty value; if the property is required, such a value exits
	 * with status 7.
	 */
	private String getProperty(String propertyName, boolean required) {
		String property = CyflexLib.getProperty(propertyName);
		if (required && (property == null || property.isEmpty())) {
			System.out.println(propertyName + " property not set or blank");
			System.exit(7);
		}
		return property != null && !property.isEmpty() ? property: null;
	}
}
