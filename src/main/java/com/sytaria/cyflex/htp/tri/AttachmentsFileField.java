/*
 * A file field for attachments: a chosen file is copied into the attachments directory of the
 * mediator's base data, and the field then holds just the file's name. The text box is read-only,
 * and the file chooser opens in the directory last used, which is kept in the user preferences. A
 * file counts as valid either by its bare name inside the attachments directory or by its own
 * path.
 */
package com.sytaria.cyflex.htp.tri;

import com.sytaria.cyflex.specfiles.FileField;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JComponent;

public class AttachmentsFileField extends FileField {
    protected Mediator mediator;

    @Override
    public void setMediator(com.sytaria.cyflex.specfiles.Mediator mediator) {
        super.setMediator(mediator);
        // The mediator must be this package's Mediator or the cast fails; each call adds another
        // listener.
        this.mediator = (Mediator) mediator;
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fileNameChanged();
            }
        });
    }

    @Override
    public JComponent getComponent() {
        JComponent c = super.getComponent();
        fileNameField.setEditable(false);
        return c;
    }

    @Override
    protected void selectAction() {
        // Falls back to the working directory when no directory is stored or the stored one no
        // longer exists.
        String fileSelectionBase = CyflexLib.getUserPreferences().get("htp.tri.user_fileSelector", System.getProperty("user.dir"));
        File file = new File(fileSelectionBase);
        if (!file.exists())
            file = new File(System.getProperty("user.dir"));
        setBaseDirectory(file);
        super.selectAction();
    }

    // Called whenever the file name changes; copies the chosen file into the attachments directory.
    private void fileNameChanged() {
        if (baseDirectory != null)
            CyflexLib.getUserPreferences().put("htp.tri.user_fileSelector", baseDirectory.getAbsolutePath());
        // check if there's anything to copy
        String fileName = getValue();
        // Uses FileField's own check, not the override below.
        if (!super.valid(fileName))
            return;
        File currentFile = new File(fileName);
        File attachmentsFile = new File(mediator.getBaseData().getAttachmentsDirectory(), currentFile.getName());
        // A bare name already present in the attachments directory needs no copy.
        if (!fileName.contains(File.separator))
            if (attachmentsFile.exists()) {
                setValue(currentFile.getName());
                return;
            }
        try {
            TRLib.copyAnyFile(currentFile, new File(mediator.getBaseData().getAttachmentsDirectory(), currentFile.getName()));
        } catch (IOException e) {
            e.printStackTrace();
            // On failure the field keeps the full path.
            CyflexLib.showMessage("Copy Failure", "Failed to copy " + currentFile + "\n" + "to " + attachmentsFile);
            return;
        }
        // Stored as a bare name, so valid later finds it in the attachments directory.
        setValue(attachmentsFile.getName());
    }

    @Override
    public boolean valid(String fileName) {
        if (fileName == null)
            return false;
        if (fieldDefinition.required && fileName.trim().equals(""))
            return false;
        File currentFile = new File(fileName);
        File attachmentsFile = new File(mediator.getBaseData().getAttachmentsDirectory(), currentFile.getName());
        // For example "plan.txt" is valid when that name exists in the attachments directory; a
        // value with a separator is only checked at its own path.
        if (!fileName.contains(File.separator))
            if (attachmentsFile.exists())
                return true;
        return currentFile.exists();
    }
}
