package com.sytaria.cyflex.htp.tri;

import com.sytaria.cyflex.htp.database.TestRequest;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.io.File;
import java.io.PrintWriter;
import java.util.Properties;

import lombok.Data;

import org.w3c.dom.Element;

/** 
 * Base data is common to all DataNode(s) (and screens) in the tree.
 * 
 */
public @Data class BaseData {
        private File submitDirectory, userSubmitDirectory;
        private boolean submitted;
        private String site;

        /**
         * Test Request Name.  Useful information, but is not unique.  A pseudo prefix for the 
         * test request directory.
         */
        private String testRequestName;

        /**
         * -1 means not initialized, 0, and higher mean assigned a pseudo revision number.
         * Only valid if <code>submitted </code> is true.
         */
        private int revisionNumber = -1;
        /**
         * Uses the same -1 convention as revisionNumber.
         */
        private int subrevisionNumber = -1;

        /**
         * Engine or Aftertreatment
         */
        private String facilityType;
        
        private String facility;

        public BaseData(Properties properties) {
        	// If the cyflex.tri.submit property is missing, new File(null) throws
        	// NullPointerException. A path that is not a directory ends the process with status 7.
        	this.submitDirectory = new File(properties.getProperty("cyflex.tri.submit"));
        	if (!submitDirectory.exists() || !submitDirectory.isDirectory()) {
        		System.err.println("Submit directory " + submitDirectory + " does not exist or is not a directory.");
        		System.exit(7);
        	}

        	// Defaults to the working directory. Its existence is not checked.
        	String userDirectoryName = CyflexLib.getUserPreferences().get("htp.tri.user_storage_directory",
        			System.getProperty("user.dir"));
        	this.userSubmitDirectory = new File(userDirectoryName);
		}

		/**
		 * write test request information to frame title.
		 *
		 */
		void displayBaseInformation() {
			StringBuilder sb = new StringBuilder(120);

			sb.append("TRI - Name: ").append(testRequestName)
			.append("  Site: ").append(site)
			.append("  Type: ").append(facilityType);

			// The facility part is left out of the title when the facility is null or empty.
			if (facility != null && !facility.isEmpty()) sb.append("  Facility: ")
			.append(facility == null ? "none" : facility);

			// Follows the submitted flag like getTestRequestDirectory, but without the revision
			// subdirectory.
			sb.append("  Directory: ")
			.append(submitted ?
					new File(submitDirectory, testRequestName).getAbsolutePath() :
						new File(userSubmitDirectory, testRequestName).getAbsolutePath());

			CyflexLib.getFrame().setTitle(sb.toString());
		}
		
        /**
         * populate testRequestName from XML file.
		 * @param element associated with project definition
		 */
		public void populate(Element element) {

			// DOM getAttribute returns "" for a missing attribute, so these fields are never null
			// here.
			testRequestName = element.getAttribute("testRequest");
			site = element.getAttribute("site");
			facilityType = element.getAttribute("facilityType");
			facility = element.getAttribute("facility");
		}

		/**
		 * Save per-project instance data - called when file is re-written.
		 * @param pw
		 */
		void saveTestRequest(PrintWriter pw) {
			StringBuilder sb = new StringBuilder(200);

			sb.append("   <TestRequestData ");
			// These attribute names must match the ones read in populate(Element).
			TRLib.append(sb, "testRequest",	testRequestName);
			TRLib.append(sb, "site",		site);
			TRLib.append(sb, "facilityType",			facilityType);
			TRLib.append(sb, "facility",	facility);
			sb.append("/>\n");
			pw.println(sb.toString());
		}

		/**
		 * returns a File specification for the test request directory; for a submitted
		 * test request, its revision subdirectory.  There is no way to verify that the
		 * directory exists.
		 * @return
		 */
		public File getTestRequestDirectory() {
			
			// 	If the test request was not submitted, return unsubmitted fully qualified file name
			if (!submitted) return new File(userSubmitDirectory, testRequestName);
	
			// 	Else, return the version/subversion subdirectory of test request directory
			StringBuilder sb = new StringBuilder(10);
			// Revision 2 with subrevision 0 gives submitDirectory/name/2.0. If setMajorMinor has
			// not run, this gives -1.-1.
			sb.append(revisionNumber).append(".").append(subrevisionNumber);
			return new File(new File(submitDirectory, testRequestName), sb.toString());
		}

		/**
		 * Fill with instance values.
		 * @param testRequest
		 * @param majorMinor
		 * @param submitted
		 */
		public void populate(TestRequest testRequest, String majorMinor, boolean submitted) {
			this.submitted = submitted;
			testRequestName = testRequest.getTestRequestName();
			site = testRequest.getSite();
			facilityType = testRequest.getFacilityType();
			// Cleared so the title leaves out the facility.
			facility = "";
			
			// For unsubmitted projects, we have all the information that we're going
			// to get.
			if (!submitted) return;
			
			// This is a submitted project, so it also carries a revision number.
			setMajorMinor(majorMinor);
		}

		public void setMajorMinor(String majorMinor) {
			// We have a string of the form "n.m" with both sides being integers.
			String [] numbers = majorMinor.split("\\.");
			revisionNumber    = Integer.parseInt(numbers[0]);
			subrevisionNumber = Integer.parseInt(numbers[1]);
		}

		/**
		 * Return the file object for the attachments sub-directory.
		 * @return directory File object
		 */
		File getAttachmentsDirectory() {
			return new File(getTestRequestDirectory(), "attachments");
		}

		/**
		 * Set and save the new user data location.
		 * @param userSubmitDirectory
		 */
		public void setUserSubmitDirectory(File userSubmitDirectory) {
			this.userSubmitDirectory = userSubmitDirectory;
			// Stored in the user preferences so the next BaseData constructor starts from this
			// directory.
			CyflexLib.getUserPreferences().put("htp.tri.user_storage_directory", userSubmitDirectory.getAbsolutePath());
		}
}
