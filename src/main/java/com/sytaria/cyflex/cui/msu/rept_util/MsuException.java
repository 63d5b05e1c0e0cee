/*
 * Writes error messages, with an optional exception, either through log4j or to standard output.
 * Once setPropertiesPath has configured log4j, the static flag propertiesInitialized switches
 * every later call to log4j. Before that, output goes to standard output. Each message is preceded
 * by a line naming the current thread.
 */
package com.sytaria.cyflex.cui.msu.rept_util;

import java.util.Arrays;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * Logs problems that the MSU Framework detects, through log4j once
 * configured, otherwise to standard output.
 */
public class MsuException
{
	static String propertyPath = null;
    static boolean propertiesInitialized = false;
	static Logger log = null;
	
	public static void setPropertiesPath(String propertiesPath)
	{
		// With a null path nothing changes, so logging stays on standard output.
		if (propertiesPath != null) {
			PropertyConfigurator.configure(propertiesPath);      
			log = Logger.getLogger(MsuException.class);
			propertiesInitialized = true;
		}
	}

	public static void log(String msg)
	{
		log(msg, null);
	}
	
	public static void log(String msg, Exception e)
	{
		if (propertiesInitialized)
		{
			log.error("currentThread: " + Thread.currentThread().toString());
			if ( e != null ) {
				// The full stack trace is written as a single line through Arrays.toString.
				log.error(msg + "Exception:" + e.toString());
				log.error(Arrays.toString(e.getStackTrace()));
			}
			else {
				log.error(msg);
			}
		}
		else // property file not yet initialized
		{
			System.out.println("currentThread: " + Thread.currentThread().toString());
			if ( e != null ) {
				System.out.println(msg + ":" + e.toString());
				e.printStackTrace();
			}
			else {
				System.out.println(msg);
			}
		}
	}
}
