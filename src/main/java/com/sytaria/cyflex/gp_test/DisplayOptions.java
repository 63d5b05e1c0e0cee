/*
 * Holds the editor's display settings and keeps them in the user preference store. Each value is
 * read once from its key when an instance is built, with a default if nothing is stored. Each
 * setter updates the field and writes the new value back at once. An instance does not see changes
 * made later through another instance. Keyword and description display are constant true and have
 * no setter or key.
 */
package com.sytaria.cyflex.gp_test;

import com.sytaria.cyflex.utilities.CyflexLib;

public class DisplayOptions {
    /**
     * Preference keys. Values saved under a key are read back only while the key stays the same.
     */
    private static final String DISPLAY_COMMENTS = "cyflex.gp_test_editor.display_comments";
    private static final String DISPLAY_ONLY = "cyflex.gp_test_editor.display_only";
    private static final String FULL_TEXT = "cyflex.gp_test_editor.full_text";
    private static final String FULL_TEXT_ROWS = "cyflex.gp_test_editor.full_text_rows";
    private static final String FULL_TEXT_COLUMNS = "cyflex.gp_test_editor.full_text_columns";
    private static final String TRUNCATE_DESCRIPTION = "cyflex.gp_test_editor.truncate_description";
    private static final String FIXED_SIZE = "cyflex.gp_test_editor.fixed_size";
    private static final String SKINNY_DISPLAY = "cyflex.gp_test_editor.skinny_display";
    private static final String WRAP_LENGTH = "cyflex.gp_test_editor.wrap_length";
    private static final String FONT_SIZE = "cyflex.gp_test_editor.font_size";
    private static final String BRANCH_DISPLAY = "cyflex.gp_test_editor.branch_display";

    private boolean displayOnlyMode;
    /**
     * Always true. There is no preference key or setter for this flag or for displayDescription.
     */
    private static final boolean displayKeywords = true;
    /**
     * Read in the field initializer rather than in the constructor. Initializers run before the
     * constructor body, so the effect is the same.
     */
    private boolean displayComments = CyflexLib.getUserPreferences().getBoolean(DISPLAY_COMMENTS, true);
    private static final boolean displayDescription = true;
    private boolean truncateDescription;
    private boolean fixedSize;
    private boolean skinnyDisplay;
    private int wrapLength;
    private int fontSize;
    /**
     * DisplayOptionsDialog offers "None", "Name only" and "Full display" for this value. The
     * default, "Full display", is the last of these.
     */
    private String keywordBranchDisplay;
    private boolean fullTextDisplay;
    private int fullTextColumns;
    private int fullTextRows;

    /**
     * Defaults: display-only off, description truncation on, full text off, skinny and fixed size
     * on, wrap length 80, font size 12, and 40 columns by 40 rows of full text.
     */
    public DisplayOptions() {
        displayOnlyMode = CyflexLib.getUserPreferences().getBoolean(DISPLAY_ONLY, false);
        truncateDescription = CyflexLib.getUserPreferences().getBoolean(TRUNCATE_DESCRIPTION, true);
        fullTextDisplay = CyflexLib.getUserPreferences().getBoolean(FULL_TEXT, false);
        skinnyDisplay = CyflexLib.getUserPreferences().getBoolean(SKINNY_DISPLAY, true);
        fixedSize = CyflexLib.getUserPreferences().getBoolean(FIXED_SIZE, true);
        wrapLength = CyflexLib.getUserPreferences().getInt(WRAP_LENGTH, 80);
        fontSize = CyflexLib.getUserPreferences().getInt(FONT_SIZE, 12);
        keywordBranchDisplay = CyflexLib.getUserPreferences().get(BRANCH_DISPLAY, "Full display");
        fullTextColumns = CyflexLib.getUserPreferences().getInt(FULL_TEXT_COLUMNS, 40);
        fullTextRows = CyflexLib.getUserPreferences().getInt(FULL_TEXT_ROWS, 40);
    }

    public boolean isFixedSize() {
        return fixedSize;
    }

    public void setFixedSize(boolean fixedSize) {
        this.fixedSize = fixedSize;
        CyflexLib.getUserPreferences().putBoolean(FIXED_SIZE, fixedSize);
    }

    public int getFullTextRows() {
        return fullTextRows;
    }

    public void setFullTextRows(int fullTextRows) {
        this.fullTextRows = fullTextRows;
        CyflexLib.getUserPreferences().putInt(FULL_TEXT_ROWS, fullTextRows);
    }

    public int getFullTextColumns() {
        return fullTextColumns;
    }

    public void setFullTextColumns(int fullTextColumns) {
        this.fullTextColumns = fullTextColumns;
        CyflexLib.getUserPreferences().putInt(FULL_TEXT_COLUMNS, fullTextColumns);
    }

    public boolean isDisplayDescription() {
        return displayDescription;
    }

    public boolean isDisplayComments() {
        return displayComments;
    }

    public void setDisplayComments(boolean displayComments) {
        this.displayComments = displayComments;
        CyflexLib.getUserPreferences().putBoolean(DISPLAY_COMMENTS, displayComments);
    }

    public boolean isFullTextDisplay() {
        return fullTextDisplay;
    }

    public void setFullTextDisplay(boolean fullTextDisplay) {
        this.fullTextDisplay = fullTextDisplay;
        CyflexLib.getUserPreferences().putBoolean(FULL_TEXT, fullTextDisplay);
    }

    public boolean isDisplayKeywords() {
        return displayKeywords;
    }

    public boolean isDisplayOnlyMode() {
        return displayOnlyMode;
    }

    public void setDisplayOnlyMode(boolean displayOnlyMode) {
        this.displayOnlyMode = displayOnlyMode;
        CyflexLib.getUserPreferences().putBoolean(DISPLAY_ONLY, displayOnlyMode);
    }

    public boolean isTruncateDescription() {
        return truncateDescription;
    }

    public void setTruncateDescription(boolean truncateDescription) {
        this.truncateDescription = truncateDescription;
        CyflexLib.getUserPreferences().putBoolean(TRUNCATE_DESCRIPTION, truncateDescription);
    }

    public int getWrapLength() {
        return wrapLength;
    }

    public void setWrapLength(int wrapLength) {
        this.wrapLength = wrapLength;
        CyflexLib.getUserPreferences().putInt(WRAP_LENGTH, wrapLength);
    }

    public boolean isSkinnyDisplay() {
        return skinnyDisplay;
    }

    public void setSkinnyDisplay(boolean skinnyDisplay) {
        this.skinnyDisplay = skinnyDisplay;
        CyflexLib.getUserPreferences().putBoolean(SKINNY_DISPLAY, skinnyDisplay);
    }

    public int getFontSize() {
        return fontSize;
    }

    /**
     * Unlike the other setters, this one also hands the size to gp_testLib before saving it to
     * preferences.
     */
    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
        gp_testLib.setFontSize(fontSize);
        CyflexLib.getUserPreferences().putInt(FONT_SIZE, fontSize);
    }

    public String getKeywordBranchDisplay() {
        return keywordBranchDisplay;
    }

    /**
     * Any string is stored unchecked, including one that is not a dialog label.
     */
    public void setKeywordBranchDisplay(String keywordBranchDisplay) {
        this.keywordBranchDisplay = keywordBranchDisplay;
        CyflexLib.getUserPreferences().put(BRANCH_DISPLAY, keywordBranchDisplay);
    }

}
