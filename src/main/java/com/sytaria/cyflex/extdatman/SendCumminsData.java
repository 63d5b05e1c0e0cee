package com.sytaria.cyflex.extdatman;

import java.io.File;

/**
 * Sends Cummins data files from the Cyflex system.
 * 
 * @see com.sytaria.cyflex.extdatman.ExternalDataManager
 *
 */
public class SendCumminsData extends ExternalDataManager {
    private CumminsDataTypes dataTypes;
    
    public SendCumminsData() {
        // Set up file type handling.
        SendCumminsDataType type = (SendCumminsDataType) dataType;
        dataTypes = type.dataTypes;
    }
    
    @Override
    protected boolean fileComplete(File file) {
        // Check if file is a recognizable Cummins file.
        CumminsDataType type = dataTypes.findType(file);
        if (type == null) return true;
        // Check the type of Cummins file.
        if (type.getFileTerminationString() == null) return true;  // This Cummins file should not be checked for completeness.
        // Check if the file is complete.
        terminatorLine = type.getFileTerminationString();
        return super.fileComplete(file);
    }
    
    /**
     * Sends Cummins data files from the Cyflex system.
     * 
     * @param args No command line arguments.
     */
    public static void main(String[] args) {
        SendCumminsData process = new SendCumminsData();
        process.processing();
        System.out.println("SendCumminsData: All done");
        System.exit(0);
    }

}
