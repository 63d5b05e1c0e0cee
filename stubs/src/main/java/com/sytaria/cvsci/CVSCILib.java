// Stand-in for the cvsci toolkit (another product, not on Maven Central), written from the TRI screens that call it.
package com.sytaria.cvsci;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Shared services of the toolkit: its frame, message boxes, site properties, units mapping and its
 * data files, which live in <cyflex.home>cvsci/ (or the folder named by -Dcvsci.home).
 */
public class CVSCILib {
    private static JFrame frame;
    private static Properties siteProperties = new Properties();
    private static UnitsMapping unitsMapping;

    public static void setExternalFrame(JFrame f) { frame = f; }
    public static JFrame getFrame() { return frame; }

    public static void setSiteProperties(Properties p) { siteProperties = p; }
    public static Properties getSiteProperties() { return siteProperties; }

    public static void setUnitsMapping(UnitsMapping m) { unitsMapping = m; }
    public static UnitsMapping getUnitsMapping() { return unitsMapping; }

    /** Path of one of the toolkit's data files. */
    public static String getProgramFileName(String name) {
        String dir = System.getProperty("cvsci.home");
        if (dir == null) {
            String home = CyflexLib.getProperty("cyflex.home");
            dir = (home == null ? "cyflex_home/" : home) + "cvsci/";
        }
        return new File(dir, name).getPath();
    }

    /** Reader of one of the toolkit's data files, or null (reported) if it can't be opened. */
    public static BufferedReader getResourceReader(String name) {
        try {
            return new BufferedReader(new FileReader(getProgramFileName(name)));
        } catch (IOException e) {
            System.err.println("Unable to open " + getProgramFileName(name) + ": " + e.getMessage());
            return null;
        }
    }

    public static void showMessage(String title, String text) {
        JOptionPane.showMessageDialog(frame, text, title, JOptionPane.INFORMATION_MESSAGE);
    }

    public static void showErrorMessage(String title, String text) {
        JOptionPane.showMessageDialog(frame, text, title, JOptionPane.ERROR_MESSAGE);
    }

    /** True when the user answers Yes. */
    public static boolean showConfirmMessage(String title, String text) {
        return JOptionPane.showConfirmDialog(frame, text, title, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }

    /** Shows messages gathered one per line. */
    public static void showAccumulatedMessages(String text) {
        JOptionPane.showMessageDialog(frame, text, "Messages", JOptionPane.WARNING_MESSAGE);
    }
}
