package com.sytaria.cyflex.extdatman;

import com.sytaria.cyflex.facade.CyFlexException;
import com.sytaria.cyflex.facade.CyFlexInterface;
import com.sytaria.cyflex.facade.CyFlexInterfaceConnSrvrOrLocal;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.UnexpectedException;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import jcmdline.BooleanParam;
import jcmdline.CmdLineHandler;
import jcmdline.FileParam;
import jcmdline.HelpCmdLineHandler;
import jcmdline.Parameter;

/**
 * This program transfers data between Cyflex and the DARTS system.
 */
public class DARTSExtDatMan {

    // Timeout in milliseconds for a single SFTP operation before the working thread is interrupted.
    public static final int DELAY = 60000;
    public static final int READY = 0;
    public static final int HOLD = 1;
    public static final int COMPLETE = 2;

    // The processing-state subdirectories of the source directory, in processing order.

    private static final String[] standardDirectories = {
                 "ready",
                 "hold",
                 "complete"};

    // Update to true each time a file is processed, used to determine whether to sleep or not.
    private boolean anyProcessed;  

    // True if any actual completion checking is to be done.
    private boolean checkCompressedCompletion;

    // Set to true if files are to be compressed.
    private boolean compressed;

    // True for debugging.
    private boolean debug;

    // Flag indicating if files with non-numeric extensions in the 'ready' directories are removed instead of sent.
    private boolean removeNonNumericExtensionFiles = false;

    // Set to true if the program is being run in testing mode.
    private boolean test;

    // A directory to look in for 'testids', try and recognize them and hold onto the largest datapoint value
    // for each found. Configured by cyflex.extdatman.testid_directory (if the property doesn't exist discovery is
    // simply not done).
    private File testidDirectory = null;
    
    // A temporary directory location generally available
    private File tmpDir = new File(System.getProperty("java.io.tmpdir"));
    
    // The interval in seconds between checking for new files and re-trying connection failures.
    private int interval;

    // Value of cyflex.extdatman.file_incomplete_time; read from the configuration but not otherwise used.
    private int fileIncompleteTime;

    // A pattern to find white-space characters with.
    private Pattern whiteSpace;

    // The number of seconds to wait between retries of certain failures (i.e. get/put/rm failures)
    private int retryInterval;

    // The logging timestamp with which to prepend all messages.
    private static SimpleDateFormat logDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SS");

    // The DARTS directory from which response files are retrieved.
    private String fromDirectoryName;

    // If not null the exact last line non-blank line that a file must have in order to be considered complete.
    private String terminatorLine;

    // The name of the source base directory, used in log messages.
    private String type;

    // The DARTS directory to which out-bound files are sent.
    private String toDirectoryName;

    // Connection used to notify test cells; null unless the site type is 'cyflex'.
    private CyFlexInterface facade;
    // User variable names used to send message to test cell
    private String[] userVariables;
    // Message to channel variables to denote success of processing file
    private String successMessage;
    // Message to channel variables to denote failure of processing file
    private String failureMessage;

    private final static String SITE_TYPE = "cyflex.extdatman.siteType";
    private final static String FAILURE_MESSAGE = "cyflex.extdatman.failureMessage";
    private final static String SUCCESS_MESSAGE = "cyflex.extdatman.successMessage";
    // User variable names used to send message to test cell
    private final static String USER_VARIABLES = "cyflex.extdatman.notifyVariables";
    private final static String SITE = "cyflex.extdatman.site";
    private String site;
    
    /**
     * Construct the instance.
     * @param args the command line to use.
     * @throws Exception
     */
    private DARTSExtDatMan(String[] args) throws Exception {
        initialize(args);
    }

    /**
     * Set up the program based on command line parameters and property file.
     * @param args the command line passed to this program.
     * @throws Exception any error.
     */
    private void initialize(String[] args) throws Exception {
        System.out.println(getLogTimeStamp() + " Starting up");

        FileParam configFile;
        BooleanParam testMode = new BooleanParam("test", "Run in test mode.", true);
        CmdLineHandler clh;

        configFile = new FileParam("config", "Base configuration file." , 65515 , false);

        clh = new HelpCmdLineHandler("Transfer files to the DARTS server for processing.",
                    "DARTSExtDatMan",
                    "DARTSTransfers",
                    new Parameter[] {testMode, configFile},
                    null);

        clh.parse(args);
        config = new Configuration(configFile.getValue().toPath());
        interval = config.getRequiredInteger("cyflex.extdatman.interval");
        toDirectoryName = config.getRequiredString("cyflex.extdatman.to_directory");
        fromDirectoryName = config.getRequiredString("cyflex.extdatman.from_directory");
        retryInterval = config.getRequiredInteger("cyflex.extdatman.retryInterval");
        fileIncompleteTime = config.getRequiredInteger("cyflex.extdatman.file_incomplete_time");
        stopFile = new File(config.getRequiredString("cyflex.extdatman.stopFile"));
        transferred = new File(config.getRequiredString("cyflex.extdatman.transfer_directory"));

        String s;

        s = config.getString("cyflex.extdatman.terminatorLine");
        terminatorLine = ((s == null) || s.isEmpty()) ? null : s.trim().toUpperCase();

        s = config.getString("cyflex.extdatman.compress");
        compressed = (s == null) || s.isEmpty() ? false : s.equalsIgnoreCase("true");

        s = config.getString("cyflex.extdatman.checkCompressedCompletion");
        checkCompressedCompletion = (s == null) || s.isEmpty() ? false : s.equalsIgnoreCase("true");

        s = config.getString("cyflex.extdatman.removeNonNumericExtensionFiles");
        removeNonNumericExtensionFiles = (s == null) || s.isEmpty() ? false : s.equalsIgnoreCase("true");

        File sourceBase = new File(config.getRequiredString("cyflex.extdatman.sourceDirectory"));

        int i = 0;
        type = sourceBase.getName();

        sourceDirectories = new File[standardDirectories.length];
        for (String dir : standardDirectories) {
           sourceDirectories[i] = new File(sourceBase, dir);
           i++;
        }

        boolean failure = false;
        if (!sourceDirectories[READY].exists()) {
           System.err.println("Source directory, " + sourceDirectories[READY].getAbsolutePath() + " does not exist.");
           failure = true;
        }

        if (!sourceDirectories[HOLD].exists()) makeDirectory(sourceDirectories[HOLD]);

        if (!sourceDirectories[COMPLETE].exists()) makeDirectory(sourceDirectories[COMPLETE]);

        if (!transferred.exists()) {
           System.err.println("Transfer directory, '" + config.getRequiredString("cyflex.extdatman.transfer_directory") + "' does not exist.");
           failure = true;
        }

        if (!transferred.isDirectory()) {
           System.err.println("Transfer directory, '" + config.getRequiredString("cyflex.extdatman.transfer_directory") + "' is not a directory.");
           failure = true;
        }
        // The site type determines how test cells are notified of results
        String setting = CyflexLib.getProperty(SITE_TYPE);
        String siteType = "";
        if (setting == null) {
            System.err.println("ExternalDataManager: No site type setting in property file: " + SITE_TYPE);
            failure = true;
        } else {
            siteType = setting.toLowerCase();
        }

        if (siteType.equals("cyflex")) {
            facade = new CyFlexInterfaceConnSrvrOrLocal();
        } else {
            facade = null;
        }
        
        // Parse the property used to get failure message
        setting = CyflexLib.getProperty(FAILURE_MESSAGE);
        if (setting == null) {
            System.err.println("ExternalDataManager: No setting in property file: " + FAILURE_MESSAGE);
            failure = true;
        }
        failureMessage = setting;
        
        // Parse the property used to get success message
        setting = CyflexLib.getProperty(SUCCESS_MESSAGE);
        if (setting == null) {
            System.err.println("ExternalDataManager: No setting in property file: " + SUCCESS_MESSAGE);
            failure = true;
        }
        successMessage = setting;
        
        // Parse the user variables used to send messages into the test cell
        setting = CyflexLib.getProperty(USER_VARIABLES);
        if (setting == null) {
            System.err.println("ExternalDataManager: No setting in property file: " + USER_VARIABLES);
            failure = true;
            userVariables = null;
        } else {
            userVariables = setting.trim().split(",");
        }

        // Parse the site defined in the property
        setting = CyflexLib.getProperty(SITE);
        if (setting == null) {
            System.err.println("ExternalDataManager: No setting in property file: " + SITE);
            failure = true;
        }
        site = setting;

        if (failure) {
            System.err.println("Configuration failure");
            System.exit(7);
        }

        test = testMode.isSet();

        s = config.getString("cyflex.extdatman.debug");
        debug = ((s != null) && s.equalsIgnoreCase("true"));

        s = config.getString("cyflex.extdatman.testid_directory");
        if ((s != null) && !s.isEmpty()) {
            testidDirectory = new File(s);
            if (!testidDirectory.exists() || !testidDirectory.canRead()) {
                System.err.println("cyflex.extdatman.testid_directory value does not point to an existing directory: " + s);
                System.exit(7);
            }
        }

        System.out.println(getLogTimeStamp() + " Successfully configured");
    }

    // The property file containing all the configuration information for this program.
    private Configuration config;

    // The directories in which files in various processing states appear
    //   corresponding to standardDirectories.
    private File[] sourceDirectories;

    // The presence of a file of this name is an indication that the program should terminate.
    private File stopFile;

    // Directory into which in-bound files should be consolidated.
    private File transferred;


    /**
     * Check for presence of the stop file; if found, close connections and terminate the program.
     */
    private void checkStopFile() {
        if (stopFile.exists()) {
           stopFile.delete();
           closeConnection();
           System.out.println(getLogTimeStamp() + " Termination request processed");
           System.exit(0);
        }
    }

    // The sftp channel that is the network connection.
    private ChannelSftp channel;

    // The ssh session to run this transfer in.
    private Session session;



    /**
     * The hub method to run the processing. This method never returns (except when the program terminates).
     */
    private void process() {
        getConnection();

        while (true) {
            checkStopFile();

            anyProcessed = false;

            processOutBound();

            processInBound();

            if (!anyProcessed) sleep(interval);
        }
    }

    /**
     * Process the out-bound (from 'ready' to 'hold') files.
     */
    private void processOutBound() {
        if (debug) System.out.println("Checking for out-bound files");
        boolean firstTime = true;
        File sourceDirectory = sourceDirectories[READY];

        for (File tcDirectory : getFiles(sourceDirectory)) {
            if (!tcDirectory.isDirectory() || tcDirectory.getName().startsWith(".")) continue;

            for (File f : getFiles(tcDirectory)) {
                if (f.isDirectory() || f.getName().startsWith(".")) continue;

                if (removeNonNumericExtensionFiles) {
                    // Remove any files that have a non-numeric extension instead of sending them.
                    String fileName = f.getName();
                    int extensionPosition = fileName.lastIndexOf(".");
                    String extension = fileName.substring(extensionPosition + 1).trim();
                    boolean remove = false;

                    try {
                        Integer.parseInt(extension);
                    } catch (NumberFormatException nfe) {
                        remove = true;
                    }

                    if (remove) {
                        try {
                            Files.delete(f.toPath());
                            System.out.println(getLogTimeStamp() + " Removed file with non-numeric extension: " + f.getName());
                        } catch (IOException ioe) {
                            ioe.printStackTrace();
                            System.err.println(getLogTimeStamp() + " Failed to remove file " + f.getName());
                        }

                        continue;
                    }
                }

                if (firstTime) {
                    firstTime = false;
                } else {
                    // Pause between consecutive files
                    try {
                       Thread.sleep(1010);
                    } catch (Exception e) {}
                }
                processOutBoundFile(f, tcDirectory.getName(), sourceDirectories[HOLD]);
            }
        }
    }

    /**
     * Process the out-bound file in the given test cell directory.
     * @param file the file to process in the cell directory.
     * @param cell the name of the test cell directory (aka unqualified [unique within parent: site] cell name).
     * @param holdDirectory the holding directory into which the file should be moved after processing.
     */
    private void processOutBoundFile(File file, String cell, File holdDirectory) {
       if (!isFileComplete(file)) {
          if (debug) System.out.println("Incomplete file skipped: " + file.getName());
          return;
       }

       String transferName = cell + '#' + file.getName() + (compressed ? ".gz" : "");
       String transferNameTemp = transferName + ".XFER";
       while (true) {
           checkStopFile();

           try {
               if (compressed) {
                   if (debug) System.out.println("Compressing file");

                   File transferFile = new File(tmpDir, transferNameTemp);
                   CyflexLib.copyAnyFile(file, false, transferFile, true);
                   sendFile(transferFile, transferName, transferNameTemp);
                   transferFile.delete();
               }
               else {
                  sendFile(file, transferName, transferNameTemp);
               }

               System.out.println(getLogTimeStamp() + " Successfully sent " + type + '/'  + "ready/" + cell + "/" + file.getName());
            }
            catch (SftpException se) {        // Can be thrown by sendFile.
                if (!se.toString().equals("4: Failure")) System.out.println(getLogTimeStamp() + " Put failure: " + se.toString());
                sleep(retryInterval);
                closeConnection();
                getConnection();
                continue;
            }
           catch (IOException ie) {
                System.out.println(getLogTimeStamp() + " I/O error on put/copy: " + ie.toString());
                return;
           }

           // Move the file to the hold directory and stop trying.
           File tcDirectory = new File(holdDirectory, cell);
           File targetFile = new File(tcDirectory, file.getName());
           moveFile(file, targetFile);
           if (testidDirectory != null) processTestidInformation(targetFile);
           return;
       }
    }

    /**
     * Called after a file has been sent and moved to the hold directory. The passed file
     * is examined for a test-id, either in a PAM data file or in a DARTS data file. A file is created in the
     * testidDirectory with the name of the test-id and content of the data-point found, unless an existing
     * file there already holds a larger data-point.
     * @param file The local Cyflex file that presumably contains a test-id to remember. Any failure to read
     *             and parse the contents of the file is reported and otherwise ignored.
     */
    private void processTestidInformation(File file) {
       try {
          processTestidInformationImpl(file);
       } catch (Exception e) {
          System.err.println(getLogTimeStamp() + " Error reading data file for test-id checking");
          e.printStackTrace();
       }
    }

    private void processTestidInformationImpl(File file) throws Exception {
        List<String> lines = Files.readAllLines(file.toPath());
        for (int i=lines.size()-1; i >= 0; i--) {
           lines.set(i, lines.get(i).trim());
           if (lines.get(i).trim().startsWith("#") || lines.get(i).trim().isEmpty()) lines.remove(i);
        }

        String[] testidData;
        testidData = (lines.get(0).trim().toUpperCase().equals("$TYPE")) ? getDARTSData(lines) : getPAMData(lines);
        if (testidData == null) return;

        int dataPointIn = -1;
        try {
           testidData[1] = testidData[1].trim();
           dataPointIn = Integer.parseInt(testidData[1]);
        } catch (NumberFormatException nfe) {
           System.err.println(getLogTimeStamp() + "Bad data-point number " + testidData[1]);
           return;
        }

        testidData[0] = testidData[0].toUpperCase();

        File testidFile = new File(testidDirectory, testidData[0]);
        boolean createFile = true;
        if (testidFile.exists()) {
           lines = Files.readAllLines(testidFile.toPath());
           if (lines.size() >= 1) {
              try {
                 int dataPoint = Integer.parseInt(lines.get(0));
                 if (dataPointIn < dataPoint) createFile = false;
              } catch (NumberFormatException nfe) {}
           }
        }

        if (createFile) {
           PrintWriter pw = new PrintWriter(new FileWriter(testidFile));
           pw.println(dataPointIn);
           pw.close();
        }
    }

    /**
     * Called from processTestidInformation when data presumably contains a DARTS data file. Attempt to extract test-id
     * and data-point from that file.
     * @param lines A list of all the non-blank, non-comment lines of the data file
     * @return A two-entry String array containing, in order, the test-id and data-point number found. Returns null if
     *               we could not find plausible-looking data for either one.
     */
    private String[] getDARTSData(List<String> lines) {
        String[] results = new String[2];
        String s;

        boolean foundOne = false;
        for (String line : lines) {
           s = line;
           if (s.toUpperCase().indexOf("KEYWORD=POINT") >= 0) {
              results[1] = getValue(s);
              if (!foundOne) {
                 foundOne = true;
                 continue;
              } else break;

           }

           if (s.toUpperCase().indexOf("KEYWORD=TEST_ID") >= 0) {
              results[0] = getValue(s);
              if (!foundOne) {
                 foundOne = true;
                 continue;
              } else break;
           }
        }

        if ((results[0] == null) || (results[1] == null)) return null;
        return results;
    }

    /**
     * Called by getDARTSData() to extract the value following VALUE= from a line.
     * @param s A single format line
     * @return The value found, or null if a quoted value has no closing quote.
     */
    private String getValue(String s) {
       int position = s.toUpperCase().indexOf("VALUE=") + 6;
       if ((s.charAt(position) == '"') || (s.charAt(position) == '\'')) {
          int position2 = s.indexOf(s.charAt(position), position + 1);
          if (position2 < 0) System.out.println(getLogTimeStamp() + " Missing closing quote: " + s);
          return (position2 < 0) ? null : s.substring(position + 1, position2);
       }

       if (whiteSpace == null) whiteSpace = Pattern.compile("\\s");
       int i = 0;
       for (i=position+1; i < s.length(); i++) {
          Matcher m = whiteSpace.matcher(s.substring(i, i+1));
          if (m.matches()) break;
       }

       return s.substring(position, i);
    }

    /**
     * Called from processTestidInformation when data presumably contains a PAM file. Extract the
     * testid and data-point from a PAM data file.
     * @param lines A list of all the non-blank, non-comment lines of the data file
     * @return A two-entry String array containing, in order, the test-id and data-point number found. Returns null if
     *               we could not find plausible-looking data for either one.
     */
    private String[] getPAMData(List<String> lines) {
       if (!lines.get(0).equalsIgnoreCase("data") || !lines.get(1).equalsIgnoreCase("new")) return null;

       String[] results = new String[2];
       String testid = lines.get(2).trim();

       int position = testid.indexOf('!');
       if (position < 0) return null;

       results[0] = testid.substring(0, position);
       results[1] = lines.get(8);
       return results;
    }

    /**
     * Send a single file to the DARTS in-bound directory. The DARTS file name is made up of
     * both the local directory name this file came from as well as the local file name, so
     * uniqueness only has to be ensured within one test cell's local file names.
     * @param file the local file to send to DARTS.
     * @param transferName the name to give the resulting file on DARTS.
     * @param transferNameTemp the filename to give the file for the transfer (must not conflict with any file currently on DARTS).
     */
    private void sendFile(File file, String transferName, String transferNameTemp) throws SftpException, IOException {
       if (test) {
          File targetFile = new File(toDirectoryName, transferNameTemp);
          CyflexLib.copyAnyFile(file, false, targetFile, false);
          File renamedFile = new File(toDirectoryName, transferName);
          Files.move(targetFile.toPath(), renamedFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
          return;
       }

        // The following kluge is to prevent cases of a SFTP channel that doesn't transfer anything and doesn't throw an exception.

        final Thread currentThread = Thread.currentThread();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                    if (debug) System.out.println("Timed out sending to DARTS");
                    currentThread.interrupt();
                }
            };
        Timer timer = new Timer();
        timer.schedule(timerTask, DELAY);

        try {
           try {
              /*
               * A file of the same name may still exist on the DARTS server; it is removed so that
               * the new transfer can take its place.
               */
              Vector list = channel.ls(toDirectoryName + "/" + transferName);
              boolean found = false;
              for (Object o : list)
                 if (o instanceof ChannelSftp.LsEntry) {
                    found = true;
                    break;
                 }
              if (found) {
                 channel.rm(toDirectoryName + "/" + transferName);
                 if (debug) System.out.println("Target file already exists, removing");
              }
           } catch (Exception e) {
              if (!e.getMessage().startsWith("No such file")) e.printStackTrace();
              if (Thread.interrupted()) throw e;
           }

           channel.put(file.getAbsolutePath(), toDirectoryName + "/" + transferNameTemp);

           // Set permissions on the file before making it visible under its final name.
           channel.chmod(0664, toDirectoryName + "/" + transferNameTemp);

           channel.rename(toDirectoryName + "/" + transferNameTemp, toDirectoryName + "/" + transferName);

           if (debug) System.out.println("File successfully delivered to DARTS");

           timer.cancel();
        }
        catch (Exception e) {
           timer.cancel();
           Thread.interrupted();
           if (e instanceof SftpException) throw (SftpException)e;
           throw new IOException(e);
        }
   }

    /**
     * Move a file from one place to another.
     * @param from the current file name.
     * @param to the target file name.
     */
    private void moveFile(File from, File to) {
        if (!from.exists()) {
            System.out.println(getLogTimeStamp() + " Copy failure, From does not exist:\nFrom: " + from.getAbsolutePath() + "\nTo: " + to.getAbsolutePath());
            return;
        }

        makeDirectory(to.getParentFile());

        try {
            CyflexLib.copyAnyFile(from, false, to, false);
            from.delete();
            if (debug) System.out.println("File moved from " + from.getAbsolutePath() + " to " + to.getAbsolutePath());
        } catch (IOException e) {
            System.out.println(getLogTimeStamp() + " Copy Error: " + e.toString() + "\nFrom: " + from.getAbsolutePath() + "\nTo: " + to.getAbsolutePath());
        }
    }

    /**
     * Test to be sure that the file can be considered 'complete'. Compressed files are checked by
     * decompressing them when that check is configured; other files must end with the configured
     * terminator line when one is configured.
     * @param file the file to test for completeness.
     * @return true if the file can reasonably be regarded as being complete.
     */
    private boolean isFileComplete(File file) {
        if ((terminatorLine == null) && !checkCompressedCompletion) return true;

        boolean compressedFile = file.getName().endsWith(".gz") || file.getName().endsWith(".zip");
        if (checkCompressedCompletion && compressedFile) return isCompressedComplete(file);
        if ((terminatorLine == null) || compressedFile) return true;

        String previousLine = null;
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
           for (String line=br.readLine(); line != null; line=br.readLine()) previousLine = line;
        } catch (IOException e) {
           reportProblem(file, e.toString());
           System.out.println(getLogTimeStamp() + " I/O error reading file " + file.getName());
           return false;
        }

        if (previousLine == null) return false;

        return previousLine.trim().toUpperCase().equals(terminatorLine);
    }

    /**
     * Determine if a compressed file is complete by trying to read until the END of the file (but not
     * beyond). Any exception thrown for whatever reason is taken as an indication that the file is not
     * complete.
     * @param f The file to check
     * @return True if the file appears to be complete until the end when considered as a compressed file.
     */
    private boolean isCompressedComplete(File f) {
       InputStream is = null;
       boolean answer;

       try {
          byte[] target = new byte[10000];
          boolean zipFile = f.getName().endsWith("zip");

          if (zipFile) {
             is = new ZipInputStream(new FileInputStream(f));
             for (ZipEntry ze=((ZipInputStream)is).getNextEntry(); ze != null; ze=((ZipInputStream)is).getNextEntry()) {
                for (int istat=is.read(target); istat > 0; istat=is.read(target));
                ((ZipInputStream)is).closeEntry();
             }
          } else {
             is = new GZIPInputStream(new FileInputStream(f));
             for (int istat=is.read(target); istat > 0; istat=is.read(target));
          }
          answer = true;
          is.close();
       } catch (Exception e) {
           System.out.println(getLogTimeStamp() + " Compressed file validation failure: " + f.getName());
          answer = false;
          if (is != null) try {
              is.close();
          } catch (IOException ioe) {
              System.out.println(getLogTimeStamp() + " I/O error on checking compressed file: " + e.toString());
          }
       }

       return answer;
    }
        
    private boolean getInBoundFiles() {
       if (test) return getTestInBound();

       return getInBound();
    }

    /**
     * Called from getInboundFiles if we are running in non-test mode.
     * Using the already open SFTP session, get all the files and remove them from the 'from' directory.
     */
    private boolean getInBound() {
           Vector list = null; 

           while (true) {
               checkStopFile();

               final Thread currentThread = Thread.currentThread();
               TimerTask timerTask = new TimerTask() {
                   @Override
                   public void run() {
                           if (debug) System.out.println("Timed out getting in-bound DARTS files");
                           currentThread.interrupt();
                       }
                   };
               Timer timer = new Timer();
               timer.schedule(timerTask, DELAY);

               try {
                  list = channel.ls(fromDirectoryName);
                  timer.cancel();
               } catch (Exception e) {
                  timer.cancel();
                  System.out.println(getLogTimeStamp() + " List failure: " + e.toString() + "\nAttempting to list " + fromDirectoryName);
                  sleep(retryInterval);
                  closeConnection();
                  getConnection();
                  continue;
               }

               if ((list == null) || (list.size() == 0)) {
                  if (debug) System.out.println("No in-bound files located");
                  return false;
               }

                boolean anyFiles = false;
                for (Object o : list) {
                    if (!(o instanceof ChannelSftp.LsEntry)) continue;
                    String filename = ((ChannelSftp.LsEntry)o).getFilename();

                    // Skip '.' and '..' folders
                    if (filename.startsWith(".")) continue;

                    checkStopFile();

                    final Thread currentThread1 = Thread.currentThread();
                    TimerTask timerTask1 = new TimerTask() {
                        @Override
                        public void run() {
                                if (debug) System.out.println("Timed out trying to get DARTS file");
                                currentThread1.interrupt();
                            }
                        };
                    Timer timer1 = new Timer();
                    timer1.schedule(timerTask1, DELAY);

                    // Get the file and then delete it from the source DARTS directory.
                    try {
                       String sourceFileName = fromDirectoryName + '/' + filename;
                       channel.lstat(sourceFileName);    // Checks existence.

                       File transferFile = new File(transferred, filename);
                       channel.get(sourceFileName, transferFile.getAbsolutePath(), null, 0);
                       if (debug) System.out.println("Received DARTS file: " + sourceFileName);

                       channel.rm(sourceFileName);
                       if (debug) System.out.println("Removed file from DARTS");

                       timer1.cancel();
                       anyFiles = true;
                    }
                    catch (SftpException se) {
                        timer1.cancel();
                        if ((se.toString().indexOf(" is not extractable!") < 0) &&
                            (se.toString().indexOf(" is not a valid file path") < 0) &&
                            (se.toString().indexOf("No such file") < 0)) {
                             System.out.println(getLogTimeStamp() + " Get/rm failure: " + se.toString() + " " + filename);
                             sleep(retryInterval);
                             closeConnection();
                             getConnection();
                          }
                       continue;
                    }
                    catch (Exception e) {
                       timer1.cancel();
                    }
                }

                return anyFiles;
            }
    }

    /**
     * In test mode, move the first file found in the test in-bound directory to the local in-bound directory
     * (copy, then delete the original).
     * @return true unless an SFTP get failed.
     */
    private boolean getTestInBound() {
        Timer timer = new Timer();
        File f;

        try {
           if (test) {
              timer.cancel();
              try {
                 File[] files = (new File(fromDirectoryName)).listFiles();
                 if (files.length == 0) return true;

                 f = files[0];
                 CyflexLib.copyAnyFile(f, false, new File(transferred, f.getName()), false);
                 f.delete();
                 return true;
              } catch (IOException ie) {
                 ie.printStackTrace();
                 System.exit(7);
              }
           }
           else {
              Thread currentThread = Thread.currentThread();
              TimerTask timerTask = new TimerTask() {
                  @Override
                  public void run() {
                          currentThread.interrupt();
                      }
                  };
              timer.schedule(timerTask, DELAY);

              channel.get(fromDirectoryName, transferred.getAbsolutePath(), null, 0);
              timer.cancel();

           }

           return true;
        }
        catch (SftpException e) {
           timer.cancel();
           System.out.println(getLogTimeStamp() + " Get failure: " + e.toString());
           e.printStackTrace();
           return false;
        }
        catch (Exception ex) {
           timer.cancel();
           return true;
        }
    }

    /**
     * Called when it is noted that there are in-bound files to
     * process. Processes all of the in-bound files.
     */
    private void processInBound() {
       if (debug) System.out.println("Checking for in-bound files");

       if (!getInBoundFiles()) {
          if (debug) System.out.println("No in-bound files");
          return;
       }

       for (File f : getFiles(transferred)) {
          if (f.getName().startsWith(".")) continue;
          processReplyFile(f);
          anyProcessed = true;
       }
    }

    /**
     * Called to process one of the response files from the DARTS server.
     * Moves the held file according to the response and notifies the test cell of the result.
     * @param file the file to process.
     */
    private void processReplyFile(File file) {
        System.out.println(getLogTimeStamp() + " Received response file " + file.getName());

        try {
           String filenameWithoutStatus = file.getName().split("\\.(?=[^\\.]+$)")[0];   // removes the trailing .err|.ok
           // DARTS file name is as such <testid>#<datapoint>.<fileextension>
           String fileExtension[] = filenameWithoutStatus.split("\\.(?=[^\\.]+$)");
           String testidDatapoint[] = fileExtension[0].split("#");
           String datapoint = (testidDatapoint.length > 1) ? testidDatapoint[1] : "";
           if (file.getName().toLowerCase().endsWith(".ok"))
           {
               holdToComplete(file);
               notify(site, filenameWithoutStatus.split("#")[0], true,
                       testidDatapoint[0], datapoint, filenameWithoutStatus);
               file.delete();
               if (debug)
                {
                    System.out.println("Removed response file");
                }
               return;
           }
           else if(file.getName().endsWith(".err"))
           {
                processErrorFile(file);
                notify(site, filenameWithoutStatus.split("#")[0], false,
                       testidDatapoint[0], datapoint, filenameWithoutStatus);
               file.delete();
               if (debug) System.out.println("Removed response file");
                return;
           }
        }
        catch (IOException ioe) {
           System.out.println(getLogTimeStamp() + " I/O error on processing response file: " + ioe.toString());
           ioe.printStackTrace();
           return;
        }

        System.err.println(getLogTimeStamp() + " Unrecognized response file name - does not end with '.OK' or '.err' " +
                "  Name: " + file.getAbsolutePath());
        file.delete();
    }

    /**
     * Notify a test cell with the result of processing a DARTS file
     * @param site - the application processing site
     * @param cell - the application processing cell
     * @param result - the result of processing the file
     * @param baseName - the base file name
     * @param extension - the file extension
     * @param filename - the entire file name
     * @return true if the user variables were set
     */
    private boolean notify(String site, String cell, boolean result, String baseName,
                           String extension, String filename)
    {
        if (facade == null) return false;

        if ((site == null) || site.isEmpty() || (cell == null) || cell.isEmpty())
        {
            System.err.println("Failed to notify site with results of data loading");
            return false;
        }

        try
        {
            boolean ret = facade.connectConnectionServer( site, cell);
            System.out.println(new Date() + " Connected to Connection Server = " + ret);
        }
        catch (CyFlexException ex)
        {
            System.out.println(new Date() + " Unable to send message to test cell, connection server error: " + ex.getMessage());
            return false;
        }

        String values[] = new String[ userVariables.length];
        for (int i = 0; i < values.length; ++i)
        {
            // Message to test cell
            values[i] = ((result) ? successMessage : failureMessage);
            values[i] = values[i].replace("%fileext%", extension).replace("%filebasename%", baseName).replace("%filename%", filename);
        }
        return facade.setValues(userVariables, values);
    }

    /**
     * Process an error file returned from the DARTS server. This requires moving the
     * file from the 'in-bound' directory to the proper holding directory.
     * @param file the error response file to process.
     * @throws IOException any IOErrors that are encountered.
     */
    private void processErrorFile(File file) throws IOException {
        String[] nameParts = file.getName().split("#");
        if (nameParts.length != 2) {
           System.err.println("Unrecognized error file name format: " + file.getAbsolutePath());
           file.delete();
           return;
        }

        if (compressed) nameParts[1] = nameParts[1].replaceFirst("\\.gz", "");

        Path p = sourceDirectories[HOLD].toPath().resolve(nameParts[0] + "/" + nameParts[1]);
        if (Files.exists(p.getParent())) Files.move(file.toPath(), p, StandardCopyOption.REPLACE_EXISTING);
        else System.out.println("Received response for unrecognized cell: " + p.toString());
    }

    /**
     * Move a file from the hold directory to the completed directory. Basically
     * this happens after a file has been acknowledged by DARTS.
     * @param file the file that has already been acknowledged.
     */
    private void holdToComplete(File file) throws IOException {

        if (debug) System.out.println("Moving " + file.getName() + " from hold to complete");

        String[] nameParts = file.getName().split("#");
        if (nameParts.length != 2) {
           System.err.println("Unrecognized error file name format: " + file.getAbsolutePath());
           file.delete();
           return;
        }

        if (compressed) nameParts[1] = nameParts[1].replaceFirst("\\.gz", "");

        Path hold = sourceDirectories[HOLD].toPath().resolve(nameParts[0] + "/" + nameParts[1].substring(0, nameParts[1].length() - 3));
        Path complete = sourceDirectories[COMPLETE].toPath().resolve(nameParts[0] + "/" + nameParts[1].substring(0, nameParts[1].length()-3));

        // complete/<cell> is created here as moveFile creates hold/<cell>.
        makeDirectory(complete.getParent().toFile());
        if (Files.exists(hold)) {
           Files.move(hold, complete, StandardCopyOption.REPLACE_EXISTING);
           if (debug) System.out.println("Move complete.");
        }
        else System.out.println(getLogTimeStamp() + " Response received for non-existence file: " + hold.toString());

        if (debug) System.out.println("Removing response from from DARTS.");
        Files.delete(file.toPath());
    }

    /**
     * Sleep for a given number of seconds with debugging support.
     * @param sleepInterval the sleep duration in seconds.
     */
    private void sleep(int sleepInterval) {
        if (debug) System.out.println("sleeping");

        try {
            Thread.sleep(sleepInterval * 1000);
        }
        catch (Exception e) {
            e.printStackTrace();
            System.exit(7);
        }
    }
    
    /**
     * Attempts to get a connection to DARTS. Loops while trying to obtain a connection,
     * sleeping and checking the stop file between attempts. An authentication failure
     * terminates the program; otherwise this method doesn't return until it gets a connection.
     */
    private void getConnection() {
        if (test) return;

        while (true) {
           try {
              JSch jsch = new JSch();
              String identity = config.getRequiredString("cyflex.extdatman.identity_file");
              if (identity.startsWith("~")) identity = System.getProperty("user.home") + identity.substring(1);
              jsch.addIdentity(identity);
              jsch.setKnownHosts(System.getProperty("user.home") + "/.ssh/known_hosts");

              session = jsch.getSession(config.getRequiredString("cyflex.extdatman.username"),
                                        config.getRequiredString("cyflex.extdatman.sftp_server") , 22);
              session.setConfig("StrictHostKeyChecking", "yes");
              session.connect();

              channel = (ChannelSftp)session.openChannel("sftp");
              channel.connect();

              System.out.println(getLogTimeStamp() + " Connection obtained.");

              return;
           } catch (JSchException e) {
              System.out.println(getLogTimeStamp() + " Connection failure: " + e.toString());
              if (e.toString().startsWith("Auth fail")) System.exit(7);
              sleep(interval);
              checkStopFile();
           }
        }
    }

    /**
     * Just close all SSH connections.
     */
    private void closeConnection() {
        if (debug) System.out.println("Closing connections");
        if (channel != null) channel.exit();
        if (session != null) session.disconnect();
    }

    /**
     * Get a timestamp to prepend to log messages.
     * @return the timestamp.
     */
    static String getLogTimeStamp() {
        return logDateFormat.format(new java.util.Date());
    }

    /**
     * Reports a problem regarding a file by moving the file to the 'hold' directory of its cell
     * and writing an error file in the same directory containing the message.
     * @param file the file that has a problem.
     * @param message the data associated with probably why it shouldn't be processed.
     */
    private void reportProblem(File file, String message) {
        if (debug) System.out.println("Reporting problem: " + message);

        String toFileName = file.getName();
        String cell = file.getParentFile().getName();

        File toFile = new File(sourceDirectories[HOLD], cell + "/" + toFileName);
        moveFile(file, toFile);

        toFileName = file.getName() + ".err";
        toFile = new File(sourceDirectories[HOLD], cell + "/" + toFileName);

        try {
           PrintWriter pw = new PrintWriter(new FileWriter(toFile));
           pw.println(message);
           pw.close();
      }
      catch (IOException ie) {
           System.out.println(getLogTimeStamp() + " Error writing error file:" + ie);
           System.out.println(message);
           System.out.println("   for file: " + file.getAbsolutePath());
      }
   }

    /**
     * Make a directory (creating parent directories as needed) or fail
     * trying do to so and exit abruptly if that's the case.
     * @param directory the directory to make.
     */
   static void makeDirectory(File directory) {
      if (directory.exists()) return;

      if (!directory.mkdirs()) {
         System.out.println(getLogTimeStamp() + " Can not create directory " + directory.getAbsolutePath());
         System.exit(7);
      }
   }

   /**
    * Return all entries in the given directory, sorted oldest to newest.
    * @param directory the directory object to get files.
    * @return the sorted entries, or an empty array if the directory cannot be listed.
    */
   private File[] getFiles(File directory) {
      File[] files = directory.listFiles();
      if (files == null) return new File[0];
      Arrays.sort(files, fileComparator);
      return files;
   }

   /**
    * Comparator for sorting files into oldest to newest order
    */
   private static Comparator<File> fileComparator = new Comparator<File>() {
      @Override
      public int compare(File f1, File f2) {
         if (f1.lastModified() == f2.lastModified()) return f1.getName().compareTo(f2.getName());
         return (f1.lastModified() < f2.lastModified() ? -1 : 1);
      }

      @Override
      public boolean equals(Object o1) {
         return true;
      }
   };

   /**
    * A class for extracting configuration information from a Java properties file.
    */
   private static class Configuration {
      private Properties properties = new Properties();
      private File[][] sourceDirectories;

      Configuration(Path configPath) throws Exception {
         try (BufferedReader reader = Files.newBufferedReader(configPath, Charset.defaultCharset())) {
            properties.load(reader);
         }
      }

      String getString(String propertyName) {
         return (String)properties.get(propertyName);
      }

      String getRequiredString(String propertyName) {
         String property;

         if (((property = (String)properties.get(propertyName)) == null) || property.trim().isEmpty()) {
            System.err.println("Missing required property value for " + propertyName);
            System.exit(7);
         }

         return property;
      }

      int getRequiredInteger(String propertyName) {
         String property;

         if (((property = (String)properties.get(propertyName)) == null) || property.trim().isEmpty()) {
            System.err.println("Missing required property value for " + propertyName);
            System.exit(7);
         }

         try {
            return Integer.parseInt(property);
         } catch (NumberFormatException e) {
            System.err.println("Invalid integer value for property " + propertyName);
            System.exit(7);
         }

         return 0;    // Not reached; the compiler requires a return after System.exit().
      }
   }

   /**
     * The main program.
     *
     * @param args the command line passed to this program.
     * @throws Exception any error.
     */
    public static void main(String[] args) throws Exception {
        UnexpectedException.installHandler();

        DARTSExtDatMan program = new DARTSExtDatMan(args);
        program.process();

        System.out.println(getLogTimeStamp() + " Normal termination.");
    }
}
