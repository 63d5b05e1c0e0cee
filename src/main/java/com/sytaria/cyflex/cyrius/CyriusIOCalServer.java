package com.sytaria.cyflex.cyrius;

import com.sytaria.cyflex.trace_tree.CommonTreeModel;
import com.sytaria.cyflex.trace_tree.DataTreeNode;
import com.sytaria.cyflex.trace_tree.DisplayTreeNode;
import com.sytaria.cyflex.trace_tree.Factory;
import com.sytaria.cyflex.trace_tree.InstanceAttributeValue;
import com.sytaria.cyflex.trace_tree.LocalTreeModel;
import com.sytaria.cyflex.trace_tree.Mediator;
import com.sytaria.cyflex.trace_tree.Node;
import com.sytaria.cyflex.trace_tree.TTLib;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.StreamingProcess;
import com.sytaria.cyflex.utilities.StringStreamingProcessOutput;

import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.DefaultTreeModel;

import jcmdline.BooleanParam;
import jcmdline.CmdLineHandler;
import jcmdline.FileParam;
import jcmdline.HelpCmdLineHandler;
import jcmdline.Parameter;

/**
 * A server that controls pre-test check and calibration functions.  This
 * version provides Cyrius-specific functionality for discovering modules.
 */
class CyriusIOCalServer extends GenericIOCalServer
{
   /**
    * Date format to be used when setting MDUE.
    */
   private static DateFormat dateFormat
      = new SimpleDateFormat("yyyyMMdd");
   
   /**
    * Module discovery process.
    */
   private StreamingProcess discoveryProcess = null;
   
   /**
    * Help text, for command line.
    */
   private static final String HELP_TEXT = 
      "Calibration server for Cyrius I/O modules.";
   /**
    * Thread used to refresh the object model.
    */
   private Thread replaceThread;
   
   /**
    * Modules that have been discovered.
    * Indexed from zero, but the first module is instance number
    * 1 in most cases.
    */
   private volatile Vector<DiscoveredModule> discoveredModules
      = new Vector<DiscoveredModule>();
   /**
    * Set to true if a discovery is running.
    */
   private volatile boolean discoveryRunning = false;
   /**
    * Code to use for next CONF request if discovery
    * is not running.
    */
   private volatile int discoveryCode;
   
   /**
    * Name of the command to use to discover modules.
    */
   private String moduleDiscoveryCommand;
   /**
    * File name for module discovery output.
    */
   private String moduleDiscoveryFile;
   /**
    * Name of the equipment state attribute from server-specific 
    * configuration file.
    */
   private String equipmentStateName;
   /**
    * Name of the calibration due date attribute from server-specific 
    * configuration file.
    */
   private String calDueDateName;
   /**
    * Name of the latest calibration date attribute from server-specific 
    * configuration file.
    */
   private String latestCalDateName;
   /**
    * Reference oid.
    */
   private int referenceOid;
   /**
    * Reference node.  This node will be refreshed every time
    * a discovery is started.  This is the node for which we
    * modify all its children when the tree is refreshed.
    */
   private String referenceNode;
   /**
    * Root node.  We refresh this node every time we need to work
    * with the data model for something else.
    */
   private Node rootNode;
   
   /**
    * Mediator to use for trace tree lookups.
    */
   private Mediator ttMediator;
   /**
    * Common tree model, used to refresh the tree and commit changes.
    */
   private CommonTreeModel commonTreeModel;
   /**
    * Default tree model for our application.
    */
   private volatile DefaultTreeModel treeModel;
   
   /**
    * Create the server and read configuration information.
    */
   CyriusIOCalServer(File configFile, boolean testMode)
   {
      // The superclass constructor must run first, because the configuration lookups below go
      // through its mediator.
      super(configFile, testMode);
      // Trace tree properties are read before the factory is created, and the new mediator is
      // given that same factory.
      TTLib.readProperties();
      Factory factory = TTLib.createFactory();
      ttMediator = factory.createMediator();
      ttMediator.setFactory(factory);
      
      mediator.getProperty("tdacs.application");
      moduleDiscoveryCommand = mediator.getProperty(
         "tdacs_cal_server.start_conf");
      moduleDiscoveryFile = mediator.getProperty(
         "tdacs_cal_server.mod_disc_info");
      equipmentStateName = mediator.getProperty(
         "tdacs_cal_server.eqpt_state");
      calDueDateName = mediator.getProperty(
         "tdacs_cal_server.cal_due_date");
      latestCalDateName = mediator.getProperty(
         "tdacs_cal_server.latest_cal_date");
      referenceNode = mediator.getProperty(
         "tdacs_cal_server.ref_node");
      // All six settings are required; if any is missing the process exits with code 2 before
      // touching the tree.
      if (moduleDiscoveryCommand == null || moduleDiscoveryFile == null
          || equipmentStateName == null || referenceNode == null
          || calDueDateName == null || latestCalDateName == null)
      {
         System.err.println(
            "One or more items are missing from the configuration file.");
         System.exit(2);
      }
      
      // The common tree model is used later to refresh the tree model and to commit attribute
      // changes.
      commonTreeModel = new CommonTreeModel(ttMediator);
      // An unknown reference node name ends the process here with exit code 7.
      refreshRootNode();
   }
   
   /**
    * Refresh the root node, and use it to find the reference node's oid.
    */
   private void refreshRootNode()
   {
      // The root node is reloaded on every call, so the reference oid and later asset lookups
      // follow the current tree.
      rootNode = TTLib.findRootNode();
      try
      {
         referenceOid = TTLib.findInstanceOidByName(
            referenceNode, rootNode.getNodeId());
      }
      catch (IllegalArgumentException e)
      {
         System.err.println("Reference node not located.");
         System.exit(7);
      }
   }
   
   /**
    * Process an MDUE line.
    * 
    * @return true if OK, false if error.
    */
   protected boolean processMDUE(String[] tokens)
   {
      return processAttribute(tokens, calDueDateName);
   }
   
   /**
    * Process a request to get or set an attribute.
    * 
    * @return true if OK, false if error.
    */
   private boolean processAttribute(String[] tokens, String attributeName)
   {
      DataTreeNode asset = null;
      // Expects exactly "<command> <asset> <value>", where a value of "?" asks for the current
      // value instead of setting it.
      if (tokens.length != 3)
      {
         failMessage = "Wrong number of arguments: "+makeCommand(tokens);
         return false;
      }
      refreshRootNode();
      try
      {
         asset = new DataTreeNode
            (tokens[1], rootNode.getNodeId().intValue(), ttMediator);
      }
      catch (IllegalArgumentException e)
      {
         System.err.println("Unable to locate asset: "+makeCommand(tokens));
         failMessage = "Unable to locate asset: "+makeCommand(tokens);
         return false;//No match.
      }
      InstanceAttributeValue attributeValue = asset.getAttributeValue
         (attributeName);
      if (attributeValue == null)
      {
         System.err.println("Null attribute value");
         failMessage ="Unable to locate "+attributeName+": "
            +makeCommand(tokens);
         return false;
      }
      // A query reply echoes the command and asset, then the value: an eight-digit yyyyMMdd date
      // for MDUE, or the string for MSTATE. Any other command gets only the echo.
      if (tokens[2].equals("?"))
      {
         StringBuilder sb = new StringBuilder(100);
         sb.append(tokens[0]).append(" ").append(tokens[1])
            .append(" ");
         if (tokens[0].equalsIgnoreCase("MDUE"))
         {
            sb.append(dateFormat.format(attributeValue.getDateValue()));
         }
         else if (tokens[0].equalsIgnoreCase("MSTATE"))
         {
            sb.append(attributeValue.getStringValue());
         }
         pw.println(sb.toString());
         return true;
      }
      //Not a question command.
      if (tokens[0].equalsIgnoreCase("MDUE"))
      {
         Date dueDate = null;
         try
         {
            // SimpleDateFormat is lenient by default, so out-of-range parts such as month 13 roll
            // over rather than failing.
            dueDate = dateFormat.parse(tokens[2]);
         }
         catch (ParseException e)
         {
            failMessage = "Bad date format: "+makeCommand(tokens);
            return false;
         }
         // The due date is set before the latest calibration date is looked up. If that lookup
         // fails, nothing is committed and the request fails.
         attributeValue.setDateValue(new Timestamp(dueDate.getTime()));
         //Also need to update the latest cal date attribute.
         attributeValue = asset.getAttributeValue(latestCalDateName);
         if (attributeValue == null)
         {
            failMessage ="Unable to locate "+latestCalDateName+": "
               +makeCommand(tokens);
            return false;
         }
         // The latest calibration date is stamped with the current time, not with the value from
         // the request.
         attributeValue.setDateValue(new Timestamp(new Date().getTime()));
      }
      else if (tokens[0].equalsIgnoreCase("MSTATE"))
      {
         attributeValue.setStringValue(tokens[2]);
      }
      //Commit change to data model.
      if (treeModel == null)
      {
         failMessage = "Tree model not loaded: "+makeCommand(tokens);
         return false;
      }
      DisplayTreeNode treeNode = LocalTreeModel.findDisplayNode(
         asset.getTreeNode().getNodeId(), treeModel);
      if (treeNode == null)
      {
         System.out.println(asset.getTreeNode().getNodeId());
         System.exit(7);
      }
      asset.commit(commonTreeModel, treeNode);
      pw.println(makeCommand(tokens)+"OK");
      return true;
   }
   
   /**
    * Process an MSTATE line.
    * 
    * @return true if OK, false if error.
    */
   protected boolean processMSTATE(String[] tokens)
   {
      return processAttribute(tokens, equipmentStateName);
   }
   
   /**
    * Process an MINFO line.
    * 
    * @return true if OK, false if error.
    */
   protected boolean processMINFO(String[] tokens)
   {
      int moduleNumber = -1;
      // Expects MINFO followed by a one-based module number.
      if (!validateQuestionCommand(tokens, 2))
      {
         return false;
      }
      try
      {
         moduleNumber = Integer.parseInt(tokens[1]);
         // Client numbers are one-based, so "MINFO 1" reads element 0. Valid numbers run from 1 to
         // the discovered module count.
         moduleNumber--;//Make it zero-based.
      }
      catch (NumberFormatException e)
      {
         failMessage = "Invalid module count: "+makeCommand(tokens);
         return false;
      }
      if (moduleNumber < 0 || moduleNumber >= discoveredModules.size())
      {
         failMessage = "MINFO index out of range.";
         return false;
      }
      String model = discoveredModules.get(moduleNumber).model;
      int instance = discoveredModules.get(moduleNumber).instance;
      // Exactly one database match is required. Zero matches or several matches fail, and the
      // message lists every matching instance name.
      Vector<DataTreeNode> trackedModules = findModules(
         model, instance);
      if (trackedModules.size() == 0)
      {
         StringBuilder sb = new StringBuilder(100);
         sb.append("No match in database for discovered ")
            .append(model).append(" ").append(instance);
         failMessage = sb.toString();
         return false;
      }
      if (trackedModules.size() > 1)
      {
         StringBuilder sb = new StringBuilder(200);
         sb.append("Too many matches for discovered ")
            .append(model).append(" ").append(instance)
            .append(" Database:");
         for (DataTreeNode a:trackedModules)
         {
            sb.append(" ").append(a.getInstance().getInstanceName());
         }
         failMessage = sb.toString();
         return false;
      }
      StringBuilder sb = new StringBuilder(100);
      sb.append("MINFO ").append(tokens[1]).append(" ")
         .append(model).append(" ").append(instance)
         .append(" ").append(trackedModules.get(0).getInstance()
            .getInstanceName());
      pw.println(sb.toString());
      return true;
   }
   
   /**
    * Find a module in the current tree model by 
    * model and instance.
    * @param modelName model.
    * @param instance instance.
    * @return vector of objects found.
    */
   private Vector<DataTreeNode> findModules(String modelName,
                                         int instance)
   {
      // Walks the whole tree model depth first. A node matches when its type id is the model's
      // type, BaseType is "Module", and its numeric ModuleInstance equals the instance. An unknown
      // model sets failMessage and returns an empty vector.
      Vector<DataTreeNode> trackedModules = new Vector<DataTreeNode>(2, 3);
      Integer typeIdObject = ttMediator.getObjectTypeId(modelName);
      if (typeIdObject == null)
      {
         failMessage = "Unrecognized object type: "+modelName;
         System.err.println("Unrecognized object type: "+modelName);
         return trackedModules;
      }
      int typeId = typeIdObject;
      DisplayTreeNode root = (DisplayTreeNode)treeModel.getRoot();
      Enumeration e = root.depthFirstEnumeration();
      while (e.hasMoreElements())
      {
         DisplayTreeNode node = (DisplayTreeNode)e.nextElement();
         if (node.typeId == typeId)
         {
            // One data node is built for every node of the matching type, so the cost grows with
            // the number of such nodes.
            DataTreeNode module = new DataTreeNode
               (node.oid, root.nodeId, ttMediator);
            if (!module.hasAttributeWithStringValue("BaseType", "Module"))
            {
               continue;
            }
            InstanceAttributeValue attributeValue = module.getAttributeValue(
               "ModuleInstance");
            if (attributeValue != null)
            {
               if (attributeValue.numericValue != null && 
                   attributeValue.numericValue.intValue() ==  instance)
               {
                  trackedModules.addElement(module);
               }
            }
         }
      }
      return trackedModules;
   }
   
   /**
    * Process an MCOUNT line.
    * 
    * @return true if OK, false if error.
    */
   protected boolean processMCOUNT(String[] tokens)
   {
      if (!validateQuestionCommand(tokens, 1))
      {
         return false;
      }
      // -1 tells the client that discovery is still running and no count is available yet.
      if (discoveryRunning)
      {
         pw.println("MCOUNT -1");
         return true;
      }
      pw.println("MCOUNT "+discoveredModules.size());
      return true;
   }
   
   /**
    * Process a CONF request.
    * 
    * @return true if processed OK, false if was an error.
    */
   protected boolean processCONF(String[] tokens)
   {
      if (!validateQuestionCommand(tokens, 1))
      {
         return false;
      }
      // With no argument, this starts a discovery. With the question form, it reports status: 1
      // while running, 2 on success, 3 on failure, and 0 if no discovery has run.
      if (tokens.length == 1)
      {//Request to initiate conf.
         if (discoveryRunning)
         {
            failMessage = "Discovery already running: "+makeCommand(tokens);
            return false;
         }
         //Start up the process.
         try
         {
            StringStreamingProcessOutput stdOut = 
               new StringStreamingProcessOutput();
            // Standard output and standard error are collected into the same buffer.
            discoveryProcess = CyflexLib.executeOneCommand(
               moduleDiscoveryCommand, stdOut, stdOut);
         }
         catch (IOException e)
         {
            failMessage = moduleDiscoveryCommand+": "+e;
            return false;
         }
         // Set before the threads start, so MCOUNT and CONF queries report "running" straight
         // away.
         discoveryRunning = true;
         //Start thread to wait for completion.
         Thread t = new Thread()
         {
            public void run()
            {
               // Exit code 0 maps to 2 and any other code maps to 3. The module file is read
               // either way, and a read error also gives 3.
               int code = discoveryProcess.waitFor();
               if (code == 0)
               {
                  discoveryCode = 2;
               }
               else
               {
                  discoveryCode = 3;//Error.
               }
               try
               {
                  File file = new File(moduleDiscoveryFile);
                  discoveredModules = DiscoveredModule.readDiscoveredModules
                     (file);
               }
               catch (IOException e)
               {
                  System.err.println("Error reading discovered "+
                     "modules file.");
                  System.err.println(e);
                  discoveryCode = 3;//Error.
               }
               //Make sure the tree has been refreshed.
               try
               {
                  // MINFO lookups use the refreshed tree model, so this thread waits for the
                  // refresh before reporting completion. An interrupt exits with code 2.
                  replaceThread.join();
               }
               catch (InterruptedException e)
               {
                  e.printStackTrace();
                  System.exit(2);
               }
               removeVirtualModules();
               // Cleared last, so completion is reported only once modules are read, the tree is
               // refreshed and virtual modules are removed.
               discoveryRunning = false;
            }
         };
         //Create Thread to refresh tree.
         replaceThread = new Thread()
         {
            public void run()
            {
               // The reference node's subtree is reloaded, and the previous tree model is passed
               // in for replacement.
               treeModel = commonTreeModel.replaceModel(referenceOid, treeModel);
            }
         };
         // replaceThread is assigned and started before the waiting thread starts, because that
         // thread joins it.
         replaceThread.start();
         t.start();
         pw.println("CONF OK");
      }
      else
      {
         //1 is reported while discovery is running.
         pw.println("CONF "+(discoveryRunning?
                             1:discoveryCode));
      }
      return true;
   }
   
   /**
    * Remove virtual modules, based on the tracked modules in the
    * database and the discovered modules.
    */
   private void removeVirtualModules()
   {
      // Tracked modules are searched from the root node fetched at the last refresh.
      CalInitMediator calInitMediator = new CalInitMediator(null);
      TrackedModule [] trackedModules = CyriusCalInit.searchTrackedModules(
         calInitMediator, ttMediator, rootNode.getNodeId());
      CyriusCalInit.removeVirtualModels(trackedModules, discoveredModules);
   }
   
   
   public static void main(String[] args)
   {
      CyflexLib.joinLayer("cyrius_iocal_server");
      FileParam configParam = new FileParam(
         "config", "configuration properties file", 
         65515, false);
      BooleanParam testParam = new BooleanParam(
         "test", "test mode", true);
      CmdLineHandler clh = new HelpCmdLineHandler(
         HELP_TEXT,
         "cyrius_cal_server",
         "Cyrius calibration server",
         new Parameter[]{testParam, configParam}, null);
      clh.parse(args);
      CyflexLib.initializeUnits();
      // The configuration file and test flag come from the parsed command line. The Boolean is
      // unboxed for the constructor.
      CyriusIOCalServer calServer = new CyriusIOCalServer(
         configParam.getValue(), testParam.getValue());
      calServer.process();
   }
}
