package com.sytaria.cyflex.extdatman;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Test DataType for Cyflex build testing only.
 * This DataType has a fixed delay (sleep) contained
 * in its process() method.
 * 
 * @see TestDataType
 * 
 *
 */
public class Test2DataType extends DataType {

	// Process counter; not used by this DataType.
	private static int counter = 0;

    public Test2DataType() {
        System.out.println("TEST 2 DATA TYPE for Cyflex build testing only.");
    }

	@Override
	public String initialize(File[][] sourceDirectories) {
		return null;
	}

	@Override
	public int process(File file, File holdDirectory) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yy HH:mm:ss");
		try {
			// Consistent sleep time for each processed file.
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			System.out.println(CyflexLib.lineSeparator + simpleDateFormat.format(new Date()));
			System.out.println("Aborting from sleep of Test2DataType ...");
			System.exit(7);
		}

		return SUCCESSFUL;
	}

}
