/*
 * Edits a channel-manager configuration through four sub-editors (manager, channel sets, IO
 * channels, computed channels), each shown as one tab and each linked in the constructor to a
 * shared CMMediator. Reading parses XML and hands the document element to each sub-editor in turn,
 * with the computed-channel script taken from the text of a Gen_Labels element. Writing emits the
 * same sections inside a Channel_Manager element. Validation and the saved flag combine results
 * from all four sub-editors, and the Activate and wiring-report actions validate and save before
 * they run the translator or an external command. Startup runs in a fixed order: Main parses
 * arguments, then showGUI, finishSetup, an optional file read and populateGUI, and finally enables
 * the tabs.
 */
package com.sytaria.cyflex.cyrius;

import com.sytaria.cyflex.cui.DisplayShellResults;
import com.sytaria.cyflex.specfiles.FileFilterFactory;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.specfiles.ListSpecComponent;
import com.sytaria.cyflex.specfiles.Mediator;
import com.sytaria.cyflex.specfiles.SpecComponent;
import com.sytaria.cyflex.specfiles.SpecFile;
import com.sytaria.cyflex.specfiles.StandardMenu;
import com.sytaria.cyflex.specfiles.Tier;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.CyflexWindow;
import com.sytaria.cyflex.utilities.ShellResult;
import com.sytaria.cyflex.utilities.ShowFile;
import com.sytaria.cyflex.utilities.UnexpectedException;
import com.sytaria.cyflex.utilities.VariableInfo;
import com.sytaria.cyflex.utilities.VariableList;
import com.sytaria.cyflex.utilities.Variables;
import com.sytaria.cyflex.utilities.XMLHelper;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class ChannelManager extends SpecFile implements ChangeListener 
{
    /**
     * Tab indices, which must match the order of the addTab calls in showGUI, because
     * stateChanged, tabChanged and readFile address tabs by these numbers.
     */
    private static final int MANAGER = 0;
    private static final int CHANNEL_SETS = 1;
    private static final int IO_MANAGER = 2;
    private static final int GEN_LABELS=3;

    /**
     * Holds the -act_path value parsed in Main; main copies it into activationPath only after Main
     * returns.
     */
    private static String staticPath;
    
    // This variable is set if chan_man is running in activation mode.
    private String activationPath;

    /**
     * True only while the Validate menu action runs, so the physical-channel check and the success
     * message in validateAllData appear only for that action.
     */
    private boolean fullValidation = false;
	
    /**
     * In translator mode showGUI clears the physical-name subtypes and never shows the window, and
     * readFile skips populating the GUI.
     */
    private boolean translator;
	
    private CMChannelSets cmChannelSets;
    CMFileManager fileManager;
    private CMManager cmManager;
    DescopeGenLabels genLabels;
    private String wiringReportFileName;
    /**
     * Index of the tab that was selected before the latest switch; tabChanged reads it before
     * overwriting it, so it knows when the Manager tab is being left.
     */
    private int previousTab = MANAGER;
    IOManager ioManager;
    private JTabbedPane tabbedPane;
	
    /**
     * Shared hub that every sub-editor gets a reference to, so they can reach one another and this
     * object.
     */
    CMMediator cmMediator = new CMMediator();

    /**
     * Each sub-editor receives the base mediator and a two-way link with cmMediator. Only
     * genLabels gets this object as its change listener here; the other three get it at the end of
     * showGUI. When no channel-sets directory exists, a null path is passed to ChannelSets.
     */
    public ChannelManager(String title)
    {
        super(title);
        cmMediator.channelManager = this;
        cmManager = new CMManager();
        cmManager.setMediator(mediator);
        cmMediator.cmManager = cmManager;
        cmManager.cmMediator = cmMediator;
        cmChannelSets = new CMChannelSets();
        cmChannelSets.setMediator(mediator);
        cmMediator.setCMChannelSets(cmChannelSets);
        cmChannelSets.setCMMediator(cmMediator);
        ioManager = new IOManager();
        ioManager.setMediator(mediator);
        cmMediator.ioManager = ioManager;
        ioManager.cmMediator = cmMediator;
        genLabels = new DescopeGenLabels();
        genLabels.setMediator(mediator);
        genLabels.setChangeListener(this);
        cmMediator.genLabels = genLabels;
        fileManager = new CMFileManager(mediator);
        cmMediator.cmFileManager = fileManager;
        fileManager.cmMediator = cmMediator;
        File channelSetsDirectory = ChannelSets.getChannelSetsDirectory();
        cmChannelSets.setChannelSets(new ChannelSets(
                channelSetsDirectory == null ?
                        null : channelSetsDirectory.getAbsolutePath(),
                getMediator()));
    }
    
    /**
     * Returns false after showing a message if any tab has unfinished edits or any data is
     * invalid. When wiringReport is false, the file is saved through the standard Save action,
     * after the user confirms if it was never saved. When true, the data is written to a new temp
     * file whose path is left in wiringReportFileName for wiringReport to pass to the command.
     */
    private boolean validateAndSave(boolean wiringReport)
    {
        // See if the fields were updated.
        String msg = getMainTier().proceed();
        if (msg != null)
        {
            // The tier messages use HTML line breaks, and they become newlines for the plain
            // message box.
            CyflexLib.showMessage("Data Entry/Editing Underway",
                msg.replaceAll("<br />", "\n"));
            return false;
        }
        
        // Validate all data.
        Vector<String> messages = getValidateAllData();
        if (messages.size() > 0)
        {
            // Inserted at positions 0 and 1, so the two header lines come before the validation
            // messages.
            messages.add(0, "Your data is not valid.  You may not process it");
            messages.add(1, "until all your data is valid.");
            ShowFile showFile = new ShowFile(messages, "Data Not Valid");
            CyflexLib.positionDialog(showFile, tabbedPane);
            showFile.setVisible(true);
            return false;
        }
        
        // Save the file if activating.
        if (!wiringReport)
        {
            if (!getFileSaved())
            {
                // Can't run activation if the file isn't saved.
                if (CyflexLib.confirmMessage("Data Not Saved",
                    "Data not saved to a file yet.  Can not\nproceed if " +
                    "data not saved.  Save?", tabbedPane) != JOptionPane.OK_OPTION)
                {
                    return false;
                }
            }
            // Reached either when the data is already saved or after the user pressed OK, and Save
            // then runs in both cases.
            getStandardMenu().actionPerformed(new ActionEvent(this, 1, "Save"));
        }
        else
        {
            // We have to create a temporary file in order to get the file
            // name to pass to the wiring report command.
            File tempfile = null;
            try
            {
                tempfile = File.createTempFile("wiring_report_", ".xml");
            }
            catch (IOException e)
            {
                CyflexLib.showMessage("Can Not Generate Temp File", "Unable to create a temporary file: " + e);
                e.printStackTrace();
                return false;
            }
            
            // Save our current file name so we can restore it after saving
            // to the temporary file name.
            String previousFileName = getFilename();
            wiringReportFileName = tempfile.getAbsolutePath();
            // writeFile() writes to the current file name, so the name is switched here and
            // restored afterwards; otherwise the editor would go on pointing at the temp file.
            setFileName(wiringReportFileName);
            
            // Write out to our temporary file name.
            writeFile();

            // Restore our previous file name.
            setFileName(previousFileName);
        }
        return true;
    }
    
    /**
     * A translator returnValue of 0 counts as success, and any other value shows the captured
     * shell output. activationPath is the -act_path value, or null when it was not given.
     */
    private void activateAction()
    {
        if (!validateAndSave(false))
            return;

        // Can proceed with activation.
        ChannelManagerTranslator translator = new ChannelManagerTranslator(cmMediator);
        ShellResult result = translator.translate(false, false, activationPath);

        // Display the result.
        if (result.returnValue == 0)
        {
            CyflexLib.showMessage("Successful Activation", "Activation was successful.");
        }
        else
        {
            DisplayShellResults resultDisplay = new DisplayShellResults(result);
            CyflexLib.positionDialog(resultDisplay, tabbedPane);
            resultDisplay.setVisible(true);
        }
    }

    public void setTranslatorMode(boolean translator)
    {
        this.translator = translator;
    }

    /**
     * Fired by the sub-editors' change listeners. It recolours each tab label red when that
     * sub-editor has an invalid component and black otherwise.
     */
    public void stateChanged(ChangeEvent e)
    {
        tabbedPane.setForegroundAt(MANAGER, getColor(cmManager));
        tabbedPane.setForegroundAt(CHANNEL_SETS, getColor(cmChannelSets));
        tabbedPane.setForegroundAt(IO_MANAGER, getColor(ioManager));
        tabbedPane.setForegroundAt(GEN_LABELS, getColor(genLabels));
    }

    private Color getColor(SpecFile specFile)
    {
        return specFile.isAllComponentsValid() ? Color.black : Color.red;
    }

    /**
     * If parsing fails, the parser errors are shown one per line and the current data is left
     * unchanged. Otherwise the file comments are read, then the manager section, whose fields are
     * updated and the IO lists refreshed before the channel sets and IO channels read their own
     * sections. After that the computed-channel script is read, the GUI is populated, the tabs are
     * recoloured and a tab is selected.
     */
    public void readFile(BufferedReader infile)
    {
        XMLHelper xmlHelper = new XMLHelper();
        Document document = xmlHelper.getDocument(new InputSource(infile), null);
        if (document == null)
        {
            String[] messages = xmlHelper.getErrors().split("\n");
            ShowFile showFile = new ShowFile(messages, "Input Errors");
            showFile.setVisible(true);
            return;
        }
        
        // Close the input file since the XML document has been parsed.
        try
        {
            infile.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        // Get the document element.
        Element element = document.getDocumentElement();
        // A null element is only logged, and the steps below still receive it.
        if (element == null)
            System.out.println("Null document element");
            
        try
        {
            readFileComments(element);
        }
        catch (IOException e)
        {
            System.out.println(e);
        }
            
        // Read the information from the file.
        cmManager.readFile(element);
        cmManager.updateFields();
        ioManager.refreshLists();
        cmChannelSets.readFile(element);
        ioManager.readFile(element);
        
        // Copy the Cyscript code to a buffer for parsing.
        Element genLabelsElement = (Element) CyflexLib.pathToNode("//Gen_Labels", element);
        BufferedReader br = new BufferedReader(new StringReader(genLabelsElement.getTextContent()));
        genLabels.readFile(br);
        try
        {
            br.close();
        }
        catch (Exception e) {}

        if (!translator)
            getMainTier().populateGUI();
        refreshTabs();
        // When reading a file, the data should be valid.  So, this is
        // really just a sanity check.
        if (cmManager.isAllComponentsValid())
        {
            tabbedPane.setSelectedIndex(IO_MANAGER);
            ioManager.getMainTier().getTabbedPane().setSelectedIndex(0);
        }
        else
        {
            tabbedPane.setSelectedIndex(MANAGER);
        }
    }
	
    /**
     * Adds the label, the messages and a blank separator line only when this sub-editor reports
     * something, so valid sections add no header.
     */
    private void generateMessages(Vector<String> allMessages, SpecFile specFile, String label)
    {
        Vector<String> messages = specFile.getValidateAllData();
        if (messages.size() > 0)
        {
            allMessages.add(label);
            allMessages.addAll(messages);
            allMessages.add(" ");
        }
    }

    /**
     * An empty result means all data is valid. The per-section messages come first, then the
     * channel data from IO channels and computed channels is gathered into one list and checked
     * together by ChannelCheckData.validateData, so cross-section checks are included.
     */
    @Override
    public Vector<String> getValidateAllData()
    {
        // Determine if all components are valid.
        Vector<String> allMessages = new Vector<String>(10, 10);
        generateMessages(allMessages, cmManager, "Manager messages");
        generateMessages(allMessages, cmChannelSets, "Channel Sets messages");
        generateMessages(allMessages, ioManager, "IO Channels messages");
        generateMessages(allMessages, genLabels, "Computed Channels messages");

        // Validate the channel data.
        Vector<ChannelCheckData> channelData = new Vector<ChannelCheckData>(7);
        ioManager.getChannelData(channelData);
        genLabels.getChannelData(channelData);
        allMessages.addAll(ChannelCheckData.validateData(channelData));
        return allMessages;
    }
    
    /**
     * With fullValidation set, bad physical channels are also reported and success is announced;
     * otherwise success is silent and only failures reach showErrors.
     */
    @Override
    public boolean validateAllData()
    {
        Vector<String> allMessages = getValidateAllData();
        if (fullValidation)
        {
            allMessages.addAll(cmMediator.checkForBadPhysicalChannels());
        }
        if (allMessages.size() == 0)
        {
            if (fullValidation)
                CyflexLib.showMessage("Successful Validation", "Validation was successful.");
            return true;
        }
        else
        {
            showErrors(allMessages);
            return false;
        }
    }
    
    /**
     * Produces the layout that readFile expects: manager, channel sets and IO channel sections,
     * then the script in a Gen_Labels element, all inside Channel_Manager. The registered name is
     * refreshed before anything is written.
     */
    @Override
    public void writeFile(PrintWriter outFile)
    {
        cmMediator.updateGenLabelsRegisteredName();
        outFile.println("<Channel_Manager>");
        writeFileComments(outFile);
        // Write data.
        cmManager.writeXMLFile(outFile);
        outFile.println();
        cmChannelSets.writeXMLFile(outFile);
        outFile.println();
        ioManager.writeXMLFile(outFile);
        
        // Write out the Cyscript code.
        outFile.print("<Gen_Labels><![CDATA[");
        genLabels.writeFile(outFile);
        outFile.println("]]></Gen_Labels>");
        
        outFile.println("</Channel_Manager>");
    }

    /**
     * Builds the window (an internal frame when internal is set), the menus, the current-file
     * field and the four tabs in MANAGER..GEN_LABELS order. Tab switching stays disabled until
     * Main enables it after loading.
     */
    @Override
    public void showGUI()
    {
        CyflexWindow window;
        if (internal)
            window = new CyflexWindow(new JInternalFrame("", true, true, true, true));
        else
        {
            CyflexLib.createFrame("");
            window = new CyflexWindow(CyflexLib.getFrame());
        }
        
        mediator.setWindow(window);
        window.setTitle(title);
        window.setResizable(false);

        standardMenu = createStandardMenu(mediator);
        getStandardMenu().createMenu(this);
        updateMenuBar();

        Box mainBox = Box.createVerticalBox();
        window.add(mainBox);
        // Add the current file text field.
        mainBox.add(mediator.createCurrentFileField());

        tabbedPane = new JTabbedPane();
        tabbedPane.addTab("Manager", cmManager.getMainTier().getPanel());
        tabbedPane.addTab("Channel Sets", cmChannelSets.getMainTier().getPanel());
        // Physical name is field 5 in the analog lists (components 0 and 1) and field 1 in the
        // digital lists (2 and 3), which matches PHYSICAL_NAME and SECTION in
        // ChannelManagerConstants.CM.
        if (translator)
        {
            // Turn off the subtypes of the physical name fields in
            // translator mode.
            ListSpecComponent lsc = (ListSpecComponent) ioManager.getMainTier().getSpecComponents()[0];
            lsc.fields[5].subtype = null;
            lsc = (ListSpecComponent) ioManager.getMainTier().getSpecComponents()[1];
            lsc.fields[5].subtype = null;
            lsc = (ListSpecComponent) ioManager.getMainTier().getSpecComponents()[2];
            lsc.fields[1].subtype = null;
            lsc = (ListSpecComponent) ioManager.getMainTier().getSpecComponents()[3];
            lsc.fields[1].subtype = null;
        }
        tabbedPane.addTab("IO Channels", ioManager.getMainTier().getPanel());
        tabbedPane.addTab("Computed Channels", genLabels.getMainTier().getPanel());
        mainBox.add(tabbedPane);
        tabbedPane.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                tabChanged();
            }
        });
        
        // Disable the tabbed pane until we determine if a configuration exists.
        tabbedPane.setEnabled(false);
        // The first Manager list component is enabled explicitly while tab switching is turned
        // off.
        ListSpecComponent c = (ListSpecComponent) cmManager.getMainTier().getSpecComponents()[0];
        c.setEnabled(true);
        
        // fullValidation is set only around this one call, so other validateAllData calls keep the
        // quiet mode.
        addValidateMenuItem(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                fullValidation = true;
                validateAllData();
                fullValidation = false;
            }
        });
        window.pack();
        if (!translator)
            window.setVisible(true);
            
        // Set change listeners after everything is displayed.
        cmManager.setChangeListener(this);
        cmChannelSets.setChangeListener(this);
        ioManager.setChangeListener(this);
        genLabels.setChangeListener(this);
    }
    
    /**
     * previousTab must be tested before it is overwritten. Leaving Manager pulls its edits in
     * through getValues and updates the fields. Entering Computed Channels rebuilds the variable
     * list from the global variables plus the IO channels' variables, and entering IO Channels
     * updates the channel names.
     */
    private void tabChanged()
    {
        if (previousTab == MANAGER)
        {
            // On exiting the manager tab, pull in all changes by invoking the
            // getValues() method and update the fields.
            cmManager.getMainTier().getSpecComponents()[0].getValues();
            cmManager.updateFields();
        }
        previousTab = tabbedPane.getSelectedIndex();
        if (previousTab == GEN_LABELS)
        {
            // Refresh the available variables for the Gen_Labels tab.
            Vector<VariableInfo> allVariables = ioManager.getAllVariables();
            VariableList variableList = new VariableList();
            variableList.populate(Variables.getVariableList(),
                        allVariables, null);
            genLabels.setVariableList(variableList);
        }
        if (previousTab == IO_MANAGER)
        {
            // On entering the I/O channels tab, update the channel names.
            ioManager.updateChannelNames();
        }
    }
	
    /**
     * Passes the temp file written by validateAndSave(true) to the external command and deletes it
     * right after, whatever the result. A nonzero return shows the output; otherwise the generated
     * HTML report is opened in the browser.
     */
    private void wiringReport()
    {
        if (!validateAndSave(true))
            return;

        // Can proceed with the wiring report.
        ShellResult results = CyflexLib.executeOneCommand("cyrius_wiring_report " + wiringReportFileName, true);
        new File(wiringReportFileName).delete();
            // Display the result.
        if (results.returnValue != 0)
        {
            DisplayShellResults dialog = new DisplayShellResults(results);
            CyflexLib.positionDialog(dialog, tabbedPane);
            dialog.setVisible(true);
            return;
        }
        CyflexLib.openURLinBrowser("/tmp/wiring_report.html");
    }

    /**
     * Inserts "Generate wiring report" directly above Exit in the first menu, and adds nothing if
     * no Exit item exists.
     */
    private void updateMenuBar()
    {
        JMenuBar menuBar = mediator.getWindow().getJMenuBar();
        JMenu menu = menuBar.getMenu(0);
        for (int i = 0; i < menu.getItemCount(); i++)
        {
            JMenuItem menuItem = menu.getItem(i);
            if (menuItem.getText().equals("Exit"))
            {
                menuItem = new JMenuItem("Generate wiring report");
                menuItem.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        wiringReport();
                    }
                });
                // Inserting at i moves Exit to i+1, so without the break the loop would find Exit
                // again and keep inserting.
                menu.add(menuItem, i);
                break;
            }
        }
    }

    /**
     * Calls each sub-editor's finishSetup; Main runs it after showGUI and before any file is read.
     */
    public void finishSetup()
    {
        genLabels.finishSetup();
        cmChannelSets.finishSetup();
        ioManager.finishSetup();
        cmManager.finishSetup();
    }

    /**
     * Returns a new stateless LocalTier on each call, and that tier delegates to the sub-editors'
     * own tiers.
     */
    @Override
    public Tier getMainTier()
    {
        return new LocalTier();
    }

    protected StandardMenu createStandardMenu(Mediator mediator)
    {
        return new LocalStandardMenu(mediator);
    }
    
    public CMMediator getCMMediator()
    {
        return cmMediator;
    }

    /**
     * Saved only when the manager, computed-channel, I/O and channel-set editors all report saved.
     */
    @Override
    public boolean getFileSaved()
    {
        // Short-circuits, so the remaining editors are not asked once one reports unsaved.
        return cmManager.getFileSaved() &&
            genLabels.getFileSaved() &&
            ioManager.getFileSaved() &&
            cmChannelSets.getFileSaved();
    }
	
    /**
     * Passes the same flag to all four sub-editors, so getFileSaved then returns that flag,
     * provided each one stores it.
     */
    @Override
    public void setFileSaved(boolean fileSaved)
    {
        cmManager.setFileSaved(fileSaved);
        genLabels.setFileSaved(fileSaved);
        cmChannelSets.setFileSaved(fileSaved);
        ioManager.setFileSaved(fileSaved);
    }
    
    /**
     * Adds an Activate item and a default save-as file name to the standard menu.
     */
    private class LocalStandardMenu extends StandardMenu
    {
        LocalStandardMenu(Mediator mediator)
        {
            super(mediator);
        }

        @Override
        public void createMenu(SpecFile specFile)
        {
            super.createMenu(specFile);
            
            // Put our Activate menu item before the Display item.
            JMenuBar menuBar = mediator.getWindow().getJMenuBar();
            JMenu menu = menuBar.getMenu(0);
            for (int i = 0; i < menu.getItemCount(); i++)
            {
                JMenuItem item = menu.getItem(i);
                if (item.getText().equals("Display"))
                {
                    item = new JMenuItem("Activate");
                    item.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            activateAction();
                        }
                    });
                    // As in updateMenuBar, Activate lands just above Display, and the break stops
                    // the loop from finding Display again at i+1.
                    menu.add(item, i);
                    break;
                }
            }
        }
        
        /**
         * Proposes the file name as the local-specs property followed by "chan_man." and the
         * registered name, e.g. registered name R gives <local_specs>chan_man.R. The name is
         * refreshed first so it matches the current data.
         */
        @Override
        protected void saveAsAction(boolean checkProceed)
        {
            cmMediator.updateGenLabelsRegisteredName();
            String fileName = CyflexLib.getProperty("com.sytaria.cyflex.specfiles.local_specs") + 
                "chan_man." + cmMediator.getCMRegisteredName();
            fileSelector.setSelectedFile(fileName);
            super.saveAsAction(checkProceed);
        }
    }
    
    class LocalTier extends Tier
    {
        public LocalTier()
        {
        }
        
        /**
         * Populates all four sub-editors, then validates the first Manager record and fires
         * componentUpdated so its validity reaches the tab colour. The first Manager component
         * must hold at least one record, or get(0) throws.
         */
        @Override
        public void populateGUI()
        {
            // Populate *all* GUIs.
            genLabels.getMainTier().populateGUI();
            cmChannelSets.getMainTier().populateGUI();
            ioManager.getMainTier().populateGUI();
            cmManager.getMainTier().populateGUI();
            cmManager.updateFields();
            
            // Validate the first record of the Manager panel.
            ListItem value =
                cmManager.getMainTier().getSpecComponents()[0].getValues().get(0);
            value.setValid(cmManager.getMainTier().getSpecComponents()[0].
                validateRecord(value).size() <= 0);
            cmManager.componentUpdated(cmManager.getMainTier().getSpecComponents()[0]);
        }

        /**
         * Returns the same pending-edit text as proceed.
         */
        public String proceedWithExit()
        {
            cmManager.setFileSaved(false);  // Always ask user if data should be saved.
            String results = proceed();
            if (results != null)
                return results;
            return null;
        }
        
        /**
         * Collects each tab's pending-edit message in tab order, one per line, and returns null
         * when no tab has any.
         */
        public String proceed()
        {
            StringBuilder sb = new StringBuilder(100);
            String answer = cmManager.getMainTier().proceed();
            if (answer != null)
            {
                sb.append(answer);
                sb.append("\n");
            }
            answer = cmChannelSets.getMainTier().proceed();
            if (answer != null)
            {
                sb.append(answer);
                sb.append("\n");
            }
            answer = ioManager.getMainTier().proceed();
            if (answer != null)
            {
                sb.append(answer);
                sb.append("\n");
            }
            answer = genLabels.getMainTier().proceed();
            if (answer != null)
            {
                sb.append(answer);
                sb.append("\n");
            }
            return sb.length() == 0 ? null : sb.toString();
        }
    }    
    
    public void Main(String[] args, SpecFile specFile, String helpFile, boolean translator)
    {
        String propertiesFile = null;
        
        // Get notified of any unhandled exceptions.
        UnexpectedException.installHandler();
        Mediator mediator = specFile.getMediator();

        CyflexLib.processStandardOptions(args);
        SpecFile.initialize();
        String startFile = "";
        
        // Process "chan_man" specific command line arguments.
        for (int i=0; i < args.length; i++)
        {
            if (args[i] != null &&
                args[i].equals("-act_path"))
            {
                if (i+1 >= args.length)
                {
                    System.out.println("chan_man: No file after -act_path.");
                    System.exit(1);
                }
                staticPath = args[i+1];
                i++;
            }
            else if (args[i] != null &&
                args[i].equals("-cs_prefixes"))
            {
                // Indicates all channel sets will have a prefix.
                cmMediator.setPrefixes(true);
            }
            else if (args[i] != null &&
                args[i].equals("-properties"))
            {
                if (i+1 >= args.length)
                {
                    System.out.println("chan_man: No file after -properties.");
                    System.exit(1);
                }
                propertiesFile = args[i+1];
                i++;
            }
            else if (args[i] != null &&
                args[i].equalsIgnoreCase("-dump_labels"))
            {
                // Ignore this option and its argument.
                i++;
            }
            else if (args[i] != null)
                startFile = args[i];
        }
        // Applied after the whole loop, so the position of -properties on the command line makes
        // no difference.
        cmMediator.setProperties(propertiesFile, mediator);

        // Setup the help file.
        specFile.setHelpFile(helpFile);

        specFile.showGUI();
        specFile.finishSetup();

        // In translator mode no start file is read.
        if (!translator)
        {
            // Make sure we were passed in a file rather than a directory.
            if (!startFile.trim().equals(""))
            {
                boolean fileOk = true;
                File f = new File(startFile);
                // An unreadable path or a directory only shows a message, and the editor still
                // opens empty.
                if (!f.canRead())
                {
                    CyflexLib.showMessage("Can Not Read File", "File '" + startFile
                        + "' can not be read.\nOpening editor without specifying a file.",
                        mediator.getWindow().getContainer());
                    fileOk = false;
                }
                if (fileOk)
                {
                    if (!f.isFile())
                    {
                        CyflexLib.showMessage("Can Not Read File", "File '"
                            + startFile + "' is not a file.\nOpening editor without specifying a file.",
                            mediator.getWindow().getContainer());
                        fileOk = false;
                    }
                }
                if (fileOk)
                {
                    specFile.setFileName(startFile);
                    specFile.readFile();
                    specFile.showReadErrors();
                }
            }
        }
        // Runs whether or not a file was read.
        specFile.getMainTier().populateGUI();
        // Uses the prefix defined for this title if there is one, otherwise "chan_man"; a suffix
        // is set only when one is defined.
        String preOrSufFix = FileFilterFactory.getPrefixes(specFile.getTitle());
        if (preOrSufFix != null)
        {
            specFile.setFilePrefixes(preOrSufFix);
        }
        else
        {
            specFile.setFilePrefixes("chan_man");
        }
        preOrSufFix = FileFilterFactory.getSuffix(specFile.getTitle());
        if (preOrSufFix != null)
            specFile.setFileSuffix(preOrSufFix);
        
        // Enable the tabbed pane once we have loaded a configuration file
        // and populated the GUI.
        tabbedPane.setEnabled(true);
        refreshTabs();
     }
    
    /**
     * Calls componentUpdated on every component of each sub-editor, so each listener fires and
     * stateChanged recolours the tabs.
     */
    private void refreshTabs()
    {
        // Fire update events on every component so the color of the
        // text in each tab reflects whether its data is valid.
        for (SpecComponent sc : cmManager.getMainTier().getSpecComponents())
            cmManager.componentUpdated(sc);
        for (SpecComponent sc : cmChannelSets.getMainTier().getSpecComponents())
            cmChannelSets.componentUpdated(sc);
        for (SpecComponent sc : ioManager.getMainTier().getSpecComponents())
            ioManager.componentUpdated(sc);
        for (SpecComponent sc : genLabels.getMainTier().getSpecComponents())
            genLabels.componentUpdated(sc);
    }

    /**
     * Joins the layer and exits with status 1 on a system that is not a Cyrius system, before any
     * window is built.
     */
    public static void main(String[] args)
    {
    	CyflexLib.joinLayer("cyrius_channel_manager");
        if (!CyflexLib.isCyriusSystem())
        {
            CyflexLib.showMessage("Not A Cyrius System", CyflexLib.getNotCyriusMessage());
            System.exit(1);
        }
   
        CyflexLib.initialize();
        ChannelManager channelManager = new ChannelManager("Channel Manager");
        channelManager.setTranslatorMode(false);
        channelManager.Main(args, channelManager, "ChannelManager.html", false);
        // Main fills staticPath while parsing -act_path, so the copy must come after Main returns.
        channelManager.activationPath = staticPath;
    }
}
