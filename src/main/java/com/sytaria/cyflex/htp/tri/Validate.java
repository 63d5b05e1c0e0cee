package com.sytaria.cyflex.htp.tri;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.XMLHelper;

import java.io.File;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Class to read the configuration files to validate them.
 */
@SuppressWarnings("unused")
class Validate {
    private File triBase;
    private XMLHelper xmlHelper;
    private boolean error;

    Validate() {
        // The configuration root comes from the properties file named by the TRI_Properties system
        // property, under the key cyflex.tri.base.
        Properties properties = CyflexLib.readProperties(System.getProperty("TRI_Properties"));
        triBase = new File(properties.getProperty("cyflex.tri.base"));

        xmlHelper = new XMLHelper();
        // Points XMLHelper's base at utility_files under the configuration root.
        XMLHelper.setXMLBase(new File(triBase, "utility_files").getAbsolutePath());
    }

    private void process() {
        // Errors accumulate across all files. Any file that fails to read makes the exit status 7.
        error = false;

        System.out.println("Validate BaseConfiguration");
        // Only the copy directly under the configuration root is checked.
        validateFile("BaseConfiguration.xml", "BaseConfiguration.xsd");

        // Validate all of the SupportedActivities files that can be found.
        System.out.println("Validate SupportedActivities");
        validateFilesByName(triBase, "SupportedActivities.xml", "SupportedActivities.xsd");

        // Validate all of the screen definitions that can be found.
        System.out.println("Validate screen_definitions");
        validateFilesByDirectory(triBase, "screen_definitions", "ScreenDefinition.xsd", new ScreenDefinitionExtra());

        // Validate all of the activity definitions that can be found.
        System.out.println("Validate activity_definitions");
        validateFilesByDirectory(triBase, "activity_definitions", "ActivityDefinition.xsd",
                new ActivityDefinitionExtra());

        // The process ends here, so the System.exit in main is not reached.
        System.exit(error ? 7 : 0);
    }

    // Find all of the files with the given name under the configuration root.
    private void validateFilesByName(File rootDirectory, String fileName, String schemaFile) {
        // Do I have the file in this directory?
        File check = new File(rootDirectory, fileName);
        // Checks every directory at any depth below the root.
        if (check.exists()) validateFile(check, schemaFile, null);

        // Recurse on all children.
        for (File f : rootDirectory.listFiles())
            if (f.isDirectory()) validateFilesByName(f, fileName, schemaFile);
    }

    /**
     * Checks every directory named directoryName at any depth. Only .xml files directly inside it
     * are validated, against schemaFile, and then passed to extraProcessing.
     */
    private void validateFilesByDirectory(File rootDirectory, String directoryName, String schemaFile,
            ExtraProcessing extraProcessing) {
        // Do I have the directory in this directory? Validate all .xml files there.
        File check = new File(rootDirectory, directoryName);
        if (check.exists()) {
            for (File f : check.listFiles())
                if (f.isFile() && f.getName().endsWith(".xml")) validateFile(f, schemaFile, extraProcessing);
        }

        // Recurse on all children.
        for (File f : rootDirectory.listFiles())
            if (f.isDirectory()) validateFilesByDirectory(f, directoryName, schemaFile, extraProcessing);
    }

    // Convenience method.
    private void validateFile(String fileName, String schemaFile) {
        validateFile(new File(triBase, fileName), schemaFile, null);
    }

    private void validateFile(File testFile, String schemaFile, ExtraProcessing extraProcessing) {
        Document document = xmlHelper.getDocument(testFile.getAbsolutePath(), schemaFile);

        // A null document means reading or schema validation failed. The helper's errors are
        // printed, and the exit status is set.
        if (document == null) {
            error = true;
            System.out.println("\nErrors reading " + testFile.getAbsolutePath());
            System.out.println(xmlHelper.getErrors());
        } else {
            // Extra checks only print messages. They never set error, so they do not change the
            // exit status.
            if (extraProcessing != null) extraProcessing.extraProcessing(document, testFile.getName());
        }
    }

    private interface ExtraProcessing {
        void extraProcessing(Document document, String fileName);
    }

    private class ScreenDefinitionExtra implements ExtraProcessing {
        public void extraProcessing(Document document, String fileName) {
            // Does this have spec components? If so, then it must have field definitions.
            NodeList members = document.getElementsByTagName("SpecComponents");
            if (members.getLength() > 0) {
                members = document.getElementsByTagName("FieldDefinition");
                if (members.getLength() == 0) System.out.println("Missing fields: " + fileName);

                // The spec component name must not contain blanks.
                members = document.getElementsByTagName("SpecComponent");
                // Every SpecComponent's name is checked for blanks.
                for (int i = 0; i < members.getLength(); i++) {
                    Element e = (Element) members.item(i);
                    if (e.getAttribute("name").indexOf(" ") >= 0) {
                        System.out.println("Spec component name contains at least one blank: " + e.getAttribute("name"));
                    }
                }
            }
        }
    }

    private class ActivityDefinitionExtra implements ExtraProcessing {
        public void extraProcessing(Document document, String fileName) {
            // Check that each screen reference's instance count agrees with its naming.
            NodeList members = document.getElementsByTagName("ScreenReference");
            for (int i = 0; i < members.getLength(); i++) {
                Element e = (Element) members.item(i);
                // Does the reference contain a maximumInstances tag?
                String maxInstancesString = e.getAttribute("maximumInstances");
                // An absent or empty maximumInstances counts as -1.
                int maxInstances = (maxInstancesString == null) || maxInstancesString.isEmpty() ? -1 : Integer
                        .parseInt(maxInstancesString);

                // Does the reference contain "${"?
                boolean isMultipleInstances = e.getAttribute("nameTemplate").contains("${");

                if ((maxInstances == 1) && isMultipleInstances) // They are violating the rule.
                {
                    System.out.println(e.getAttribute("type") + " has one instance but multiple names");
                } else if ((maxInstances != 1) && (!isMultipleInstances)) // They are violating the rule.
                {
                    System.out.println(e.getAttribute("type") + " has multiple instances but one name");
                }
            }
        }
    }

    public static void main(String[] args) {
        // process validates everything and ends the JVM with the resulting status.
        new Validate().process();

        System.exit(0);
    }
}
