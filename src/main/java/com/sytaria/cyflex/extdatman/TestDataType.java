package com.sytaria.cyflex.extdatman;

import java.io.File;

/**
 * Test DataType for Cyflex build testing only.
 * 
 * @see Test2DataType
 * 
 *
 */
public class TestDataType extends DataType {

	// Process counter used to cycle through the return codes.
	private static int counter = 0;

    public TestDataType() {
        System.out.println("TEST DATA TYPE for Cyflex build testing only.");
    }

	@Override
	public String initialize(File[][] sourceDirectories) {
		return null;
	}

	@Override
	public int process(File file, File holdDirectory) {
		counter++;
		return counter % 3; // Cycles through return codes 1, 2 and 0.
	}

}
