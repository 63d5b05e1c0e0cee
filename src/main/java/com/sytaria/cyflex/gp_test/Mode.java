/*
 * Holds one mode of a test file: the MODE keyword plus the keywords that follow it up to the next
 * mode. read parses the MODE line, checks its mode number and then reads keywords until a line
 * equal to "@MODE" or end of file. write and save pass each keyword on in order. Single value 2 of
 * the MODE keyword is the default next mode and single value 3 is the description.
 * defaultNextModeBranch mirrors value 2. setMediator must come before read or any setter, because
 * those pass on or call the mediator.
 */
package com.sytaria.cyflex.gp_test;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Vector;

public class Mode {
    
    /**
     * write puts this separator above the mode, and getModeComments treats it as no comment.
     */
    private static final String sharpLine = "###########################################################################";
    
    int modeNumber; // the mode number, -1 means not a mode (mode not yet known)
    Keyword modeKeyword;
    /**
     * Stays null until the first keyword is read or added, so callers must check for null.
     */
    Vector<Keyword> keywords;
    /**
     * Refreshed from single value 2 by read, getDefaultNextModeBranch and setDefaultNextMode.
     */
    Branch defaultNextModeBranch;
    Mediator mediator;
    
    boolean active = false;

    public Mode() {
        modeNumber = -1;
        // Placeholder MODE keyword; read replaces it with the parsed one.
        modeKeyword = new Keyword(
            gp_test.getKeywordDefinitions().get("MODE"), this);
        keywords = null;
            // add keywords when they are added to the mode
        defaultNextModeBranch = new Branch();
        defaultNextModeBranch.setSubtype("5");
    }
    
    public void setMediator(Mediator mediator) {
        this.mediator = mediator;
        modeKeyword.setMediator(mediator);
    }
    
    public InputLine read(LineNumberReader lnr,
                          InputLine inputLine,
                          Vector<String> errorMessages,
                          Hashtable<String,KeywordDefinition> keywordDefinitions)
            throws IOException
    {
        // Precondition: the caller passes the already-read line that starts this mode.
        if (!inputLine.isKeywordLine()) {
            CyflexLib.abortOnError("NON-KEYWORD LINE" + inputLine.getInputLine(),
                "Mode:read:1");
        }
        Keyword keyword = new Keyword(this);
        keyword.setMediator(mediator);
        inputLine = keyword.read(lnr, inputLine, errorMessages, keywordDefinitions, 
            null);
        if (!keyword.getKeywordName().equals("MODE")) {
            CyflexLib.abortOnError("NON-MODE KEYWORD" + keyword.getKeywordName(),
                "Mode:read:2");
        }
        modeKeyword = keyword;
        // Sets modeNumber to -1 for an empty, non-integer or out-of-range value, for example
        // "1000" or "abc".
        setModeNumber(modeKeyword);
        // The error is only recorded; reading goes on, so a mode numbered -1 is still built and
        // returned.
        if (modeNumber == -1) {
            inputLine.generateError(errorMessages);
            errorMessages.add("Invalid mode number on MODE keyword: " +
                modeKeyword.getSingleValue("Mode Number"));
            errorMessages.add("Mode numbers must be integer " + 
                "between 1 and 999.");
        }
        defaultNextModeBranch.setBranchString(modeKeyword.getSingleValues()[2]);
        // "@MODE" starts the next mode, so that line is not consumed and is returned to the
        // caller.
        while (!inputLine.isEOF() && !inputLine.getInputLine().equals("@MODE")) {
            keyword = new Keyword(this);
            keyword.setMediator(mediator);
            inputLine = keyword.read(lnr, inputLine, errorMessages, keywordDefinitions, this);
            if (keywords == null) {
                keywords = new Vector<Keyword>(1, 1);
            }
            keywords.add(keyword);
        }
        return inputLine;
    }
    
    public void write(PrintWriter pw) {
        if (modeKeyword != null) {
            // The separator is added to the keyword's own first line, so it is kept for later
            // writes.
            Vector<String> preceedingLines = modeKeyword.inputLines.elementAt(0).getPreceedingLines();
            if (preceedingLines == null) {
                preceedingLines = new Vector<String>(1, 1);
                modeKeyword.inputLines.elementAt(0).setPreceedingLines(preceedingLines);
            }
            // put a separator line ahead of the mode if there is none
            if (preceedingLines.size() == 0 ||
                preceedingLines.size() == 1 && 
                    preceedingLines.elementAt(0).equals("")) {
                preceedingLines.addElement(sharpLine);
            }
            modeKeyword.write(pw);
        }
        if (keywords != null) {
            for (Keyword keyword : keywords) {
                keyword.write(pw);
            }
        }
    }
    
    // move changed data to lines
    public void save() {
        modeKeyword.save();
        if (keywords != null) {
            for (Keyword keyword : keywords) {
                keyword.save();
            }
        }
    }

    /**
     * Unlike the private overload, this does no 1..999 range check, and it marks the file modified
     * through the mediator.
     */
    public void setModeNumber(int modeNumber) {
        this.modeNumber = modeNumber;
        modeKeyword.setSingleValue("Mode Number", "" + modeNumber);
        mediator.setFileModified(true);
    }

    /**
     * Re-parses the keyword's value on each call; an unparseable value leaves the cached number
     * unchanged.
     */
    public int getModeNumber() {
        String modeString = modeKeyword.getSingleValue("Mode Number");
        try {
            modeNumber = Integer.parseInt(modeString);
        } catch (NumberFormatException e) {
        }
        return modeNumber;
    }
    
    private void setModeNumber(Keyword mode) {
        String value = mode.getSingleValue("Mode Number");
        if (value == null || value.equals("")) {
            modeNumber = -1;
        } else {
            try {
                modeNumber = Integer.parseInt(value);
                if (modeNumber < 1 || modeNumber > 999) {
                    modeNumber = -1;
                }
            } catch (NumberFormatException e) {
                modeNumber = -1;
            }
        }
    }
    
    public Vector<Keyword> getKeywords() {
        return keywords;
    }
    
    /**
     * Returns null rather than throwing for an index out of range or when there are no keywords.
     */
    public Keyword getKeyword(int index) {
        if (keywords == null || index < 0 || index >= keywords.size()) {
            return null;
        }
        return keywords.elementAt(index);
    }
    
    public void setDescription(String description) {
        modeKeyword.getSingleValues()[3] = description;
        mediator.setFileModified(true);
    }
    
    public String getDescription() {
        return modeKeyword.getSingleValues()[3];
    }
    
    public Branch getDefaultNextModeBranch() {
        // Re-syncs from single value 2 first, so changes made directly to the keyword are seen.
        defaultNextModeBranch.setBranchString(modeKeyword.getSingleValues()[2]);
        return defaultNextModeBranch;
    }
    
    public String getDefaultNextMode() {
        return modeKeyword.getSingleValues()[2];
    }
    
    public void setDefaultNextMode(String defaultNextMode) {
        modeKeyword.getSingleValues()[2] = defaultNextMode;
        defaultNextModeBranch.setBranchString(defaultNextMode);
        mediator.setFileModified(true);
    }
    
    // checks to see if the mode number is referenced by
    // any of the entries in this mode
    public boolean isModeNumberReferenced(int referencingModeNumber) {
        // Uses the branch as last synced, without refreshing it from the keyword.
        if (defaultNextModeBranch.getModeNumber() == referencingModeNumber) {
            return true;
        }
        if (keywords != null) {
            for (Keyword keyword : keywords) {
                if (keyword.isModeNumberReferenced(referencingModeNumber)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Returns an error message, or null on success; duplicates are found by keyword name within
     * this mode only.
     */
    public String addKeyword(String keywordName) {
        if (keywords == null) {
            keywords = new Vector<Keyword>(1, 1);
        }
        gp_test cyflex = mediator.getgp_test();
        if (cyflex.getKeywordDefinitions().get(keywordName) == null) {
            return "Not a valid mode keyword.";
        }
        for (Keyword k : keywords) {
            if (k.getKeywordName().equals(keywordName)) {
                return "Keyword is not unique.";
            }
        }
        Keyword keyword = new Keyword(cyflex.getKeywordDefinition(keywordName),
            this);
        keyword.setMediator(mediator);
        keywords.add(keyword);
        mediator.setFileModified(true);
        return null;
    }
    
    public Keyword getModeKeyword() {
        return modeKeyword;
    }
    
    // returns the comment lines of the MODE keyword, or null if they
    // are only the ###### separator (optionally preceded by a blank line)
    public Vector<String> getModeComments() {
        // Comments made only of the separator, alone or after one blank line, are reported as none
        // (null).
        Vector<String> comments = modeKeyword.getKeywordComments();
        if (comments.size() == 1 && 
            comments.get(0).equals(sharpLine)) {
            return null;
        }
        if (comments.size() == 2 && comments.get(0).length() == 0 && comments.get(1).equals(sharpLine)) {
            return null;
        }
        return comments;
    }
    
    @Override
    public String toString() {
        // Uses the cached modeNumber, which is -1 if the MODE value was invalid when read.
        return String.valueOf(modeNumber) + " " + modeKeyword.getSingleValue("Description");
    }

    boolean isActive() {
        return active;
    }

    void setActive(boolean active) {
        this.active = active;
    }
    
}
