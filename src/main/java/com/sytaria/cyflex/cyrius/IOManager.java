package com.sytaria.cyflex.cyrius;

import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.specfiles.Main;
import com.sytaria.cyflex.specfiles.SpecComponent;
import com.sytaria.cyflex.specfiles.SpecFile;
import com.sytaria.cyflex.specfiles.XMLSpecs;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.Units;
import com.sytaria.cyflex.utilities.VariableInfo;

import java.util.Vector;

/**
 * A spec file class for managing the AI, AO, DI and DO channels.
 */

public class IOManager extends SpecFile {
    private SpecComponent[] specComponents;
    CMMediator cmMediator;

    /** Creates a new I/O channel Manager */
    public IOManager() {
        super("io_manager");

        XMLSpecs xmlSpecs = new XMLSpecs(mediator);
        specComponents = xmlSpecs.parseXML(CyflexLib.getProperty("com.sytaria.cyflex.specfiles.xmlBase") + "CyriusIOManager.xml", null, "", this);
        getMainTier().initializeSpecComponents(this, specComponents);
    }

    void refreshLists() {
        CMChannelType.AI.getChannelComponent().refreshPhysicalNameList();
        CMChannelType.AO.getChannelComponent().refreshPhysicalNameList();
        CMChannelType.DI.getChannelComponent().refreshPhysicalNameList();
        CMChannelType.DO.getChannelComponent().refreshPhysicalNameList();
    }

    /**
     * After the spec file data has been read in, sets up the fields of each
     * channel type component.
     */
    @Override
    public void finishSetup() {
        CMChannelType.AI.getChannelComponent().setupFields();
        CMChannelType.AO.getChannelComponent().setupFields();
        CMChannelType.DI.getChannelComponent().setupFields();
        CMChannelType.DO.getChannelComponent().setupFields();
    }

    /**
     * Updates the list of channel names in each channel spec component so
     * that other tabs can pull up to date lists of channel names for selection.
     */
    void updateChannelNames() {
        CMChannelType.AI.getChannelComponent().performChannelNameUpdate();
        CMChannelType.AO.getChannelComponent().performChannelNameUpdate();
        CMChannelType.DI.getChannelComponent().performChannelNameUpdate();
        CMChannelType.DO.getChannelComponent().performChannelNameUpdate();
    }

    /**
     * Verifies that the data in the channel outer specs are correct. As of now
     * this just means checking that the channel and physical names are unique
     * within a tab.
     * 
     * @return True if the data is valid, false otherwise.
     */
    @Override
    public boolean validateAllData() {
        if (!super.validateAllData()) {
            return false;
        }

        Vector<String> messages = new Vector<String>(10, 10);
        int[] columns = new int[1];

        for (int i = 0; i < specComponents.length; i++) {
            columns[0] = getChannelNameIndex(i);

            Vector<String> componentMessages = specComponents[i].getUniquenessCheck(columns);

            if (componentMessages.size() > 0) {
                messages.add("Channel Names not unique in "
                        + specComponents[i].getComponentName() + ":");
                messages.addAll(componentMessages);
                messages.add(" ");
            }

            columns[0] = getPhysicalNameColumn(i);
            componentMessages = specComponents[i].getUniquenessCheck(columns);

            if (componentMessages.size() > 0) {
                messages.add("Physical names not unique in "
                        + specComponents[i].getComponentName());
                messages.addAll(componentMessages);
                messages.add(" ");
            }
        }

        if (messages.size() == 0) {
            return true;
        }

        showErrors(messages);

        return false;
    }

    /**
     * Gets the index of the channel name column in the various channel types.
     * 
     * @param itab
     * The index of the tab whose channel name column we are querying.
     * 
     * @return The channel name column index for the tab in question.
     */
    int getChannelNameIndex(int itab) {
        return ((CMChannelSpecComponent) specComponents[itab]).channelType
                .getChannelNameIndex();
    }

    /**
     * Retrieves the index of the physical name column in the various channel
     * type tabs.
     * 
     * @param itab
     * The index of the tab in the list of channel types.
     * 
     * @return The index of the physical name column for a particular channel
     * type. This is just the index of the column that should be used when
     * retrieving the physical name assigned to a channel in the various values
     * tabs.
     */
    int getPhysicalNameColumn(int itab) {
        return ((CMChannelSpecComponent) specComponents[itab]).channelType
                .getPhysicalNameIndex();
    }

    /**
     * Gets the channel types, logical channel names, and physical channel names
     * for all logical channels in the spec file.
     * 
     * @param channelData
     * All of the channel specs in the spec file organized into a list of
     * ChannelCheckData objects.
     */
    void getChannelData(Vector<ChannelCheckData> channelData) {
        for (int i = 0; i < specComponents.length; i++) {
            Vector<ListItem> values = specComponents[i].getValues();
            Vector<String> logicalChannels = new Vector<String>(values.size());
            Vector<String> physicalChannels = new Vector<String>(values.size());
            int column = getPhysicalNameColumn(i);

            for (int j = 0; j < values.size(); j++) {
                if (values.get(j).enabled) {
                    logicalChannels.addElement(values.get(j).inputValues[getChannelNameIndex(i)]);
                    physicalChannels.addElement(values.get(j).inputValues[column]);
                }
            }

            channelData.add(new ChannelCheckData(specComponents[i]
                    .getComponentName(),
                    logicalChannels.toArray(new String[0]),
                    physicalChannels.toArray(new String[0])));
        }
    }

    /**
     * Retrieves the CM mediator object.
     * 
     * @return The CM mediator object.
     */
    CMMediator getCMMediator() {
        return cmMediator;
    }

    /**
     * Checks for valid physical channels in the various "phy source" columns of
     * each tab.
     * 
     * @return A list of any channels whose physical channels names were left
     * blank or are not on the allowed list of physical channel names, an empty
     * list if the physical channels are above board.
     */
    Vector<String> checkForBadPhysicalChannels() {
        Vector<String> messages = new Vector<String>(5, 5);

        // Check for blank physical channels.
        for (int i = 0; i < specComponents.length; i++) {
            boolean firstTime = true;
            int column = getPhysicalNameColumn(i);

            for (ListItem listItem : specComponents[i].getValues()) {
                if (listItem.enabled
                        && (listItem.inputValues[column] == null || listItem.inputValues[column].trim()
                                .length() == 0)) {
                    if (firstTime) {
                        if (messages.size() > 0) {
                            messages.add(" ");
                        }

                        messages.add(specComponents[i].getComponentName()
                                + " has missing physical channel assignments.");
                        messages.add("Channel Names:");
                        firstTime = false;
                    }

                    messages.add("   "
                            + listItem.inputValues[getChannelNameIndex(i)]);
                }
            }
        }

        // Check for invalid physical channels.
        for (int i = 0; i < specComponents.length; i++) {
            String[] validNames = ((CMChannelSpecComponent) specComponents[i]).channelType.getSourcePhysicalNames();
            boolean firstTime = true;
            int column = getPhysicalNameColumn(i);

            for (ListItem listItem : specComponents[i].getValues()) {
                if (listItem.enabled && listItem.inputValues[column] != null
                        && listItem.inputValues[column].trim().length() != 0) {
                    boolean found = false;

                    for (int j = 0; j < validNames.length; j++) {
                        if (listItem.inputValues[column].equals(validNames[j])) {
                            found = true;
                            break;
                        }
                    }

                    if (!found) {
                        if (firstTime) {
                            if (messages.size() > 0) {
                                messages.add(" ");
                            }

                            messages.add(specComponents[i].getComponentName()
                                    + " has bad physical channel assignments.");
                            messages.add("Channel Names:");
                            firstTime = false;
                        }

                        messages.add("   "
                                + listItem.inputValues[getChannelNameIndex(i)]);
                        listItem.setValid(false);
                    }
                }
            }
        }

        return messages;
    }

    /**
     * Gets all of the variables that will be encountered in a spec file.
     * 
     * @return All of the variables that will be encountered in a spec file.
     */
    Vector<VariableInfo> getAllVariables() {
        Vector<VariableInfo> allVariables = new Vector<VariableInfo>(20, 20);

        // Add in all of the Real channels.
        for (ListItem listItem : CMChannelType.AI.getChannelComponent().getValues()) {
            if (listItem.enabled) {
                VariableInfo info = new VariableInfo();

                // Set the channel name.
                info.variableName = listItem.inputValues[CMChannelType.AI.getChannelNameIndex()];
                info.units = listItem.inputValues[CMChannelType.AI.getUnitsIndex()];
                info.unitsType = Units.unitsToUnitsType(info.units);
                info.typeName = "Real";
                info.variableType = "ANALOG INPUTS";

                allVariables.add(info);
            }
        }

        for (ListItem listItem : CMChannelType.DI.getChannelComponent().getValues()) {
            if (listItem.enabled) {
                VariableInfo info = new VariableInfo();

                // Set the channel name.
                info.variableName = listItem.inputValues[CMChannelType.DI.getChannelNameIndex()];
                info.units = "";
                info.unitsType = "";
                info.typeName = "Logical";
                info.variableType = "DIGITAL INPUT LOGICAL VARIABLES";

                allVariables.add(info);
            }
        }

        for (ListItem listItem : CMChannelType.DO.getChannelComponent().getValues()) {
            if (listItem.enabled) {
                VariableInfo info = new VariableInfo();

                // Set the channel name.
                info.variableName = listItem.inputValues[CMChannelType.DO.getChannelNameIndex()];
                info.units = "";
                info.unitsType = "";
                info.typeName = "Logical";
                info.variableType = "DIGITAL OUTPUT LOGICAL VARIABLES";

                allVariables.add(info);
            }
        }

        return allVariables;
    }

    /**
     * Notifies the first channel component that is in the "editing" or
     * "create" state that a channel set has been added.
     */
    void channelSetAdded() {
        for (SpecComponent sc : specComponents) {
            CMChannelSpecComponent cmSpecComponent = (CMChannelSpecComponent) sc;

            if (cmSpecComponent.getState().equals("editing")
                    || cmSpecComponent.getState().equals("create")) {
                cmSpecComponent.channelSetAdded();
                break;
            }
        }
    }

    /** Creates a new IOManager for testing */
    public static void main(final String args[]) {
        CyflexLib.initialize();

        IOManager myFile = new IOManager();
        // On its own: a mediator with the physical channel files and no other tabs.
        myFile.cmMediator = new CMMediator();
        myFile.cmMediator.ioManager = myFile;
        myFile.cmMediator.cmFileManager = new CMFileManager(myFile.getMediator());
        // The channel lists come from the channel manager's -properties file, by default chan_man.properties
        // of the cell; the option is blanked so that Main does not take its file as the start file.
        String propertiesFile = CyflexLib.getProperty("cyflex.local_cell.cell") + "chan_man.properties";
        for (int i = 0; i + 1 < args.length; i++)
            if ("-properties".equals(args[i])) {
                propertiesFile = args[i + 1];
                args[i] = args[++i] = null;
            }
        myFile.cmMediator.setProperties(propertiesFile, myFile.getMediator());

        Main.Main(args, myFile, null);
    }
}
