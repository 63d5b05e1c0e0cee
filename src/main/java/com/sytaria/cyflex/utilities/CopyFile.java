package com.sytaria.cyflex.utilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/**
 * Copy helpers report failures as a returned message instead of throwing; a null result means
 * success.
 */
public class CopyFile {
    
    /**
     * Copies a file from one place to another.
     * @param s_x_file source of copy
     * @param d_x_file destination of copy
     * @return null if no exception. Otherwise, text describing error.
     */
    public static String copy(String s_x_file, String d_x_file)
    {
        // A null, empty or all-whitespace path is rejected before any File is made.
        if ((s_x_file == null) || (s_x_file.trim().equals(""))) {
            String msg = "Null or empty source file on CopyFile.copy.";
            return msg;
        }
        if ((d_x_file == null) || (d_x_file.trim().equals(""))) {
            String msg = "Null or empty destination file on CopyFile.copy.";
            return msg;
        }
        File s_x_fd = new File(s_x_file);
        File d_x_fd = new File(d_x_file);
        return copy(s_x_fd, d_x_fd);
    } // end copy

    /**
     * Copies a file from one place to another.
     * @param s_x_file source of copy
     * @param d_x_file destination of copy
     * @return null if no exception. Otherwise, text describing error.
     */
    public static String copy(File s_x_file, File d_x_file)
    {
        return copy(s_x_file, d_x_file, false);
    }

   /**
     * Copies a file from one place to another, optionally using a binary copy.
     * @param s_x_file source of copy
     * @param d_x_file destination of copy
     * @param binCopy true to copy the file as binary, false to copy it line by line
     * @return null if no exception. Otherwise, text describing error.
     */
    public static String copy(File s_x_file, File d_x_file, boolean binCopy)
    {
        if (s_x_file == null) {
            String msg = "Null source file on CopyFile.copy.";
            return msg;
        }
        if (d_x_file == null) {
            String msg = "Null destination file on CopyFile.copy.";
            return msg;
        }
        String s_x_file_path = s_x_file.getAbsolutePath();
        // Checks run in order (exists, not a directory, readable) and the first failure is
        // returned. The destination is not checked; its problems surface during the copy.
        if (!s_x_file.exists()) {
            String msg = "File " + s_x_file_path + " does not exist, but should." +
                    "\nFile copy can not proceed.";
            return msg;
        }
        if (s_x_file.isDirectory()) {
            String msg = "File " + s_x_file_path + " is a directory but must be a file." +
                    "\nFile copy can not proceed.";
            return msg;
        }
        if (!s_x_file.canRead()) {
            String msg = "File " + s_x_file_path + " exists but can not be read." +
                    "\nFile copy can not proceed.";
            return msg;
        }
        String d_x_file_path = d_x_file.getAbsolutePath();
        // binCopy false, the default for the two-argument overloads, selects the line-based copy.
        return (binCopy?doBinCopy(s_x_file, s_x_file_path, d_x_file, d_x_file_path):
            doCopy(s_x_file, s_x_file_path, d_x_file, d_x_file_path));
    } // end copy

  /**
     * Copies a file from one place to another and returns an error message
     * if there is an exception.
     *
     * If a directory is deleted or not writable, the copy will fail.
     * @param s_x_file source of copy
     * @param s_x_file_path absolute path to s_x_file
     * @param d_x_file destination of copy
     * @param d_x_file_path absolute path to d_x_file
     * @return null if no exception. Otherwise, text describing error.
     */
    private static String doBinCopy(File s_x_file, String s_x_file_path, File d_x_file,
        String d_x_file_path) {
        try {
            copyAnyFile(s_x_file, d_x_file);
            return null;
        } catch (IOException e) {
            String msg = "Error in copying a file: " + e;
            return msg;
        }
    } // end doBinCopy

    /**
     * Copies a file from one place to another and returns an error message
     * if there is an exception.
     *
     * If a directory is deleted or not writable, the copy will fail.
     * @param s_x_file source of copy
     * @param s_x_file_path absolute path to s_x_file
     * @param d_x_file destination of copy
     * @param d_x_file_path absolute path to d_x_file
     * @return null if no exception. Otherwise, text describing error.
     */
    private static String doCopy(File s_x_file, String s_x_file_path, File d_x_file,
        String d_x_file_path) {
        try {
            // Uses the platform default charset. Each line is rewritten with println, so line
            // endings become the platform separator and the last line always ends with one. Use
            // binCopy for a byte-exact copy.
            BufferedReader br = new BufferedReader(new FileReader(s_x_file_path));
            PrintWriter pw = null;
            try {
                pw = new PrintWriter(new BufferedWriter(new FileWriter(d_x_file_path)));
                String line = br.readLine();
                while (line != null) {
                    pw.println(line);
                    line = br.readLine();
                }
            } finally {
                if (pw != null) {
                    pw.close();
                }
                br.close();
            }
            // PrintWriter does not throw on write errors, so checkError after close is the only
            // sign that writing failed.
            if (!pw.checkError()) {
                return null;
            }
            String msg = "An I/O error occurred when copying " + s_x_file +
                "\nto " + d_x_file + ".\nNo further information is available." +
                "\nIt is unknown if the copy was successful.";
            return msg;
        } catch (IOException e) {
            String msg = "An I/O error occurred when copying " + s_x_file +
                "\nto " + d_x_file + ".\n" + e + "\nFile copy can not proceed.";
            return msg;
        }
    } // end doCopy

    /**
     * Byte-for-byte copy that overwrites an existing destination file. Failures are thrown as
     * IOException.
     */
    public static void copyAnyFile(File inputFile, File outputFile) throws IOException {
        Path inPath = inputFile.toPath();
        Path outPath = outputFile.toPath();
        Files.copy(inPath, outPath, StandardCopyOption.REPLACE_EXISTING);
    } // end copyAnyFile
} // end class CopyFile
