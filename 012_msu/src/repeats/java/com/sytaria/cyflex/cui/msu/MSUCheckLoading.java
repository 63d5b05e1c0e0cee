/*
 * Decides whether MSU data loading may proceed. The first instance reads a properties config file
 * named on the command line, or a default one, and resolves a per-test-cell ready directory.
 * checkMayProceed then scans `ps -ef` output for a line containing both the loader class name and
 * the config path. If no such line is found it runs a start command. If files remain in the ready
 * directory, it shows a small dialog and polls the file count every five seconds until the count
 * reaches zero. A missing config value, an unreadable config file or a missing directory exits the
 * JVM with status 7.
 */
package com.sytaria.cyflex.cui.msu;

import com.sytaria.cyflex.specfiles.Mediator;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.StreamingProcess;
import com.sytaria.cyflex.utilities.StreamingProcessOutput;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Class to check the msu state of:
 *
 *  - Is the data loading process running and if not start it up.
 *  - Are we out of data that needs to be loaded.
 *
 */

public class MSUCheckLoading {

    /**
     * Static and shared across instances; null means not yet resolved, so only the first instance
     * parses its args and reads the config.
     */
    private static Path readyDirectory = null;
    /**
     * Also used by isMSURunningImpl to match the process command line, so detection depends on the
     * exact path string given here.
     */
    private static String configFile;
    /**
     * A ps line counts as the loader only if it contains this text and configFile.
     */
    private static final String CLASS_NAME = "com.sytaria.cyflex.extdatman.ExternalDataManager";
    private static final String[] psCommand = { "ps", "-ef" };

    /**
     * Latched true by the ps output callback when a matching line appears; isMSURunningImpl
     * returns it.
     */
    private boolean runningResults;
    private JDialog jd;
    private Mediator mediator;
    private JTextField tf;
    
    /**
     * Constructor.
     */

    public MSUCheckLoading(String[] args, Mediator mediator) {

        this.mediator = mediator;

        // mediator is assigned first because findReadyDirectory needs it for the test cell id.
        if (readyDirectory == null)
            findReadyDirectory(args);
    }

    /**
     * Find the ready directory, which is dependent on the test cell which can vary.
     */

    private void findReadyDirectory(String[] args) {

        //  Parse options for the -msu_extdatman_config option.

        configFile = null;

        // The first occurrence wins because of the break; e.g. args {"-msu_extdatman_config",
        // "/x.cfg"} sets configFile to "/x.cfg".
        for (int i = 0; i < args.length; i++)

            if (args[i].equals("-msu_extdatman_config")) {

                // The option given as the last argument has no value, which is fatal.
                if (i + 1 < args.length)

                    configFile = args[i + 1];

                else {

                    CyflexLib.showMessage("No -msu_extdatman_config Option", "The MSU state-change editor requires the\n" +
                        "command line argument -msu_extdatman_config\n" + "to be followed by a file name.  No file name\n" +
                        "was present.");

                    System.exit(7);
                }

                break;
            }

        if (configFile == null)
            configFile = "/specs/extdatman.cummins.msu";

        //  Now process the file.

        Properties properties = null;

        try {
            properties = new Properties();
            try (FileReader fr = new FileReader(new File(configFile))) {
                properties.load(fr);
            }

        } catch (IOException e) {

            e.printStackTrace();
            CyflexLib.showMessage("Failed reading MSU Config File", "There was an error reading the MSU external\n" +
                "data manager configuration file: " + configFile + "\n" + e.getMessage());

            System.exit(7);
        }

        // E.g. location "/data/utl" and test cell "tc1" give /data/utl/ready/tc1.
        String location = properties.getProperty("cyflex.extdatman.sourceDirectories", "/data/utl");
        readyDirectory = Paths.get(location, "ready", mediator.getTestCellId());

        // Checked once at startup, so later backlog counts rely on it having existed then.
        if (!Files.exists(readyDirectory)) {

            CyflexLib.showMessage("Failed To Find Ready Directory", "Finding a 'ready' directory for this test cell\n" +
                "failed.  Ready directory: " + readyDirectory.toString());

            System.exit(7);
        }
    }

    /**
     * Check to see if it is okay for the data loading to proceed.
     */

    public boolean checkMayProceed() {

        // Steps run in order: make sure the loader runs, starting it if needed, and give up if
        // that fails. Only then check the backlog; catchUp blocks until it is empty. The result is
        // true when the loader runs and the directory is empty.
        if (!isMSURunning() && !startMSU())
            return false;

        else
            if (!isMSUCaughtUp())
                return catchUp();

            else
                return true;
    }

    /**
     * Start the msu loading process.
     */

    private boolean startMSU() {

        // Any exception, such as an IOException from exec, becomes a message and false.
        try { return startMSUImpl();

        } catch (Exception e) {

            e.printStackTrace();
            CyflexLib.showMessage("Unexpected Error - Starting MSU Loading", "An error occurred while trying to start MSU " +
                "loading:\n" + e.getMessage());

            return false;
        }
    }

    private boolean startMSUImpl() throws Exception {

        CyflexLib.showMessage("Starting MSU Loading", "MSU data loading isn't running.\n" + "It is being started.");

        boolean failure = false;
        Process p = Runtime.getRuntime().exec("start_msu_loading");

        // Waits at most one minute; on timeout the process is killed and awaited so exitValue
        // below can be read.
        if (!p.waitFor(1, TimeUnit.MINUTES)) {
            failure = true;
            p.destroyForcibly().waitFor();
        }

        // A nonzero exit also counts as failure; after a timeout this test is skipped.
        if (!failure && p.exitValue() != 0)
            failure = true;

        if (failure) {

            StringBuilder sb = new StringBuilder();
            sb.append("MSU data loading failed to start.\n").append("See /data/errors/extdatman.mus.errs.YYMMDD\n").
                append("for further details:").append("\n");

            String l;
            // Output is gathered only on failure; stdout then stderr are read to the end and
            // appended to the message.
            BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));

            for (l=br.readLine(); l != null; l=br.readLine())

                sb.append(l).append("\n");

            br.close();

            br = new BufferedReader(new InputStreamReader(p.getErrorStream()));

            for (l=br.readLine(); l != null; l=br.readLine())

                sb.append(l).append("\n");

            br.close();

            CyflexLib.showMessage("Failed To Start MSU Loading", sb.toString());
        }

        // True only when the command exited 0 within the minute.
        return !failure;
    }

    /**
     * Check to see if the msu backlog can be cleared; assumes that the #msu process is currently running.
     */

    private boolean catchUp() {

        CyflexLib.showMessage("MSU File Backlog", "There is a backlog of MSU data files which needs\n" +
            "to be cleared before you may enter a state change.");

        // Non-modal dialog, so the polling loop below runs while it is visible.
        JDialog jd = new JDialog(CyflexLib.getFrame(), "Backlog");
        jd.setLayout(new BoxLayout(jd.getContentPane(), BoxLayout.X_AXIS));
        jd.add(new JLabel("Files backlogged: "));
        JTextField tf = new JTextField(5);
        jd.add(tf);
        jd.pack();
        CyflexLib.positionDialog(jd);
        jd.setVisible(true);

        try {
            // The count is read again on each pass; e.g. counts 12, 7, 0 update the field twice
            // over about ten seconds, then return true.
            for (int backlog=msuBacklog(); backlog > 0; backlog=msuBacklog()) {

                // The field update is posted to the event thread; the sleep blocks the calling
                // thread.
                SwingUtilities.invokeLater(new UpdateDisplay(backlog, tf));
                Thread.sleep(5000);
            }

            jd.setVisible(false);
            jd.dispose();

            return true;

        } catch (Exception e) {
            // Any exception while polling, including an interrupted sleep, yields false.
            return false;
        }
    }

    /**
     * Check to see if msu loading is running.
     */

    private boolean isMSURunning() {

        // An exception is treated as not running, so checkMayProceed goes on to try starting the
        // loader.
        try { return isMSURunningImpl();

        } catch (Exception e) {

            e.printStackTrace();

            CyflexLib.showMessage("Unexpected Error", "When checking to see if MSU loading was running\n" +
                "an unexpected error occurred: " + e.getMessage());

            return false;
        }
    }

    private boolean isMSURunningImpl() {

        StreamingProcessOutput spo = new StreamingProcessOutput() {

            @Override
            public void addOutput(String line) {

                if (!runningResults && line.indexOf(CLASS_NAME) >= 0 && line.indexOf(configFile) >= 0)
                    runningResults = true;
            }
        };

        // start and waitFor are called in that order before runningResults is read.
        StreamingProcess sp = new StreamingProcess(psCommand, spo, null);
        sp.start();
        sp.waitFor();

        return runningResults;
    }

    /**
     * Check to see whether the ready directory is empty.
     */

    private boolean isMSUCaughtUp() {

        return msuBacklog() == 0;
    }

    private int msuBacklog() {

        // Counts every entry in the directory, files and subdirectories alike.
        return readyDirectory.toFile().list().length; 
    }

    /**
     * Carries a snapshot of the count to the event thread; being static, it holds no reference to
     * the outer instance.
     */
    private static class UpdateDisplay implements Runnable {

        private int backlog;
        private JTextField tf;

        UpdateDisplay(int backlog, JTextField tf) {

            this.backlog = backlog;
            this.tf = tf;
        }

        @Override
        public void run() {

            tf.setText(new Integer(backlog).toString());
        }
    }

    /**
     * Main.
     */
    
    public static void main(String[] args) {
        
        // The checker, which may exit on config errors, is built before the frame; the verdict is
        // printed, and the exit status is 0 either way.
        CyflexLib.initialize();
        CyflexLib.processStandardOptions(args);
        Mediator mediator =  new Mediator();
        MSUCheckLoading mcl = new MSUCheckLoading(args, mediator);  
        CyflexLib.createFrame("MSU Check Data Loading");
        System.out.println(mcl.checkMayProceed());
        System.exit(0);
    }
}
