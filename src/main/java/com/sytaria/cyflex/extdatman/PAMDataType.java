/*
 * Sends PAM data files to a socket server and records the outcome of each one. When testing is on,
 * a test loader is used instead of the server. initialize must run first: it reads the port, the
 * server name, both timeouts, an optional exception-message file and the testing flag from
 * properties. process then reads the file's header and sends the file. On success it records the
 * highest data point number per test id; communication errors that match an exception message are
 * counted per file and become data errors once the allowed count is passed. Other failures write
 * the returned text to an error file named by the header's ack record in the hold directory, and
 * on cyflex sites a SUCCESS or FAILURE notice goes to the test cell.
 */
package com.sytaria.cyflex.extdatman;

import com.sytaria.cyflex.facade.CyFlexException;
import com.sytaria.cyflex.facade.CyFlexInterface;
import com.sytaria.cyflex.facade.CyFlexInterfaceConnSrvrOrLocal;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.SimpleTokenizer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * Process PAM data files
 *
 */
public class PAMDataType extends DataType {

   /**
    * Set in initialize only when the property is exactly "true"; it switches process to
    * pamloadTest and closes the reader unused.
    */
   private boolean testing = false;
   /**
    * The last file handed to process, compared by reference, so any other File object resets every
    * exception counter and retry counts start over for each file.
    */
   private File oldFile = null;

   private int port;
   private String socketServer;
   /**
    * Both are held in milliseconds: a property of "45" becomes 45000, and a missing or non-numeric
    * value falls back to 30000 or 60000.
    */
   int connectionTimeout, soTimeout;

   private static final String EXCEPTION_FILE = "cyflex.extdatman.exceptionFile";
   private static final String CONNECTION_TIMEOUT = "cyflex.extdatman.connectionTimeout";
   private static final String SO_TIMEOUT = "cyflex.extdatman.soTimeout";
   private static final String SOCKET_PORT = "cyflex.extdatman.socketPort";
   private static final String SOCKET_SERVER = "cyflex.extdatman.socketServer";

   /**
    * Resolved on the first process call and tried again on every later call while it stays null;
    * null turns off test id tracking.
    */
   private File testidDirectory = null;

   private CyFlexInterface facade;
   /**
    * The single variable name that setValues writes the notice string into.
    */
   private static final String[] userMessage = { "NOTIFY" };

   private static SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("HH:mm:ss.SSS");

   /**
    * Stays null when no exception file is configured, so every communication error is reported as
    * CONNECTION_ERROR.
    */
   private List<ExceptionMessage> exceptionMessages;

   /**
    * Returns null on success, or the text of the first setup problem; port and server name are
    * required, while the timeouts fall back to defaults.
    */
   @Override
   public String initialize(File[][] sourceDirectories) {
      String propertyValue = CyflexLib.getProperty(SOCKET_PORT);
      if (propertyValue == null) {
         return "ExternalDataManager: No port number value in property file: " + SOCKET_PORT;
      } else {
         try {
            port = Integer.parseInt(propertyValue);
         } catch (NumberFormatException e) {
            return "ExternalDataManager: Bad port number from property file: " + propertyValue;
         }
      }
      socketServer = CyflexLib.getProperty(SOCKET_SERVER);
      if (socketServer == null) {
         return "ExternalDataManager: No socket server name in property file: " + SOCKET_SERVER;
      }
      // The facade exists only on cyflex sites, matching the only condition under which process
      // calls setVariable.
      if (siteType.equals("cyflex")) {
         facade = new CyFlexInterfaceConnSrvrOrLocal();
      }

      propertyValue = CyflexLib.getProperty(CONNECTION_TIMEOUT);
      if (propertyValue == null) {
         System.out.println(simpleTimeFormat.format(new Date()) + " ExternalDataManager: No connection timeout value was specified in property "
                 + " file - defaulting to 30 seconds: " + CONNECTION_TIMEOUT);
         propertyValue = "30";
      }
      try {
         connectionTimeout = Integer.parseInt(propertyValue) * 1000;
      } catch (NumberFormatException e) {
         System.out.println(simpleTimeFormat.format(new Date()) + " ExternalDataManager: Bad connection timeout number from property file: "
                 + propertyValue + " defaulting to 30 seconds");
         connectionTimeout = 30000;
      }
      propertyValue = CyflexLib.getProperty(SO_TIMEOUT);
      if (propertyValue == null) {
         System.out.println(simpleTimeFormat.format(new Date()) + " ExternalDataManager: No i/o timeout value was specified in property file"
                 + " - defaulting to 60 seconds: " + SO_TIMEOUT);
         propertyValue = "60";
      }
      try {
         soTimeout = Integer.parseInt(propertyValue) * 1000;
      } catch (NumberFormatException e) {
         System.out.println(simpleTimeFormat.format(new Date()) + " ExternalDataManager: Bad so timeout number from property file: "
                 + propertyValue + " defaulting to 60 seconds");
         soTimeout = 60000;
      }

      propertyValue = CyflexLib.getProperty(EXCEPTION_FILE);
      // An empty property value is treated the same as an absent one.
      if (propertyValue != null && !propertyValue.isEmpty()) {
         String result = processExceptionMessages(propertyValue);
         if (result != null) {
            return result;
         }
      }

      propertyValue = CyflexLib.getProperty("cyflex.extdatman.testing");
      testing = (propertyValue != null && propertyValue.equals("true"));

      return null;
   }

   /**
    * Each non-blank line not starting with # gives an integer count, then a message that is
    * upper-cased so matching ignores case; for example "3 TIMEOUT" allows three matching failures
    * to be retried. Entries are kept in file order, duplicates included, and process uses the
    * first match.
    */
   private String processExceptionMessages(String path) {
      File messageFile = new File(path);
      if (!messageFile.exists()) {
         return "File of exception messages, " + path + "\n"
                 + "does not exist.";
      }
      exceptionMessages = new ArrayList<>();
      try (BufferedReader br = new BufferedReader(new FileReader(messageFile))) {
         ExceptionMessage em;
         SimpleTokenizer st = new SimpleTokenizer();
         String line = br.readLine();
         while (line != null) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
               st.setString(line);
               int count;
               String countString = st.nextToken();
               count = 0;
               try {
                  count = Integer.parseInt(countString);
               } catch (NumberFormatException e) {
                  return "Invalid count in exception messages file: " + line;
               }
               String message = st.nextToken();
               if (message == null) {
                  return "Missing message in exception messages file: " + line;
               }
               em = new ExceptionMessage();
               em.setCount(count);
               em.setMessage(message.toUpperCase());
               exceptionMessages.add(em);
               line = br.readLine();
            } else {
               line = br.readLine();
            }
         }
      } catch (IOException e) {
         return "Error reading exception messages file:\n" + e.getMessage();
      }
      // A file holding only comments or blank lines makes initialize fail.
      if (exceptionMessages.size() == 0) {
         return "An exception messages file was specified but it contains no valid exception messages.";
      }
      return null;
   }

   /**
    * Returns SUCCESSFUL when the loader returns null text, CONNECTION_ERROR for failures that
    * should be retried, and DATA_ERROR once an error file has been written.
    */
   @Override
   public int process(File file, File holdDirectory) {
      int revalue = 0;
      String text = null;
      DataHeader dataHeader;
      BufferedReader br;

      if (oldFile != null && oldFile != file) {
         if (exceptionMessages != null && exceptionMessages != null) {
            for (ExceptionMessage em: exceptionMessages) {
               em.setCounter(0);
            }
         }
      }
      oldFile = file;

      if (testidDirectory == null) {
         createTestidDirectory(holdDirectory);
      }

      try {
         br = new BufferedReader(new FileReader(file));
      } catch (FileNotFoundException e) {
         System.out.println(simpleTimeFormat.format(new Date()) + " File not found error: " + file.getAbsolutePath());
         return DATA_ERROR;
      }
      // May be null when the header can't be read; setVariable, updateTestidDatapointInfo and
      // createErrorFile each check for that.
      dataHeader = getDataHeader(file);

      if (testing) {
         try {
            br.close();
         } catch (IOException e) {
            // ignore
         }
         text = pamloadTest.pamload();
      } else {
         text = pamload.pamload(socketServer, port, br, connectionTimeout, soTimeout);
      }

      // The notice is sent before the result is classified, so a communication error that will be
      // retried is still reported as FAILURE.
      if (siteType.equals("cyflex")) {
         setVariable(dataHeader, file, (text == null));
      }

      if (text == null) {
         if (testidDirectory != null) {
            updateTestidDatapointInfo(file, dataHeader);
         }
         revalue = SUCCESSFUL;
      } else if ((testing ? pamloadTest.isCommunicationsError() : pamload.isCommunicationsError())) {
         // Communication errors are retried until a matching exception message exceeds its allowed count
         ExceptionMessage emFound = null;
         // Matching is a case-insensitive substring search, and the first entry in file order
         // wins.
         if (exceptionMessages != null) {
            String textUpper = text.toUpperCase();
            for (ExceptionMessage em: exceptionMessages) {
               if (textUpper.indexOf(em.getMessage()) >= 0) {
                  emFound = em;
                  break;
               }
            }
         }
         if (emFound == null) {
            System.out.println(simpleTimeFormat.format(new Date()) + " " + text);
            revalue = CONNECTION_ERROR;
         } else {
            int counter;
            // With a count of 3, the first three matching failures give counters 1 to 3 and stay
            // CONNECTION_ERROR; the fourth gives 4 > 3, writes the error file and returns
            // DATA_ERROR.
            counter = emFound.getCounter() + 1;
            emFound.setCounter(counter);
            if (emFound.getCounter() > emFound.getCount()) {
               createErrorFile(file, holdDirectory, text, dataHeader);
               revalue = DATA_ERROR;
            } else {
               System.out.println(simpleTimeFormat.format(new Date()) + " " + text);
               revalue = CONNECTION_ERROR;
            }
         }
      } else {
         // Failures that are not communication errors are never retried.
         createErrorFile(file, holdDirectory, text, dataHeader);
         revalue = DATA_ERROR;
      }
      return revalue;
   }

   /**
    * Builds text such as "SUCCESS - point 12, test_ID=ABC!12 accepted by PAM" for DATA types, or
    * "FAILURE - header, test_ID=X had errors" for PARAMETER and REGISTRATION types. Other types, a
    * blank test cell or a failed connection send nothing.
    */
   private void setVariable(DataHeader dataHeader, File file, boolean successful) {
      String testcell = null;

      if (dataHeader == null) {
         return;
      }
      try {
         testcell = dataHeader.testCell.trim();
      } catch (NumberFormatException e) {
         //ignore
      }
      String fileName = file.getName();
      boolean ret;
      StringBuilder sb = new StringBuilder(80);
      sb.append((successful ? "SUCCESS - " : "FAILURE - "));
      String type = dataHeader.type.trim();
      // Each prefix is compared case-insensitively, and the length guard keeps substring in range,
      // so "Datapoint" matches while "DAT" does not.
      if (type.length() > 3 && type.substring(0, 4).toUpperCase().equals("DATA")) {
         sb.append("point ");
         sb.append(dataHeader.minorID.trim());
      } else if ((type.length() > 8 && type.substring(0, 9).toUpperCase().equals("PARAMETER"))
              || (type.length() > 11 && type.substring(0, 12).toUpperCase().equals("REGISTRATION"))) {
         sb.append("header");
      } else {
         return;
      }
      sb.append(", test_ID=");
      sb.append(dataHeader.majorID.trim());
      sb.append(successful ? " accepted by PAM" : " had errors");

      if (testcell == null || testcell.equals("")) {
         return;
      } else {
         try {
            // Connects to the header's test site and test cell; connection failures are only
            // logged.
            ret = facade.connectConnectionServer(dataHeader.testSite.trim(), testcell);
            System.out.println(simpleTimeFormat.format(new Date()) + " Connected to Connection Server = " + ret);
         } catch (CyFlexException e) {
            System.out.println(simpleTimeFormat.format(new Date()) + " Unable to send message to test cell, connection server error: " + e.getMessage());
            return;
         }
      }

      String[] values = new String[1];
      values[0] = sb.toString();
      facade.setValues(userMessage, values);
   }

   /**
    * Records the highest data point number seen for the test id, if the testid directory exists.
    */
   private void updateTestidDatapointInfo(File file, DataHeader dataHeader) {
      PrintWriter pw = null;
      String line;
      boolean fileExists = false,
              writeLineToFile = false;

      if (dataHeader == null) {
         return;
      }
      if (!dataHeader.type.trim().equalsIgnoreCase("data")) {
         return;
      }
      // The major id needs at least one character before "!"; that part, upper-cased, names the
      // file, so "abc!7" maps to file "ABC".
      int index = dataHeader.majorID.trim().indexOf("!");
      if (index < 1) {
         return;
      }
      String testidName = dataHeader.majorID.trim().substring(0, index).toUpperCase();

      File testidFile = new File(testidDirectory, testidName);
      // Rejects names whose canonical path falls outside testidDirectory, such as ones containing
      // "..".
      if (!isWithin(testidDirectory, testidFile)) {
         System.out.println(simpleTimeFormat.format(new Date())
                 + " Invalid test id name in data header: " + testidName);
         return;
      }
      fileExists = testidFile.exists();
      if (fileExists) {
         BufferedReader br;
         try {
            br = new BufferedReader(new FileReader(testidFile));
         } catch (FileNotFoundException e) {
            System.out.println(simpleTimeFormat.format(new Date())
                    + " File not found error: " + testidFile.getAbsolutePath());
            return;
         }
         try {
            line = br.readLine();
            br.close();
         } catch (IOException e) {
            System.out.println(simpleTimeFormat.format(new Date())
                    + " Unable to read the line from testid file: " + testidFile.getAbsolutePath());
            System.out.println("   Error: " + e);
            return;
         }
         if (line != null && !line.isEmpty()) {
            try {
               int testIdNumberRead = Integer.parseInt(line);
               // Only a strictly larger minor id rewrites the file: stored 5 with header 7 writes
               // 7, while a header of 5 leaves the file unchanged; a non-numeric minor id is
               // logged and nothing is written.
               if (Integer.parseInt(dataHeader.minorID.trim()) > testIdNumberRead) {
                  writeLineToFile = true;
               }
            } catch (NullPointerException | NumberFormatException e) {
               System.out.println(simpleTimeFormat.format(new Date())
                       + " Unable to convert the value <" + line + "> to an integer");
               System.out.println("   Error: " + e);
               return;
            }
         }
      }
      // A new file is created holding the trimmed minor id as its only line, and FileWriter
      // replaces any previous content.
      if (!fileExists || writeLineToFile) {
         try {
            pw = new PrintWriter(new FileWriter(testidFile));
         } catch (IOException e) {
            System.out.println(simpleTimeFormat.format(new Date())
                    + " Unable to create testid file: " + testidFile.getAbsolutePath());
            System.out.println("   Error: " + e);
            return;
         }
         pw.println(dataHeader.minorID.trim());
         pw.close();
      }
   }

   /**
    * Looks two levels above the hold directory, so /a/b/hold resolves to /a/PAMtestids, and leaves
    * the field null when that directory is not there.
    */
   private void createTestidDirectory(File directory) {
      if (siteType.equals("other")) {
         return;
      }
      File parent = directory.getParentFile();
      parent = parent.getParentFile();
      testidDirectory = new File(parent, "PAMtestids");
      if (!testidDirectory.exists() || !testidDirectory.isDirectory()) {
         testidDirectory = null;
      }
   }

   /**
    * Protected so subclasses can replace header reading; read errors are logged and return null.
    */
   protected DataHeader getDataHeader(File file) {

      try {
         DataHeader dataHeader = new DataHeader();
         dataHeader.readFile(file);
         return dataHeader;
      } catch (FileNotFoundException e) {
         System.out.println(simpleTimeFormat.format(new Date()) + " FileNotFound: Unable to file PAM file: " + e);
         return null;
      } catch (IOException e) {
         System.out.println(simpleTimeFormat.format(new Date()) + " IOError: Unable to read PAM file: " + e);
         return null;
      }
   }

   /**
    * Writes the message to holdDirectory/<name of the source file's parent directory>/<ackRecord>;
    * for example /in/site1/x.dat with hold /hold gives /hold/site1/<ackRecord>. This directory is
    * not created here, so if it is absent FileWriter fails and the message is only logged.
    */
   private void createErrorFile(File file, File errorMessageDirectory, String message, DataHeader dataHeader) {
      PrintWriter pw = null;

      if (dataHeader == null) {
         System.out.println(simpleTimeFormat.format(new Date()) + " ExternalDataManager: Unable to create error message due to bad data header.");
         System.out.println("Error:" + CyflexLib.lineSeparator);
         System.out.println(message);
         return;
      }
      File parent = file.getParentFile();

      File outputDirectory = new File(errorMessageDirectory, parent.getName());
      File outputFile = new File(outputDirectory, dataHeader.ackRecord);

      if (!isWithin(outputDirectory, outputFile)) {
         System.out.println(simpleTimeFormat.format(new Date()) + " ExternalDataManager: Invalid ack record name in data header: "
                 + dataHeader.ackRecord);
         System.out.println("   Error message: " + message);
         return;
      }

      try {
         pw = new PrintWriter(new FileWriter(outputFile));
      } catch (IOException e) {
         System.out.println(simpleTimeFormat.format(new Date()) + " IOError: Unable to write error message file: " + e);
         System.out.println("   " + outputFile.getAbsolutePath());
         System.out.println("   Error message: " + message);
         return;
      }
      pw.println(message);
      pw.close();
   }

   /**
    * Compares canonical paths against the base plus a trailing separator, so /data/base2 is not
    * inside /data/base and the base itself is not inside; an IOException counts as outside.
    */
   private static boolean isWithin(File base, File file) {
      try {
         String basePath = base.getCanonicalPath();
         String path = file.getCanonicalPath();
         String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
         return path.startsWith(prefix);
      } catch (IOException e) {
         return false;
      }
   }

   /**
    * Lombok generates the accessors; count is the number of allowed failures read from the file,
    * and counter is the number of matches seen for the current file.
    */
   @Data
   private static class ExceptionMessage {

      private int count;
      private String message;
      private int counter = 0;
   }
}
