/*
 * Accepts a file only when its type name exactly matches one of the built-in recognized types. It
 * then adds a SimpleCyFlexFile carrying the matched type; otherwise it records an error and
 * returns false. Each type carries a line token number, an optional per-line filter and a
 * remove-unreferenced flag. The constructor puts a filter on the cell_special entry that returns
 * false for lines starting with "$".
 */
package com.sytaria.cyflex.applications.cru;

import java.util.List;

import lombok.Data;

public class SimpleFileProcessing extends FileProcessing {
    @Override
    public boolean inputFile(final String fileType, final String fileName, final List<CyFlexFile> files,
                             final List<String> errors)
    {
        // Linear, case-sensitive search; the first matching name wins.
        RecognizedType foundType = null;
        for (RecognizedType rt : recognizedTypes)
            if (rt.getTypeName().equals(fileType))
            {
                foundType = rt;
                break;
            }
        if (foundType == null)
        {
            // The message names the file, not the unknown type.
            errors.add("Simple type not found: " + fileName);
            return false;
        }

        files.add(new SimpleCyFlexFile(fileType, fileName, foundType));
        return true;
    }

    public static abstract class SimpleFilter {
        public abstract boolean filter(String line);
    }

    @Data
    static class RecognizedType {
        private SimpleFilter filter;
        private Integer lineToken;
        private String typeName;
        private boolean removeUnreferenced;

        RecognizedType(String typeName, Integer lineToken, SimpleFilter filter, boolean removeUnreferenced) {
            this.typeName = typeName;
            this.lineToken = lineToken;
            this.filter = filter;
            this.removeUnreferenced = removeUnreferenced;
        }
    }

    /**
     * Every type except cell_special keeps a null filter.
     */
    private static final RecognizedType[] recognizedTypes = {
        new RecognizedType("cell_special", 2, null, false),
        new RecognizedType("site_special", 2, null, false),
        new RecognizedType("logi_specs", 4, null, true),
        new RecognizedType("display_strings", 2, null, true),
        new RecognizedType("perf_labels", 2, null, true),
    };

    public SimpleFileProcessing() {
        SimpleFilter filter = new SimpleFilter() {
            @Override public boolean filter(String line) {
                return !line.startsWith("$");
            }
        };
        // The array is static, so every new instance replaces the filter on the same shared
        // cell_special entry.
        recognizedTypes[0].setFilter(filter);
    }
}
