/*
 * Sends a PAM data file to a remote socket server and turns the server's reply into an error
 * message, or null on success. setup reads the server list, port and retry settings from the
 * configured properties, and must run before process. process then passes the file to pamloadImpl,
 * which writes a "pam_load" header line, each trimmed file line and a "*DONE" terminator, and
 * parses the reply through ExtractedData. IOExceptions are caught and their message is returned.
 */
package com.sytaria.cyflex.applications.cummins_transfers;

import com.cmx.hopper.socket_server.ExtractedData;
import com.cmx.hopper.socket_server.SocketServerClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;

import org.w3c.dom.Element;

public class pam_load extends Configurations.DataTypeProcessor
{
   private boolean testResult = true;
   /**
    * Hosts from the comma-separated socketServers property, each trimmed; the load only connects
    * to index 0.
    */
   private String[] socketServers;
   private int socketPort;
   private int retryInterval;
   private int retries;
   
   private boolean communicationsError;
   
   @Override
   public String process (File input)
   {
      return pamload (input);
   }
   
   @Override
   public String test (File input)
   {
      // Flips on every call: the first call returns the error text, the second returns null, and
      // so on.
      testResult = !testResult;
      return testResult ? null : "The PAM data file had an error\nBlah, blah, blah";
   }
   
   @Override
   public String setup (Element element)
   {
      // A non-null result from the superclass setup, or missing properties, ends the whole process
      // with exit code 7 instead of returning a message.
      String results = super.setup (element);
      if (results != null)
      {
         System.out.println ("Error processing PAM properties: " + results);
         System.exit (7);
      }
      
      if (properties == null)
      {
         System.out.println ("PAM processing properties file was not set.");
         System.exit (7);
      }
      
      // For example "hostA, hostB" yields {"hostA", "hostB"} once each token is trimmed.
      String[] tokens = Configurations.setRequiredString (properties, "cyflex.extdatman.socketServers").split (",");
      socketServers = new String[tokens.length];
      for (int i=0; i<tokens.length; i++)
         socketServers[i] = tokens[i].trim ();
      socketPort = Configurations.setRequiredInteger (properties, "cyflex.extdatman.socketPort");
      retryInterval = Configurations.setRequiredInteger (properties, "cyflex.extdatman.retryInterval");
      retries = Configurations.setRequiredInteger (properties, "cyflex.extdatman.retries");
      return null;
   }
   
   /**
    * Loads the given PAM file, returning the I/O error message if
    * the load fails with an IOException.
    *
    * @param file The PAM data file to load.
    */
   private String pamload (File file)
   {
      try
      {
         return pamloadImpl (file);
      }
      catch (IOException e)
      {
         e.printStackTrace ();
         return e.getMessage ();
      }
   }
   
   /**
    * Sends the trimmed lines of the file to the first configured socket
    * server, terminated by "*DONE", and returns the reported standard
    * error or result text, or null if nothing was reported.
    */
   private String pamloadImpl (File file)
           throws IOException
   {
      BufferedReader pamFile = null;

      pamFile = new BufferedReader (new FileReader (file));
      communicationsError = true;
      
      LocalSocketClient lsc = new LocalSocketClient ();
      // A null socket means no connection, so the reader is closed here because the try/finally
      // below is not reached on this path.
      Socket dummySocket = lsc.initializeSocket (socketServers[0], Integer.toString (socketPort), null);
      if (dummySocket == null)
      {
         pamFile.close ();
         String s = "Failed to get socket connection";
         System.err.println (s);
         return s;
      }
      
      PrintWriter out = lsc.getSocketOut ();
      ExtractedData ed = new ExtractedData ();
      String line;
      try
      {
      // The header line goes first so the server reads the following lines as PAM data.
      out.println ("pam_load");
      
      boolean doneLine = false;
      line = pamFile.readLine ();
      while (line != null)
      {
         out.println (line.trim ());
         // Remembers whether the file already carries its own terminator, so that "*DONE" is not
         // sent twice.
         if (line.trim ().equalsIgnoreCase ("*DONE"))
            doneLine = true;
         
         line = pamFile.readLine ();
      }
      if (!doneLine)
         out.println ("*DONE");
      out.flush ();
      
      // The reply is parsed before the finally block closes the writer.
      ed.extract (lsc.getSocketReader(), null);
      }
      finally
      {
         pamFile.close ();
         out.close ();
      }
      
      boolean errors = false;
      // Only odd indices are checked: for a list of size 4, entries 1 and 3 are compared with
      // "FAILURE".
      for (int i=1; i<ed.getStandardOut().size (); i+=2)
      {
         if (ed.getStandardOut ().get (i).equals ("FAILURE"))
         {
            errors = true;
            break;
         }
      }
      
      // Standard error takes priority unless its first entry is "None"; the lines are joined with
      // newlines.
      if (ed.getStandardError () != null && ed.getStandardError ().size() > 0 && !ed.getStandardError ().get (0).equals ("None"))
      {
         StringBuilder sb = new StringBuilder ();
         for (int i=0; i<ed.getStandardError ().size (); i++)
         {
            if (i > 0)
               sb.append ("\n");
            line = ed.getStandardError ().get (i);
            sb.append (line);
         }
         return sb.toString ();
      }
      else if (ed.getResults () != null && ed.getResults ().size() > 0 && ed.getResults ().get (0).size () > 0 && !ed.getResults ().get (0).get (0).equals ("None"))
      {
         StringBuilder sb = new StringBuilder ();
         for (int i=0; i<ed.getResults ().get (0).size (); i++)
         {
            if (i > 0)
               sb.append ("\n");
            line = ed.getResults ().get (0).get (i);
            sb.append (line);
         }
         return sb.toString ();
      }
      else
      {
         // Without any reported text, a FAILURE entry yields a generic message and otherwise null
         // means success.
         return errors ? "PAM load failed" : null;
      }
   }
   
   private boolean isCommunicationsError ()
   {
      return communicationsError;
   }
   
   /**
    * Exposes the inherited socketOut writer so the load can write lines to the open socket.
    */
   private class LocalSocketClient extends SocketServerClient
   {
      public PrintWriter getSocketOut ()
      {
         return socketOut;
      }
   }
}
