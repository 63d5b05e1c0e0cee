package com.sytaria.cyflex.extdatman;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.io.File;

/**
 * Transfers Cyflex files either to the gateway or to a remote Cyflex system.
 * 
 * This class optionally verifies that the file is not in the process of being written by Cyflex.
 * 
 * @see com.sytaria.cyflex.extdatman.SftpTransferDataType
 *
 */
public class SftpTransferExtDatMan extends ExternalDataManager {

    private boolean isFileCompleteCheck;

    private SftpTransferExtDatMan() {
        String check = CyflexLib.getProperty("cyflex.extdatman.terminatorLine");
        isFileCompleteCheck = check != null && !check.trim().isEmpty();
    }
    
    @Override
    /**
     * Verifies that the file is complete if the requisite property is set.
     */
    protected boolean fileComplete(File file) {
        if (isFileCompleteCheck) return super.fileComplete(file);
        return true;
    }
    
    public static void main(String[] args) {
        SftpTransferExtDatMan process = new SftpTransferExtDatMan();
        process.processing();
        System.out.println("Sftp Transfer processing: All done");
        System.exit(0);
    }

}
