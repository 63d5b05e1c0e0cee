/*
 * Modal dialog that names the existing file and offers one button per choice; a press stores that
 * button's index, hides and disposes the dialog, and the caller then reads the index through
 * getResult.
 */
package com.sytaria.cyflex.ffr;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Asks what to do with a download whose target file already exists.
 * getResult gives 0 overwrite, 1 overwrite all, 2 skip, 3 rename.
 */
class DownloadFileOptions extends JDialog {

    private static final String[] CHOICES = {"Overwrite", "Overwrite All", "Skip", "Rename"};

    /** Closing the dialog without a choice skips the file. */
    private int result = 2;

    DownloadFileOptions(String targetFileName) {
        // Passing true makes the dialog modal, so a caller's setVisible(true) blocks until a
        // button hides it.
        super(CyflexLib.getFrame(), "File Exists", true);
        JPanel panel = new JPanel(new BorderLayout(8, 8));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(new JLabel("<html>The file<br>" + targetFileName + "<br>already exists.</html>"),
                  BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout());
        for (int i = 0; i < CHOICES.length; i++) {
            // Copying the loop index into a final local gives each lambda its own choice number,
            // so the fourth button stores 3, Rename.
            final int choice = i;
            JButton button = new JButton(CHOICES[i]);
            button.addActionListener(e -> {
                result = choice;
                setVisible(false);
                dispose();
            });
            buttons.add(button);
        }
        panel.add(buttons, BorderLayout.SOUTH);
        setContentPane(panel);
        pack();
    }

    int getResult() {
        return result;
    }
}
