package com.sytaria.cyflex.extdatman;

import java.io.File;

/**
 * This is an external data manager that loads activation dates for liquid
 * fuel samples.
 * <p>
 * There is no GUI component to this program.
 */
public class LiquidFuelExtDatMan extends ExternalDataManager {

    /**
     * Files are always treated as complete.
     */
    @Override
    protected boolean fileComplete(File file) { return true; }

    /**
     * Runs the inherited processing, then exits with status 0 whatever the outcome of each file.
     */
    public static void main(String[] args) {
        LiquidFuelExtDatMan process = new LiquidFuelExtDatMan();
        process.processing();
        System.out.println("Liquid fuel data loading: All done");
        System.exit(0);
    }
}
