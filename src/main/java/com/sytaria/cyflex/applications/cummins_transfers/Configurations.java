/*
 * Loads the application's settings from a main properties file, one properties file per site and
 * an optional XML file of data types. Any missing or invalid setting prints a message and ends the
 * process with exit status 7, so a constructed object always holds a complete configuration. The
 * main constructor reads its own keys, then builds a SiteConfiguration for each listed site file,
 * checks the proxy keys and finally builds a DataType for each data_type element. Callers then
 * look entries up by name with getSiteConfig and getDataType.
 */
package com.sytaria.cyflex.applications.cummins_transfers;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.XMLHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import lombok.Data;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@Data
public class Configurations
{
	/**
	 * READY, HOLD and COMPLETE are index positions in each three-element File array in
	 * SiteConfiguration.sourceDirectories.
	 */
	public static final int READY = 0;
	public static final int HOLD = 1;
	public static final int COMPLETE = 2;

	/**
	 * Binds one data_type XML element to its name, an upper-cased termination string and a
	 * processor instance built from its class_name element.
	 */
	@Data
	static class DataType
	{
		private DataTypeProcessor processor;
		private String            name;
		private String terminationString;

		DataType(Element element)
		{
			this.name = element.getAttribute("name");
			this.terminationString = element.getAttribute("termination_string");
      // A DOM attribute that is absent reads as an empty string, which is stored as null here; any
      // other value is upper-cased, so "eof" becomes "EOF".
      if (terminationString != null && terminationString.isEmpty())
      {
        terminationString = null;
      }
      else
      {
        terminationString = terminationString.toUpperCase();
      }

			// Descendants at any depth are counted, so exactly one class_name element must appear
			// anywhere inside this data_type.
			NodeList list = element.getElementsByTagName("class_name");

			if (list.getLength() != 1)
			{
				System.err.println("Missing data_type class_name element: " + this.name);
				System.exit(7);
			}

			String className = list.item(0).getTextContent().trim();

			// The constructed object is cast, so the named class must extend DataTypeProcessor, or
			// construction fails with a ClassCastException.
			this.processor = (DataTypeProcessor) CyflexLib.constructObject(className);

			processor.setup(element);
		}
	}

	/**
	 * Base for the pluggable processors; setup is called once from the DataType constructor before
	 * process or test are used.
	 */
	public static abstract class DataTypeProcessor
	{
		protected Properties properties;

		/**
		 * Returns null on success, and also when there is not exactly one properties element, in
		 * which case properties is left null; it returns an error message only if loading the text
		 * fails.
		 */
		public String setup(Element element)
		{
			NodeList list = element.getElementsByTagName("properties");

			if (list.getLength() != 1)
			{
				properties = null;
				return null;
			}

			String propertiesString = list.item(0).getTextContent();
			properties = new Properties();
			
			try
			{
				// The element text is read in java.util.Properties format, so "a=1" on one line
				// gives key "a" with value "1".
				properties.load(new StringReader(propertiesString));
				return null;
			}
			catch (IOException e)
			{
				return "Unable to load data_type properties: " + propertiesString + "\n" + e.toString();
			}
		}

		public abstract String process(File file);
		public abstract String test(File file);
	}

    @Data
	static class SiteConfiguration
	{
		private File      receiveDirectory;   //    Where the admin sends us files to transmit
		private File      problemsDirectory;  //    Sub-directory of 'receive_directory' for unknown files
		private File      transferDirectory;  //    Where actual transfer files live, and we copy new files to send

		private List<File[]> sourceDirectories;       //    Per source: the 'ready', 'hold' and 'complete' directories

		private String    fromDirectory;      //    Where files come from on this transfer host

    private String    siteName;      //    Name of this site
		
    private String    toDirectory;        //    Where files will go, to the other host

		SiteConfiguration()
		{
		}

		SiteConfiguration(File configFile) throws IOException
		{
			Properties properties = new Properties();

			try (BufferedReader reader = new BufferedReader(new FileReader(configFile)))
			{
				properties.load(reader);
			}

			this.siteName = setRequiredString(properties,"cyflex.extdatman.site_name");
			this.fromDirectory = setRequiredString(properties,"cyflex.extdatman.from");
			this.toDirectory = setRequiredString(properties,"cyflex.extdatman.to");

			this.receiveDirectory = new File(setRequiredString(properties,"cyflex.extdatman.receive_directory"));
			validateDirectory(this.receiveDirectory);

			// The problems directory is always the subdirectory "problems" under the receive
			// directory and must already exist.
			this.problemsDirectory = new File(this.receiveDirectory,"problems");
			validateDirectory(this.problemsDirectory);

			this.transferDirectory = new File(setRequiredString(properties,"cyflex.extdatman.transfer_directory"));
			validateDirectory(this.transferDirectory);

      // Unlike the keys above, send_base is optional; absent or empty means no source directories.
      String sendBase = properties.getProperty("cyflex.extdatman.send_base");

      prepareSourceDirectories(sendBase);
		}

    /**
     * Each non-hidden subdirectory of sendBase that contains "ready" becomes one entry, ordered as
     * listFiles returns them; its "complete" and "hold" subdirectories are passed to
     * external_file_transfer.makeDirectory when missing.
     */
    private void prepareSourceDirectories(String sendBase)
    {
      //  Make sure the source directory list is there,
      //  and initialize it.
      if (sendBase == null || sendBase.isEmpty())
      {
        sourceDirectories = new ArrayList<>(0);
      }
      else
      {
        File sendBaseDirectory = new File(sendBase);

        if ( ! sendBaseDirectory.exists() || ! sendBaseDirectory.isDirectory())
        {
          System.out.println("Invalid sendBase directory: " + sendBase);
          System.exit(7);
        }
      
        sourceDirectories = new ArrayList<>(10);

        for ( File source : sendBaseDirectory.listFiles())
        {
          //  Skip hidden entries and plain files
          if (source.getName().startsWith(".") || ! source.isDirectory())
          {
            continue;
          }

          //  Find the 'ready' subdirectory that we're interested in
          File sourceSubdirectory = new File(source,"ready");
          // Only existence is checked here, not that "ready" is a directory.
          if (! sourceSubdirectory.exists())
          {
            System.out.println("Ignoring directory with no 'ready' subdirectory: " + source.getAbsolutePath());
            continue;
          }

          // Slots are filled by the READY, COMPLETE and HOLD constants rather than in array order,
          // so the array reads ready, hold, complete.
          File[] files = new File[3];
          files[Configurations.READY] = sourceSubdirectory;

          //  Find the 'complete' subdirectory that we'll move files to as we read them
          sourceSubdirectory = new File(source,"complete");
          if (! sourceSubdirectory.exists())
          {
            external_file_transfer.makeDirectory(sourceSubdirectory);
          }
          files[Configurations.COMPLETE] = sourceSubdirectory;

          //  Find the 'hold' subdirectory that we'll move files to if they are part of a block that's incomplete
          sourceSubdirectory = new File(source,"hold");
          if (! sourceSubdirectory.exists())
          {
            external_file_transfer.makeDirectory(sourceSubdirectory);
          }
          files[Configurations.HOLD] = sourceSubdirectory;

          this.sourceDirectories.add(files);
        }
      }
    }
	}

	protected DataType[] dataTypes;

	private File restartFile;
	private File stopFile;

	private int incompleteTime;

	protected SiteConfiguration[] siteConfigs;

	private int interval;
	private int retryInterval;

  private String siteName;
	private String username;
	private String password;
	private String transferHost;
	private String proxyType;
	private String proxyServer;
	private int    proxyPort;

	/**
	 * dataTypesFile may be null, which yields an empty data type array.
	 */
	Configurations(File configFile, File dataTypesFile) throws IOException
	{
		Properties properties = new Properties();

		try (BufferedReader reader = new BufferedReader(new FileReader(configFile)))
		{
			properties.load(reader);
		}

		this.siteName =             setRequiredString(properties,"cyflex.extdatman.site");
		this.username =             setRequiredString(properties,"cyflex.extdatman.username");
		this.password =             setRequiredString(properties,"cyflex.extdatman.password");
		this.transferHost =         setRequiredString(properties,"cyflex.extdatman.sftp_server");

		this.interval =      setRequiredInteger(properties,"cyflex.extdatman.interval");
		this.retryInterval = setRequiredInteger(properties,"cyflex.extdatman.retryInterval");

		// Any file already at the stop or restart path is deleted during construction, so only one
		// created afterwards will be found there.
		String name = setRequiredString(properties,"cyflex.extdatman.stopFile");
		this.stopFile = new File(name);
		if (this.stopFile.exists())
		{
			this.stopFile.delete();
		}

		name = setRequiredString(properties,"cyflex.extdatman.restartFile");
		this.restartFile = new File(name);
		if (this.restartFile.exists())
		{
			this.restartFile.delete();
		}

		String incompleteTimeString = setRequiredString(properties,"cyflex.extdatman.file_incomplete_time");

		try
		{
			// The property is given in seconds and stored in milliseconds: "30" becomes 30000.
			this.incompleteTime = 1000 * Integer.parseInt(incompleteTimeString);
		}
		catch (NumberFormatException e)
		{
				System.err.println("Bad cyflex.extdatman.file_incomplete_time value: " + incompleteTimeString);
				System.exit(7);
		}

    String list = setRequiredString(properties,"cyflex.extdatman.site_configs");
		// Names are comma separated and trimmed one by one, so "a.properties, b.properties" yields
		// two site files.
		String[] siteFileNames = list.split(",");
		parseSites(siteFileNames);

		parseProxyData(properties);

		parseDataTypes(dataTypesFile);
	}

	/**
	 * The three proxy keys are all or nothing: none means no proxy, leaving proxyServer and
	 * proxyType null and proxyPort 0, while only some of them ends the process.
	 */
	private void parseProxyData(Properties properties)
	{
		this.proxyServer = properties.getProperty("cyflex.extdatman.proxy_server");
		this.proxyType   = properties.getProperty("cyflex.extdatman.proxy_type");
		String port        = properties.getProperty("cyflex.extdatman.proxy_port");

		if (this.proxyServer == null && this.proxyType == null && port == null)
		{
			return;
		}

		if ((this.proxyServer == null || this.proxyType == null || port == null))
		{
			System.err.println("Not all proxy options are specified.\ncyflex.extdatman.proxy_server, _type and _port are required.");
			System.exit(7);
		}

		// The comparison is case-sensitive, so "HTTP" is rejected.
		if ( ! (this.proxyType.equals("http") || this.proxyType.equals("socks")))
		{
				System.err.println("cyflex.extdatman.proxy_type may only be 'http' or 'socks': " + this.proxyType);
				System.exit(7);
		}

		try
		{
			this.proxyPort   = Integer.parseInt(port);
		}
		catch (NumberFormatException e)
		{
				System.err.println("cyflex.extdatman.proxy_port is invalid: " + port);
				System.exit(7);
		}
	}

	private void parseDataTypes(File dataTypesFile)
	{
		if (dataTypesFile == null)
		{
			this.dataTypes = new DataType[0];
			return;
		}

		// Every data_type element in the document, at any depth, becomes one DataType in document
		// order.
		XMLHelper helper = new XMLHelper();

		Document document = helper.getDocument(dataTypesFile.getAbsolutePath(),null);

		if (document == null)
		{
			System.err.println(helper.getErrors());
			System.exit(7);
		}

		NodeList nodeList = document.getElementsByTagName("data_type");
		this.dataTypes = new DataType[nodeList.getLength()];

		for(int i = 0; i < this.dataTypes.length; i++)
		{
			this.dataTypes[i] = new DataType((Element) nodeList.item(i));
		}
	}

	private void parseSites(String[] siteFileNames) throws IOException
	{
			this.siteConfigs = new SiteConfiguration[siteFileNames.length];

			for (int i = 0; i < siteFileNames.length; i++)
			{
				String siteConfigName = siteFileNames[i].trim();
				File siteConfigFile   = new File(siteConfigName);

				if ( ! siteConfigFile.exists())
				{
					System.err.println("Site configuration file doesn't exist: '" + siteConfigName + "'");
					System.exit(7);
				}

				this.siteConfigs[i] = new SiteConfiguration(siteConfigFile);
			}
	}
	
	/**
	 * The value is trimmed by setRequiredString before parsing, so " 15 " yields 15.
	 */
	static int setRequiredInteger(Properties properties,String propertyName)
	{
		String value = setRequiredString(properties,propertyName);

		try
		{
			return Integer.parseInt(value);
		}
		catch (NumberFormatException e)
		{
				System.err.println("Invalue integer property value for " + propertyName + ": " + value);
				System.exit(7);
				// Never reached after System.exit; it only satisfies the compiler's return
				// requirement.
				return 0;
		}
	}

	/**
	 * Rejects only null or empty values; a value of spaces passes this check and is returned as an
	 * empty string after trimming.
	 */
	static String setRequiredString(Properties properties,String propertyName)
	{
		String value = properties.getProperty(propertyName);

		if (value == null || value.isEmpty())
		{
				System.err.println("Missing property: " + propertyName);
				System.exit(7);
		}

		return value.trim();
	}

	private static void validateDirectory(File directory)
	{
		if ( ! directory.exists() || ! directory.isDirectory())
		{
				System.err.println("Directory does not exist: " + directory.getAbsolutePath());
				System.err.println("Please create it and try again.");
        Thread.dumpStack();
				System.exit(7);
		}
	}

	/**
	 * Matches against each site's site_name key, not the top-level site key; the first match in
	 * site_configs order wins and null means no match.
	 */
	SiteConfiguration getSiteConfig(String siteName)
	{
		for (SiteConfiguration sc : this.siteConfigs)
		{
			if (sc.siteName.equals(siteName))
			{
				return sc;
			}
		}

		return null;
	}

	/**
	 * Linear search in XML order: with duplicate names the first wins, and null is returned when
	 * none matches.
	 */
	DataType getDataType(String name)
	{
		for (DataType dt : this.dataTypes)
		{
			if (dt.getName().equals(name))
			{
				return dt;
			}
		}

		return null;
	}
}
