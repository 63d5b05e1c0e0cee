// Stand-in for the cvsci toolkit (another product, not on Maven Central), written from the TRI screens that call it.
package com.sytaria.cvsci;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The NOx humidity corrections, read from a toolkit data file: one correction per line,
 * "application|formula|reference"; '#' lines are comments. Ids are 1, 2, ... in file order.
 */
public class NOxCorrections {
    private final List<NOxCorrection> corrections = new ArrayList<NOxCorrection>();

    public NOxCorrections(String fileName) {
        BufferedReader br = CVSCILib.getResourceReader(fileName);
        if (br == null)
            return;
        try {
            for (String line = br.readLine(); line != null; line = br.readLine()) {
                if (line.trim().isEmpty() || line.startsWith("#"))
                    continue;
                String[] s = line.split("\\|", -1);
                corrections.add(new NOxCorrection(corrections.size() + 1, s[0].trim(),
                        s.length > 1 ? s[1].trim() : "", s.length > 2 ? s[2].trim() : ""));
            }
            br.close();
        } catch (IOException e) {
            System.err.println("Unable to read " + fileName + ": " + e.getMessage());
        }
    }

    public NOxCorrection[] getCorrections() {
        return corrections.toArray(new NOxCorrection[0]);
    }

    /** The correction with that id, or null. */
    public NOxCorrection getCorrection(int id) {
        for (NOxCorrection c : corrections)
            if (c.getId() == id)
                return c;
        return null;
    }

    public static class NOxCorrection {
        private final int id;
        private final String application, formula, reference;

        NOxCorrection(int id, String application, String formula, String reference) {
            this.id = id;
            this.application = application;
            this.formula = formula;
            this.reference = reference;
        }

        public int getId() { return id; }
        public String getApplication() { return application; }
        public String getFormula() { return formula; }
        public String getReference() { return reference; }
    }
}
