package com.cmx.hopper.socket_server;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the hopper socket server reply parser (com.cmx.hopper.socket_server.ExtractedData),
 * called members only. A reply has three sections, each opened by a header line:
 * "Standard output from loading", "Error output from loading", "Error messages from loading".
 * Blank lines are dropped. The reply ends at end of stream or at the line lastMessage (if not null).
 */
public class ExtractedData {

    private final List<String> standardOut = new ArrayList<>();
    private final List<String> standardError = new ArrayList<>();
    private final List<List<String>> results = new ArrayList<>();

    public void extract(BufferedReader in, String lastMessage) throws IOException {
        List<String> messages = new ArrayList<>();
        List<String> section = standardOut;
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (lastMessage != null && line.equals(lastMessage))
                break;
            String t = line.trim();
            if (t.equals("Standard output from loading"))
                section = standardOut;
            else if (t.equals("Error output from loading"))
                section = standardError;
            else if (t.equals("Error messages from loading"))
                section = messages;
            else if (!t.isEmpty())
                section.add(t);
        }
        results.add(messages);
    }

    /** Record names, each followed by SUCCESS or FAILURE (or a single "Success"). */
    public List<String> getStandardOut() {
        return standardOut;
    }

    /** Error output; a first line "None" means no error. */
    public List<String> getStandardError() {
        return standardError;
    }

    /** One list of error messages per reply; a first entry "None" means no error. */
    public List<List<String>> getResults() {
        return results;
    }
}
