/*
 * Edits channel set files (".cs", root tag "Channel_Set") as a spec-file editor. The constructor
 * loads a properties file into a ChannelSetMediator and throws when it cannot. It then builds the
 * spec components from the editor's XML layout and wires that mediator into both the editor and
 * ChannelSetType. readFile parses the XML and shows parse errors in a dialog, and otherwise it
 * reads comments and data and repopulates the GUI. validateAllData adds a check that no channel
 * name appears in more than one list. A custom menu adds "Add Channel Set" to the File menu and
 * drops two items from the second menu.
 */
package com.sytaria.cyflex.cyrius;

import com.sytaria.cyflex.cyrius.chan_sets.AnalogChannel;
import com.sytaria.cyflex.cyrius.chan_sets.ChannelSet;
import com.sytaria.cyflex.cyrius.chan_sets.DigitalChannel;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.specfiles.ListSpecComponent;
import com.sytaria.cyflex.specfiles.Main;
import com.sytaria.cyflex.specfiles.Mediator;
import com.sytaria.cyflex.specfiles.SpecComponent;
import com.sytaria.cyflex.specfiles.SpecFile;
import com.sytaria.cyflex.specfiles.StandardMenu;
import com.sytaria.cyflex.specfiles.XMLSpecs;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.FileSelector;
import com.sytaria.cyflex.utilities.ShowFile;
import com.sytaria.cyflex.utilities.XMLHelper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/****************************************************************************
 * ChannelSetEditor - extends SpecFile.
 *****************************************************************************/
public class ChannelSetEditor extends SpecFile {
    /**
     * These are the components parsed from the layout file, and validateAllData reads all of them
     * except the first.
     */
    private SpecComponent[] specComponents;

    /*******************************************************************
     * constructor
     * @throws Exception if the properties file cannot be read
     ********************************************************************/
    public ChannelSetEditor() throws Exception {
        super("Channel Sets");
        ChannelSetMediator localMediator = new ChannelSetMediator();
        // The properties are read before the components are built, and a missing file ends
        // construction with an exception.
        if (!setProperties(localMediator))
            throw new Exception("Channel Set Editor: No properties");

        // Initialize xml parser etc.
        XMLSpecs xmlSpecs = new XMLSpecs(mediator);
        // The xmlBase property is used as a plain prefix, so the layout file name is appended with
        // no separator added.
        specComponents = xmlSpecs.parseXML(CyflexLib.getProperty("com.sytaria.cyflex.specfiles.xmlBase") + "channel_set_editor.xml", null, "", this);
        // Make all data be validated
        for(SpecComponent c : specComponents)
            ((ListSpecComponent) c).setValidateAllData(true);

        // Set "Channel_Set" as the tag for reading and writing files
        setTag("Channel_Set");
        setFileSuffix(".cs");

        getMainTier().initializeSpecComponents(this, specComponents);
        // The mediator is set only after the components exist, and ChannelSetType gets the same
        // instance, so both work through one mediator.
        setMediator(localMediator);
        ChannelSetType.setMediator(localMediator);
    }

    /************************************************************************
     * setProperties - read the properties file and set properties
     * @param localMediator object that connects components
     * @return true if successful
     * @throws Exception unable to open file
     ***********************************************************************/
    private boolean setProperties(ChannelSetMediator localMediator) throws Exception {
        String propertyFileName = CyflexLib.getProperty("cyflex.channel_set_properties");
        if (propertyFileName == null || propertyFileName.isEmpty())
            propertyFileName = "/cell/channel_set.txt";
        File file = new File(propertyFileName);
        Properties properties = new Properties();
        if (file.exists() && file.isFile()) {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            // The finally block closes the reader even when load throws, and the exception still
            // propagates to the constructor.
            try {
                properties.load(reader);
            } finally {
                reader.close();
            }
            localMediator.setProperties(properties);
            return true;
        } else {
            System.err.println("Unable to input channel_set editor properties file: " + propertyFileName);
            return false;
        }
    }

    /**************************************************************************
     * readFile - read channel set file
     * @param infile to be read
     *************************************************************************/
    public void readFile(BufferedReader infile) {
        XMLHelper xmlHelper = new XMLHelper();
        Document document = xmlHelper.getDocument(new InputSource(infile), null);
        // A null document means parsing failed. The parser's error text is split into one line per
        // message and shown, and nothing is read.
        if (document == null) {
            String messages[] = xmlHelper.getErrors().split("\n");
            ShowFile showFile = new ShowFile(messages, "Input Errors");
            CyflexLib.positionDialog(showFile, CyflexLib.getFrame());
            showFile.setVisible(true);
            return;
        }
        try {
            infile.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Element element = document.getDocumentElement();
        if (element == null)
            System.out.println("Null document element");
        // A failure reading the file comments is only printed, and the channel data is still read.
        try {
            readFileComments(element);
        } catch (IOException e) {
            System.out.println(e);
        }
        // Reads the data from the root element, then populateGUI pushes it into the components.
        readFile(element);
        getMainTier().populateGUI();
    }

    /***************************************************************************
     * writeFile - write xml file
     * @param outFile to be written
     **************************************************************************/
    public void writeFile(PrintWriter outFile) {
        // Comments are written before the XML, so they come first in the file.
        writeFileComments(outFile);
        writeXMLFile(outFile);
    }

    /**************************************************************************
     * createStandardMenu - override
     * @param mediator object that connects components
     * @return menu
     ***************************************************************************/
    protected StandardMenu createStandardMenu(Mediator mediator) {
        return new LocalStandardMenu(mediator);
    }

    /***************************************************************
     * validateAllData - ensure that no channel name appears in more than one list
     * @return true if the data is valid
     **************************************************************/
    public boolean validateAllData() {
        if (!super.validateAllData())
            return false;
        Hashtable<String, String> sourceByName = new Hashtable<String, String>(500);
        Vector<String> messages = new Vector<String>(5, 5);
        // The loop starts at index 1, so the first component is left out of the cross-list check.
        // Each item is keyed by its first input value, and the first component to hold a name owns
        // it. For example, if T1 is in lists B and D, the message reads "T1 appears in B and D",
        // and a third list E adds "T1 appears in B and E".
        for (int i = 1; i < specComponents.length; i++) {
            Vector<ListItem> values = specComponents[i].getValues();
            for (ListItem item : values) {
                String source = sourceByName.get(item.inputValues[0]);
                if (source == null)
                    sourceByName.put(item.inputValues[0], specComponents[i].getComponentName());
                else
                    messages.add(item.inputValues[0] + " appears in " + source + " and " +
                            specComponents[i].getComponentName());
            }
        }
        // Any duplicate fails validation, and every clash is listed in one dialog.
        if (messages.size() == 0)
            return true;
        else {
            ShowFile showFile = new ShowFile(messages, "Data Errors");
            CyflexLib.positionDialog(showFile, CyflexLib.getFrame());
            showFile.setVisible(true);
            return false;
        }
    }

    /*******************************************************
     * addChannelSetAction - add channel set to ChannelSetType lists
     ******************************************************/
    private void addChannelSetAction() {
        FileSelector fileSelector;
        File file;
        ChannelSet channelSet;
        fileSelector = new FileSelector("Select Channel Set");
        // The chooser starts in the channel sets directory when one is known.
        File dir = ChannelSets.getChannelSetsDirectory();
        if (dir != null)
            fileSelector.setBaseDirectory(dir.getAbsolutePath());
        file = fileSelector.getFile(mediator.getWindow().getContainer(), ".cs", null);
        // Cancelling the chooser leaves the lists unchanged.
        if (file == null)
            return;
        channelSet = ChannelSets.unmarshallFile(file.getAbsolutePath());
        // Each of the four channel lists of the chosen set is added to the matching ChannelSetType
        // entry.
        ChannelSetType.AI.addChannelSet(channelSet.getAIChannel().toArray(new AnalogChannel[0]));
        ChannelSetType.AO.addChannelSet(channelSet.getAOChannel().toArray(new AnalogChannel[0]));
        ChannelSetType.DI.addChannelSet(channelSet.getDIChannel().toArray(new DigitalChannel[0]));
        ChannelSetType.DO.addChannelSet(channelSet.getDOChannel().toArray(new DigitalChannel[0]));
    }

    private class LocalStandardMenu extends StandardMenu {
        /*******************************************************
         * constructor - local version of standard menu to disable Refresh Variables item
         * @param mediator object that connects components
         ******************************************************/
        LocalStandardMenu(Mediator mediator) {
            super(mediator);
            // Points the inherited file selector at the channel sets directory when that directory
            // is known.
            File dir = ChannelSets.getChannelSetsDirectory();
            if (dir != null)
                fileSelector.setBaseDirectory(dir.getAbsolutePath());
        }

        /********************************************************
         * createMenu - add the Add Channel Set item and remove unused items
         * @param specFile to read or write
         *******************************************************/
        public void createMenu(SpecFile specFile) {
            super.createMenu(specFile);
            JMenuBar menuBar = mediator.getWindow().getJMenuBar();
            JMenu menu = menuBar.getMenu(0);  // File menu
            for (int i = 0; i < menu.getItemCount(); i++) {
                JMenuItem item = menu.getItem(i);
                if (item.getText().equals("Exit")) {
                    // The new item goes in at Exit's index, pushing Exit down one place. The break
                    // is needed because otherwise the loop would meet Exit again at the next index
                    // and keep inserting.
                    item = new JMenuItem("Add Channel Set");
                    item.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            addChannelSetAction();
                        }
                    });
                    menu.add(item, i);
                    break;
                }
            }

            menu = menuBar.getMenu(1);
            // The loop walks backward so that removing an item does not shift the indices still to
            // be visited.
            for (int i = menu.getItemCount() - 1; i >= 0; i--) {
                JMenuItem item = menu.getItem(i);
                if (item.getText().equals("Refresh Variables / Labels"))
                    menu.remove(item);
                else if (item.getText().equals("Read dump_labels file ..."))
                    menu.remove(item);
            }
        }
    }

    /***************************************************
     * main
     * @param args command line arguments
     * @throws Exception if the editor cannot be created
     **************************************************/
    public static void main(String args[]) throws Exception {
        // The library is joined and initialised before the editor is built, since the constructor
        // reads its settings through CyflexLib.getProperty.
        CyflexLib.joinLayer("channel_set_editor");
        CyflexLib.initialize();
        ChannelSetEditor myFile = new ChannelSetEditor();
        Main.Main(args, myFile, "channel_sets.html");
    }
}
