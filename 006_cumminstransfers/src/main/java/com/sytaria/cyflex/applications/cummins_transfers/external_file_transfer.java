/*
 * Runs a polling loop that exchanges files with one SFTP host on behalf of every configured site.
 * Outbound, each file under a type's ready/cell directory is checked for completeness, renamed if
 * needed, uploaded as site#cell#type#name.gz and parked in hold until a reply arrives. Inbound,
 * remote files are downloaded and decompressed into the transfer directory, then handed to a
 * data-type processor or filed into the receive tree, and a REPLY# file answers with SUCCESS or
 * the error text. Received replies move the held original to complete or store the message beside
 * it. A stop trigger is checked every cycle and in every retry loop.
 */
package com.sytaria.cyflex.applications.cummins_transfers;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.Encryption;
import com.sytaria.cyflex.utilities.UnexpectedException;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.ProxyHTTP;
import com.jcraft.jsch.ProxySOCKS5;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpATTRS;
import com.jcraft.jsch.SftpException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Vector;

import jcmdline.BooleanParam;
import jcmdline.CmdLineHandler;
import jcmdline.FileParam;
import jcmdline.HelpCmdLineHandler;
import jcmdline.Parameter;

/** ENGINEERING NOTE: I call it inbound if it comes from the external site, outbound if we are sending it to the external site.
*/

public class external_file_transfer {
    /**
     * Positions of the parts of a '#'-separated transfer name site#cell#type#file;
     * S1#tc3#fuel#run.dat splits so that TYPE picks fuel and FILE picks run.dat.
     */
    private static final int SITE = 0;
    private static final int CELL = 1;
    private static final int TYPE = 2;
    private static final int FILE = 3;
    
    /**
     * Indexes into each File[] entry of a site's source directories: ready is scanned for outgoing
     * files, hold keeps sent files until their reply, complete receives acknowledged ones.
     */
    public static final int READY = 0;
    public static final int HOLD = 1;
    public static final int COMPLETE = 2;
    
    /**
     * Set only by inbound processing; a cycle that handled no inbound file ends with a sleep of
     * the configured interval.
     */
    private boolean anyProcessed;
    /**
     * Starts true so main enters its loop; process returns once a restart trigger sets it true
     * again.
     */
    private boolean restart = true;
    /**
     * When set, received files go through each data type processor's test method instead of
     * process.
     */
    private boolean test;
    
    private Configurations configs;
    private ChannelSftp channel;
    private File tmpDir = new File(System.getProperty("java.io.tmpdir"));
    private Session session;
    
    private static SimpleDateFormat logDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SS");
    /**
     * Suffix for problem files, so repeated problems with one file name get separate copies.
     */
    private SimpleDateFormat fileDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSS");
    /**
     * Each character this class matches is replaced by an underscore in outgoing file names by
     * badCharacterCheck.
     */
    private static final String badFileNamePattern = "[\\x3f\\x21\\x3c\\x3e\\x7c\\x5c\\x2f\\x22\\x27\\x25\\x2a\\x3a]";
    
    private String args[];
    
    private external_file_transfer(String[] args) {
        this.args = args;
        initialize();
    }
    
    /**
     * Parses the command line and loads the base configuration, plus the data types file only when
     * it was given (null otherwise). Exits with status 7 if a configuration cannot be read.
     */
    private void initialize() {
        System.out.println(getLogTimeStamp() + " Starting up");
        
        BooleanParam testMode = new BooleanParam("test", "Run in test mode.", true);
        FileParam configFile = new FileParam("config", "Base configuration file.", 65515, false);
        FileParam dataTypeFile = new FileParam("data_types", "Recognized received data types file.", 65515, true);
        
        CmdLineHandler clh = new HelpCmdLineHandler("Transfer files between external sites.", 
                "external_file_transfer",
                "External data file transfers",
                new Parameter[]{testMode, configFile, dataTypeFile},
                null);
       
        clh.parse(args);
        
        try {
            configs = new Configurations((File)configFile.getValue(),
                dataTypeFile.isSet() ? (File)dataTypeFile.getValue() : null);
        }
        catch(Exception e) {
            System.err.println("Unable to read a configuration file:\n" + e.toString());
            e.printStackTrace();
            System.exit(7);
        }
        
        test = testMode.isSet();
        System.out.println(getLogTimeStamp() + " Successfully configured");
    }
    
    /**
     * Exits with status 0 once the stop file has been deleted and the connection closed.
     */
    private void checkStopFile() {
        if (checkFile(configs.getStopFile(), "Termination request processed"))
                System.exit(0);
    }
        
    /**
     * Assigns restart on every call, so a cycle without the restart file clears it.
     */
    private void checkRestartFile() {
        restart = checkFile(configs.getRestartFile(), "Restart request processed");
    }
        
    /**
     * Consumes a trigger file: when present it is deleted and the SFTP connection closed before
     * returning true, so the caller must reconnect or exit.
     */
    private boolean checkFile(File file, String message) {
        if (file.exists()) {
            file.delete();
            closeConnection();
            System.out.println(getLogTimeStamp() + ' ' + message);
            return true;
        }
        else
            return false;
    }
    
    /**
     * Connects once, then repeats outbound and inbound passes until a restart trigger; a stop
     * trigger exits from inside checkStopFile. On return the connection is already closed, and
     * main calls this again to reconnect.
     */
    private void process() {
        getConnection();
        while (true) {
            checkStopFile();
            checkRestartFile();
            if (restart)
                return;
            
            
            anyProcessed = false;
            
            processOutBound();
            processInBound();
            
            if(!anyProcessed)
                sleep(configs.getInterval());
        }
    }
    
    /**
     * Walks each site's type/ready/cell directories, taking the type from the name of the ready
     * directory's parent and sending files oldest first.
     */
    private void processOutBound() {
        for (Configurations.SiteConfiguration siteConfig : configs.getSiteConfigs()) {
            boolean firstTime = true;
            for (int i = 0; i < siteConfig.getSourceDirectories().size(); i++) {
                File sourceDirectory = siteConfig.getSourceDirectories().get(i)[READY];
                String type = sourceDirectory.getParentFile().getName();
                
                for(File tcDirectory : sourceDirectory.listFiles()) {
                    if (tcDirectory.isDirectory() && !tcDirectory.getName().startsWith(".")) {
                        for (File f : getFiles(tcDirectory)) {
                            if (!f.isDirectory() && !f.getName().startsWith(".")) {
                                // After the first file of a site, each send waits just over a
                                // second.
                                if(firstTime)
                                    firstTime = false;
                                else {
                                    try { Thread.sleep(1010); }
                                    catch (Exception e) { }
                                }
                                // The cell is the name of the subdirectory holding the file; the
                                // matching hold directory receives it after a successful send.
                                processOutBoundFile(f, type, siteConfig, tcDirectory.getName(),
                                        siteConfig.getSourceDirectories().get(i)[HOLD]);
                            }
                        }
                    }
                }
            }
        }
    }     
    
    /**
     * Sends one file and moves it into hold/cell. An incomplete file is left in place or moved to
     * problems, and a file that cannot be renamed is deleted. An SFTP failure retries after
     * reconnecting until the put succeeds or a stop trigger exits. An I/O failure leaves the file
     * in ready for a later pass.
     */
    private void processOutBoundFile(File file, String type, Configurations.SiteConfiguration siteConfig, String cell, File holdDirectory) {
        if (!isFileComplete(file, type, siteConfig.getProblemsDirectory()))
            return;
        
        file = badCharacterCheck(file);
        if (file == null)
            return;
        
        // For site S1, cell tc3, type fuel and file run.dat this gives S1#tc3#fuel#run.dat.gz,
        // which the receiver splits with SITE, CELL, TYPE and FILE after dropping .gz.
        String transferName = configs.getSiteName() + '#' + cell + '#' + type + '#' + file.getName() + ".gz";
       
         while (true) {
            checkStopFile();
            
            File transferFile = null;
            try {
                transferFile = new File(tmpDir, transferName);
                CyflexLib.copyAnyFile(file, false, transferFile, true);
                channel.put(transferFile.getAbsolutePath(), siteConfig.getToDirectory() + '/' + transferName);
                System.out.println(getLogTimeStamp() + " Successfully sent " + type + "/ready/" + cell + '/' + file.getName());
                transferFile.delete();
            }
            catch(SftpException e) {
                System.out.println(getLogTimeStamp() + " Put failure: " + e.toString());
                System.out.println(getLogTimeStamp() + " From: " + transferFile.getAbsolutePath());
                System.out.println(getLogTimeStamp() + " To: " + siteConfig.getToDirectory() + '/' + transferName);
                sleep(configs.getRetryInterval());
                
                // Reconnects before the next attempt; getConnection blocks until a connection
                // succeeds.
                closeConnection();
                getConnection();
                continue;
            }
            catch(IOException e) {
                System.out.println(getLogTimeStamp() + " I/O error on put/copy: " + e.toString());
                return;
            }
            
            break;
        }
        
        // Reached only after a successful put.
        File tcDirectory = new File(holdDirectory, cell);
        moveFile(file, new File(tcDirectory, file.getName()));
    }
       
    /**
     * Returns the file unchanged when its name has no matched character, otherwise the renamed
     * file, replacing any existing file of that name. If the rename fails the file is deleted and
     * null returned.
     */
    private File badCharacterCheck(File file) {
        String originalName = file.getName();
        String newName = originalName.replaceAll(badFileNamePattern, "_");
        if (originalName.equals(newName))
            return file;
            
        File newFile = new File(file.getParentFile(), newName);
        CopyOption[] options = new CopyOption[1];
        options[0] = StandardCopyOption.REPLACE_EXISTING;
       
        try {
            System.out.println(getLogTimeStamp() + " Renaming " + originalName + " to " + newName);
            Files.move(file.toPath(), newFile.toPath(), options);
            return newFile;
        }
        catch (IOException e) {
            System.out.println(getLogTimeStamp() + "Unable to rename file " + originalName + ". Removing it: " + e);
            file.delete();
            return null;
        }
    } 
 
    /**
     * Errors are logged, not thrown, so callers carry on whether or not the move happened; a
     * missing source is only logged.
     */
    private void moveFile(File from, File to) {
        if (!from.exists()) {
            System.out.println(getLogTimeStamp() + " Copy failure, From does not exist:\nFrom: " + from.getAbsolutePath()
                + "\nTo: " + to.getAbsolutePath());
            return;
        }
        
        // Creates the target directory tree; failing that exits the program.
        makeDirectory(to.getParentFile());
        
        try {
            Files.move(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        catch(IOException e) {
            System.out.println(getLogTimeStamp() + " Copy Error: " + e.toString() + "\nFrom: " + from.getAbsolutePath()
                + "\nTo: " + to.getAbsolutePath());
        }
    }
    
    /**
     * Types without a data type entry or without a termination string always pass. Otherwise the
     * upper-cased last line must start with the termination string. A file still lacking it is
     * moved to problems once its age in milliseconds since last modification exceeds the
     * incomplete time: with 600000, a file untouched for 11 minutes is moved. A read error also
     * moves it there.
     */
    private boolean isFileComplete(File file, String type, File problemsDirectory) {
        Configurations.DataType dataType = configs.getDataType(type);
        if (dataType == null)
            return true;
        if (dataType.getTerminationString() == null)
            return true;
        
        String previousLine = null;
        
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            
            // Reads to the end to keep only the last line; an empty file leaves previousLine null
            // and counts as incomplete.
            String line = br.readLine();
            while (line != null) {
                previousLine = line;
                line = br.readLine();
            }
            br.close();
        }
        catch(IOException e) {
            reportProblem(file, e.toString(), problemsDirectory);
            return false;
        }
        
        if (previousLine != null && previousLine.toUpperCase().startsWith(dataType.getTerminationString()))
            return true;
        
        if ((new Date().getTime() - file.lastModified()) > configs.getIncompleteTime())
            reportProblem(file, "File is incomplete, no terminate line, after specified period.", problemsDirectory);
        return false;
    }
    
    private void processInBound() {
       for (Configurations.SiteConfiguration siteConfig : configs.getSiteConfigs()) {
            // The transfer directory is listed only when this pass downloaded at least one new
            // file for the site, so files left there earlier wait for the next download.
            if (getInBoundFiles(siteConfig)) {
                for (File f : getFiles(siteConfig.getTransferDirectory())) {
                    if (f.getName().startsWith("."))
                        continue;
                    // Replies to files this program sent are told apart from new data by the
                    // REPLY# prefix.
                    if (f.getName().startsWith("REPLY#"))
                        processReplyFile(f, siteConfig);
                    else
                        processInBoundTransferFile(f, siteConfig);
                    anyProcessed = true;
               }
            }
        }
    }
    
    /**
     * Handles a reply to an earlier outbound send: REPLY#S1#tc3#fuel#run.dat yields S1, tc3, fuel,
     * run.dat, selecting the source entry whose type is fuel and the held file hold/tc3/run.dat.
     */
    private void processReplyFile(File file, Configurations.SiteConfiguration siteConfig) {
        String[] tokens = file.getName().substring(6).split("#");
        // Fewer than four parts after the prefix cannot name a held file.
        if (tokens.length <= FILE) {
            reportProblem(file, "Invalid file name.", siteConfig.getProblemsDirectory());
            return;
        }
        
        File[] directories = null;
            
        for (int i = 0; i < siteConfig.getSourceDirectories().size(); i++) {
            // An entry's type is the name of its ready directory's parent, matching
            // processOutBound.
            String type = siteConfig.getSourceDirectories().get(i)[0].getParentFile().getName();
            if (type.equals(tokens[TYPE])) {
                directories = siteConfig.getSourceDirectories().get(i);
                break;
            }
        }
        
        if (directories == null) {
            reportProblem(file, "Unrecognized file type.", siteConfig.getProblemsDirectory());
            return;
        }
    
        String success = isReplyFileSuccessful(file, siteConfig.getProblemsDirectory());
        File holdFile = new File(new File(directories[HOLD], tokens[CELL]), tokens[FILE]);
        
        // On a read error reportProblem has already moved the reply to the problems directory.
        if (success.equals("ERROR"))
            return;
        
        // Success moves the held file to complete/cell and deletes the reply. Any other first line
        // leaves the held file in hold and stores the reply beside it as name.msg.
        if(success.equals("SUCCESS")) {
            File completeFile = new File(new File(directories[COMPLETE], tokens[CELL]), tokens[FILE]);
            moveFile(holdFile, completeFile);
            file.delete();
            System.out.println(getLogTimeStamp() + " Successfully processed reply " + file.getName().substring(6));
        }
        else {
            File problemFile = new File(new File(directories[HOLD], tokens[CELL]), tokens[FILE] + ".msg");
            moveFile(file, problemFile);
            System.out.println(getLogTimeStamp() + " Successfully processed reply problem " + file.getName().substring(6));
        }
    }
    
    /**
     * Only the first line counts: SUCCESS at its start, in any letter case, means success, and an
     * empty file is unsuccessful.
     */
    private String isReplyFileSuccessful(File file, File problemsDirectory) {
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));

            String line = br.readLine();
            br.close();
            return (line != null && line.toUpperCase().startsWith("SUCCESS")) ? "SUCCESS" : "UNSUCCESSFUL";
        }
        catch(IOException e) {
            reportProblem(file, "Error procoessing reply file: " + e, problemsDirectory);
            return "ERROR";
        }
    }
    
    /**
     * Writes a REPLY# file holding SUCCESS or the result text, uploads it, then deletes the
     * received file. If the reply cannot be written, the received file is deleted unanswered. If
     * it cannot be uploaded, the file stays in the transfer directory for a later pass.
     * dataTypeProcessing only selects the log wording.
     */
    private void inBoundFileProcessed(File file, String[] tokens, Configurations.SiteConfiguration siteConfig, String results, boolean dataTypeProcessing) {
        File replyFile = new File(tmpDir, "REPLY#" + file.getName());

        try {
            replyFile = new File(tmpDir, "REPLY#" + file.getName());
            PrintWriter pw = new PrintWriter(new FileWriter(replyFile));
            pw.println(results == null ? "SUCCESS" : results);
            pw.close();
        }
        catch(IOException e) {
            System.out.println(getLogTimeStamp() + " Reply file generation failure: " + e.toString());
            file.delete();
            return;
        }
        
        // The local reply is removed whether or not it was sent.
        boolean sent = putFile(replyFile, siteConfig);
        replyFile.delete();
        if (!sent) {
            System.out.println(getLogTimeStamp() + " Reply file send failure for file " + file.getName());
            return;
        }
        
        StringBuilder sb = new StringBuilder(100);
        String msg;
        if (results == null)
            msg = dataTypeProcessing ? "Successfully processed" : "Successfully transferred";
        else
            msg = dataTypeProcessing ? "Failure processing" : "Failure transferring";
        
        sb.append(getLogTimeStamp()).append(' ').append(msg).append(" file ").append(file.getName());
        System.out.println(sb.toString());
        
        file.delete();
    }
    
    /**
     * Uploads the file as name.gz into the site's to directory. Each SFTP failure reconnects and
     * retries until success or a stop trigger; an I/O failure returns false.
     */
    private boolean putFile(File file, Configurations.SiteConfiguration siteConfig) {
        while(true) {
            checkStopFile();
            
            try {
                File transferFile = new File(tmpDir, file.getName() + ".gz");
                CyflexLib.copyAnyFile(file, false, transferFile, true);
                channel.put(transferFile.getAbsolutePath(), siteConfig.getToDirectory() + '/' + transferFile.getName());
                transferFile.delete();
                return true;
            }
            catch (SftpException e) {
                System.out.println(getLogTimeStamp() + " Put failure: " + e.toString());
                sleep(configs.getRetryInterval());
                closeConnection();
                getConnection();
            }
            catch(IOException e) {
                System.out.println(getLogTimeStamp() + " I/O error on put/copy: " + e.toString());
                return false;
            }
        }
    }

    /**
     * If the name's TYPE part has a data type entry, its processor handles the file and a null
     * result means success. Other types are simply filed by processTransferFile. Either way a
     * reply follows.
     */
    private void processInBoundTransferFile(File file, Configurations.SiteConfiguration siteConfig) {
        String[] tokens = file.getName().split("#");
        Configurations.DataType dataType = configs.getDataType(tokens[TYPE]);
        String results;
        
        if (dataType != null)
            results = test ? dataType.getProcessor().test(file) : dataType.getProcessor().process(file);
        else
            results = processTransferFile(file, tokens, siteConfig);
       
        inBoundFileProcessed(file, tokens, siteConfig, results, dataType != null);
    }
    
    /**
     * Moves the file to receive/type/cell/original-name and reports success, as moveFile only logs
     * its failures.
     */
    private String processTransferFile(File file, String[] tokens, Configurations.SiteConfiguration siteConfig) {
        File targetDirectory = new File(new File(siteConfig.getReceiveDirectory(), tokens[TYPE]), tokens[CELL]);
        
        moveFile(file, new File(targetDirectory, tokens[FILE]));
        
        return null;
    }
    
    /**
     * Downloads each non-hidden entry of the site's from directory into the transfer directory and
     * removes the remote copy. Returns true only if at least one file arrived. Listing failures
     * reconnect and retry until they succeed.
     */
    private boolean getInBoundFiles(Configurations.SiteConfiguration siteConfig) {
        Vector list = null;
        
        while (true) {
            checkStopFile();
            
            try {
                list = channel.ls(siteConfig.getFromDirectory());
            }
            catch(Exception e) {
                System.out.println(getLogTimeStamp() + " List failure: " + e.toString() + "\nAttempting to list " + 
                siteConfig.getFromDirectory());
                sleep(configs.getRetryInterval());
                closeConnection();
                getConnection();
                continue;
            }
            
            break;
        }
        
        if (list == null || list.size() == 0)
            return false;
        
        boolean anyFiles = false;
        
        for (Object o : list) {
            if (o instanceof ChannelSftp.LsEntry) {
                String filename = ((ChannelSftp.LsEntry)o).getFilename();
                if (filename.startsWith("."))
                    continue;
                
                while (true) {
                    checkStopFile();
                    
                    try {
                        String sourceFileName = siteConfig.getFromDirectory() + '/' + filename;
                        SftpATTRS attrs = channel.lstat(sourceFileName);
                        File transferFile = new File(tmpDir, filename);
                        channel.get(sourceFileName, transferFile.getAbsolutePath(), null, ChannelSftp.OVERWRITE);
                        // Strip the ".gz" suffix; the copy decompresses the file
                        File targetFile = new File(siteConfig.getTransferDirectory(), filename.substring(0, filename.length() - 3));
                        CyflexLib.copyAnyFile(transferFile, true, targetFile, false);
                        // The remote copy is removed only after the local decompressed copy
                        // exists, so an earlier failure leaves it for another attempt.
                        channel.rm(sourceFileName);
                        // The remote modification time, in seconds, is copied to the local file so
                        // the oldest-first ordering of getFiles follows the sender's timestamps.
                        targetFile.setLastModified(attrs.getMTime() * 1000l);
                        anyFiles = true;
                        transferFile.delete();
                    }
                    catch(SftpException e) {
                        // These two SFTP messages skip this entry instead of retrying.
                        if (e.toString().indexOf(" is not extractable!") >= 0 || e.toString().indexOf(" is not a valid file path") >= 0)
                            break;
                        System.out.println(getLogTimeStamp() + " Get/rm failure: " + e.toString());   
                        sleep(configs.getRetryInterval());
                        closeConnection();
                        getConnection();
                        continue;
                    }
                    catch(IOException e) {
                        System.out.println(getLogTimeStamp() + " Get/copy failure: " + e.toString());
                        break;
                    }
                       
                    break;
                }
            }
        }
        
        return anyFiles;
    }
    
    /**
     * Takes seconds; an interrupted sleep ends the program with status 7.
     */
    private void sleep(int sleepInterval) {
        try { Thread.sleep(sleepInterval * 1000); }
        catch(Exception e) {
            e.printStackTrace();
            System.exit(7);
        }    
    }
    
    /**
     * Blocks until an SFTP channel is open, retrying after the retry interval and checking the
     * stop trigger between attempts. Strict host checking requires the host key in the user's
     * known_hosts. An authentication failure exits with status 7 instead of retrying.
     */
    private void getConnection() {
        while (true) {
            try {
                JSch jsch = new JSch();
                jsch.setKnownHosts(System.getProperty("user.home") + "/.ssh/known_hosts");
                session = jsch.getSession(configs.getUsername(), configs.getTransferHost(), 22);
                
                if (configs.getProxyServer() != null) {
                    // Any proxy type other than http is treated as SOCKS5.
                    if (configs.getProxyType().equals("http")) {
                        ProxyHTTP proxy = new ProxyHTTP(configs.getProxyServer(), configs.getProxyPort());
                        session.setProxy(proxy);
                    }
                    else
                        session.setProxy(new ProxySOCKS5(configs.getProxyServer(), configs.getProxyPort()));
                }
                
                session.setConfig("StrictHostKeyChecking", "yes");
                
                session.setPassword(Encryption.decrypt(configs.getPassword()));
                
                session.connect();
                
                channel = (ChannelSftp)session.openChannel("sftp");
                channel.connect();
                
                System.out.println(getLogTimeStamp() + " Connection obtained.");
                
                return;
            }
            catch(JSchException e) {
                System.out.println(getLogTimeStamp() + " Connection failure: " + e.toString());
                if(e.toString().startsWith("Auth fail"))
                    System.exit(7);
                sleep(configs.getRetryInterval());
                checkStopFile();
            }
        }
    }
    
    private void closeConnection() {
        // Does nothing for a field not yet set; the old objects stay in the fields until
        // getConnection replaces them.
        if (channel != null)
            channel.exit();
        if (session != null)
            session.disconnect();
    }
    
    static String getLogTimeStamp() {
        return logDateFormat.format(new Date());
    }
    
    /**
     * Moves the file into the problems directory as name.stamp and writes the message to
     * name.msg.stamp with the same stamp, so the pair can be matched. If the message cannot be
     * written it goes to standard output.
     */
    private void reportProblem(File file, String message, File problemsDirectory) {
        String fileDate = fileDateFormat.format(new Date());
        String toFileName = file.getName() + '.' + fileDate;
        File toFile = new File(problemsDirectory, toFileName);
        moveFile(file, toFile);
        
        toFileName = file.getName() + ".msg." + fileDate;
        toFile = new File(problemsDirectory, toFileName);
        
        try {
            PrintWriter pw = new PrintWriter(new FileWriter(toFile));
            pw.println(message);
            pw.close();
        }
        catch(IOException e) {
            System.out.println(getLogTimeStamp() + " Error writing error file:" + e);
            System.out.println(message);
            System.out.println("   for file: " + file.getAbsolutePath());
        }
    }
    
    /**
     * Exits with status 7 when the directory cannot be created.
     */
    static void makeDirectory(File directory) {
        if (directory.exists())
            return;
        if (!directory.mkdirs()) {
            System.out.println(getLogTimeStamp() + " Can not create directory " + directory.getAbsolutePath());
            System.exit(7);
        }
    }
    
    /**
     * Lists a directory's entries, oldest modification first.
     */
    private File[] getFiles(File directory) {
        File[] files = directory.listFiles();
        Arrays.sort(files, fileComparator);
        
        return files;
    }
    
    // Oldest first, ties broken by name
    private static Comparator<File> fileComparator = new Comparator<File>() {
        @Override
        public int compare(File f1, File f2) {
            if(f1.lastModified() == f2.lastModified())
                return f1.getName().compareTo(f2.getName());
            return f1.lastModified() < f2.lastModified() ? -1 : 1;
        }
        
        @Override
        public boolean equals(Object o1) {
            return true;
        }
    };

    /**
     * Each return from process follows a restart trigger, so the loop starts a fresh connection;
     * the stop trigger ends the program inside process.
     */
    public static void main(String[] args) {
        UnexpectedException.installHandler();
       
       external_file_transfer program = new external_file_transfer(args);
       while (program.restart) {
           program.restart = false;
           program.process();
       }
       
       System.out.println(getLogTimeStamp() + " Normal termination.");
    }    
}
