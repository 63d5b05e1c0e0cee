/*
 * Holds a module reported as discovered, identified by a model name and an instance number, and
 * reads a list of them from a text file. The file's first line must parse as an integer. Each
 * later line is split on whitespace into a model and an instance; malformed lines are reported on
 * stderr and skipped. Modules sort by model and then by instance, hash on the combined
 * "model#instance" string, and match TrackedModule entries on the same pair.
 */
package com.sytaria.cyflex.cyrius;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

/**
 * The raw Comparable means compareTo casts its argument, so comparing with anything other than a
 * DiscoveredModule throws ClassCastException.
 */
public class DiscoveredModule implements Comparable {
    String model;
    int instance;

    public DiscoveredModule(String model, int instance) {
        this.model = model;
        this.instance = instance;
    }

    public String toString() { 
        StringBuilder sb = new StringBuilder(30);
        sb.append(model).append(" ").append(instance);
        return sb.toString();
    }

    /**
     * Returns an empty vector when the file has no lines, and null when the first line is not an
     * integer; that count is checked only for format. For example, "DX 3" yields model "DX" with
     * instance 3, while "DX" alone or "DX three" is reported and skipped.
     */
    public static Vector<DiscoveredModule> readDiscoveredModules(File moduleFile) throws IOException {
        Vector<DiscoveredModule> discoveredModules = new Vector<DiscoveredModule>(10, 10);
        BufferedReader br = new BufferedReader(new FileReader(moduleFile));
        String line = CyflexLib.readNextLine(br);
        if (line == null) {
            br.close();
            return discoveredModules;
        }
        try {
            Integer.parseInt(line);
        }
        catch (NumberFormatException e) {
            System.err.println("Invalid discovered_module file, bad number of modules: " + line);
            br.close();
            return null;
        }
        line = CyflexLib.readNextLine(br);
        while (line != null) {
            String[] tokens = line.split("\\s+");
            if (tokens.length != 2) {
                System.err.println("Bad module information: " + line);
            }
            else {
                try {
                    DiscoveredModule module = new DiscoveredModule(tokens[0], Integer.parseInt(tokens[1]));
                    discoveredModules.add(module);
                }
                catch (NumberFormatException e) {
                        System.err.println("Bad module information: " + line);
                    }
            }
            line = CyflexLib.readNextLine(br);
        }
        br.close();
        return discoveredModules;
    }

    /**
     * Linear scan that stops at the first TrackedModule with the same model and instance.
     */
    boolean includedIn(TrackedModule trackedModules[]) {
        for (TrackedModule tm : trackedModules) {
            if (equals(tm)) {
                return true;
            }
        }
        return false;
    }

    /**
     * For model "DX" and instance 3 this hashes the string "DX#3".
     */
    public int hashCode() {
        String code = model + "#" + instance;

        return code.hashCode();
    }

    boolean equals(TrackedModule tm) {
        return tm.getModel().equals(model) && tm.getInstance() == instance;
    }

    /**
     * Instances compare as numbers: ("DX",3) sorts before ("DX",10), because the models are equal
     * and 3 < 10.
     */
    public int compareTo(Object o) {
        DiscoveredModule dm = (DiscoveredModule) o;
        int compare = model.compareTo(dm.model);
        if (compare != 0) {
            return compare;
        }
        return Integer.valueOf(instance).compareTo(dm.instance);
    }
}
