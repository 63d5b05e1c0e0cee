/*
 * Brings up the trace-tree test bed, an embedded SFTP server rooted under its directory, a
 * known_hosts file and an FFR properties file, then connects to application FFR before any test.
 * Three tests drive a Mediator from Factory: a successful installFile uploads, fills stored_dir_id
 * and stored_file_id into the attribute values and adds a tree node, while a failing upload
 * returns 1 and adds none. The last runs ExternalDataManager on a thread over transfer XML files
 * until they reach complete or hold. All tests share the server, the tree and the work directory.
 */
package com.sytaria.cyflex.ffr;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.tree.DefaultTreeModel;

import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.server.SshServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sytaria.cyflex.extdatman.ExternalDataManager;
import com.sytaria.cyflex.trace_tree.AttributeInfo;
import com.sytaria.cyflex.trace_tree.DisplayTreeNode;
import com.sytaria.cyflex.trace_tree.InstanceAttributeValue;
import com.sytaria.cyflex.trace_tree.TTLib;
import com.sytaria.cyflex.trace_tree.TraceTreeTestBed;
import com.sytaria.cyflex.utilities.CyflexLib;

import stubs.sftp.SftpServer;

/**
 * The file repository on application "FFR": a file uploaded over SFTP (port 22, the MINA SSHD
 * stand-in) downloads back byte for byte, and ExternalDataManager with the shipped FFRExtDatMan
 * settings loads a transfer XML into the tree and holds one for another root.
 */
class FFRTest {
    private static SshServer sftp;
    private static Path root;
    private static Path work;
    /**
     * Read at class load, before servers() changes it, so stop() can restore it.
     */
    private static String userHome = System.getProperty("user.home");

    @BeforeAll
    static void servers() throws Exception {
        TraceTreeTestBed.start();
        // work holds the server root, the home directory, the save directory and the transfer
        // folders.
        work = Files.createDirectories(TraceTreeTestBed.dir.resolve("ffr"));
        root = Files.createDirectories(work.resolve("sftp"));
        Files.createDirectories(root.resolve("repository"));
        // The SFTP root contains repository, which base_directory /repository names as the client
        // sees it.
        sftp = SftpServer.start(root, 22, "ffr", "ffr");
        Path home = Files.createDirectories(work.resolve("home/.ssh"));
        Files.writeString(home.resolve("known_hosts"), "localhost "
            + PublicKeyEntry.toString(sftp.getKeyPairProvider().loadKeys(null).iterator().next().getPublic()) + "\n");
        System.setProperty("user.home", work.resolve("home").toString());
        Path save = Files.createDirectories(work.resolve("save"));
        Path properties = work.resolve("FFR.properties");
        // transfer_save points at save, where the last test expects exactly one copied data file.
        Files.writeString(properties, "cyflex.ffr.repository_host=localhost\ncyflex.ffr.repository_login=ffr\n"
            + "cyflex.ffr.repository_password=ffr\ncyflex.ffr.base_directory=/repository\n"
            + "cyflex.ffr.files_per_directory=1000\ncyflex.ffr.transfer_save=" + save + "\n");
        // These system properties name the properties file and the factory class that the FFR code
        // uses.
        System.setProperty("FFRProperties", properties.toString());
        System.setProperty("FactoryClass", Factory.class.getName());
        TraceTreeTestBed.connect("FFR");
    }

    @AfterAll
    static void stop() throws Exception {
        sftp.stop();
        System.setProperty("user.home", userHome);
    }

    /** The attribute values of a text_file: its type, a date, source_file_name and the other source_ attributes. */
    private static List<InstanceAttributeValue> textFileValues(Mediator mediator, String sourceFile, String otherSources) {
        List<InstanceAttributeValue> values = new ArrayList<>();
        int textFile = mediator.getObjectType("text_file").getTypeId();
        for (AttributeInfo ai : AttributeInfo.getAttributeInfoByObjectType(textFile)) {
            String name = ai.attribute.getName();
            // The ternary order matters: source_file_name must be tested before the source_
            // prefix, or it would get otherSources too; every name not matched gets null and is
            // skipped.
            String value = name.equals("FileType") ? "text_file" : name.equals("date") ? "2026-12-17"
                : name.equals("source_file_name") ? sourceFile : name.startsWith("source_") ? otherSources : null;
            if (value == null)
                continue;
            InstanceAttributeValue iav = new InstanceAttributeValue();
            iav.setApplicationId(TTLib.getApplicationId());
            iav.setAttributeId(ai.attribute.getAttributeId());
            // The value text is stored using the attribute's own value type.
            iav.setValue(value, ai.attribute.getValueType());
            values.add(iav);
        }
        return values;
    }

    @Test
    void uploadedFileDownloadsBackByteForByte() throws Exception {
        Factory factory = new Factory();
        Mediator mediator = (Mediator) factory.createMediator();
        mediator.setFactory(factory);
        // Projects is looked up under the root node, the tree model is built from it, and the file
        // is installed under that model's root.
        int projects = TTLib.findInstanceOidByName("Projects", TTLib.locateRootNode().getNodeId());
        DefaultTreeModel tree = mediator.getCommonTreeModel().createModel(projects);
        Path upload = work.resolve("notes.txt");
        // The content is 23 bytes of lines plus 5000 x's, 5023 bytes, compared byte for byte after
        // download.
        byte[] content = ("first line\nsecond line\n" + "x".repeat(5000)).getBytes();
        Files.write(upload, content);

        List<InstanceAttributeValue> values = textFileValues(mediator, "notes.txt", "test");
        // 0 means success; installFile also fills the stored ids into values, which are read back
        // next.
        assertEquals(0, mediator.installFile(upload.toString(), mediator.getObjectType("text_file"), values,
            (DisplayTreeNode) tree.getRoot(), "notes.txt"));

        // The remote name is the stored directory id and file id joined by a slash.
        String stored = TTLib.findIntAttributeValue(values, "stored_dir_id") + "/" + TTLib.findIntAttributeValue(values, "stored_file_id");
        Path download = work.resolve("notes-back.txt");
        // Each pair is remote name and local target; null is what a successful download returns
        // here.
        assertNull(mediator.downloadFiles(List.<String[]>of(new String[] {stored, download.toString()})));
        assertArrayEquals(content, Files.readAllBytes(download));
        // The node is looked up by name under Projects through TTLib, so the install must have
        // recorded it, not only uploaded it.
        assertNotNull(TTLib.findChildNode(TTLib.findNodeFromOid(projects, TTLib.locateRootNode().getNodeId()).getNodeId(), "notes.txt"));
    }

    @Test
    void failedUploadRecordsNothing() throws Exception {
        Factory factory = new Factory();
        Mediator mediator = (Mediator) factory.createMediator();
        mediator.setFactory(factory);
        int projects = TTLib.findInstanceOidByName("Projects", TTLib.locateRootNode().getNodeId());
        DefaultTreeModel tree = mediator.getCommonTreeModel().createModel(projects);
        List<InstanceAttributeValue> values = textFileValues(mediator, "gone.txt", "gone.txt");
        // The local file is gone, so the sftp put fails.
        assertEquals(1, mediator.installFile(work.resolve("gone.txt").toString(), mediator.getObjectType("text_file"),
            values, (DisplayTreeNode) tree.getRoot(), "gone.txt"));
        assertNull(TTLib.findChildNode(TTLib.findNodeFromOid(projects, TTLib.locateRootNode().getNodeId()).getNodeId(), "gone.txt"));
    }

    @Test
    void uploadWhoseDirectoryCannotBeMadeFails() throws Exception {
        Factory factory = new Factory();
        Mediator mediator = (Mediator) factory.createMediator();
        mediator.setFactory(factory);
        int projects = TTLib.findInstanceOidByName("Projects", TTLib.locateRootNode().getNodeId());
        DefaultTreeModel tree = mediator.getCommonTreeModel().createModel(projects);
        Path upload = Files.writeString(work.resolve("lost.txt"), "data\n");
        // The base directory is not on the server, so the file's directory can't be made in it.
        mediator.getFfrProperties().setProperty("cyflex.ffr.base_directory", "/missing");
        assertEquals(1, mediator.installFile(upload.toString(), mediator.getObjectType("text_file"),
            textFileValues(mediator, "lost.txt", "test"), (DisplayTreeNode) tree.getRoot(), "lost.txt"));
        assertNull(TTLib.findChildNode(TTLib.findNodeFromOid(projects, TTLib.locateRootNode().getNodeId()).getNodeId(), "lost.txt"));
    }

    /**
     * Writes <rootName>.xml under work/ready/cell1 naming data as AssignedFileName, a hierarchy of
     * rootName as ffr_root then Imports as folder, and text_file attributes, with overwrite false.
     * The data path is only written into the XML, so it may name a file that does not exist.
     */
    private static Path transfer(String rootName, Path data) throws Exception {
        Path xml = Files.createDirectories(work.resolve("ready/cell1")).resolve(rootName + ".xml");
        Files.writeString(xml, "<?xml version=\"1.0\"?>\n<FFR_transfer overwrite=\"false\">\n"
            + "<AssignedFileName>" + data + "</AssignedFileName>\n"
            + "<Hierarchy instance_name=\"" + rootName + "\" object_type=\"ffr_root\"/>\n"
            + "<Hierarchy instance_name=\"Imports\" object_type=\"folder\"/>\n"
            + "<Attribute name=\"FileType\" value=\"text_file\"/>\n<Attribute name=\"date\" value=\"2026-12-17\"/>\n"
            + "<Attribute name=\"source_file_name\" value=\"cell1.dat\"/>\n<Attribute name=\"source_file_path\" value=\"/data\"/>\n"
            + "<Attribute name=\"source_machine\" value=\"cell1\"/>\n<Attribute name=\"source_user_id\" value=\"op\"/>\n"
            + "</FFR_transfer>\n");
        return xml;
    }

    @Test
    void externalDataManagerLoadsATransferIntoTheTreeAndHoldsOneForAnotherRoot() throws Exception {
        Properties p = new Properties();
        // Starts from the shipped FFR settings and redirects the source directory and stop file
        // into work.
        p.load(new FileReader("cyflex_home/extdatman/ffr.properties"));
        p.setProperty("cyflex.extdatman.sourceDirectories", work.toString());
        p.setProperty("cyflex.extdatman.stopFile", work.resolve("stop").toString());
        // hold and complete are made here; ready/cell1 is made by transfer.
        Files.createDirectories(work.resolve("hold"));
        Files.createDirectories(work.resolve("complete"));
        CyflexLib.setProperties(p);
        transfer("Repository", Files.writeString(work.resolve("cell1.dat"), "measured values\n"));
        transfer("Elsewhere", work.resolve("none.dat"));

        // processing runs until the stop file appears, so it gets its own thread; the loop waits
        // for both results for up to about 10 seconds (100 × 100 ms) before the stop file is
        // created.
        Thread manager = new Thread(new ExternalDataManager()::processing);
        manager.start();
        for (int i = 0; i < 100 && !(Files.exists(work.resolve("complete/cell1/Repository.xml"))
            && Files.exists(work.resolve("hold/cell1/Elsewhere.xml"))); i++)
            Thread.sleep(100);
        Files.createFile(work.resolve("stop"));
        // join waits until processing sees the stop file and returns.
        manager.join();

        assertTrue(Files.exists(work.resolve("complete/cell1/Repository.xml")));
        assertTrue(Files.exists(work.resolve("hold/cell1/Elsewhere.xml")));
        int root = TTLib.locateRootNode().getNodeId();
        // The Repository transfer puts a node for cell1.dat, named from source_file_name, under
        // Imports below the located root.
        assertNotNull(TTLib.findChildNode(TTLib.findChildNode(root, "Imports").getNodeId(), "cell1.dat"));
        // save must hold exactly cell1.dat; the held transfer adds nothing there.
        assertEquals(List.of("cell1.dat"), List.of(work.resolve("save").toFile().list()));
    }
}
