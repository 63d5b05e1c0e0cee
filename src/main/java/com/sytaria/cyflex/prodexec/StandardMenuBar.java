/*
 * Builds a File and Help menu bar on a given frame and sends both window closing and the Exit item
 * through one confirmation path. The constructor replaces the frame's default close behavior with
 * a listener, so closing the window and choosing Exit both call exitAction. exitAction closes
 * ProdExecLib and ends the JVM only when CyflexLib confirms. About shows a fixed message. Help
 * reads ProdExecEditor.html from the class path and shows its lines in a ShowFile window.
 */
package com.sytaria.cyflex.prodexec;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.ShowFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class StandardMenuBar {

    /**
     * This is stored but not read by the code shown here.
     */
    ProdExecEditor prodExecEditor;


    public StandardMenuBar(ProdExecEditor prodExecEditor, JFrame frame) {
        this.prodExecEditor = prodExecEditor;

        frame.addWindowListener(new WindowAdapter() {
            @Override
           public void windowClosing(WindowEvent e) {
              exitAction();
           }
        });
        // Without this, the JFrame's default close operation would hide the frame even when the
        // user declines the exit confirmation.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

        JMenuBar menuBar = new JMenuBar();
        frame.setJMenuBar(menuBar);
        JMenu menu;
        JMenuItem menuItem;

        menu = new JMenu("File");
        menuBar.add(menu);
        menuItem = new JMenuItem("Exit");
        menuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {exitAction();}
             });
        menu.add(menuItem);

        menu = new JMenu("Help");
        menuBar.add(menu);
        menuItem = new JMenuItem("About");
        menuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {aboutAction();}
             });
        menu.add(menuItem);
        menuItem = new JMenuItem("Help");
        menuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {helpAction();}
             }); 
        menu.add(menuItem);

   }

    /******************************************************************
     * Quit the application
     ******************************************************************/
   void exitAction() {
       // If the user declines, nothing happens and the frame stays open.
       if (CyflexLib.isExitConfirmed()) {
           // ProdExecLib is closed before System.exit, so its cleanup runs while the JVM is still
           // alive.
           ProdExecLib.close();
           System.exit(0);
       }
   }

    /******************************************************************
     * Do an about.
     ******************************************************************/
   private void aboutAction() {
        String message =
                "Production Executive Editor\n" +
                "\n" +
		"Enter/edit/view production executive data.\n" +
                "\n" +
                "Developed by Example Software Ltd.\n" +
                "\n" +
                "12/08/2009";
        CyflexLib.showMessage("About ...", message);
    }

    /******************************************************************
     * Show the help file.
     ******************************************************************/
    private void helpAction() {
        try {
            Class c = StandardMenuBar.class;
            // getResourceAsStream on a Class resolves the name relative to this class's package. A
            // missing file yields null, which makes the reader fail, and the catch below reports
            // that failure.
            BufferedReader br = new BufferedReader(new InputStreamReader(
                c.getResourceAsStream("ProdExecEditor.html")));
            // The vector starts with room for 5 lines and grows 5 at a time.
            Vector<String> lines = new Vector<String>(5, 5);
            try {
                for (String line=br.readLine(); line != null; line = br.readLine()) {
                    lines.addElement(line);
                }
            } finally {
                // The finally block closes the reader even when a read throws.
                br.close();
            }
            ShowFile showFile = new ShowFile(lines, "Prod Exec Data Entry / Editing");
            showFile.setVisible(true);
        }
        catch (Exception e) {
            // Any exception, including a missing help file, is shown to the user as a message
            // rather than passed up.
            CyflexLib.showMessage("Error Displaying Help", e.toString());
        }
    }

}
