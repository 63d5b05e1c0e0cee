package com.sytaria.cyflex.specfiles;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/******************************************************************************************************
 Provides a connection between comments that may appear above a section of the configuration file and
 the section itself.

 The comments are in the comments field and the line after the comments is stored in the nextLine field.
******************************************************************************************************/
public class RetrievedComments {
    public String[] comments;
    public String nextLine;

    public RetrievedComments(String[] comments, String nextLine) {
        this.comments = comments;
        this.nextLine = nextLine;
    }

    /******************************************************************************************************
     Returns true if the section associated with the comments is enabled or false otherwise.
     ******************************************************************************************************/
    public boolean isEnabled() {
        // A null nextLine is treated as enabled.
        if (nextLine == null) return true; // Should not happen

        // A line shorter than 2 characters cannot start with "#~", so it counts as enabled.
        if (nextLine.length() < 2) return true;

        // A "#~" prefix marks a disabled section.
        return !nextLine.startsWith("#~");
    }

    /******************************************************************************************************
     Returns a RetrievedComments object or null if no data is returned.
     A record consists of any contiguous set of comments and blank lines immediately preceeding the section
     and the name of the section.

     @param  br      The BufferedReader that the record is retrieved from.
     @return	a RetrievedComments object
     *****************************************************************************************************/
    public static RetrievedComments getNextLine(BufferedReader br) throws IOException {
        // Returns null at end of input.
        String line = br.readLine();
        if (line == null) return null;

        // Collect the comments
        if (line.startsWith("#") || line.isEmpty()) {
            List<String> commentLines = new ArrayList<>();
            commentLines.add(line);
            line = br.readLine();
            while (line != null && (line.startsWith("#") || line.isEmpty())) {
                commentLines.add(line);
                line = br.readLine();
            }

            // nextLine is the first line that is not a comment, or null if the input ends inside
            // the comments.
            return new RetrievedComments(commentLines.toArray(new String[0]), line);
        }

        // Without leading comments, the comments field is null, not an empty array.
        return new RetrievedComments(null, line);
    }
}
