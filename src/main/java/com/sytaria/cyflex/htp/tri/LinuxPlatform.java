/*
 * Opens a file in a spreadsheet program as an external process, trying excel first and then
 * libreoffice in calc mode, and returns null if both launches fail.
 */
package com.sytaria.cyflex.htp.tri;

import java.io.File;

/**
 * Provide platform-specific code for use.
 */
public class LinuxPlatform
		implements PlatformSpecific {
	@Override
	public Process editSpreadsheet(File file) {
		String[] commands = new String[2];
		commands[0] = "excel";
		commands[1] = file.getAbsolutePath();
		try {
			return Runtime.getRuntime().exec(commands);
		} catch (Exception e) {
			// A missing excel command is the expected case, so only other failures print a trace.
			if (!e.getMessage().startsWith("Cannot run program \"excel\":")) {
				e.printStackTrace();
			}
		}
		commands = new String[3];
		commands[0] = "libreoffice";
		commands[1] = "--calc";
		commands[2] = file.getAbsolutePath();
		try {
			return Runtime.getRuntime().exec(commands);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
