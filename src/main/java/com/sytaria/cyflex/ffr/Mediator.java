package com.sytaria.cyflex.ffr;

import com.sytaria.cyflex.trace_tree.AttributeInfo;
import com.sytaria.cyflex.trace_tree.AttributeValueEntry;
import com.sytaria.cyflex.trace_tree.DisplayTreeNode;
import com.sytaria.cyflex.trace_tree.Instance;
import com.sytaria.cyflex.trace_tree.InstanceAttributeValue;
import com.sytaria.cyflex.trace_tree.Node;
import com.sytaria.cyflex.trace_tree.ObjectTree;
import com.sytaria.cyflex.trace_tree.ObjectType;
import com.sytaria.cyflex.trace_tree.TTLib;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.eclipse.persistence.exceptions.DatabaseException;

/**
 * This class implements the {@link com.sytaria.cyflex.trace_tree.Mediator}
 * for the file repository (FFR). Files are uploaded to and downloaded from the
 * repository server via sftp, and information describing each file is kept
 * as attribute values in the tree.
 * 
 */

public class Mediator extends com.sytaria.cyflex.trace_tree.Mediator {
	/** Persistence file name.  */
	private static String pathPersistenceFileName = "path_template.bin";
	/** Persistence file name.  */
	private static String fileTypePersistenceFileName = "file_type.bin";
	/** Persistence file name.  */
	private static String fileTypeAttributesFileName = "file_type_attribute.bin";
	int STORED_DIRECTORY_ID = -999;
	int STORED_FILE_ID = -999;
	
	/** List of file types.  */
	private List<Instance> fileTypes;
	/** Attribute values for the file types.  */
	private ArrayList<List<InstanceAttributeValue>> fileTypeAttributes;
	/** Path templates.  */
	private DefaultTreeModel pathTemplates;
	/** Compressed capability for file types.  */
	private HashMap<Integer, Boolean> compressed;
	/** Properties for operation of FFR.  */
	private Properties ffrProperties;






	/**
	 * Standard constructor, reads in common information such as trees for file
	 * related classifications.
	 * 
	 */
	public Mediator() {
		// Read in ffr properties.
		readProperties();

		// Get model setup for tree browsing.
		setupForViewer();
		
		// Try to read in path templates.
		pathTemplates = new DefaultTreeModel(new DefaultMutableTreeNode());
		// With no entity manager and persisted data enabled, the trees are read from local files.
		// Otherwise they are loaded from the database and, if persisting is on, written back to
		// those files for the next run.
		if ((TTLib.em == null) && TTLib.usePersistedData)
			pathTemplates = (DefaultTreeModel) TTLib
					.readPersistedObject(pathPersistenceFileName);
		else {
			try {
				// If the lookup fails, pathTemplates stays the empty model built above. Database
				// error code 1403 is dropped silently; any other database error is printed.
				int pathTemplateOid = TTLib.findInstanceOidByName(
						"path_templates", TTLib.locateRootNode().getNodeId());
				pathTemplates = getCommonTreeModel().createModel(
						pathTemplateOid);
			} catch (IllegalArgumentException iae) {
			} catch(DatabaseException e) {
				if (e.getDatabaseErrorCode() != 1403) {
					e.printStackTrace();
				}
			}
			if (TTLib.usePersistedData)
				TTLib.writePersistedObject(pathTemplates,
						pathPersistenceFileName);
		}

		// Read in file types.
		int typeId = getObjectType("file_type").getTypeId();
		if ((TTLib.em == null) && TTLib.usePersistedData) {
			fileTypes = (List<Instance>) TTLib
					.readPersistedObject(fileTypePersistenceFileName);
			fileTypeAttributes = (ArrayList<List<InstanceAttributeValue>>) TTLib
					.readPersistedObject(fileTypeAttributesFileName);
		} else {
			fileTypes = populateBaseInformation("file_type_catalog", typeId);

			// Get all the file type attributes.
			fileTypeAttributes = new ArrayList<List<InstanceAttributeValue>>(
					fileTypes.size());
			for (int i = 0; i < fileTypes.size(); i++)
				fileTypeAttributes.add(TTLib
						.getAttributeValuesForInstance(fileTypes.get(i)
								.getOid()));

			if (TTLib.usePersistedData) {
				TTLib.writePersistedObject(fileTypes,
						fileTypePersistenceFileName);
				TTLib.writePersistedObject(fileTypeAttributes,
						fileTypeAttributesFileName);
			}
		}

		// Build lookup map for compressed files.
		computeCompression();
		
		// See if we can get the attributes pointing to stored file information.
		if (fileTypes.size() > 0) {
			// Attribute ids are read from the first file type's object type only, and then used
			// for every file type. Both ids stay -999 when no attribute of that name is found.
			String fileTypeObjectName = fileTypes.get(0).getInstanceName();
			AttributeInfo attributeInfo[] = AttributeInfo
					.getAttributeInfoByObjectType(getObjectTypeId(fileTypeObjectName));
			for (AttributeInfo ai : attributeInfo) {
				if (ai.attribute.getName().equals("stored_file_id"))
					STORED_FILE_ID = ai.attribute.getAttributeId();
				else if (ai.attribute.getName().equals("stored_dir_id"))
					STORED_DIRECTORY_ID = ai.attribute.getAttributeId();
			}
		}
	}
	
	/**
	 * This method reads in the FFR properties from the file named by the
	 * system property "FFRProperties". Exits if that property is not set.
	 * 
	 */
	private void readProperties() {
		// The system property must name the properties file. Without it the whole process exits
		// with status 7 before anything else is set up.
		String propertyFile = System.getProperty("FFRProperties");
		if (propertyFile == null) {
			System.err.println("-DFFRProperties is not set. Can not proceed.");
			System.exit(7);
		}
		ffrProperties = CyflexLib.readProperties(propertyFile);
	}

	/**
	 * Populate the base model for the tree. This model is the descriptive
	 * information about types, attributes, and other components necessary to
	 * work with instances.
	 * 
	 * @param instanceName
	 *            name of the instance to read in
	 * @param typeId
	 *            object type ID to select
	 * @return list of Instance files that match the typeId
	 * 
	 */
	private List<Instance> populateBaseInformation(String instanceName,
			int typeId) {
		// Read in the catalog information from the database.
		Node root = TTLib.findRootNode();
		Node catalogNode = null;
		try {
			int catalogId = TTLib.findInstanceOidByName(instanceName,
					root.getNodeId());
			catalogNode = TTLib.findNodeFromOid(catalogId, root.getNodeId());
			TTLib.populateTree(catalogNode.getNodeId());
		} catch (IllegalArgumentException iae) {
		} catch(DatabaseException e) {
			// On a database error an empty list is returned, so callers see no file types. Error
			// code 1403 is not printed.
			if (e.getDatabaseErrorCode() != 1403) {
				e.printStackTrace();
			}
			return new ArrayList<Instance>(0);
		}
		
		// Get a list of files from the instance entries.
		List<Instance> instances = TTLib.getAllSessionInstances();

		// Remove every instance whose type does not match.
		for (int i = instances.size() - 1; i >= 0; i--)
			if (instances.get(i).getTypeId() != typeId) {
				instances.remove(i);
			}
		return instances;
	}



	/**
	 * The upload action is fired when the user wants to upload a file from
	 * their system into FFR. Once a file is selected, file name and path
	 * information is moved into the instance create process. The user updates
	 * the information and then the file is installed into FFR. FFR uses sftp
	 * to install the files. Installation runs in a separate thread.
	 * 
	 * @param objectTypeName
	 *            name of the object type that we want to add
	 * @param objectTree
	 *            object tree that we are associated with
	 * 
	 */
	public void upload(String objectTypeName, ObjectTree objectTree) {
		// Get the ObjectType we are associated with.
		ObjectType objectType = getObjectType(objectTypeName);
		AttributeInfo[] attributes = AttributeInfo
				.getAttributeInfoByObjectType(objectType.getTypeId());

		// Find the file related attributes.
		List<InstanceAttributeValue> attributeValues = null;
		for (int i = 0; i < fileTypes.size(); i++)
			if (fileTypes.get(i).getInstanceName().equals(objectTypeName)) {
				attributeValues = fileTypeAttributes.get(i);
				break;
			}
		if (attributeValues == null) {
			CyflexLib.showMessage("Unrecognized File Type",
					"Unrecognized file type: " + objectTypeName);
			System.err.println("Unrecognized file type: " + objectTypeName);
			return;
		}

		// Build a file chooser.
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle("Upload " + objectTypeName);
		// Only the file type's own regex filter is offered; the "All Files" choice is removed.
		chooser.setAcceptAllFileFilterUsed(false);

		// Set the regular expression filter.
		chooser.setFileFilter(new UploadFileFilter(TTLib.findAttribute(
				attributeValues, "regular_expression_filter")
				.getStringValue(), TTLib.findAttribute(attributeValues,
				"filter_description").getStringValue()));

		// Bring up the choose dialog.
		int status = chooser.showOpenDialog(objectTree.getTree());

		// Only continue of OK pressed.
		if (status != JFileChooser.APPROVE_OPTION)
			return;

		// Check the file names to be sure they can fit.
		File uploadFile = chooser.getSelectedFile();
		// The file name becomes the instance name, so it must fit the instance name column.
		if (uploadFile.getName().length() > Instance.getInstanceNameLength()) {
			CyflexLib.showMessage("File Name Too Long",
					"File name: " + uploadFile.getName()
							+ "\nis too long - limit "
							+ Instance.getInstanceNameLength() + " characters.");
			return;
		}
		if (uploadFile.getParent().length() > InstanceAttributeValue
				.getStringValueLength()) {
			CyflexLib.showMessage("File Path Too Long",
					"File path: " + uploadFile.getParent()
							+ "\nis too long - limit "
							+ InstanceAttributeValue.getStringValueLength()
							+ " characters.");
			return;
		}

		// Build the AttributeValueEntry.
		ArrayList<InstanceAttributeValue> iavs = new ArrayList<InstanceAttributeValue>(
				attributes.length);
		ArrayList<InstanceAttributeValue> tempIavs = new ArrayList<InstanceAttributeValue>(
				attributes.length);
		// iavs gets a value for every attribute of the type. tempIavs gets only those the user may
		// edit in the dialog.
		for (AttributeInfo ai : attributes) {
			InstanceAttributeValue iav = new InstanceAttributeValue();
			iavs.add(iav);
			iav.setApplicationId(TTLib.getApplicationId());
			iav.setAttributeId(ai.attribute.getAttributeId());
			iav.setOccurrance(1);
			iav.setValue(ai.typeAttribute.getDefaultValue(), ai.attribute
					.getValueType());

			// Set the values for the "standard" attributes that we are going
			// to hide from the user.
			boolean found = false;
			for (String fixedName : AutoLoading.getFixedAttributeNames()) {
				// "comments" is never hidden, so it always reaches the dialog even though it is a
				// fixed name.
				if (fixedName.equals("comments"))
					continue;
				if (fixedName.equals(ai.attribute.getName())) {
					found = true;
					// Stored file and directory ids are hidden but keep their default value. Their
					// real numbers are appended later by getRepositoryFileName.
					if (fixedName.equals("FileType"))
						iav.setStringValue(objectTypeName);
					else if (fixedName.equals("stored_file_id") || fixedName.equals("stored_dir_id"))
						; // Do nothing.
					else {
						iav.setValue(
								getFixedAttributeValue(fixedName, uploadFile),
								ai.attribute.getValueType());
						break;
					}
				}
			}
			// Only attributes that match no fixed name are shown to the user.
			if (!found)
				tempIavs.add(iav);
		}

		AttributeValueEntry ave = new AttributeValueEntry(objectTypeName, uploadFile
				.getName(), tempIavs, this, objectTree.getSelectedNode(), 1,
				objectTree.getTree(), true);
		if (!ave.isDataSaved())
			return;

		// Overwrite the values with the user set values since they could have
		// been edited/changed.
		List<InstanceAttributeValue> iavList = ave.getValues();
		// Edited values replace the matching entries in iavs by attribute id, so hidden values
		// survive.
		for (InstanceAttributeValue user : iavList)
			for (int i = iavs.size() - 1; i >= 0; i--)
				if (user.getAttributeId().intValue() == iavs.get(i).getAttributeId().intValue()) {
					iavs.set(i, user);
					break;
				}

		// Remove all the null values so they don't get persisted.
		for (int i = iavs.size() - 1; i >= 0; i--)
			if ((iavs.get(i).toString() == null)
					|| iavs.get(i).toString().trim().isEmpty()
					|| (iavs.get(i).getAttributeId() == STORED_FILE_ID) || 
					(iavs.get(i).getAttributeId() == STORED_DIRECTORY_ID))
				iavs.remove(i);

		// Turn on the wait cursor.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				CyflexLib.setWaitCursor();
			}
		});

		// Start up the installation thread.
		Thread t = new InstallFileThread(uploadFile.getAbsolutePath(),
				objectType, iavs, objectTree.getSelectedNode(), uploadFile.getName());
		t.start();
	}

	/**
	 * This private class implements {@link Runnable} and provides the
	 * asynchronous thread that moves the file to the FFR repository.  Once
	 * created, start is called to run the thread.
	 * 
	 */
	private class InstallFileThread extends Thread {
		/** Name of the upload file.  */
		private String uploadFile;
		/** Object type for the file.  */
		private ObjectType objectType;
		/** Attribute values associated with this file.  */
		private List<InstanceAttributeValue> attributeValues;
		/** Node tree for file disposition in the tree browser.  */
		private DisplayTreeNode displayTreeNode;
		/** Source file name on the client user machine.  */
		private String sourceFile;
		
		/**
		 * Standard constructor.
		 * 
		 * @param uploadFile
		 * 		name of the uploaded file on the client machine
		 * @param objectType
		 * 		object type for the file to be uploaded
		 * @param attributeValues
		 * 		attribute values for the loaded file
		 * @param displayTreeNode
		 * 		node where the file is to reside in the tree browser
		 * @param sourceFile
		 * 		file name from the original source on the client machine
		 */
		InstallFileThread(String uploadFile, ObjectType objectType,
				List<InstanceAttributeValue> attributeValues,
				DisplayTreeNode displayTreeNode, String sourceFile) {
			this.uploadFile = uploadFile;
			this.objectType = objectType;
			this.attributeValues = attributeValues;
			this.displayTreeNode = displayTreeNode;
			this.sourceFile = sourceFile;
		}

		@Override
		public void run() {
			installFile(uploadFile, objectType, attributeValues,
					displayTreeNode, sourceFile);
		}
	}

	/**
	 * Get a fixed attribute value that is special based on the type of file.
	 * 
	 * @param fixedName
	 *            name of the attribute to set the value for
	 * @param file
	 *            file the user selected for upload
	 * @return fixed attribute value
	 * 
	 */
	private String getFixedAttributeValue(String fixedName, File file) {
		// The date is the current time, formatted with TTLib's date format.
		if (fixedName.equals("date"))
			return TTLib.getDateFormat().format(
					Long.valueOf(new Date().getTime()));
		else if (fixedName.equals("source_file_path")) {
			try {
				// The path is cut on the left, so its tail end is kept. If the canonical path
				// fails, the plain parent is returned uncut.
				return checkLength(file.getCanonicalFile().getParent(),
						InstanceAttributeValue.getStringValueLength(), true);
			} catch (IOException e) {
				return file.getParent();
			}
		} else if (fixedName.equals("source_file_name"))
			return file.getName();
		else if (fixedName.equals("source_user_id"))
			return System.getProperty("user.name");
		else if (fixedName.equals("source_machine")) {
			try {
				InetAddress address = InetAddress.getLocalHost();
				return address.getCanonicalHostName();
			} catch (UnknownHostException e) {
				System.err.println(e);
			}
			// "unknown" is used when the local host name cannot be resolved.
			return "unknown";
		}

		// This should never be executed.
		System.err.println("Unrecognized standard attribute: " + fixedName);
		// A null result reaches setValue in upload unchanged.
		return null;
	}

	/**
	 * Check a string value to see if it is too long to fit into the attribute
	 * value. If too long, it is truncated in the front or back and three dots
	 * are added to indicate that some characters have been truncated.
	 * 
	 * @param value
	 *            value to be checked for length
	 * @param maxLength
	 *            length the value needs to be below
	 * @param truncateLeft
	 *            flag to indicate that truncation should be on the left
	 * @return string that is checked for length and truncated if necessary
	 * 
	 */
	private String checkLength(String value, int maxLength, boolean truncateLeft) {
		// If the string is short enough, return immediately.
		if (value.length() <= maxLength - 3)
			return value;
		if (truncateLeft) {
			return "..."
					+ value.substring(value.length() - (maxLength - 3), value
							.length());
		} else {
			return value.substring(0, maxLength - 3) + "...";
		}
	}

	/**
	 * This method gets an sftp channel, a chunk of code that is only used in
	 * one spot and is included here for readability.
	 * 
	 * @return opened channel to the server
	 * @throws JSchException
	 *             JSch encountered an error
	 * 
	 */
	ChannelSftp getSftpChannel() throws JSchException {
		// Get a session via ssh jcraft libraries.
		JSch jsch = new JSch();
		// With StrictHostKeyChecking "yes", JSch refuses to connect to a host whose key is not
		// already in the user's ~/.ssh/known_hosts.
		jsch.setKnownHosts(new File(System.getProperty("user.home"), ".ssh"
				+ File.separator + "known_hosts").getPath());
		// Login, host and password come from the FFR properties. The port is always 22.
		Session session = jsch.getSession(ffrProperties
				.getProperty("cyflex.ffr.repository_login"), ffrProperties
				.getProperty("cyflex.ffr.repository_host"), 22);
		session.setConfig("StrictHostKeyChecking", "yes");
		session.setPassword(ffrProperties
				.getProperty("cyflex.ffr.repository_password"));

		// Try to connect.
		session.connect();
		try {
			ChannelSftp channel = (ChannelSftp) session.openChannel("sftp");
			channel.connect();
			return channel;
		} catch (JSchException e) {
			session.disconnect();
			throw e;
		}
	}
	
	/**
	 * Disconnect an open sftp channel from the file server.
	 * 
	 * @param channel channel to disconnect
	 * 
	 */
	void disconnect(ChannelSftp channel) {
		try {
			// The channel is closed before its session. Any failure is printed and swallowed.
			channel.disconnect();
			channel.getSession().disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This static method copies a file. An input file with the gz extension
	 * is decompressed, an output file with the gz extension is compressed.
	 * 
	 * @param inputFile
	 *            file name to use for input
	 * @param outputFile
	 *            file name to copy to
	 * @throws IOException
	 * 
	 */
	public static void copyAnyFile(File inputFile, File outputFile)
			throws IOException {
		// Compression is decided separately by each file's name. a.gz to b decompresses, a to b.gz
		// compresses, and a.gz to b.gz decompresses and then recompresses.
		CyflexLib.copyAnyFile(inputFile, inputFile.getName().endsWith(".gz"), outputFile,
				outputFile.getName().endsWith(".gz"));
	}
	
	/**
	 * Compute which file types are compressed.
	 * 
	 */
	private void computeCompression() {
		// With no file types the map stays empty.
		if (fileTypes.size() == 0) {
			compressed = new HashMap<Integer, Boolean>(1);
			return;
		}

		// Find the ID of the compress attribute.
		int compressedId = -99;
		AttributeInfo fileTypeAttributes[] = AttributeInfo
				.getAttributeInfoByObjectType(fileTypes.get(0).getTypeId());
		for (AttributeInfo ai : fileTypeAttributes)
			if (ai.attribute.getName().equals("compress")) {
				compressedId = ai.attribute.getAttributeId();
				break;
			}

		// Cycle through each of the file types to see if they are compressed.
		compressed = new HashMap<Integer, Boolean>(3 * fileTypes.size());
		for (Instance i : fileTypes) {
			ObjectType ot = getObjectType(i.getInstanceName());
			// If no attribute is named "compress", every type is marked uncompressed.
			if (compressedId == -99) {
				compressed.put(ot.getTypeId(), false);
				continue;
			}
			boolean compress = false;
			boolean found = false;
			for (List<InstanceAttributeValue> iavList : getFileTypeAttributes()) {
				for (InstanceAttributeValue iav : iavList) {
					if ((iav.getOid().intValue() == i.getOid().intValue())
							&& (iav.getAttributeId() == compressedId)) {
						// Only the first "compress" value found for the file type's oid counts.
						// "Y" means compressed; anything else, or no value at all, means not
						// compressed.
						if (iav.getBooleanValue().equals("Y"))
							compress = true;
						found = true;
						break;
					}
				}
				if (found)
					break;
			}
			compressed.put(ot.getTypeId(), compress);
		}
	}
	
	/**
	 * Is this file type compressed.
	 *
	 * @param typeId ID of the type to check
	 * @return true is the type is deemed compressed
	 * 
	 */
	public boolean isCompressed(int typeId) {
		// typeId must be a key put in by computeCompression. An absent key unboxes null and
		// throws.
		return compressed.get(typeId);
	}
	

	
	/**
	 * This method copies the file to the repository server and records the
	 * instance and the journal entry for it.
	 * 
	 * @param inputFile file to use as input
	 * @param objectType object type to use for prepping the persistence of data
	 * @param attributeValues additional attribute value related information
	 * @param displayTreeNode parent tree where the file is to be inserted
	 * @param sourceFile file name from the original source on the client machine
	 * @return status of the insert
	 * 
	 */
	int installFile(String inputFile, ObjectType objectType, List<InstanceAttributeValue> attributeValues, DisplayTreeNode displayTreeNode, String sourceFile) {
		// Get an sftp channel.
		ChannelSftp channel = null;
		try {
			channel = getSftpChannel();
		} catch (JSchException e1) {
			e1.printStackTrace();
			// Returns 2 when no sftp connection can be made; nothing has been recorded at that
			// point.
			return 2;
		}

		// Install file information into journal.
		FFRFileJournal journal = new FFRFileJournal();
		journal.setApplicationId(TTLib.getApplicationId());

		try {
			// Pick up repository directory and file names and set them.
			String fileName = getRepositoryFileName(attributeValues, channel, journal);
			// The stored name keeps the .gz extension of the input file.
			if (inputFile.endsWith(".gz"))
				fileName += ".gz";

			// Upload the file before anything is recorded.
			try {
				channel.put(inputFile, 
						getFfrProperties().getProperty("cyflex.ffr.base_directory") + "/" + fileName);
			} catch (SftpException e) {
				e.printStackTrace();
				return 1;
			}
			
			Timestamp timeStamp = new Timestamp((new java.util.Date()).getTime());
			Instance instance = new Instance();
			instance.setTypeId(objectType.getTypeId());
			instance.setStatus("Active");
			instance.setCreationDate(timeStamp);
			instance.setInstanceName(sourceFile);
			
			// Insert an instance into the tree.
			insertInstance(timeStamp, instance, displayTreeNode, attributeValues);
			
			// Set a few extra journal parameters and insert into database.
			updateJournal(attributeValues, journal);
			TTLib.addEntity(journal, true);
		} finally {
			// Done, disconnect.
			disconnect(channel);
		}
		return 0;
	}
	
	/**
	 * Check to be sure that a directory exists and attempt to create it if it does not exist.
	 * 
	 * @param directoryNumber number of the directory to check
	 * @param channel channel to use to check for/create the directory
	 * @return directory name that was built for the server
	 * 
	 */
	private String checkDirectory(int directoryNumber, ChannelSftp channel) {
		String directoryName = ffrProperties.getProperty("cyflex.ffr.base_directory") + "/" + directoryNumber;
		try {
			channel.cd(directoryName);
		} catch (SftpException e) {
			// Try to create the directory.
			try {
				// If mkdir fails, the put into the directory fails too, and installFile reports the
				// upload failed. Only one level is created, so the base directory must already
				// exist.
				channel.mkdir(directoryName);
			} catch (SftpException ee) {
				ee.printStackTrace();
			}
		}
		return directoryName;
	}
	
	/**
	 * Update the journal with the source file information from the attribute values.
	 * 
	 * @param attributeValues attribute values with additional parameters for the journal
	 * @param journal journal to update
	 * 
	 */
	void updateJournal(List<InstanceAttributeValue> attributeValues, FFRFileJournal journal) {
		// All five source attributes must be present in attributeValues, because each lookup
		// result is dereferenced.
		InstanceAttributeValue iav = TTLib.findAttribute(attributeValues, "source_file_name");
		journal.setSourceFileName(iav.getStringValue());
		iav = TTLib.findAttribute(attributeValues, "source_file_path");
		journal.setSourceFilePath(iav.getStringValue());
		iav = TTLib.findAttribute(attributeValues, "source_machine");
		journal.setSourceMachine(iav.getStringValue());
		iav = TTLib.findAttribute(attributeValues, "source_user_id");
		journal.setUserId(iav.getStringValue());
		iav = TTLib.findAttribute(attributeValues, "date");
		journal.setStorageDate(iav.getDateValue());
	}

	/**
	 * Commit all entities to the database. Update the tree to include the new
	 * instance.
	 * 
	 * @param timeStamp date stamp for the instance
	 * @param instance actual instance to add
	 * @param displayTreeNode parent tree node to add this instance too
	 * @param attributeValues collection of attribute value pairs
	 * 
	 */
	void insertInstance(Timestamp timeStamp, Instance instance, DisplayTreeNode displayTreeNode, List<InstanceAttributeValue> attributeValues) {
		// Flag that we wait for the tree update.
		ObjectTree.getCoordinateUpdates().setWaiting(true);
		
		getCommonTreeModel().createInstance(timeStamp, instance,
				displayTreeNode, attributeValues, 0, -1);
		
		ObjectTree.getCoordinateUpdates().waitForIt();

		// Commit database write.
		TTLib.commitEntities();
	}

	/**
	 * Use a numbering sequence to get the next file number and fill the
	 * attributes so that the directory and file number are properly populated
	 * in the journal.
	 * 
	 * @param attributes list of attributes to put the directory and file number into
	 * @param channel channel to use for checking that the directory exists
	 * @param journal journal to update
	 * @return file name of the file on the server
	 * 
	 */
	String getRepositoryFileName(List<InstanceAttributeValue> attributes, ChannelSftp channel, FFRFileJournal journal) {
		// Pick up the file number.
		int fileNumber = TTLib.getSequenceValue("tracetree.numbering_" + TTLib.getApplication().getDescription());
		
		// Calculate the directory for the entry.
		int filesPerDirectory = Integer.parseInt(ffrProperties.getProperty("cyflex.ffr.files_per_directory"));
		// Integer division rounds down to a multiple of filesPerDirectory. With 1000 files per
		// directory, file 12345 goes in directory 12000 and is stored as "12000/12345". A missing
		// property throws NumberFormatException, and a value of 0 throws ArithmeticException.
		int directoryNumber = filesPerDirectory * (fileNumber/filesPerDirectory);
		
		// Add the directory and file numbers to the attributes.
		InstanceAttributeValue iav = new InstanceAttributeValue();
		attributes.add(iav);
		iav.setAttributeId(STORED_DIRECTORY_ID);
		iav.setNumericValue(Double.valueOf(directoryNumber));
		journal.setDirectoryNumber(directoryNumber);

		iav = new InstanceAttributeValue();
		attributes.add(iav);
		iav.setAttributeId(STORED_FILE_ID);
		iav.setNumericValue(Double.valueOf(fileNumber));
		journal.setFileNumber(fileNumber);

		checkDirectory(directoryNumber, channel);
		return Integer.toString(directoryNumber) + "/" + Integer.toString(fileNumber);
	}

	/**
	 * Download a set of files.
	 * 
	 * @param files 
	 * 		list of Strings, the first element in the array (0) is the name of
	 * 		the file in the repository and the second (1) is the name to use for
	 * 		the downloaded file.
	 * @return error messages
	 * 
	 */
	String downloadFiles(List<String[]> files) {
		// Try to connect.
		ChannelSftp channel = null;
		try {
			channel = getSftpChannel();
		} catch (JSchException e) {
			// A failed connection returns its message, and no download is attempted.
			return e.toString();
		}
		
		// Download each file.
		String baseDirectory = ffrProperties.getProperty("cyflex.ffr.base_directory");
		StringBuilder sb = new StringBuilder(100);
		for (String[] file : files) {
			try {
				// One failed file does not stop the rest. Each error adds a line to the returned
				// text.
				channel.get(baseDirectory + File.separator + file[0], file[1]);
			} catch (SftpException e) {
				sb.append(e.toString() + "\n");
				System.err.println(baseDirectory + File.separator + file[0] + "  ->  " + file[1]);
			}
		}
		
		// Clean up and return.
		disconnect(channel);
		// null means every file was fetched.
		return sb.length() == 0 ? null : sb.toString();
	}

	/**
	 * Returns the fileTypes.
	 * 
	 * @return Returns the fileTypes.
	 * 
	 */
	public List<Instance> getFileTypes() {
		return fileTypes;
	}
	
	/**
	 * Returns the fileTypeAttributes.
	 * 
	 * @return Returns the fileTypeAttributes.
	 * 
	 */
	public ArrayList<List<InstanceAttributeValue>> getFileTypeAttributes() {
		return fileTypeAttributes;
	}
	
	/**
	 * Returns the pathTemplates.
	 * 
	 * @return Returns the pathTemplates.
	 * 
	 */
	public DefaultTreeModel getPathTemplates() {
		return pathTemplates;
	}

	/**
	 * Returns the the ffrProperties.
	 * 
	 * @return Returns the the ffrProperties.
	 * 
	 */
	public Properties getFfrProperties() {
		return ffrProperties;
	}

	/**
	 * This class implements a {@link FileFilter} for the {@link JFileChooser}
	 * for FFR.
	 * 
	 */
	private static class UploadFileFilter extends FileFilter {
		/** The pattern that the FileChooser passes all files through.  */
		private Pattern pattern;
		/** Description for the filter.  */
		private String description;

		/**
		 * Standard constructor.
		 * 
		 * @param regex
		 *            regular expression for the filter
		 * @param description
		 *            description of the regular expression
		 * 
		 */
		UploadFileFilter(String regex, String description) {
			this.description = description;
			pattern = Pattern.compile(regex);
		}

		/**
		 * This method returns true if the file is accepted.
		 * 
		 * @return true if you accept the file and false if the file is rejected
		 * 
		 */
		public boolean accept(File f) {
			// Directories are always accepted so the user can browse into them.
			if (f.isDirectory())
				return true;
			Matcher m = pattern.matcher(f.getName());
			// The regex must match the whole file name, not just part of it.
			return m.matches();
		}

		/**
		 * This method returns the description of the file filter.
		 * 
		 * @return description of the file filter
		 * 
		 */
		public String getDescription() {
			return description;
		}
	}
}
