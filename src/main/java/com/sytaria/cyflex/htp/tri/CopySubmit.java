package com.sytaria.cyflex.htp.tri;

import com.sytaria.cyflex.htp.database.TestRequest;
import com.sytaria.cyflex.htp.database.TestRequestRevision;
import com.sytaria.cyflex.htp.database.TestRequestSearch;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Copies a stored test request to a new name.
 * <p>
 * The class first offers to copy the currently open test request.
 * Otherwise, it lets the user find another test request that can be copied.
 *
 */
public class CopySubmit {
    private BaseData baseData;
    private Mediator mediator;

    /**
     * Constructor.
     *
     * @param mediator Mediator
     */
    public CopySubmit(Mediator mediator) {
        this.mediator = mediator;
        baseData = mediator.getBaseData();
    }

    /**
     * Process the copy.
     */
    public void process() {
        // The source is the open request only if it was submitted and the user confirms. Otherwise
        // the user searches, and cancelling the search ends the copy.
        String sourceName = null;

        if (baseData.isSubmitted()) {
            int result = CyflexLib.confirmMessage("Copy Current Request?", "Do you wish to copy the test\nrequest you currently have open?");

            if (result == JOptionPane.OK_OPTION)
                sourceName = baseData.getTestRequestName();
        }

        if (sourceName == null) {
            try {
                TestRequest tr = getSource();

                if (tr == null)
                    return;

                sourceName = tr.getTestRequestName();
            } catch (SQLException e) {
                e.printStackTrace();
                CyflexLib.showMessage("Database Error", "There was a database error\nwhile copying your test request:\n" + e);
                return;
            }

            if (sourceName == null)
                return;
        }

        CopySubmitDialog csd =new CopySubmitDialog(mediator, false);

        csd.setVisible();

        if (!csd.isDataSaved()) {
            return;
        }

        // The target is <storage directory>/<request name>. The preference
        // "htp.tri.user_storage_directory" defaults to the user submit directory. The name is read
        // from baseData after the dialog has closed.
        File targetDirectory = new File(CyflexLib.getUserPreferences().get("htp.tri.user_storage_directory", mediator.getBaseData().getUserSubmitDirectory().getAbsolutePath()),
                                        baseData.getTestRequestName());

        if (!targetDirectory.exists()) {
            if (!targetDirectory.mkdirs()) {
                CyflexLib.showMessage("Unable To Create Directory", "Unable to create directory " + targetDirectory.getAbsolutePath());
                return;
            }
        }

        File sourceDirectory = null;

        try {
            sourceDirectory = copy(sourceName, targetDirectory);
        } catch (SQLException e) {
            e.printStackTrace();
            CyflexLib.showMessage("Database Error", "There was a database error\nwhile copying your test request:\n" + e);
            return;
        } catch (IOException e) {
            e.printStackTrace();
            CyflexLib.showMessage("I/O Error", "There was an I/O error while\ncopying your test request:\n" + e);
            return;
        }

        // When the target name equals the source name, the copied file already carries the right
        // name.
        if (sourceName.equals(targetDirectory.getName()))
            return;

        try {
            // The source file is read and the target copy is overwritten with the new name. On
            // failure the copied files remain and only a message is shown.
            TRLib.changeName(new File(sourceDirectory, "test_request.xml"),
                       new File(targetDirectory, "test_request.xml"), targetDirectory.getName());
        } catch (Exception e) {
            e.printStackTrace();
            CyflexLib.showMessage("Error in Changing Name", "There was an error when changing the\nname inside the test_request.xml file.\n" + e);
        }
    }

    /**
     * Copy the request to a new directory.
     *
     * @return File - source directory
     *
     * @param sourceName   String
     * @param targetDirectory  File
     * @throws IOException if an I/O error occurs
     * @throws SQLException if an error occurs during a database operation
     */
    private File copy(String sourceName, File targetDirectory) throws IOException, SQLException {
        TestRequest tr = TestRequest.findTestRequest(sourceName);

        File sourceDirectory;
        File targetAttachments;
        File sourceAttachments;

        // The first revision in the returned list names the source folder "<revision>.0"; for
        // example, revision 3 gives "3.0". An empty list throws IndexOutOfBoundsException.
        List<TestRequestRevision> revisions = TestRequestRevision.findRevisions(tr.getTestRequestId());

        sourceDirectory = new File(baseData.getSubmitDirectory(), sourceName);
        sourceDirectory = new File(sourceDirectory, Integer.toString(revisions.get(0).getTestRequestRevision()) + ".0");
        TRLib.copyAnyFile(new File(sourceDirectory, "test_request.xml"), new File(targetDirectory, "test_request.xml"));

        sourceAttachments = new File(sourceDirectory, "attachments");

        // Attachments are copied only when the source has an attachments folder.
        if (sourceAttachments.exists()) {
            targetAttachments = new File(targetDirectory, "attachments");

            if (!targetAttachments.exists())
                targetAttachments.mkdir();

            TRLib.copyDirectory(sourceAttachments, targetAttachments);
        }

        return sourceDirectory;
    }

    /**
     * Let the user search for the test request to copy.
     *
     * @return TestRequest the selected request, or null
     * @throws SQLException if an error occurs during a database operation
     */
    private TestRequest getSource() throws SQLException {
        TestRequestSearch testRequestSearch = new TestRequestSearch(CyflexLib.getFrame(), true);

        testRequestSearch.search(mediator.getCenteringComponent());

        return testRequestSearch.getRequest();
    }
}
