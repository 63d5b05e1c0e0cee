/*
 * Builds popup menu download actions for tree nodes that are stored files or that hold them, and
 * carries them out. implementAction asks the user where to save, turns each node's attributes into
 * a pair of repository path and local path, and passes the pairs to the mediator's downloadFiles.
 * Batch downloads go through handleOidList and single files through downloadOneFile. The last
 * chosen save location is kept in user preferences under one key, so later dialogs open there.
 * After a successful download the user may open a file browser at the result; launch has commands
 * only for Linux and Windows.
 */
package com.sytaria.cyflex.ffr;

import com.sytaria.cyflex.trace_tree.AttributeInfo;
import com.sytaria.cyflex.trace_tree.DisplayTreeNode;
import com.sytaria.cyflex.trace_tree.InstanceAttributeValue;
import com.sytaria.cyflex.trace_tree.ObjectTree;
import com.sytaria.cyflex.trace_tree.TTLib;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.FileSelector;
import com.sytaria.cyflex.utilities.StreamingProcess;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultTreeModel;

public abstract class PopupActionsBase extends com.sytaria.cyflex.trace_tree.PopupActions
{
    /**
     * Preference key shared by the single-file and batch save dialogs, so both remember the same
     * last location.
     */
    private static final String SAVE_DIRECTORY = "ffr_save_directory";
    /**
     * Batches larger than this need confirmation: 101 files prompt the user, 100 do not.
     */
    private static final int WARNING_FILE_NUMBER = 100;
    /**
     * Filled on first use by selectTargetDirectory; the single-file download reads preferences
     * through its own local variable.
     */
    protected Preferences preferences;

    protected boolean isFileType(int typeId)
    {
        // A type counts as a file when any attribute defined for it is named FileType; no
        // attribute value is checked.
        AttributeInfo[] attributes = AttributeInfo.getAttributeInfoByObjectType(typeId);
        
        for (AttributeInfo ai : attributes) {
            if (ai.attribute.getName().equals("FileType")) return true;
        }
        
        return false;
    }

    protected void addDownloadActions(ArrayList<String> actions, DisplayTreeNode node)
    {
        // These strings must match the ones tested in implementAction exactly, or the choice falls
        // through to the superclass.
        if (isFileType(node.typeId)) {
            actions.add("Download this file.");
        } else {
            actions.add("Download all children files.");
            actions.add("Download immediate child files.");
        }
    }

    public void implementAction(DisplayTreeNode node, String actionCommand, ObjectTree objectTree)
    {
        if (actionCommand.equals("Download all children files."))
        {
            String[] messages = 
            { 
                "How do you want to store the retrieved files:", "Hierarchial storage based on tree structure", 
                "or", "All files in single directory (Flat)"
            };
            
            String[] options = { "Hierarchial", "Flat", "Cancel" };
            
            int storageType =
                JOptionPane.showOptionDialog( 
                    CyflexLib.getFrame(), messages, "Storage Format",
                    JOptionPane.YES_NO_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE, null, options, options[0]);

            // Index 2 of options is Cancel.
            if (storageType == 2) return;

            File saveDirectory = selectTargetDirectory();
            if (saveDirectory == null) return;
            
            // A node with no loaded children is swapped for the root of a model built for the same
            // nodeId, so its children can be walked.
            DisplayTreeNode baseNode = populateDownloadBaseNode(node);
            
            if (baseNode.getChildCount() == 0)
            {
                CyflexLib.showMessage("No Files Under This", "There are no files immediately under this node.");
                return;
            }
            
            ArrayList<DisplayTreeNode> oids = 
                new ArrayList<DisplayTreeNode>(node.getChildCount());
            
            // The breadth-first walk yields baseNode itself as well as every descendant;
            // handleOidList drops entries with no FileType value.
            Enumeration e = baseNode.breadthFirstEnumeration();
            
            while (e.hasMoreElements())
            {
                DisplayTreeNode treeNode = (DisplayTreeNode) e.nextElement();
                oids.add(treeNode);
            }
            
            // Only the first choice, Hierarchial, rebuilds the tree's folder structure under the
            // target directory.
            handleOidList(oids, saveDirectory, storageType == 0, baseNode);
            
            return;
        }

        if (actionCommand.equals("Download immediate child files."))
        {
            File saveDirectory = selectTargetDirectory();
            if (saveDirectory == null) return;
            
            DisplayTreeNode baseNode = populateDownloadBaseNode(node);
            
            if (baseNode.getChildCount() == 0)
            {
                CyflexLib.showMessage("No Files Under This", "There are no files immediately under this node.");
                return;
            }
            
            ArrayList<DisplayTreeNode> oids = 
                new ArrayList<DisplayTreeNode>(node.getChildCount());
            
            // Only direct children are queued, all written flat into the chosen directory, so no
            // baseNode is needed.
            for (int i = 0; i < baseNode.getChildCount(); i++)
            {
                DisplayTreeNode treeNode = (DisplayTreeNode) baseNode.getChildAt(i);
                oids.add(treeNode);
            }
            
            handleOidList(oids, saveDirectory, false, null);
            
            return;
        }

        if (actionCommand.equals("Download this file."))
        {
            FileSelector selector = new FileSelector("Save Directory");
            Preferences preferences = CyflexLib.getUserPreferences();
            // Starts in the last saved directory, or in the working directory when none is stored.
            String lastDirectory = preferences.get(SAVE_DIRECTORY, System.getProperty("user.dir"));
            
            selector.setBaseDirectory(lastDirectory);
                
            List<InstanceAttributeValue> attributes = 
                TTLib.getAttributeValuesForInstance(node.oid);

            InstanceAttributeValue attribute = 
                TTLib.findAttribute(attributes, "source_file_name");

            // The save dialog is prefilled with the stored original file name when the node has
            // one.
            if (attribute != null)
            {
                selector.setSelectedFile(
                    lastDirectory + File.separator + attribute.getStringValue());
            }
                            
            File saveFile = selector.getSaveFile(CyflexLib.getFrame());
            if (saveFile == null) return;
            
            // The parent directory of the chosen file is remembered, not the file itself.
            preferences.put(SAVE_DIRECTORY, saveFile.getParent());
            String result = downloadOneFile(attributes, saveFile);
            
            // A non-null result from downloadFiles is shown as the message, and the browser is not
            // offered.
            if (result != null)
            {
                CyflexLib.showMessage("Download Complete", result);
                return;
            }
            
            int option =
                CyflexLib.confirmMessage("Download Complete",
                "Your file has been downloaded.\n\nDo you wish to launch the file browser?");

            if (option != JOptionPane.YES_OPTION) return;
            launch(saveFile);
            
            return;
        }

        // Any command not handled above goes to the superclass.
        super.implementAction(node, actionCommand, objectTree);
    }

    /**
     * Turns nodes into download pairs, settles name conflicts with the user, then starts one batch
     * download. The method returns early, with nothing downloaded, if a directory can't be made,
     * the batch is empty, or the user declines a large batch.
     */
    private void handleOidList(List<DisplayTreeNode> oids, File targetDirectory, 
                               boolean hierarchial, DisplayTreeNode baseNode)
    {
        ArrayList<String[]> downloadFiles = new ArrayList<String[]>(oids.size()); 
        boolean overwriteAll = false;
        
        for (DisplayTreeNode node : oids)
        {
            List<InstanceAttributeValue> attributes =
                TTLib.getAttributeValuesForInstance(node.oid);

            InstanceAttributeValue iav =
                TTLib.findAttribute(attributes, "FileType");

            // Nodes with no FileType value, such as folders or the base node, are skipped.
            if (iav == null) continue;
            
            String targetFileName;
            
            if (!hierarchial)
            {
                // Flat mode puts every file in one directory by its source name, so files from
                // different branches can collide; the conflict check below catches this.
                targetFileName =
                    targetDirectory.getAbsolutePath() + File.separator + 
                    TTLib.findAttribute(attributes, "source_file_name").getStringValue();
            }
            else
            {
                // Ancestor names are gathered from the parent upward, stopping at baseNode, and
                // then reversed. For example, a file under folder X, which sits under base node B,
                // gets the path target/B/X/ followed by its source file name.
                ArrayList<String> nodeNames = new ArrayList<String>(10);

                for (DisplayTreeNode iterationNode = (DisplayTreeNode) node.getParent();
                     iterationNode != null && baseNode.oid != iterationNode.oid;
                     iterationNode = (DisplayTreeNode) iterationNode.getParent())
                {
                    nodeNames.add(iterationNode.getInstanceName());
                }

                nodeNames.add(baseNode.getInstanceName());

                StringBuilder sb = new StringBuilder(200);
                sb.append(targetDirectory.getAbsolutePath()).append(File.separator);

                for (int i = nodeNames.size() - 1; i >= 0; i--)
                {
                    sb.append(nodeNames.get(i)).append(File.separator);
                }

                File directory = new File(sb.toString());

                // Directories are made before anything is queued for download. A failure aborts
                // the whole batch, including files already queued.
                if (!directory.exists())
                {
                    if (!directory.mkdirs())
                    {
                        CyflexLib.showMessage("Directory Creation Failed", "Directory creation failed: " + sb.toString());
                        return;
                    }
                }

                sb.append(TTLib.findAttribute(attributes, "source_file_name").getStringValue());
                targetFileName = sb.toString();
            }
            
            File targetFile = new File(targetFileName);
            String newName = null;
            
            // A conflict is a file already on disk or a path queued earlier in this batch. Once
            // the user picks overwrite all, no further prompts appear.
            if ((targetFile.exists() || isQueuedTarget(downloadFiles, targetFileName)) && !overwriteAll)
            {
                DownloadFileOptions options = new DownloadFileOptions(targetFileName);
                CyflexLib.positionDialog(options, CyflexLib.getFrame());
                options.setVisible(true);
                int result = options.getResult();

                // 2 skips this file
                if (result == 2) continue;
                
                // Result 0, and any other code not handled here, keeps the original path, so the
                // existing file is overwritten.
                if (result != 0)
                {
                    // 1 overwrites all remaining files, 3 asks for a new name
                    if (result == 1)
                    {
                        overwriteAll = true;
                    }
                    else if (result == 3)
                    {
                        newName = JOptionPane.showInputDialog(CyflexLib.getFrame(), 
                            "Enter the name file name.", "Rename File", JOptionPane.QUESTION_MESSAGE);
                        
                        // A cancelled or blank name keeps the original path. A new name is placed
                        // in the same directory: renaming to b.txt in /t/B gives /t/B/b.txt. The
                        // new path is not checked for conflicts again.
                        if (newName != null && !newName.trim().isEmpty())
                        {
                            targetFileName = new File(targetFile.getParentFile(), newName).getAbsolutePath();
                        }
                    }
                }
            }

            // The pair is added before it is filled; both slots are set before the list is used.
            String file[] = new String[2];
            downloadFiles.add(file);
                
            file[0] = getRepositoryFileName(attributes);
            file[1] = targetFileName;
        }

        // Empty when no node had a FileType value or the user skipped every conflicting file.
        if (downloadFiles.size() == 0)
        {
            CyflexLib.showMessage("No Files Under This", "There are no files to be downloaded.");
            return;
        }

        if (downloadFiles.size() > WARNING_FILE_NUMBER) // warn a possible issue
        {
            int result =
                CyflexLib.confirmMessage("Many Files",
                "You have more than " + WARNING_FILE_NUMBER +
                " files to download.\nDo you wish to proceed?");
                    
            if (result != JOptionPane.YES_OPTION) return;
        }

        // The whole batch goes in one call; a non-null return is treated as error text.
        String results = 
            ((Mediator) mediator).downloadFiles(downloadFiles);

        if (results != null)
        {
            CyflexLib.showMessage("Downloading Problem",
                "There was a issue downloading your files.\n" + results);
            return;
        }

        // In hierarchical mode the browser opens at the base node's folder inside the target
        // directory.
        finishFilesExtraction(
            hierarchial ? new File(targetDirectory, baseNode.getInstanceName()) : 
                          targetDirectory);
    }

    /**
     * True when an earlier pair in the batch already writes to this local path.
     */
    private boolean isQueuedTarget(List<String[]> downloadFiles, String targetFileName)
    {
        for (String[] file : downloadFiles)
        {
            if (file[1].equals(targetFileName)) return true;
        }

        return false;
    }

    private DisplayTreeNode populateDownloadBaseNode(DisplayTreeNode node)
    {
        // Nodes whose children are already loaded are used as they are.
        if (node.getChildCount() > 0) return node;
        
        DefaultTreeModel model =
            mediator.getCommonTreeModel().createModelByNodeId(node.nodeId);

        return (DisplayTreeNode) model.getRoot();
    }

    private String getRepositoryFileName(List<InstanceAttributeValue> attributes)
    {
        // The repository path is the stored directory id and the stored file id joined by the
        // platform separator, for example 12/345 on Linux.
        return
            TTLib.findIntAttributeValue(attributes, "stored_dir_id") + File.separator +
            TTLib.findIntAttributeValue(attributes, "stored_file_id"); 
    }
        
    private String downloadOneFile(List<InstanceAttributeValue> attributes, File targetFile)
    {
        // A one-pair list lets single downloads use the same mediator call as batches.
        ArrayList<String[]> downloadFile = new ArrayList<String[]>(1);
        String file[] = new String[2];
        downloadFile.add(file);
        
        file[0] = getRepositoryFileName(attributes);
        file[1] = targetFile.getAbsolutePath();

        return ((Mediator) mediator).downloadFiles(downloadFile);
    }

    private void finishFilesExtraction(File saveDirectory)
    {
        String[] messages = 
            { 
                "File downloads have completed successfully.", " ", 
                "Do you wish to launch the file browser?" 
            };
            
        int result =
            JOptionPane.showConfirmDialog(CyflexLib.getFrame(), messages, "Transfer Complete",
                JOptionPane.YES_NO_OPTION);

        if (result == JOptionPane.NO_OPTION) return;
        launch(saveDirectory);
    }

    private void launch(File launchPoint)
    {
        String[] cmds = null;

        // The Linux test needs an exact os.name match. Directories get a trailing slash so
        // konqueror receives them as folders.
        if (System.getProperty("os.name").equals("Linux"))
        {
            cmds = new String[3];
            cmds[0] = "konqueror";
            cmds[1] = "--select";
            cmds[2] = launchPoint.getAbsolutePath() + (launchPoint.isDirectory() ? "/" : "");
        }
        else if (System.getProperty("os.name").startsWith("Windows"))
        {
            cmds = new String[2];
            cmds[0] = "explorer";
            // The path follows "/subject," in one argument.
            cmds[1] = "/subject," + launchPoint.getAbsolutePath();
        }
        else
        {
            System.err.println("Unrecognized OS: " + System.getProperty("os.name"));
            System.err.println("Can't launch file explorer.");
            return;
        }

        StreamingProcess process = new StreamingProcess(cmds, null, null, null);
        // The process is started and the method returns without waiting for it.
        process.start();
    }

    /**
     * Returns the chosen directory, or null when the user cancels. A chosen directory is stored as
     * the new default.
     */
    private File selectTargetDirectory()
    {
        if (preferences == null)
        {
            preferences = CyflexLib.getUserPreferences();
        }
        
        FileSelector selector = new FileSelector("Save Files");
        
        selector.setBaseDirectory(
            preferences.get(SAVE_DIRECTORY, System.getProperty("user.dir")));

        // directories only
        selector.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        File saveDirectory = selector.getSaveFile(CyflexLib.getFrame());
        if (saveDirectory == null) return null;
        
        preferences.put(SAVE_DIRECTORY, saveDirectory.getAbsolutePath());
        return saveDirectory;
    }

    protected void implementChildAction( String preName, String postName, 
                                         String childName, ObjectTree objectTree)
    {
        // Create goes to the superclass and Upload goes to the mediator. Any other prefix is only
        // printed.
        if (preName.equals("Create "))
        {
            super.implementChildAction(preName, postName, childName, objectTree);
        }
        else if (preName.equals("Upload "))
        {
            ((Mediator) mediator).upload(childName, objectTree);
        }
        else
        {
            System.out.println("Unrecognized child action: " + preName + " " + postName);
        }
    }
}
