/*
 * Adds a DARTS leg to the general transfer program. The constructor copies the SGS site's transfer
 * directory into a private site configuration and exits with status 2 if there is no SGS site. On
 * each outbound pass it takes each DARTS data type in turn. It downloads reply files from that
 * type's "out" directory over the channel opened by the matching DARTSDataTypeServer. Each reply
 * gets a status line, and the result is uploaded to the SGS "ToCMX" directory under a REPLY# name
 * before the normal outbound processing runs. Inbound files whose third token is "darts" skip the
 * base post-processing step.
 */
package com.sytaria.cyflex.applications.cummins_transfers;

import com.sytaria.cyflex.utilities.UnexpectedException;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.SftpException;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

public class DARTS_file_transfer extends external_file_transfer {

    private Configurations.SiteConfiguration dartsConfig;
    /**
     * Data types are polled in this order on every outbound pass.
     */
    static final String[] dartsTypes = { "PAMheader","PAMdatapoint","mua_data" };

    protected DARTS_file_transfer(String[] args) {
        super(args);
        
        /*
         * Configure the SGS site of the configuration used for file transfers
         */
        boolean found = false;
        for(Configurations.SiteConfiguration siteConfig: configs.siteConfigs){
            if(!"SGS".equals(siteConfig.getSiteName())) continue;
            dartsConfig = new Configurations.SiteConfiguration();
            // This is only a placeholder; processOutBound replaces it with "<type>/out" before
            // each use.
            dartsConfig.setFromDirectory("dummy/out");
            dartsConfig.setToDirectory("ToCMX");
            dartsConfig.setTransferDirectory(siteConfig.getTransferDirectory());
            dartsConfig.setSiteName("SGS");
            found = true;
            break;
        }
        if(!found){
            System.err.println("SGS site configuration not located.");
            System.exit(2);
        }
    }
    
    @Override
    protected void processOutBound() {
        
        try {
            for(String dartsType : dartsTypes) {
                
                // The channel is looked up by data type name, so each type downloads over its own
                // connection.
                ChannelSftp dartsChannel = findChannel(dartsType);
                dartsConfig.setFromDirectory(dartsType + "/out");
                // Reply files are processed only when the download step reports true.
                if(getInBoundFilesGeneric(dartsConfig, dartsChannel)){
                    processDARTSResponseFiles(dartsType);
                }
               

            }

        } catch (IOException | SftpException e) {
            e.printStackTrace();
            // Any download or upload error ends the process with status 3, so the base outbound
            // step does not run on that pass.
            System.exit(3);
        }
        super.processOutBound();
            
        
       
    }



    private void processDARTSResponseFiles(String dartsType) throws IOException, SftpException {
            // This loop visits every file in the local transfer directory, not only those fetched
            // for this type.
            for (File file : dartsConfig.getTransferDirectory().listFiles()) {
                /*
                 * Reply file name: REPLY#<site>#<first token>#<data type>#<second token>
                 */
                String[] tokens = file.getName().split("#");
                Path updatedFilePath = updatedResponseFile(file);
                // If rewriting fails, the original stays in the directory and is skipped.
                if(updatedFilePath == null) {
                    continue;
                }
                String bartFile = "REPLY#" +  dartsConfig.getSiteName() + "#" + tokens[0] + "#" + dartsType + "#" + tokens[1];
                channel.put(updatedFilePath.toString(), dartsConfig.getToDirectory() + "/" + bartFile );
                // The original and the temporary copy are both deleted only after the upload
                // succeeds.
                file.delete();
                Files.delete(updatedFilePath);
                System.out.println(external_file_transfer.getLogTimeStamp() + " DARTS response file sent " +  file.getName());
                
            }
        
    }

    private Path updatedResponseFile(File file) {
        Path tempFile = null;
        try {
            
            // A ".ok" suffix marks success, and any other name is reported as UNSUCCESSFUL.
            boolean success = file.getName().endsWith(".ok");
            tempFile = Files.createTempFile("BART_",".tmp");
            
            List<String> lines = Files.readAllLines(file.toPath());
            
            PrintWriter pw = new PrintWriter(tempFile.toFile());
            
            // The status line comes first, followed by the reply's lines unchanged.
            pw.println(success ? "SUCCESS" : "UNSUCCESSFUL");
            
            for(String line: lines){
                pw.println(line);
            }
            
            pw.close();
            return tempFile;
        } catch (IOException e) {
            e.printStackTrace();
            // On a read or write error the partial temp file is removed and null is returned.
            if(tempFile != null) {
                tempFile.toFile().delete();
            }
        }
        return null;
    }

    @Override
    protected void inBoundFileProcessed(File file, String[] tokens, Configurations.SiteConfiguration siteConfig,
            String results, boolean dataTypeProcessing) {
        // The check is case-insensitive, so "DARTS" and "darts" both skip the base handling.
        if (!"darts".equalsIgnoreCase(tokens[2])) {
            super.inBoundFileProcessed(file, tokens, siteConfig, results, dataTypeProcessing);
        }

    }
    
    ChannelSftp findChannel(String dartsType) {
        
        for(Configurations.DataType dt : configs.getDataTypes()){
            
            if(dt.getName().equals(dartsType)){
                // The first data type with a matching name wins, and its processor is assumed to
                // be a DARTSDataTypeServer; null is returned when no name matches.
                return ((DARTSDataTypeServer)dt.getProcessor()).getChannel();
            }
        }
        return null;
    }

    
    /** Main entry point for the file transfer program.
     */
    public static void main(String[] args) {
        UnexpectedException.installHandler();

        external_file_transfer program;
        program = new DARTS_file_transfer(args);
        // restart is cleared before each pass, so process must set it again to cause another run.
        while (program.restart) {

            program.restart = false;
            program.process();
        }
        System.out.println(getLogTimeStamp() + " Normal termination.");
    }
    
}
