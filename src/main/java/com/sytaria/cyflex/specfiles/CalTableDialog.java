/*
 * Lets the user pick a calibration table name in a dialog built by createDialog, where choosing a
 * list entry copies it into the text field. OK or a double-click runs okAction, which validates
 * the text, stores it in result and closes the dialog. result is reset to null each time the
 * dialog is built, so getValue returns null unless OK succeeded. tableNames fills the list from
 * the directory of the mediator's current file, or from the working directory when there is none.
 */
package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * Picks the calibration table of an input channel. The list offers "-" (no table) and the
 * calibration tables (".tbl" files, shown without the suffix) in the directory of the spec file
 * being edited; a name can also be typed. Cancel leaves the value unchanged.
 */
public class CalTableDialog extends Dialog
{
    private JTextField nameField;
    private JList<String> tableList;
    private String result;

    public CalTableDialog()
    {
    }

    public CalTableDialog(String title)
    {
        super(title);
    }

    /**
     * "-" or a single word.
     */
    @Override
    public boolean valid(String value)
    {
        // Null or blank text is accepted, and okAction turns it into "-"; "pump2" passes, while
        // "pump 2" splits into two words and fails.
        if (value == null || value.trim().isEmpty() || value.trim().split("\\s+").length == 1) {
            return true;
        }
        message = "A calibration table name is a single word.";
        return false;
    }

    @Override
    public String getValue()
    {
        // Returns result rather than the value the dialog opened with, so after Cancel this is
        // null.
        return result;
    }

    /**
     * Names of the calibration tables next to the spec file, sorted.
     */
    private String[] tableNames()
    {
        // The working directory is used when there is no mediator or current filename, or when
        // that name is not an existing regular file.
        File directory = new File(".");
        if (mediator != null && mediator.getCurrentFilename() != null) {
            File current = new File(mediator.getCurrentFilename()).getAbsoluteFile();
            if (current.isFile()) {
                directory = current.getParentFile();
            }
        }
        Vector<String> names = new Vector<String>();
        names.add("-");
        // list returns null when the directory cannot be read, and then only "-" is offered.
        String[] files = directory == null ? null : directory.list();
        if (files != null) {
            // Sorting before filtering keeps the table names in alphabetical order.
            Arrays.sort(files);
            for (String file : files) {
                // The suffix test is case-sensitive, and four characters are cut, so "pump.tbl" is
                // listed as "pump".
                if (file.endsWith(".tbl")) {
                    names.add(file.substring(0, file.length() - 4));
                }
            }
        }
        return names.toArray(new String[0]);
    }

    @Override
    protected JDialog createDialog()
    {
        result = null;
        dialog.setTitle(title == null ? "Calibration Tables" : title);
        Box mainBox = Box.createVerticalBox();
        mainBox.add(new JLabel("Select a calibration table or type its name."));
        tableList = new JList<String>(tableNames());
        tableList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tableList.setVisibleRowCount(10);
        // The current value is selected only when it appears in the list; otherwise nothing is
        // selected.
        tableList.setSelectedValue(value, true);
        mainBox.add(new JScrollPane(tableList));
        nameField = new JTextField(value == null ? "" : value, 20);
        mainBox.add(nameField);
        // A selection overwrites the text field, but typing does not change the selection.
        tableList.addListSelectionListener(e -> {
            if (tableList.getSelectedValue() != null) {
                nameField.setText(tableList.getSelectedValue());
            }
        });
        tableList.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                // A double-click acts as OK on the text field, which the selection listener has
                // already filled.
                if (e.getClickCount() == 2) {
                    okAction();
                }
            }
        });
        JButton okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                okAction();
            }
        });
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                dialog.dispose();
            }
        });
        mainBox.add(CyflexLib.createSaveCancelBox(okButton, cancelButton));
        dialog.add(mainBox);
        dialog.pack();
        return dialog;
    }

    private void okAction()
    {
        String name = nameField.getText().trim();
        // An invalid name keeps the dialog open after the message, so the user can correct it.
        if (!valid(name)) {
            CyflexLib.showMessage("Invalid Name", message, dialog);
            return;
        }
        result = name.isEmpty() ? "-" : name;
        dialog.dispose();
    }
}
