package com.sytaria.cyflex.cui;

import com.sytaria.cyflex.cui.msu.MSUState;
import com.sytaria.cyflex.facade.CyFlexInterface;
import com.sytaria.cyflex.gp_test.gp_test;
import com.sytaria.cyflex.utilities.CyflexEvent;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.CyflexListener;
import com.sytaria.cyflex.utilities.UnexpectedException;
import com.sytaria.cyflex.utilities.XMLHelper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Properties;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * This class defines the Cyflex User Interface.  It is a layer.
 *
 */
public class CUI {

    /** The bundle to use for reading firewalls.**/
    public static final String firewallBundle = "CUIFirewalls";
    /** True if a connection has been set.**/
    boolean connectionSet = false;
    /** True if in demo mode.**/
    boolean demoMode = false;

    /** MainComponents.
     *
     * @see MAIN_COMPONENTS
     */
    static final int NumberOfMainComponents = 8;
    /**
     * Indexed by MAIN_COMPONENTS ordinal, so NumberOfMainComponents must stay equal to the number
     * of enum constants (8 now). Adding a constant without raising it makes that ordinal overflow
     * the array. A null slot means the component is absent from cui_config.xml.
     */
    MainComponent [] mainComponents;
    /** The mediator.**/
    Mediator mediator;

    /**
     * Used both to read and to write the saved connection.
     */
    public static final String DEFAULT_CONNECTION_FILE = "default_connection";

    /** The index in the mainComponents array of each component.
     *
     */
    public enum MAIN_COMPONENTS{
        PERMANENT_DISPLAY,
        TOOL_BAR,
        CYFLEX_CONFIG,
        OPERATIONS,
        COMMAND_LINE,
        STATUS_LINE,
        OPERATIONS_MENU,
        SYSTEM_STATE;
    };

    /** The desktop pane.**/
    JDesktopPane desktopPane;
    /** The split pane to the left of the desktop pane, the one holding the trees.**/
    JSplitPane splitPaneVertical;
    /** The horizontal split pane holding the vertical split pane.**/
    JSplitPane splitPaneHorizontal;
    /** The vertical divider location.**/
    int verticalDivide;
    /** The horizontal divider location.**/
    int horizontalDivide ;

    /** A list of cyflex listeners.**/
    Vector<CyflexListener> facadeListeners;

    /** The main screen of the user interface.
     *
     */
    public CUI(String [] argList){
        // Definitions load on a low-priority thread so building the window does not wait for them.
        Thread t = new Thread(new Runnable() {
         @Override
         public void run() {
          gp_test.readDefinitions();
         }
        });
        t.setPriority(Thread.MIN_PRIORITY);
        t.start();
        facadeListeners = new Vector<CyflexListener>  (1,1);

        mediator = new Mediator();        // An object that mediates the communication among the components of a program
        mediator.setCUI(this);

        desktopPane = new JDesktopPane();
        desktopPane.setDragMode(JDesktopPane.OUTLINE_DRAG_MODE);        // Only the outline is drawn while a frame is dragged
        mediator.setDesktopPane(desktopPane);

        CyflexLib.createFrame("Cyflex User Interface");
        JFrame frame = CyflexLib.getFrame();
        // The CUI options must be read before the connection check below, since they set
        // connectionSet.
        processArguments(argList);       // Reads the CUI specific parameters from the argument list.
        CyflexLib.processStandardOptions(argList);

        // Only when no -connection argument succeeded.
        if (! connectionSet)
            setDefaultConnection();
        setConnectionDisplay();

        // Must run before configureScreen, which reads mainComponents and the split panes built
        // here.
        reconfig(true);

        configureScreen(frame);

        frame.setVisible(true);

        new CyflexReconfigListener (mediator, this);
        //  Add listener for resizing the frame
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {

         CyflexLib.getFrame().addComponentListener(new ComponentAdapter() {
                 @Override
                 public void componentResized(ComponentEvent e) {
                     // Every resize rewrites screen_config, including size, location, dividers and
                     // visibility.
                     saveScreenConfiguration();
                 }
              });

          }
       });

    }   /* CUI */


    /** Adds a listener to the connect to a facade listener list.
     *
     * @param listener The listener to add.
     */
    public void addFacadeListener(CyflexListener listener){

        // Listeners are compared by identity, and one already present is not added twice.
        for (CyflexListener l : facadeListeners)
            if (l == listener)
                return;
        facadeListeners.addElement(listener);
    }

    /** Removes a listener to the connect to a facade listener list.
     *
     * @param listener The listener to remove.
     */
    public void removeFacadeListener(CyflexListener listener){

        for (CyflexListener l : facadeListeners){
            if (l == listener){
                facadeListeners.removeElement(listener);
                return;
            }
        }
        // Removing a listener that was never added only prints this message.
        System.out.println("Facade listener not found: "+listener);
    }


    /** Rebuilds the configuration display.
     *
     */
    void reconfig(boolean firstTime){

        JFrame frame = CyflexLib.getFrame();

        // Clearing the content pane lets reconfig run again without adding the panels a second
        // time.
        frame.getContentPane().removeAll();
        CyflexLib.setWaitCursor();

        mainConfiguration();

        // The first call creates the menu bar. Later calls only update it, and the following lines
        // read it back through the mediator.
        if (firstTime)
            new MenuBar(frame, mediator, mainComponents);
        else
            mediator.getMenuBar().updateConfig(mainComponents);

        if (mainComponents[MAIN_COMPONENTS.SYSTEM_STATE.ordinal()] != null){
            JMenuBar menuBar = mediator.getMenuBar().menuBar;
            for (Component c : menuBar.getComponents())
                if (! c.getClass().getName().equals("javax.swing.JMenu"))
                    menuBar.remove(c);
            // The glue takes up the spare width, so the component added next sits at the right
            // end.
            menuBar.add(Box.createHorizontalGlue());      //   Pushes the system state to the right side.
            menuBar.add(mainComponents[MAIN_COMPONENTS.SYSTEM_STATE.ordinal()].getComponent());
        }else{
            JMenuBar menuBar = mediator.getMenuBar().menuBar;
            Component [] components = menuBar.getComponents();
            // Runs backwards so removing an entry does not shift the indexes still to be visited.
            // Drops everything but plain menus, such as the glue and a system state left from a
            // previous configuration. The exact class-name match means JMenu subclasses are
            // removed too.
            for (int i = components.length-1; i >= 0; i--){
                if (! components[i].getClass().getName().equals("javax.swing.JMenu"))
                    menuBar.remove(components[i]);
            }
            menuBar.getRootPane().revalidate();
            // Hiding and reshowing forces the menu bar to repaint after its components were
            // removed.
            menuBar.setVisible(false);
            menuBar.setVisible(true);
        }

        JPanel panel = new JPanel();
        frame.add(panel, BorderLayout.NORTH);
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        if (mainComponents[MAIN_COMPONENTS.PERMANENT_DISPLAY.ordinal()] != null)
            panel.add(mainComponents[MAIN_COMPONENTS.PERMANENT_DISPLAY.ordinal()].getComponent());
        if (mainComponents[MAIN_COMPONENTS.TOOL_BAR.ordinal()] != null)
            panel.add(mainComponents[MAIN_COMPONENTS.TOOL_BAR.ordinal()].getComponent());

        // Layout: with both trees, a vertical split of the two goes left of the desktop. With one
        // tree, that tree goes left. With neither, there is no split pane, and the desktop pane is
        // not placed in the frame.
        JComponent top = mainComponents[MAIN_COMPONENTS.CYFLEX_CONFIG.ordinal()] != null ?
                mainComponents[MAIN_COMPONENTS.CYFLEX_CONFIG.ordinal()].getComponent() : null;
        JComponent bottom = mainComponents[MAIN_COMPONENTS.OPERATIONS.ordinal()] != null ?
                mainComponents[MAIN_COMPONENTS.OPERATIONS.ordinal()].getComponent(): null;
        if (top != null && bottom != null){
            splitPaneVertical = new JSplitPane(
                    JSplitPane.VERTICAL_SPLIT,
                    mainComponents[MAIN_COMPONENTS.CYFLEX_CONFIG.ordinal()].getComponent(),
                    mainComponents[MAIN_COMPONENTS.OPERATIONS.ordinal()].getComponent());
            // Extra height is shared equally between the two trees.
            splitPaneVertical.setResizeWeight(.5);
            splitPaneHorizontal = new JSplitPane(
                                JSplitPane.HORIZONTAL_SPLIT,
                                splitPaneVertical,
                                desktopPane);
        }else if (top != null){
            splitPaneHorizontal = new JSplitPane(
                                    JSplitPane.HORIZONTAL_SPLIT,
                                    top,
                                    desktopPane);
        }else if (bottom != null){
            splitPaneHorizontal = new JSplitPane(
                                    JSplitPane.HORIZONTAL_SPLIT,
                                    bottom,
                                    desktopPane);
        }else{
            splitPaneHorizontal = null;
        }

        if (splitPaneHorizontal != null)
            frame.add(splitPaneHorizontal, BorderLayout.CENTER);

        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        frame.add(panel, BorderLayout.SOUTH);

        if (mainComponents[MAIN_COMPONENTS.COMMAND_LINE.ordinal()] != null)
            panel.add(mainComponents[MAIN_COMPONENTS.COMMAND_LINE.ordinal()].getComponent());
        if (mainComponents[MAIN_COMPONENTS.STATUS_LINE.ordinal()] != null)
            panel.add(mainComponents[MAIN_COMPONENTS.STATUS_LINE.ordinal()].getComponent(), BorderLayout.SOUTH);
        frame.getContentPane().validate();
        setConnectionDisplay();
        CyflexLib.setStandardCursor();

    }   /* reconfig */


   /**
    * A routine  to retrieve an integer from a list of properties, using a default value if there is none.
    *
    * @param properties The  properties in question.
    * @param property The property of interest.
    * @param defaultValue  The default value to use if there is no entry for the property or it is not numeric.
    * @return  The value found.
    */
    private int getPropertyValue(Properties properties, String property, int defaultValue){

        // An empty or non-numeric value, such as "abc", yields the default.
        String value = properties.getProperty(property, "");
        if (value == null || value.equals(""))
            return defaultValue;
        try{
            return Integer.parseInt(value);
        }catch (NumberFormatException e){
            return defaultValue;
        }
    }


    /** Sets the screen configuration (size, location, size of divider).
     *
     * If there is a configuration file, it reads the data from that file.  Otherwise
     * it uses its best guess for a nice configuration.
     *
     * @param frame    The main frame.
     */
    private void configureScreen(JFrame frame){

       boolean setDefault = false;
       Properties properties = null;
       File screenConfig = mediator.getConfigurationManager().getConfigurationFile("screen_config");
       // A missing or unreadable file falls back to the full screen size. The frame location is
       // then left unchanged.
       if (! screenConfig.exists())
           setDefault = true;
       else{
           properties = new Properties();
           try {
               FileInputStream in = new FileInputStream(
                       mediator.getConfigurationManager().getConfigurationFile("screen_config"));
               try {
                   properties.load(in);
               } finally {
                   in.close();
               }
           } catch (FileNotFoundException e) {
               setDefault = true;
           } catch (IOException e) {
               setDefault = true;
           }

       }

       if (! setDefault){
          String propertyValue;          // Used multiple times inside the for loop.
          for (MainComponent mainComponent : mainComponents){
               if (mainComponent != null)
                   {
                      // A missing entry counts as visible. Any value other than exactly "true",
                      // for example "TRUE", hides the component.
                      propertyValue = properties.getProperty(mainComponent.getPropertyName());
                      mainComponent.setVisible(propertyValue != null?
                          propertyValue.equals("true"):
                          true);
          }
          }
          // Defaults when absent or non-numeric: a 700x600 frame at 0,0, a vertical divider at 300
          // and a horizontal divider at 200.
          int width = getPropertyValue(properties, "cui.frame.width", 700);         // Set a default
          int height = getPropertyValue(properties, "cui.frame.height", 600);
          frame.setSize(new Dimension(width, height));

          int x = getPropertyValue(properties, "cui.frame.x", 0);       // Set a default
          int y = getPropertyValue(properties, "cui.frame.y", 0);
          frame.setLocation(x, y);

          // Get the vertical divider location and the horizontal divider location
          int value = getPropertyValue(properties, "cui.verticalDivider.location", 300);
          if (splitPaneVertical != null)
              splitPaneVertical.setDividerLocation(value);
          value = getPropertyValue(properties, "cui.horizontalDivider.location", 200);
          if (splitPaneHorizontal != null)
              splitPaneHorizontal.setDividerLocation(value);
       } else
          frame.setSize(Toolkit.getDefaultToolkit().getScreenSize());

    }

    /** Converts a boolean value to "true" or "false".
     *
     * @param value The value to convert to a string.
     * @return The value as a string.
     */
    private String booleanToString(boolean value){

       return value? "true": "false";
    }   /* booleanToString */


    /** Processes the command line arguments
     *
     *  Handles the -connection and -demo options.
     *  @param args The list of arguments.
     */
    private void processArguments(String [] args){

      for (int i = 0; i < args.length; i++){
          if (args[i].equals("-connection")){
            StatusResponse result = CUILib.processConnectionArgument(args, mediator);
            if (result.errorMessage != null){
                CyflexLib.showMessage("Can Not Set Connection", result.errorMessage);
            }
            if (result.success){
                connectionSet = true;
                  // Skips the value after -connection, but only when it was accepted. The error
                  // message is shown independently of success. Arguments not recognised here are
                  // left for processStandardOptions.
                  i++;
              }
          }else if (args[i].equals("-demo")){
              demoMode = true;

          }
      }
    }   /* processArguments */


    /** Takes a specification for a facade (something that would go after -connection in the command list),
     *   and create a facade and sets it for the mediator.
     *
     * @param connection The connection specification to use as a unique key for the facade.
     * @return null if the connection was set successfully, otherwise a string of what went wrong.
     */
    private String setConnection(String connection){

        CyFlexInterface facade;
        Vector<CyflexListener> cyflexListeners = null;
        Vector<CyflexListener> statusListeners = null;

        facade = FacadeFactory.getFacade(connection);
        // connectionSet follows whether a facade was created. The returned text comes from
        // FacadeFactory, with null meaning success.
        connectionSet = facade != null;
        if (facade != null){
            mediator.setFacade(facade, connection);
        }
        return FacadeFactory.getMessage();
    }




        /*   This does the configuration using the xml configuration file.   */
    private void mainConfiguration(){

        TreeManager top = null;

        // A new array on every call, so components from a previous configuration are dropped. If
        // cui_config.xml is missing or unreadable, every slot stays null.
        mainComponents = new MainComponent[NumberOfMainComponents];

        File file = mediator.getConfigurationManager().getConfigurationFile("cui_config.xml");

        if (file == null){
            if (CyflexLib.configurationDebug)
                System.out.println("No cui_config.xml located.");
            return;
        }else{
            if (CyflexLib.configurationDebug)
                System.out.println("cui_config.xml from:  "+ file.getAbsolutePath());
        }
        XMLHelper xmlHelper = new XMLHelper();
        Document document = xmlHelper.getDocument(file.getAbsolutePath(), null);
        if (document == null){
            CyflexLib.showMessage("Bad cui_config.xml File",
                "There was an error reading the CUI config file.\n"+
                xmlHelper.getErrors());
            return;
        }

        TreeItemRenderer treeItemRenderer = new TreeItemRenderer();

        //
        //   Handle Cyflex Config and Operations
        //
        Node node = CyflexLib.pathToNode("//cyflex_config", document);
        if (node != null){
            top = new TreeManager(mediator, "cyflex_config", treeItemRenderer, "Cyflex Config");
            mainComponents[MAIN_COMPONENTS.CYFLEX_CONFIG.ordinal()] = top;
            top.setupTree(node.getTextContent());
        }

        node = CyflexLib.pathToNode("//operations", document);
        if (node != null){
            TreeManager treeManager = new TreeManager(mediator, "operations", treeItemRenderer, "Operations");
            mainComponents[MAIN_COMPONENTS.OPERATIONS.ordinal()] = treeManager;
            // The operations tree starts at the size of the config tree so the vertical split
            // opens balanced. This relies on CYFLEX_CONFIG being built first.
            if (top != null)
                treeManager.getComponent().setPreferredSize(top.getComponent().getPreferredSize());
            treeManager.setupTree(node.getTextContent());
        }

        //
        //   Handle the system state (shown on the right side of the menu bar).
        //
        node = CyflexLib.pathToNode("//system_state", document);
        if (node != null)
            mainComponents[MAIN_COMPONENTS.SYSTEM_STATE.ordinal()] = new MSUState(mediator);

        node = CyflexLib.pathToNode("//command_line", document);
        if (node != null){
            CommandLineManager commandLineManager = new CommandLineManager(mediator);
            mainComponents[MAIN_COMPONENTS.COMMAND_LINE.ordinal()] = commandLineManager;
            commandLineManager.setVisible(true);
        }

        node = CyflexLib.pathToNode("//status_line", document);
        if (node != null){
            StatusLineManager statusLineManager = new StatusLineManager(mediator);
            mainComponents[MAIN_COMPONENTS.STATUS_LINE.ordinal()] = statusLineManager;
            statusLineManager.setVisible(true);
        }

        node = CyflexLib.pathToNode("//tool_bar", document);
        if (node != null){
            ToolBarManager toolBarManager = new ToolBarManager(mediator);
            mainComponents[MAIN_COMPONENTS.TOOL_BAR.ordinal()] = toolBarManager;
            toolBarManager.setLauncher(node.getTextContent());
            toolBarManager.createComponent();
        }

        node = CyflexLib.pathToNode("//permanent_display", document);
        if (node != null){
          PermanentDisplayManager permanentDisplayManager = new PermanentDisplayManager(mediator);
          mediator.setPermanentDisplayManager(permanentDisplayManager);
          mainComponents[MAIN_COMPONENTS.PERMANENT_DISPLAY.ordinal()] = permanentDisplayManager;
          // A display file that cannot be read leaves the display present but disabled.
          if (permanentDisplayManager.readFile(node.getTextContent()))
              permanentDisplayManager.updateDisplay();
          else
              permanentDisplayManager.setDisplayEnabled(false);
        }


        node = CyflexLib.pathToNode("//operations_menu", document);
        if (node != null){
          OperationsMenuManager menuManager =
              (OperationsMenuManager)mainComponents[MAIN_COMPONENTS.OPERATIONS_MENU.ordinal()];
          if (menuManager == null){
              menuManager = new OperationsMenuManager(mediator);
              mainComponents[MAIN_COMPONENTS.OPERATIONS_MENU.ordinal()] = menuManager;
          }

          menuManager.readFile(node.getTextContent());
        }

    }  /* mainConfiguration */


    /** Adjusts the split pane dividers according to state of the panes and whether one of the displays is becoming active.
     *
     * @param treeManager The tree window.
     * @param visible Whether the window will be visible when the adjust happens.
     */
    void adjustSplitPane(TreeManager treeManager, boolean visible){

        int available = 0;
        if (mainComponents[MAIN_COMPONENTS.CYFLEX_CONFIG.ordinal()] != null)
            available++;
        if (mainComponents[MAIN_COMPONENTS.OPERATIONS.ordinal()] != null)
            available++;

        if (available == 0)
            return;

        // Zero means no divider location has been saved yet, so the first show uses 200 pixels.
        if (visible && horizontalDivide == 0)
            horizontalDivide = 200;

        // With only one tree, hiding it saves the divider and moves it to 0, which collapses the
        // left side. Showing it restores the saved spot.
        if (available == 1)
          {if (! visible)
                horizontalDivide = splitPaneHorizontal.getDividerLocation();
            splitPaneHorizontal.setDividerLocation(visible? horizontalDivide: 0);    // 0 makes it disappear
       }else{
           // Counts the trees that are visible right now. With both visible, the vertical divider
           // is saved so it can be restored when one of them comes back.
           int countOn = 0;
           if (mainComponents[MAIN_COMPONENTS.CYFLEX_CONFIG.ordinal()].getComponent().isVisible())
               countOn++;
           if (mainComponents[MAIN_COMPONENTS.OPERATIONS.ordinal()].getComponent().isVisible())
               countOn++;
           if (countOn == 2)
               verticalDivide = splitPaneVertical.getDividerLocation();
           else if (countOn == 0)
               {splitPaneVertical.setVisible (true);
                splitPaneHorizontal.setDividerLocation(horizontalDivide);
              }
              else
                  if (visible)
                      splitPaneVertical.setDividerLocation(verticalDivide);
                  else{
                      // Hiding the last visible tree saves the horizontal divider, pushes it fully
                      // left and hides the vertical split. The countOn == 0 branch reverses this.
                      horizontalDivide = splitPaneHorizontal.getDividerLocation();
                      splitPaneHorizontal.setDividerLocation(0.0);           // Make the horizontal divider to the left of the window
                      splitPaneVertical.setVisible (false);
                  }
       }
    }   /* adjustSplitPane */


    /** Saves the screen configuration (size, location, dividers and component visibility).
     *
     */
    void saveScreenConfiguration(){

       File screenConfigFile = mediator.getConfigurationManager().getConfigurationFile("screen_config");
       if (screenConfigFile == null)
           return;
       Properties properties = new Properties();
       properties.setProperty("cui.frame.width", ""+CyflexLib.getFrame().getWidth());
       properties.setProperty("cui.frame.height", ""+CyflexLib.getFrame().getHeight());
       properties.setProperty("cui.frame.x", ""+CyflexLib.getFrame().getX());
       properties.setProperty("cui.frame.y", ""+CyflexLib.getFrame().getY());
       properties.setProperty("cui.verticalDivider.location",
           ""+(splitPaneVertical == null? 300: splitPaneVertical.getDividerLocation()));
       if (splitPaneHorizontal != null)
           properties.setProperty("cui.horizontalDivider.location", ""+splitPaneHorizontal.getDividerLocation());
       for (MainComponent mainComponent : mainComponents){
           if (mainComponent != null){
               // Only components that have a Swing component get a visibility entry.
               if (mainComponent.getComponent() != null)
                  properties.setProperty(mainComponent.getPropertyName(),
                       booleanToString(mainComponent.getComponent().isVisible()));
           }

       }
       try {
           FileOutputStream out = new FileOutputStream(screenConfigFile);
           try {
               properties.store(out, "");
           } finally {
               out.close();
           }
       } catch (IOException e) {
           System.out.println("Error writing screen config file: "+e);
       }
    }   /* saveScreenConfiguration */



    /** Retrieves the default connection from a file.
     *
     * If there is no file, then it uses the local connection if this is running on
     *   the Cyflex system, otherwise nothing.
     */
    private void setDefaultConnection(){

        String connection = null;
        File connectionFile =
            mediator.getConfigurationManager().getConfigurationFile(DEFAULT_CONNECTION_FILE);
        if (! connectionFile.exists()){
            // Without a file, only a Cyflex system gets a default, namely the local one.
            if (CyflexLib.isCyflexSystem())
                connection = "local";
        }else{
            try {
                 BufferedReader br = new BufferedReader(new FileReader(connectionFile));
                 // Only the first line is used. An empty file gives null, so no connection is
                 // attempted.
                 connection = br.readLine();
                 br.close();
            } catch (IOException e) {
                // An unreadable file falls back to the local connection, even off the Cyflex
                // system.
                connection = "local";
                System.out.println("Unable to read default connection file: "+e);
            }

        }
        if (connection != null){
            String result = setConnection(connection);
            if (result != null){
                CyflexLib.showMessage("Can Not Set Connection",
                    "Unable to set connection to: "+connection+"\n"+result);
              }else
                setConnectionSuccessful();
        }
    }   /* setDefaultConnection */

    /** Writes the connection to a file.
     *
     * @param connection The connection to write.
     */
    void saveDefaultConnection(String connection){
            try {
                PrintWriter pw = new PrintWriter(
                    mediator.getConfigurationManager().getConfigurationFile(DEFAULT_CONNECTION_FILE));
                // One line, matching the single readLine in setDefaultConnection.
                pw.println(connection);
                pw.close();
            } catch (IOException e) {
                System.out.println("Error writing default connection to this cconfiguration."+
                        "File: default_connection\nError: "+e);
            }
    }   /* saveDefaultConnection */


    /** Sets the connection display in the frame title based on the state (connected or not) of the connection.
     *
     */
    private void setConnectionDisplay(){

        StringBuilder sb = new StringBuilder(60);
        sb.append("Cyflex User Interface   Connection: ");
        sb.append(connectionSet?
                mediator.getFacade().getConnectionDescription():
                "Not Set");
        // The configuration name is shown only when there is more than one configuration to choose
        // from.
        if (mediator.getConfigurations().length > 1){
            sb.append( "   Configuration: ");
            sb.append(mediator.getConfigurationManager().getCurrentConfigurationName() );
        }
        CyflexLib.getFrame().setTitle(sb.toString());
    }   /* setConnectionDisplay */

    /** Does a set of updates resulting from the connection being successfully set.
     *
     */
    void setConnectionSuccessful() {

            connectionSet = true;
            setConnectionDisplay();
            // Each listener gets a "FacadeChange" event carrying the new connection description,
            // in the order the listeners were added.
            if (facadeListeners.size() > 0){
                CyflexEvent event = new CyflexEvent();
                event.eventName = "FacadeChange";
                event.message = mediator.getFacade().getConnectionDescription();
                for (CyflexListener listener: facadeListeners)
                    listener.eventOccurred(event);
            }

    }   /* setConnectionSuccessful */


    public MainComponent[] getMainComponents() {
        // Returns the array itself, which reconfig and adjustSplitPane also read.
        return mainComponents;
    }


    public Mediator getMediator() {
        return mediator;
    }


    /**
     * Starts the Cyflex UI.
     *
     * @param args The list of arguments to the program.
     * 
     */
    public static void main(String [] args){

        CyflexLib.joinLayer("cui");
        CyflexLib.initialize();
        for (int i = 0; i < args.length; i++ ){
            // Scanned before the CUI is built so mainConfiguration can report where cui_config.xml
            // came from.
            if (args[i].equals("-config_debug"))
                    CyflexLib.configurationDebug = true;
        }
        new CUI(args);
    // Installed only after the constructor returns, so it does not cover exceptions thrown while
    // the window is being built.
    UnexpectedException.installHandler();
    }   /* main */

}   /* CUI */
