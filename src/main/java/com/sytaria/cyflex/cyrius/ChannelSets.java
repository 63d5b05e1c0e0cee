package com.sytaria.cyflex.cyrius;

import com.sytaria.cyflex.cyrius.chan_sets.ChannelSet;
import com.sytaria.cyflex.specfiles.Mediator;
import com.sytaria.cyflex.utilities.CyflexLib;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Unmarshaller;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Vector;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class ChannelSets {

    /**
     * Only getChannelSetsDirectory() falls back to this path. The constructor never does.
     */
    private static final String CHANNEL_SETS_DIRECTORY = "/cell/chan_sets"; // default
    private String[] filenames;
    private Vector<ChannelSet> allChannelSets;

    /**
     * 
     * @param directory from which to obtain the files
     * @param med Mediator object required in order to open files
     */
    public ChannelSets(String directory, Mediator med) {

        // For a blank directory, filenames stays null, so getFileNames() returns null and
        // getDisplayInfo() returns an empty Vector.
        if (directory == null || directory.trim().isEmpty()) {
            allChannelSets = new Vector<ChannelSet>(0, 1);
            return;
        }

        FilenameFilter fnf = new FilenameFilter() {

            public boolean accept(File dir, String name) {
                // Only names ending in ".cs" (case-sensitive) are accepted, and hidden files are
                // skipped.
                return name.endsWith(".cs") && !name.startsWith(".");
            }
        };
        ChannelSet cs;
        File dir = new File(directory);

        // A bad directory also leaves filenames null.
        if (!dir.exists() || !dir.isDirectory()) {
            System.out.println("Bad directory for channel sets: " + directory);
            allChannelSets = new Vector<ChannelSet>(1, 1);
            return;
        }
        filenames = dir.list(fnf);
        // The sort fixes the order that both filenames and allChannelSets follow, so index i
        // refers to the same file in each.
        Arrays.sort(filenames, CyflexLib.getCaseInsensitiveComparator());
        allChannelSets = new Vector<ChannelSet>(filenames.length, 2);

        for (String filename : filenames) {
            // A file that fails to load still adds a null entry, which keeps positions aligned
            // with filenames.
            cs = unmarshallFile(dir.getAbsolutePath() + "/" + filename);
            allChannelSets.add(cs);
        }
    }

    public String[] getFileNames() {
        return filenames;
    }

    public Vector<ChannelSet> getChannelSets() {
        return allChannelSets;
    }

    /**
     * This method produces a ChannelSet from a File.
     * 
     * @param filename - path of the channel set file
     * @return A ChannelSet object representing the file content, or null on failure
     */
    public static ChannelSet unmarshallFile(String filename) {
        try (InputStream in = new FileInputStream(filename)) {
            JAXBContext jc = JAXBContext.newInstance("com.sytaria.cyflex.cyrius.chan_sets");
            Unmarshaller u = jc.createUnmarshaller();
            // DTDs and external entities are not processed in channel set files
            XMLInputFactory xif = XMLInputFactory.newFactory();
            xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            // Unmarshalling through this reader, not the raw stream, is what makes the two
            // settings above apply.
            XMLStreamReader reader = xif.createXMLStreamReader(in);
            JAXBElement jobj;
            try {
                jobj = (JAXBElement)u.unmarshal(reader);
            }
            finally {
                // The reader is closed even if unmarshalling throws. The file stream is closed by
                // the try-with-resources.
                reader.close();
            }
            // Assumes the root element wraps a ChannelSet. Any other type throws a
            // ClassCastException, which is not caught here.
            return (ChannelSet)jobj.getValue();
        }
        catch (JAXBException | XMLStreamException | IOException ex) {
            ex.printStackTrace();
            // Failures are reported to the user and logged, and the method then returns null.
            CyflexLib.showMessage("Failure Inputting File", "There was a failure inputting file "
                                  + filename + "\n" + ex);
        }
        return null;
    }

    /**
     * getDisplayInfo gets file name and description in an array of String
     * 
     * @return a Vector of String arrays, one for each ChannelSet in the collection
     */
    public Vector<String[]> getDisplayInfo() {

        Vector<String[]> infoSet = new Vector<String[]>(allChannelSets.size());
        if (filenames == null) {
            return infoSet;
        }

        // Relies on filenames and allChannelSets having the same length and order.
        for (int i = 0; i < filenames.length; i++) {
            ChannelSet cs = allChannelSets.get(i);
            String[] info = new String[2];
            info[0] = filenames[i];
            info[1] = (cs == null) ? "" : cs.getSet().getShortDescription();
            infoSet.add(info);
        }
        return infoSet;
    }

    /**
     * Returns the directory containing available channel set files.  Uses a 
     * property named "cyflex.channel_sets", and if that property is missing or empty,
     * uses the default (/cell/chan_sets).
     * 
     * @return A File object representing the channel sets directory, or null if
     * it does not name a valid directory
     */
    public static File getChannelSetsDirectory() {
        String directory = CyflexLib.getProperty("cyflex.channel_sets");
        // Only null or "" selects the default. A whitespace-only value is used as given.
        if (directory == null || directory.isEmpty()) {
           directory = CHANNEL_SETS_DIRECTORY;
        }
        File csDir = new File(directory);
        // If the chosen path is not an existing directory, the result is null with no fallback to
        // the default.
        if (csDir.exists() && csDir.isDirectory()) {
            return csDir;
        }
        return null;
    }
}
