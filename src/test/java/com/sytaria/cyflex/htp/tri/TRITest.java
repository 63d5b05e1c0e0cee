/*
 * Drives the TRI Swing application end to end against an in-memory H2 database built from a SQL
 * script, plus three narrow checks on spreadsheet validation, .e2m reading and XML escaping. The
 * main test takes the private mediator by reflection and from then on acts through components
 * found by walking the Swing tree, running each interaction on the event thread with
 * invokeAndWait. Results that arrive later are polled with waitFor and waitForDialog, each giving
 * up after about 30 seconds. The instance helpers share the mediator field and use flush so that
 * queued event-thread work finishes before the screen panel is read.
 */
package com.sytaria.cyflex.htp.tri;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytaria.cvsci.CVSCILib;
import com.sytaria.cyflex.htp.database.TestRequestLib;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.Units;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

/**
 * TRI as a user runs it (under Xvfb): File/New through the new request dialog, the General
 * Information screens and two activities (with an ECM and its channel group) filled and saved, the request reopened from its
 * directory, submitted (copy plus database rows) and found by the search of submitted requests.
 */
public class TRITest {
    /**
     * Set once in createSaveReopenSubmitSearch and read by the instance helpers show, fill,
     * typeAll, save and addActivity; the static helpers never touch it.
     */
    private Mediator mediator;

    @Test
    public void createSaveReopenSubmitSearch() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive even when no connection is open;
        // this connection stays open so count() can query what the submission wrote.
        Connection admin = DriverManager.getConnection("jdbc:h2:mem:testrequests;MODE=Oracle;DB_CLOSE_DELAY=-1", "sa", "sa");
        // The script path is relative, so the test must run with the project root as working
        // directory; the same holds for cyflex_home and the units resource.
        admin.createStatement().execute("RUNSCRIPT FROM 'stubs/sql/testrequests.sql'");
        File storage = Files.createTempDirectory("tri").toFile();
        File submit = new File(storage, "submitted");
        submit.mkdir();
        File properties = new File(storage, "tri.properties");
        // The submit directory is a fresh one inside the temp folder, so the copy that submitting
        // makes can be checked at a known path.
        Files.write(properties.toPath(), ("cyflex.tri.base=cyflex_home/tri/base\ncyflex.tri.submit=" + submit
            + "\ncyflex.tri.login=testrequests\ncyflex.tri.password=testrequests\n").getBytes());
        // Both properties are set before CyflexLib.initialize and the TRI constructor, which come
        // next.
        System.setProperty("databaseServer", "jdbc:h2oracle:mem:testrequests;DB_CLOSE_DELAY=-1");
        System.setProperty("TRI_Properties", properties.getPath());
        CyflexLib.initialize();
        Units.readFile(CVSCILib.getResourceReader("units.dat"));
        TRI tri = new TRI(new String[0]);
        // mediator is private in TRI; reflection hands the test the object that owns the request
        // tree, the activity list and the display manager.
        Field f = TRI.class.getDeclaredField("mediator");
        f.setAccessible(true);
        mediator = (Mediator) f.get(tri);
        // An empty task run with invokeAndWait returns only after every event queued before it has
        // run, so whatever the constructor posted to the event thread is done.
        SwingUtilities.invokeAndWait(() -> { });

        // File/New: name, site, facility type, facility and storage directory in the dialog.
        SwingUtilities.invokeLater(() -> mediator.fileNew(false));
        JDialog dialog = waitForDialog("Test Request Location");
        SwingUtilities.invokeAndWait(() -> {
            find(dialog, JTextField.class, t -> true).setText("TR_A1");
            select(dialog, 0, "CTC");
            select(dialog, 1, "EngineDyno");
            select(dialog, 2, "Cell1");
            // An editable JComboBox holds a JTextField as its editor, so fields whose parent is a
            // combo box are skipped; the last remaining editable field in tree order is taken as
            // the storage directory, and if there is none, last stays null and setText throws.
            JTextField last = null;
            for (JTextField t : all(dialog, JTextField.class))
                if (t.isEditable() && !(t.getParent() instanceof JComboBox))
                    last = t;
            last.setText(storage.getPath());
            find(dialog, AbstractButton.class, b -> "Ok".equals(b.getText())).doClick();
        });
        // Polled because the General Information container appears only after the Ok click has
        // been handled; up to 300 tries of 100 ms.
        waitFor(() -> mediator.findContainerByType("General Information") != null);
        flush();
        ContainerNode general = mediator.findContainerByType("General Information");

        // Arguments after the node are tag and value pairs; each tag must name a field that
        // findField resolves on that screen.
        fill(general.findDataNode("Request Description"), "Title", "Cold start", "Purpose", "Check cranking");
        fill(general.findDataNode("People"), "EngineerName", "Pat Doe", "EngineerWWID", "10123456");
        fill(general.findDataNode("Engine"), "EngineSerialNumber", "79012345", "EnginePowerSupply", "24 V DC");
        typeAll(general.findDataNode("Fuel Data"), "1");
        typeAll(general.findDataNode("BSDS"), "3");
        // With no pairs, fill only shows the screen and presses Save.
        fill(general.findDataNode("NOx Correction"));

        // Activities are added in this order, so below the activity specs root the OperatorAction
        // spec is child 0 and the ESTCRaw spec child 1.
        addActivity("OperatorAction");
        addActivity("ESTCRaw");
        ContainerNode specs = mediator.getActivitySpecs().getRoot();
        ActivitySpecNode operator = (ActivitySpecNode) specs.getChildren()[0];
        DataNode action = (DataNode) operator.getChildren()[0];
        show(action);
        SwingUtilities.invokeAndWait(() -> find(action.getScreenInfo().getComponent(), JTextArea.class, t -> true)
            .setText("Check the oil level"));
        save();
        // The ESTC Parameters container is looked up under the second spec, the ESTCRaw one.
        ContainerNode estc = (ContainerNode) mediator.findChildByType((ContainerNode) specs.getChildren()[1], "ESTC Parameters");
        typeAll(estc.findDataNode("ESTC Engine Starting"), "150");
        fill(estc.findDataNode("ESTC Test"), "TestNumber", "1", "Cycle", "FTP");

        // An ECM: its configuration file (in the attachments) and a group of two of its parameters.
        ContainerNode ecms = (ContainerNode) mediator.findChildByType((ContainerNode) specs.getChildren()[1], "ECMs");
        // The first popup option of the ECMs node is run directly with a null event; after flush
        // the new ECM is taken as child 0.
        SwingUtilities.invokeAndWait(() -> ecms.getPopupOptions().get(0).actionPerformed(null));
        flush();
        ContainerNode ecm = (ContainerNode) ecms.getChildAt(0);
        // Files.copy fails if the attachments directory of the request does not exist yet or the
        // target already exists, so this needs the directory the dialog created and a fresh
        // storage directory.
        Files.copy(Path.of("cyflex_home/tri/samples/engine.ecfg"), storage.toPath().resolve("TR_A1/attachments/engine.ecfg"));
        fill(ecm.findDataNode("ECM Communications"), "ECMNumber", "1", "CutyConfiguration", "CM2350_J1939",
            "ConfigurationFilename", "engine.ecfg");
        DataNode parameters = ecm.findDataNode("ECM Parameters");
        show(parameters);
        // Text fields and the list are found by position and size in tree order: the first field
        // gets the group name, the second gets 1, and the list with exactly three entries has its
        // first two moved across with -> before the group is saved.
        SwingUtilities.invokeAndWait(() -> {
            Component panel = parameters.getScreenInfo().getComponent();
            find(panel, AbstractButton.class, b -> "Create".equals(b.getText())).doClick();
            all(panel, JTextField.class).get(0).setText("Fast");
            all(panel, JTextField.class).get(1).setText("1");
            find(panel, JList.class, l -> l.getModel().getSize() == 3).setSelectionInterval(0, 1);
            find(panel, AbstractButton.class, b -> "->".equals(b.getText())).doClick();
            find(panel, AbstractButton.class, b -> "Save".equals(b.getText())).doClick();
        });
        save();

        // File/Save, then open the request again from its directory.
        menu("Save");
        File saved = new File(new File(storage, "TR_A1"), "test_request.xml");
        waitFor(() -> saved.exists() && read(saved).contains("</TestRequest>"));
        // One of the grouped ECM parameters must have reached the saved XML.
        assertTrue(read(saved).contains("ecmName='Engine_Speed'"));
        // The tree is emptied first, so the General Information container found afterwards can
        // only come from reopening the saved request.
        SwingUtilities.invokeAndWait(() -> mediator.removeAllChildren(mediator.getTestRequestRoot()));
        mediator.getBaseData().setTestRequestName("TR_A1");
        mediator.startOpening();
        // Both activities are waited for, not just the general container, since the specs may
        // still be loading after General Information appears.
        waitFor(() -> mediator.findContainerByType("General Information") != null
            && mediator.getActivitySpecs().getRoot().getChildCount() == 2);
        DataNode people = mediator.findContainerByType("General Information").findDataNode("People");
        assertEquals("10123456", people.getDataSet().getValue("EngineerWWID"));
        DataNode reopenedAction = (DataNode) mediator.getActivitySpecs().getRoot().getChildren()[0].getChildren()[0];
        // The OperatorAction message is stored in the data set under the key 0;message.
        assertEquals("Check the oil level", reopenedAction.getDataSet().getValue("0;message"));

        // File/Submit: confirmed, copied to <submit>/TR_A1/1.0 and entered in the database.
        answer("Confirm Submitting", "Yes");
        answer("Submitted", "OK");
        menu("Submit");
        // The submission counts as done once exactly one revision state row says Submitted; the
        // request row and the copy under submit/TR_A1/1.0 are then checked.
        waitFor(() -> count(admin, "TEST_REQUEST_REVISION_STATES WHERE STATE = 'Submitted'") == 1);
        assertEquals(1, count(admin, "TEST_REQUESTS WHERE TEST_REQUEST_NAME = 'TR_A1'"));
        assertTrue(new File(submit, "TR_A1/1.0/test_request.xml").exists());

        // File/Open submitted request: search, pick the request and its revision; it is opened.
        menu("Open submitted request");
        // pick always searches for TR_A* and takes the first row; here it presses Search and then
        // Next.
        pick("Test Request Select/Search", "Search", "Next");
        // A null search skips the search step, so only the first revision row is chosen.
        pick("Test Revision Selection", null, "Next");
        // Opening the submitted request happens later on the event thread, hence the poll on
        // isSubmitted.
        waitFor(() -> mediator.getBaseData().isSubmitted());
        assertEquals(new File(submit, "TR_A1/1.0"), mediator.getBaseData().getTestRequestDirectory());
        // Releases the connection TestRequestLib keeps.
        TestRequestLib.closeConnection();
    }

    /** Validating a spreadsheet leaves no handle open on its file (Linux: /proc/self/fd). */
    @Test
    public void spreadsheetValidationReleasesTheFile() throws Exception {
        File file = File.createTempFile("SSM_", ".xlsm");
        try (Workbook w = new XSSFWorkbook(); OutputStream out = new FileOutputStream(file)) {
            w.createSheet().createRow(0).createCell(0).setCellValue("###");
            w.write(out);
        }
        assertEquals(null, new SSMSpreadsheet(null, file, null, null).valid());
        // Each entry of /proc/self/fd is a symbolic link to a file this process holds open; a link
        // naming the workbook would mean validation left a stream on it, and the check works only
        // on Linux.
        try (Stream<Path> fds = Files.list(Path.of("/proc/self/fd"))) {
            assertTrue(fds.noneMatch(fd -> file.toPath().toString().equals(link(fd))));
        }
    }

    /** An .e2m file with a blank line among its data records gives the channels of the other lines. */
    @Test
    public void e2mFileWithBlankLineIsRead() throws Exception {
        Path e2m = Files.createTempFile("engine", ".e2m");
        // The blank line lies between the two channel records.
        Files.writeString(e2m, "[Data Records]\nEngine_Speed,rpm\n\nCoolant_Temp,degC\n");
        // Each nonblank record line yields one channel, giving 2 here.
        assertEquals(2, ECMData.readECMData(e2m.toString()).length);
    }

    /** A name or attachment with an apostrophe and an ampersand, as the dialogs take them, is read back as given. */
    @Test
    public void nameWithApostropheAndAmpersandReadsBack() throws Exception {
        StringBuilder sb = new StringBuilder("<ContainerNode");
        // TRLib.append writes the attribute into the builder; parsing it back proves the
        // apostrophe and ampersand were escaped into well-formed XML.
        TRLib.append(sb, "instanceName", "Tom's R&D run");
        sb.append("/>");
        assertEquals("Tom's R&D run", parse(sb).getAttribute("instanceName"));
        OperatorActionDataSet actions = new OperatorActionDataSet();
        // The input escapes the ampersand as &amp;, as XML requires; the apostrophe needs nothing
        // inside double quotes.
        actions.readData(parse("<OperatorActions><Action attachment=\"Bob's R&amp;D.pdf\"/></OperatorActions>"));
        // The builder is reused, so it is emptied before writeData appends to it.
        sb.setLength(0);
        actions.getActions().get(0).writeData(sb);
        assertEquals("Bob's R&D.pdf", parse(sb).getAttribute("attachment"));
    }

    /**
     * The DOM parser resolves entity references, so attribute values compare against the raw text.
     */
    private static org.w3c.dom.Element parse(CharSequence xml) throws Exception {
        return javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new org.xml.sax.InputSource(new java.io.StringReader(xml.toString()))).getDocumentElement();
    }

    /**
     * A link that cannot be read yields an empty string, which never equals the absolute path of
     * the temp workbook.
     */
    private static String link(Path fd) {
        try {
            return Files.readSymbolicLink(fd).toString();
        } catch (java.io.IOException e) {
            return "";
        }
    }

    /**
     * Runs the activity list popup option named Add followed by the name, then the first popup
     * option of the list's last child; if no option matches, that last child is whatever was there
     * before.
     */
    private void addActivity(String name) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (TRIAction a : mediator.getActivityList().getPopupOptions())
                if (a.getShortName().equals("Add " + name))
                    a.actionPerformed(null);
        });
        // Lets the events queued by the add action run before the last child is read.
        SwingUtilities.invokeAndWait(() -> { });
        ActivityListNode node = (ActivityListNode) mediator.getActivityList().getLastChild();
        SwingUtilities.invokeAndWait(() -> node.getPopupOptions().get(0).actionPerformed(null));
    }

    /** Clicks the node: its screen is shown (unless it already is). */
    private void show(DataNode node) throws Exception {
        // Pending screen switches must finish before the shown node is read from the panel.
        flush();
        // dataNode is a private field of ScreenPanel, read by reflection.
        Field shown = ScreenPanel.class.getDeclaredField("dataNode");
        shown.setAccessible(true);
        if (shown.get(mediator.getDisplayManager().getScreenPanel()) != node)
            SwingUtilities.invokeAndWait(() -> node.editing(null, mediator));
        flush();
    }

    /** Shows the node's screen, sets the tagged values on its list item and presses Save. */
    private void fill(DataNode node, String... tagValues) throws Exception {
        show(node);
        SwingUtilities.invokeAndWait(() -> {
            if (tagValues.length == 0)
                return;
            // The cast limits fill to nodes with a ListItemScreenInfo screen; an odd number of
            // arguments throws ArrayIndexOutOfBoundsException on the missing value.
            ListItemScreenInfo si = (ListItemScreenInfo) node.getScreenInfo();
            ListItem item = si.vg.getListItemValues();
            for (int i = 0; i < tagValues.length; i += 2)
                item.inputValues[si.findField(tagValues[i])] = tagValues[i + 1];
            // The edited item goes back to the screen before save presses Save.
            si.vg.setValue(item);
        });
        save();
    }

    /** Shows the node's screen, types the value into each of its text fields and presses Save. */
    private void typeAll(DataNode node, String value) throws Exception {
        show(node);
        SwingUtilities.invokeAndWait(() -> {
            // all() returns showing fields only, so hidden fields keep their text.
            for (JTextField t : all(node.getScreenInfo().getComponent(), JTextField.class))
                t.setText(value);
        });
        save();
    }

    /** Lets the tasks queued on the event thread (and those they queue) run. */
    private static void flush() throws Exception {
        // Each empty invokeAndWait waits for the events queued before it, and tasks those events
        // queue run in the next round, so chains up to three deep are drained.
        for (int i = 0; i < 3; i++)
            SwingUtilities.invokeAndWait(() -> { });
    }

    private void save() throws Exception {
        flush();
        // The Save button is looked up on the current screen panel; find throws AssertionError if
        // none is showing.
        SwingUtilities.invokeAndWait(() -> find(mediator.getDisplayManager().getScreenPanel(), AbstractButton.class,
            b -> "Save".equals(b.getText())).doClick());
    }

    private void menu(String item) {
        // Posted with invokeLater so a dialog opened by the item does not block the test thread;
        // only the first menu of the bar is searched.
        SwingUtilities.invokeLater(() -> {
            for (Component m : CyflexLib.getFrame().getJMenuBar().getMenu(0).getMenuComponents())
                if (m instanceof AbstractButton && item.equals(((AbstractButton) m).getText()))
                    ((AbstractButton) m).doClick();
        });
    }

    private static int count(Connection c, String tableAndCondition) {
        // The argument is joined into the SQL after the TESTREQUESTS schema prefix, so it must be
        // a fixed table name and condition.
        try (ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM TESTREQUESTS." + tableAndCondition)) {
            // COUNT(*) always yields exactly one row.
            rs.next();
            return rs.getInt(1);
        } catch (java.sql.SQLException e) {
            // SQLException is checked and cannot leave a BooleanSupplier, so it is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }

    private static String read(File file) {
        try {
            // Uses the platform charset; an IOException yields an empty string, so waitFor keeps
            // polling while the file is missing.
            return new String(Files.readAllBytes(file.toPath()));
        } catch (java.io.IOException e) {
            return "";
        }
    }

    /** In the dialog: searches by name (if search is given), selects the first row and presses the button. */
    private static void pick(String title, String search, String button) throws Exception {
        JDialog d = waitForDialog(title);
        if (search != null)
            SwingUtilities.invokeAndWait(() -> {
                // The search text is always TR_A*; the parameter only names the button to press.
                find(d, JTextField.class, t -> true).setText("TR_A*");
                find(d, AbstractButton.class, b -> search.equals(b.getText())).doClick();
            });
        SwingUtilities.invokeAndWait(() -> {
            // setRowSelectionInterval throws IllegalArgumentException if the table has no rows.
            find(d, javax.swing.JTable.class, t -> true).setRowSelectionInterval(0, 0);
            find(d, AbstractButton.class, b -> button.equals(b.getText())).doClick();
        });
    }

    private static void select(Container c, int index, String value) {
        // index counts only showing combo boxes, in the depth-first order of all().
        all(c, JComboBox.class).get(index).setSelectedItem(value);
    }

    /** Presses the button of the next dialog with that title, from a helper thread. */
    private static void answer(String title, String button) {
        // A separate thread, because waitForDialog sleeps up to about 30 seconds while the test
        // thread must go on to open the dialog; the click itself is posted to the event thread.
        new Thread(() -> {
            try {
                JDialog d = waitForDialog(title);
                SwingUtilities.invokeLater(() -> find(d, AbstractButton.class, b -> button.equals(b.getText())).doClick());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    private static JDialog waitForDialog(String title) throws Exception {
        // 300 tries of 100 ms give about 30 seconds; only a showing JDialog with exactly that
        // title matches.
        for (int i = 0; i < 300; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
                    return (JDialog) w;
            Thread.sleep(100);
        }
        throw new AssertionError("No dialog " + title);
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
        // The condition is checked once more after the loop so that assertTrue reports its final
        // value after about 30 seconds at most.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++)
            Thread.sleep(100);
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Returns the first match in depth-first order, parent before children; throws AssertionError
     * when nothing matches.
     */
    private static <T> T find(Component c, Class<T> type, Predicate<T> p) {
        for (T t : all(c, type))
            if (p.test(t))
                return t;
        throw new AssertionError("Not found: " + type.getSimpleName());
    }

    private static <T> java.util.List<T> all(Component c, Class<T> type) {
        java.util.List<T> list = new java.util.ArrayList<T>();
        // Children are searched even when c is not showing, but a child of a hidden container is
        // never showing itself, so it is not added.
        if (type.isInstance(c) && c.isShowing())
            list.add(type.cast(c));
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents())
                list.addAll(all(child, type));
        return list;
    }
}
