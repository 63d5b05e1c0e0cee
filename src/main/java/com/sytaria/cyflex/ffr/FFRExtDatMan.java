/*
 * Installs one transferred file into the FFR tree and file store, with initialize required before
 * process because it creates the mediator and reads the save directory. process unmarshals the
 * transfer description, checks its root against the tree's root node, and walks its hierarchy,
 * creating any missing instances below the root. It then looks for an existing child with the same
 * source file name. Such a duplicate is either rejected with a message file or re-uploaded over
 * SFTP by overwriteFile. Otherwise the file's attributes are matched to its object type and the
 * file is installed through the mediator, then moved into the save directory.
 */
package com.sytaria.cyflex.ffr;

import com.sytaria.cyflex.extdatman.DataType;
import com.sytaria.cyflex.ffr.ffr_transfer.Attribute;
import com.sytaria.cyflex.ffr.ffr_transfer.FFRTransfer;
import com.sytaria.cyflex.ffr.ffr_transfer.Hierarchy;
import com.sytaria.cyflex.trace_tree.AttributeInfo;
import com.sytaria.cyflex.trace_tree.CommonTreeModel;
import com.sytaria.cyflex.trace_tree.DataTreeNode;
import com.sytaria.cyflex.trace_tree.DisplayTreeNode;
import com.sytaria.cyflex.trace_tree.Instance;
import com.sytaria.cyflex.trace_tree.InstanceAttributeValue;
import com.sytaria.cyflex.trace_tree.InstanceId;
import com.sytaria.cyflex.trace_tree.Node;
import com.sytaria.cyflex.trace_tree.ObjectType;
import com.sytaria.cyflex.trace_tree.TTLib;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.jcraft.jsch.ChannelSftp;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.tree.DefaultTreeModel;

/** Data type that installs transferred files in the FFR database. */
public class FFRExtDatMan extends DataType {
    /**
     * Taken from the transfer data on each process call and read only there, so it holds the last
     * file's setting.
     */
    private boolean overwrite;
    private CommonTreeModel commonTreeModel;
    private File transferSaveDirectory;
    /**
     * Shared by all instances and used only to stamp error message file names.
     */
    private static SimpleDateFormat simpleDateFormat = 
	new SimpleDateFormat ("yyyMMddHHmmss");
    /**
     * Both attribute ids are filled by initialize from the first file type's attributes and stay 0
     * if no attribute of that name exists.
     */
    int STORED_DIRECTORY_ID;
    int STORED_FILE_ID;
    private Mediator mediator;

    /**Processes the transfer file. If the file is added to the
     * database, it's moved to the configurable transfer_save directory.
     * @param file file to process
     * @param holdDirectory directory for the message files
     * that are used to report errors.
     * @returns 0 on success, non-zero on failure
     */
    public int process(File file, File holdDirectory) {
	// The package name tells the unmarshaller where the transfer classes live; the cast assumes
	// the file's root element is an FFRTransfer.
	FFRTransfer transferData = (FFRTransfer)CyflexLib.unmarshallFile(
                         file.getAbsolutePath(),
		         "com.sytaria.cyflex.ffr.ffr_transfer");
	overwrite = transferData.isOverwrite();
	List<Hierarchy> hierarchy = transferData.getHierarchy();
	Node node = TTLib.locateRootNode();

	/* check root node */
	Instance instance = TTLib.em.find(
                                             Instance.class,
                             new InstanceId(TTLib.getApplicationId(),
			                    node.getOid()));
	// Element 0 of the hierarchy must name the existing root instance; the loop below starts at
	// index 1 for this reason.
	if (!instance.getInstanceName().equals(hierarchy.get(0).
                                               getInstanceName())) {
	    System.err.println("Invalid root node: " + 
			       instance.getInstanceName());
	    return DATA_ERROR;
	}

	/* assemble the node hierarchy set up to the file */
	List<Attribute> attributes = transferData.getAttribute();
	// Stays null when no "date" attribute is present, and that null becomes the creation date of
	// any instances made below.
	Timestamp timeStamp = null;
	for (Attribute attribute : attributes) {
	    if (!attribute.getName().equals("date")) continue;
	    try {
		timeStamp = new Timestamp (
                CyflexLib.parseISO(attribute.getValue()).getTime());
	    }
	    catch (ParseException e) {
		// An unparsable date is logged, and the current time is used instead so the install can go
		// on.
		e.printStackTrace();
		timeStamp = new Timestamp(new Date().getTime());
	    }
	    // Only the first "date" attribute counts.
	    break;
	}
	DisplayTreeNode displayTreeNode = null;
	// Descends one level per hierarchy entry, so after the loop node is the parent of the file.
	// For example, entries [root, A, B] look up A under root and then B under A.
	for (int i=1; i<hierarchy.size(); i++) {
	    Node parent = node;
	    node = TTLib.findChildNode(parent.getNodeId(),
                                    hierarchy.get(i).getInstanceName());
	    if (node == null) {
		ObjectType objectType = mediator.getObjectType(
                                 hierarchy.get(i).getObjectType());
		// Fails the whole transfer if the object type may not be added under this parent.
		displayTreeNode = makeDisplayTreeNode(objectType, parent);
		if (displayTreeNode == null) return DATA_ERROR;
		instance = new Instance();
		instance.setTypeId(objectType.getTypeId());
		instance.setInstanceName(hierarchy.get(i).getInstanceName());
		instance.setStatus("Active");
		instance.setCreationDate(timeStamp);
		List<InstanceAttributeValue> attributeValues = 
                                new ArrayList<InstanceAttributeValue>(0);
		// The new instance starts with no attribute values.
		mediator.insertInstance(timeStamp,instance,
		          displayTreeNode, attributeValues);
		// Looks the child up again to get the Node of the instance just inserted, which the next
		// level needs as its parent.
		node = TTLib.findChildNode(parent.getNodeId(), 
                          hierarchy.get(i).getInstanceName());
	    }
	}

	/* check if file name already in database */
	DefaultTreeModel parentTree = 
	    mediator.getCommonTreeModel().createModel(node.getOid());
	// The model is built from the file's parent node, so the root's direct children are the items
	// already stored at that level.
	DisplayTreeNode parentNode = (DisplayTreeNode)parentTree.getRoot();
	for (int i=0; i<parentNode.getChildCount(); i++) {
	    displayTreeNode = (DisplayTreeNode)parentNode.getChildAt(i);
	    // If the transfer has no source_file_name, findAttribute returns null and equals(null) is
	    // false, so no duplicate is ever found.
	    if (displayTreeNode.getInstanceName().equals(
		   findAttribute(attributes, "source_file_name"))) {
		// A duplicate without overwrite leaves a message file in the hold directory and stores
		// nothing.
		if (!overwrite) {
		    createErrorFile(file, holdDirectory, 
				    findAttribute(attributes, 
						  "source_file_name"));
		    return DATA_ERROR;
		} else {
		    // With overwrite set, the first matching child is replaced and its status is returned
		    // without going on to a new install.
		    return overwriteFile (transferData.getAssignedFileName(),
					  displayTreeNode);
		}
	    }
	}

	/* create attribute values */
	List<InstanceAttributeValue> attributeValues =
	    new ArrayList<InstanceAttributeValue>(attributes.size()+4);
	// The object type comes from the transfer's "FileType" attribute, not from the hierarchy.
	ObjectType objectType = mediator.getObjectType(
                     findAttribute(attributes, "FileType"));
	if (objectType == null) {
	    System.err.println ("No FileType attribute located.");
	    return DATA_ERROR;
	}
	AttributeInfo[] attributeInfo = 
	     AttributeInfo.getAttributeInfoByObjectType(
                                objectType.getTypeId());
	// Each transfer attribute is matched by name against the attributes defined for the object
	// type. The value is converted with that attribute's value type. Names with no match are
	// logged and dropped without failing the transfer.
	for (Attribute attribute : attributes) {
	    boolean found = false;
	    for (AttributeInfo ai:attributeInfo) {
		if (!attribute.getName().equals(ai.attribute.getName())) {
		    continue;
		}
		InstanceAttributeValue iav = new InstanceAttributeValue();
		attributeValues.add(iav);
		iav.setAttributeId(ai.attribute.getAttributeId());
		iav.setValue(attribute.getValue(), 
		             ai.attribute.getValueType());
		found = true;
		break;
	    }
	    if (!found) {
	        System.err.println("Unrecognized attribute: " +
	                            attribute.getName());
	    }
	}

	/* install the file */
	displayTreeNode = makeDisplayTreeNode(objectType, node);
	if (displayTreeNode == null) return DATA_ERROR;
	int istat = mediator.installFile(transferData.getAssignedFileName(),
		      objectType, attributeValues, displayTreeNode,
		      findAttribute(attributes, "source_file_name"));
	// The assigned file is moved to the save directory only after a successful install.
	if (istat == 0) {
	    File sourceFile = new File (transferData.getAssignedFileName());
	    File targetFile = new File (transferSaveDirectory, 
                                        sourceFile.getName());
	    // A failed rename is only logged; the install status is still returned.
	    if (!sourceFile.renameTo(targetFile)) {
		System.err.println("Rename failed: " + 
		          sourceFile.getAbsolutePath() + " to " +
			  targetFile.getAbsolutePath());
	    }
	}
	return istat;
    }

    /** Overwrites the stored file with the given one.<br>
     * Return codes are:<br>
     * <ul><li>0 - success
     *     <li>1 - stored file id or journal record not located
     *     <li>2 - SFTP error, check console</ul>
     */
    private int overwriteFile(String sourceFileName, 
			      DisplayTreeNode displayTreeNode) {
	// Reads the existing instance's attribute values so its stored_file_id can locate the journal
	// record.
	List<InstanceAttributeValue> attributes =
	    TTLib.getAttributeValuesForInstance(
                      displayTreeNode.oid);
	FFRFileJournalId id = new FFRFileJournalId();
	id.setApplicationId(TTLib.getApplicationId());

	/* prepare to read the journal entry */
	InstanceAttributeValue iav = 
	    TTLib.findAttribute(attributes,"stored_file_id");
	// Both the attribute and its numeric value must exist, or the overwrite is refused before any
	// transaction starts.
	if ((iav == null) || (iav.getNumericValue() == null)) {
	    System.out.println("stored_file_id" +
	         " attribute or value not located.");
	    return DATA_ERROR;
	}
	id.setFileNumber(iav.getNumericValue().intValue());
	// The transaction opened here ends in every later path: rollback on a missing record or an
	// upload error, commit after the journal update.
	TTLib.startTransaction();
	FFRFileJournal journal = TTLib.em.find(
                          FFRFileJournal.class, id);
	if (journal == null) {
	    TTLib.rollbackTransaction();
	    System.out.println("Journal record not located: " +
		                id.toString());
	    return DATA_ERROR;
	}
	try {
	    ChannelSftp channel = mediator.getSftpChannel();
	    try {
	    // The remote path is directory number, a slash and file number under the configured base
	    // directory. For example, directory 3 and file 17 give "<base>/3/17".
	    String fileName = 
		Integer.toString(journal.getDirectoryNumber().intValue()) +
		            "/" +
		Integer.toString(journal.getFileNumber().intValue());
	    channel.put (sourceFileName, 
		mediator.getFfrProperties().getProperty(
                   "cyflex.ffr.base_directory") +
		                "/" + fileName);
	    } finally {
		// Disconnects whether or not put throws.
		mediator.disconnect(channel);
	    }
	} catch (Exception e) {
	    System.err.println(new Date());
	    e.printStackTrace();
	    TTLib.rollbackTransaction();
	    return CONNECTION_ERROR;
	}
	// The journal is updated and committed only after the upload has succeeded.
	mediator.updateJournal(attributes, journal);
	TTLib.commitEntities();
	return SUCCESSFUL;
    }

    
    /**Creates an error file in a subdirectory of the holdDirectory.
     */
    private void createErrorFile (File file, File holdDirectory,
				  String sourceFile) {
	// The message file sits in a subdirectory of the hold directory named after the transfer
	// file's own parent directory. For example, a file in=/x/siteA/t.xml gives
	// hold/siteA/t.xml.msg.<timestamp>.
	File errorFile = new File (holdDirectory,
	     file.getParentFile().getName() + File.separator +
	     file.getName() + ".msg." +
             simpleDateFormat.format(new Date()));
	try {
	    PrintWriter pw = new PrintWriter (new FileWriter(errorFile));
	    pw.println ("Duplicate file name being added and " +
			"'overwrite' option not set.\nFile: " +
			sourceFile);
	    pw.close();
	} catch (Exception e) {
	    System.err.println(new Date());
	    System.err.println("Unable to create error message file.");
	    System.err.println(e);
	}

    }

    /**Finds the named attribute.
     * @return the attribute value, or null if not found
     */
    private String findAttribute (List<Attribute> attributes, 
				  String attributeName) {
	// Returns the value of the first attribute with that exact name.
	for (Attribute attribute : attributes) {
	    if (attribute.getName().equals(attributeName)) {
		return attribute.getValue();
	    }
	}
	System.err.println("Didn't locate value for attribute " + 
			   attributeName);
	return null;
    }

    /**Creates a display tree node for the given node and checks that
     * adding an object of the given type to it is permitted.
     * @return the display tree node, or null if the addition is not permitted
     */
    private DisplayTreeNode makeDisplayTreeNode (ObjectType objectType, 
					    Node node) {
	// Wraps the tree node so the mediator's permission check can judge whether the object type may
	// be added beneath it.
	DataTreeNode dataTreeNode = new DataTreeNode(
	       node.getOid(), node.getNodeId(), mediator);
	DisplayTreeNode displayTreeNode = 
	       new DisplayTreeNode(dataTreeNode);
	String result = mediator.checkAdditionValid(
                   objectType, displayTreeNode);
	// A non-null result is the reason the addition is refused; it is logged with the node and type
	// name.
	if (result != null) {
	    System.err.println(new Date());
	    System.err.println(displayTreeNode);
	    System.err.println(objectType.getTypeName());
	    System.err.println(result);
	    return null;
	}
	return displayTreeNode;
    }

    /**FFR specific initialization.
     * @param sourceDirectories source directories
     * @return null
     */
    public String initialize(File[][] sourceDirectories) {
	// Properties must be read before the factory and mediator are created, because the FFR
	// properties are read from the mediator right after.
	TTLib.readProperties();
	com.sytaria.cyflex.trace_tree.Factory factory = TTLib.createFactory();
	mediator = (Mediator)factory.createMediator();
	mediator.setFactory(factory);
	commonTreeModel = new CommonTreeModel (mediator);
	transferSaveDirectory = new File(
           mediator.getFfrProperties().getProperty(
               "cyflex.ffr.transfer_save"));
	// The process exits with status 7 if the save directory is missing or not a directory, since
	// successful installs are moved there.
	if (!transferSaveDirectory.exists()) {
	    System.err.println("cyflex.ffr.transfer_save directory, " +
			       transferSaveDirectory.getAbsolutePath() +
			       " does not exist.");
	    System.exit(7);
	}
	if (!transferSaveDirectory.isDirectory()) {
	    System.err.println("cyflex.ffr.transfer_save directory, " +
			       transferSaveDirectory.getAbsolutePath() +
			       " is not a directory.");
	    System.exit(7);
	}
	List<Instance> fileTypes = mediator.getFileTypes();
	// Attribute ids are taken from the first file type, so stored_file_id and stored_dir_id are
	// taken to have the same ids for every file type.
	String fileTypeObjectName = fileTypes.get(0).getInstanceName();
	AttributeInfo[] attributeInfo = 
	    AttributeInfo.getAttributeInfoByObjectType(
                 mediator.getObjectTypeId(fileTypeObjectName));
	for (AttributeInfo ai:attributeInfo) {
	    if (ai.attribute.getName().equals("stored_file_id")) {
		STORED_FILE_ID = ai.attribute.getAttributeId();
	    } else if (ai.attribute.getName().equals("stored_dir_id")) {
		STORED_DIRECTORY_ID = ai.attribute.getAttributeId();
	    }
	}
	return null;
    }
}
