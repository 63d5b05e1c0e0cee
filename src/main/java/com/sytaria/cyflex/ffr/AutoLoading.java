package com.sytaria.cyflex.ffr;

/**
 * The attributes of a repository file that are filled in automatically when a file is loaded,
 * rather than typed by the user.
 */
public class AutoLoading {

    private static final String[] FIXED_ATTRIBUTE_NAMES = {
        "FileType", "stored_file_id", "stored_dir_id", "source_file_name",
        "source_file_path", "source_machine", "source_user_id", "date", "comments"
    };

    public static String[] getFixedAttributeNames() {
        return FIXED_ATTRIBUTE_NAMES.clone();
    }
}
