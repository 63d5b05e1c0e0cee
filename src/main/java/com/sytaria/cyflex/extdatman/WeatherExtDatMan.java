/*
 * Runs the shared external-data processing loop for weather files, treating every file as
 * complete, then exits with status 0.
 */
package com.sytaria.cyflex.extdatman;

import java.io.File;

public class WeatherExtDatMan extends ExternalDataManager {

    /**
     * Requires dataType to be a WeatherDataType.
     */
    public WeatherExtDatMan() {
        ((WeatherDataType) (dataType)).retryInterval = retryInterval;
    }

    @Override
    protected boolean fileComplete(File file) {
        return true;
    }

    public static void main(String[] args) {
        WeatherExtDatMan process = new WeatherExtDatMan();
        process.processing();
        System.out.println("Weather data loading: All done");
        System.exit(0);
    }
}
