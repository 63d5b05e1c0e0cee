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
 * Check for completion of MSU loading.
 */
public class MSUCheckLoading {

    /**
     * Shared by every instance and resolved only once per JVM. Each later construction, including
     * one per change request in MSUEdit, reuses it without reading the config again.
     */
    private static Path readyDirectory = null;
    /**
     * Also used by the ps match, so it must stay the same path the data manager was started with.
     */
    private static String configFile;
    private static final String CLASS_NAME =
        "com.sytaria.cyflex.extdatman.ExternalDataManager";
    /**
     * "ps -ef" lists every process with its full command line, so both the class name and the
     * config path can be found in one line.
     */
    private static final String [] psCommand = new String [] { "ps", "-ef" };
    private boolean runningResults;
    private JDialog jd;
    private Mediator mediator;
    private JTextField tf;

    /**
     * Construct a check MSU loading object.
     *
     * @param args command line args.
     * @param mediator mediator.
     */
    public MSUCheckLoading(String [] args, Mediator mediator) {
        this.mediator = mediator;
        // Only the first construction reads args; arguments passed to later constructions are
        // ignored.
        if (readyDirectory == null) {
            findReadyDirectory(args);
        }
    }

    /**
     * Find the ready directory for this test cell.
     *
     * @param args command line arguments.
     */
    private void findReadyDirectory(String [] args) {
        configFile = null;
        // The first occurrence of the option wins; the loop stops as soon as it has a value.
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-msu_extdatman_config")) {
                if (i + 1 < args.length) {
                    configFile = args[i + 1];
                    break;
                } else {
                    CyflexLib.showMessage("No -msu_extdatman_config Option",
                        "The MSU state-change editor requires the\n" +
                        "command line argument -msu_extdatman_config\n" +
                        "to be followed by a file name.  No file name\n" +
                        "was present.");
                    System.exit(7);
                }
            }
        }
        // Used when the option is absent, which is always the case when MSUEdit constructs this
        // with an empty array.
        if (configFile == null) {
            configFile = "/specs/extdatman.cummins.msu";
        }
        Properties properties = null;
        try {
            properties = new Properties();
            try (FileReader fr = new FileReader(new File(configFile))) {
                properties.load(fr);
            }
        } catch (IOException e) {
            e.printStackTrace();
            CyflexLib.showMessage("Failed reading MSU Config File",
                "There was an error reading the MSU external\n" +
                "data manager configuration file: " + configFile +
                "\n" + e.getMessage());
            System.exit(7);
        }

        // With no property set, the ready directory is /data/utl/ready/<test cell id>.
        String location = properties.getProperty(
            "cyflex.extdatman.sourceDirectories", "/data/utl");
        readyDirectory = Paths.get(location, "ready", mediator.getTestCellId());
        // Exiting here means the backlog count later reads a directory that existed at
        // construction time.
        if (! Files.exists(readyDirectory)) {
            CyflexLib.showMessage("Failed To Find Ready Directory",
                "Finding a 'ready' directory for this test cell\n" +
                "failed.  Ready directory: " + readyDirectory.toString());
            System.exit(7);
        }
    }

    /**
     * Starts MSU loading if it is not running and then determines
     * when processing may proceed.
     *
     * @return true when processing may proceed, false otherwise.
     */
    public boolean checkMayProceed() {
        // Order matters: loading must be running before the backlog can drain, so start it first,
        // then check the backlog.
        if (! isMSURunning()) {
            if (! startMSU()) {
                return false;
            }
        }
        if (isMSUCaughtUp()) {
            return true;
        } else {
            // This blocks the calling thread until the backlog is empty; MSUEdit calls it from its
            // own thread, not the event thread.
            return catchUp();
        }
    }

    /**
     * Start MSU loading.
     *
     * @return true when MSU loading running, false otherwise.
     */
    private boolean startMSU() {
        try {
            return startMSUImpl();
        } catch (Exception e) {
            e.printStackTrace();
            CyflexLib.showMessage("Unexpected Error - Starting MSU Loading",
                "An error occurred while trying to start MSU loading:\n" +
                e.getMessage());
            return false;
        }
    }

    /**
     * Start MSU loading.
     *
     * @return true when MSU loading running, false otherwise.
     * @throws Exception on some issue running the MSU loading start script.
     */
    private boolean startMSUImpl() throws Exception {
        CyflexLib.showMessage("Starting MSU Loading",
            "MSU data loading isn't running.\n" +
            "It is being started.");
        boolean failure = false;
        // Resolved through the PATH; the script gets at most one minute.
        Process p = Runtime.getRuntime().exec("start_msu_loading");
        // On timeout the process is still alive, and exitValue() would throw
        // IllegalThreadStateException, so it is not called.
        if (! p.waitFor(1, TimeUnit.MINUTES)) {
            p.destroyForcibly();
            failure = true;
        }
        if (! failure && p.exitValue() != 0) {
            failure = true;
        }
        if (failure) {
            StringBuilder sb = new StringBuilder();
            sb.append("MSU data loading failed to start.\n").append(
                      "See /data/errors/extdatman.mus.errs.YYMMDD\n").append(
                      "for further details:").append("\n");
            // Standard output, then standard error, are appended under the header for the user.
            BufferedReader br = new BufferedReader(new InputStreamReader(
                                                       p.getInputStream()));
            String l;
            for (l = br.readLine(); l != null; l = br.readLine()) {
                sb.append(l).append("\n");
            }
            br.close();
            br = new BufferedReader(
                   new InputStreamReader(p.getErrorStream()));
            for (l = br.readLine(); l != null; l = br.readLine()) {
                sb.append(l).append("\n");
            }
            br.close();
            CyflexLib.showMessage("Failed To Start MSU Loading", sb.toString());
        }
        return ! failure;
    }

    /**
     * Catch up with the MSU file backlog.
     *
     * @return true when MSU files backlog cleared, false otherwise.
     */
    private boolean catchUp() {
        CyflexLib.showMessage("MSU File Backlog",
            "There is a backlog of MSU data files which needs\n" +
            "to be cleared before you may enter a state change.");
        JDialog jd =
            new JDialog(CyflexLib.getFrame(), "Backlog");
        jd.setLayout(new BoxLayout(jd.getContentPane(), BoxLayout.X_AXIS));
        jd.add(new JLabel("Files backlogged: "));
        JTextField tf = new JTextField(5);
        jd.add(tf);
        jd.pack();
        CyflexLib.positionDialog(jd);
        jd.setVisible(true);
        try {
            int backlog = msuBacklog();
            // Polls every 5 seconds and ends only when the ready directory is empty.
            while (backlog > 0) {
                // Swing components are updated on the event thread; each runnable carries its own
                // snapshot of the count.
                SwingUtilities.invokeLater(new UpdateDisplay(backlog, tf));
                Thread.sleep(5000);
                backlog = msuBacklog();
            }
            jd.setVisible(false);
            jd.dispose();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            jd.setVisible(false);
            jd.dispose();
            CyflexLib.showMessage("Unexpected Error - MSU File Backlog",
                "An error occurred while waiting for the MSU file\n" +
                "backlog to clear:\n" + e.getMessage());
        }
        return false;
    }

    /**
     * The update display text field.
     */
    private static class UpdateDisplay implements Runnable {

        /**
         * A copy of the count at posting time, so later loop iterations do not change what this
         * update shows.
         */
        private int backlog;
        private JTextField tf;

        /**
         * Update display text field elements.
         *
         * @param backlog number of files backlogged.
         * @param tf text field to be updated.
         */
        UpdateDisplay(int backlog, JTextField tf) {
            this.backlog = backlog;
            this.tf = tf;
        }

        /**
         * Update display text field.
         */
        @Override
        public void run() {
            tf.setText(Integer.valueOf(backlog).toString());
        }
    }

    /**
     * Is MSU loading running?
     *
     * @return true when MSU loading running, false otherwise.
     */
    private boolean isMSURunning() {
        try {
            return isMSURunningImpl();
        } catch (Exception e) {
            e.printStackTrace();
            CyflexLib.showMessage("Unexpected Error",
                "When checking to see if MSU loading was running\n" +
                "an unexpected error occurred: " + e.getMessage());
            return false;
        }
    }

    /**
     * Is MSU loading running?
     *
     * @return true when MSU loading running, false otherwise.
     */
    private boolean isMSURunningImpl() {
        // A ps line counts only if it names both the class and this config file. A data manager
        // running with another config does not count.
        StreamingProcessOutput spo = new StreamingProcessOutput() {
            /**
             * Add an output line.
             *
             * @param line the output line.
             */
            public void addOutput(String line) {
                // Check if MSU loading or not.
                if (! runningResults &&
                    (line.indexOf(CLASS_NAME) >= 0 &&
                     line.indexOf(configFile) >= 0)) {
                    // Once set, later lines are skipped.
                    runningResults = true;
                }
             }
        };

        StreamingProcess sp = new StreamingProcess(psCommand, spo, null);
        sp.start();
        // Wait till all output gathered.
        sp.waitFor();
        return runningResults;
    }

    /**
     * Is the MSU caught up?
     *
     * @return true when the MSU is caught up, false otherwise.
     */
    private boolean isMSUCaughtUp() {
        return (msuBacklog() == 0);
    }

    /**
     * Return the MSU backlog of files.
     *
     * @return MSU backlog of files.
     */
    private int msuBacklog() {

        // Every entry in the directory counts, including subdirectories.
        return readyDirectory.toFile().list().length;
    }

    /**
     * Main program.
     *
     * @param args command line arguments.
     */
    public static void main(String [] args) {
        CyflexLib.initialize();
        CyflexLib.processStandardOptions(args);
        Mediator mediator = new Mediator();

        MSUCheckLoading mcl = new MSUCheckLoading(args, mediator);
        CyflexLib.createFrame("MSU Check Data Loading");
        // The answer is printed as true or false on standard output; the exit status is 0 either
        // way.
        System.out.println(mcl.checkMayProceed());
        System.exit(0);
    }
}
