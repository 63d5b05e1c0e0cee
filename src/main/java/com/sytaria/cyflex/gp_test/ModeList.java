package com.sytaria.cyflex.gp_test;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Vector;

/**
 * Modes in file order. Writing and renumbering depend on this order, as do next-mode links and
 * insertion.
 */
public class ModeList {
    LinkedList<Mode> modes = new LinkedList<Mode>();
    Mediator mediator;
    
    public ModeList() {
        
    }
    
    public void setMediator(Mediator mediator) {
        this.mediator = mediator;
    }
    
    public Collection<Mode> getModes() {
        return modes;
    }
    
    /**
     * True only when the default next mode is a mode number equal to the number of the mode
     * directly after this one in the list. The last mode always gives false.
     */
    public boolean pointsToNextMode(Mode mode) {
        Branch branch = mode.getDefaultNextModeBranch();
        if (branch.getBranchType() != BranchType.MODE_NUMBER) {
            return false;
        }
        int requestedModeIndex = modes.indexOf(mode);
        if (requestedModeIndex + 1 >= modes.size()) {
            return false;
        }
        Mode nextMode = modes.get(requestedModeIndex + 1);
        return nextMode.getModeNumber() == branch.getModeNumber();
    }
    
    // add goes on end
    public void add(Mode mode) {
        modes.add(mode);
        mediator.setFileModified(true);
    }
    
    // removes the first mode with the passed mode number
    public void deleteMode(int modeNumber) {
        // Returning straight after the remove ends the loop before the iterator advances over the
        // changed list.
        for (Mode m : modes) {
            if (m.getModeNumber() == modeNumber) {
                mediator.setFileModified(true);
                modes.remove(m);
                return;
            }
        }
    }

    // deletes the passed mode; references to it are not checked here
    // (see checkRemovingMode())
    public void deleteMode(Mode mode) {
        // Marks the file modified even when the mode was not in the list.
        modes.remove(mode);
        mediator.setFileModified(true);
    }
    
    // move data from modes to lines
    public void save() {
        for (Mode mode : modes) {
            mode.save();
        }
    }
    
    
    /**
     * Returns the list position of the first mode with this number, or -1.
     */
    public int getModeIndex(int modeNumber) {
        int i = 0;
        for (Mode mode : modes) {
            if (mode.getModeNumber() == modeNumber) {
                return i;
            }
            i++;
        }
        return -1;
    }

    public Mode getMode(int modeNumber) {
        for (Mode mode : modes) {
            if (mode.getModeNumber() == modeNumber) {
                return mode;
            }
        }
        return null;
    }

    public Mode getModeByIndex(int index) {
        // An index past the end gives null.
        if (index >= modes.size())
            return null;
        return modes.get(index);
    }
    
    public int size() {
        return modes.size();
    }

    public boolean isModeExist(int modeNumber) {
        for (Mode mode : modes) {
            if (mode.getModeNumber() == modeNumber) {
                return true;
            }
        }
        return false;
    }

    public void write(PrintWriter pw) {
        for (Mode mode : modes) {
            mode.write(pw);
        }
    }

    /*
     The passed inputLine is the already-read line that starts the
     first mode; modes are read until end of file.  Modes with a
     duplicate mode number are reported and ignored.
     */
    public InputLine read(LineNumberReader lnr,
                          InputLine inputLine,
                          Vector<String> errorMessages,
                          Hashtable<String,KeywordDefinition> keywordDefinitions)
            throws IOException
    {
        while (!inputLine.isEOF()) {
            Mode mode = new Mode();
            mode.setMediator(mediator);
            inputLine = mode.read(lnr, inputLine, errorMessages,
                keywordDefinitions);
            // Checked only against modes already accepted, so the first mode with a number wins.
            // Two modes whose numbers do not parse both carry -1, so the second is also ignored.
            if (isModeExist(mode.getModeNumber())) {
                inputLine.generateError(errorMessages);
                errorMessages.add("Mode number not unique: " +
                    mode.getModeNumber());
                errorMessages.add("   Mode ignored.");
                // The mode has already consumed its lines, so skipping it loses nothing else from
                // the input.
                continue;
            }
            modes.add(mode);
        }
        return inputLine;
    }

    /**
     * Appends a message for each default next mode and each single or multiple keyword branch that
     * names a missing mode number. Other branch types are not checked. Existing messages are kept.
     */
    public void checkModeNumbers(Vector<String> messages) {
        for (Mode mode : modes) {
            Branch branch = mode.getDefaultNextModeBranch();
            if (branch.getBranchType() == BranchType.MODE_NUMBER) {
                if (!isModeExist(branch.getModeNumber()))
                    messages.add("Mode " + mode.getModeNumber() +
                        " default next mode references a mode which does not exist: " +
                        branch.getModeNumber());
            }
            if (mode.getKeywords() == null) {
                continue;
            }
            for (Keyword keyword: mode.getKeywords()) {
                for (LabelBranch labelBranch : keyword.getSingleBranches()) {
                    branch = labelBranch.getBranch();
                    if (branch.getBranchType() != BranchType.MODE_NUMBER ||
                        isModeExist(branch.getModeNumber()))
                        continue;
                    messages.add("Mode " + mode.getModeNumber()
                        + ", Keyword " + keyword.getKeywordName()
                        + " references a mode which does not exist: "
                        + branch.getModeNumber());
                }
                for (LabelBranch labelBranch : keyword.getMultipleBranches()) {
                    branch = labelBranch.getBranch();
                    if (branch.getBranchType() != BranchType.MODE_NUMBER ||
                        isModeExist(branch.getModeNumber()))
                        continue;
                    messages.add("Mode " + mode.getModeNumber()
                        + ", Keyword " + keyword.getKeywordName()
                        + " references a mode which does not exist: "
                        + branch.getModeNumber());
                }
            }
        }
    }
    
    private boolean modeExists(Vector<Integer> list, int mode) {
        for (Integer i : list) {
            if (mode == i.intValue()) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Returns the other modes referencing the passed mode's number.
     * 
     * @param checkMode mode to be removed
     * @return Vector<Integer> of modes referencing this mode number;
     *         if the mode number is not referenced, vector
     *         is empty.
     */
    public Vector<Integer> checkRemovingMode(Mode checkMode) {
        int departingModeNumber = checkMode.getModeNumber();
        Vector<Integer> referencingModes = new Vector<Integer>(1, 1);
        for (Mode mode : modes) {
            // Compared by identity, so a mode that points at itself does not block its own
            // removal.
            if (mode != checkMode && // don't compare to ourself!
                mode.isModeNumberReferenced(departingModeNumber)) {
                referencingModes.add(mode.getModeNumber());
            }
        }
        return referencingModes;
    }
    
    /**
     * Inserts a new empty mode at the passed position in the list.
     * If inserting and there are modes already in existence, it tries
     * to link the previous mode's default next mode (if that entry is
     * unknown) to the new mode.
     *      
     * @param insertionIndex
     * @return The new mode that was added
     */
    public Mode insertMode(int insertionIndex) {
        Mode mode;
        // The first mode is always number 10, points at 20 and becomes the start mode.
        if (modes.size() == 0) { // first mode, only possibility is index = 0
            mode = new Mode();
            mode.setMediator(mediator);
            mode.setModeNumber(10);
            mode.setDefaultNextMode("20");
            modes.add(mode);
            mediator.getgp_test().setStartMode(10);
        } else if (insertionIndex <= 0) {
            Mode nextMode = modes.getFirst();
            mode = new Mode();
            mode.setMediator(mediator);
            int modeNumber = findGoodModeNumber(-1, nextMode.getModeNumber());
            mode.setModeNumber(modeNumber);
            modes.addFirst(mode);
                }
        else if (insertionIndex >= modes.size()) {
            // Appending: if the last mode is 30, the new mode is 40 and points at 50. The previous
            // mode is linked to it only if its default next mode is unknown.
            Mode previousMode = getModeByIndex(modes.size() - 1);
            int modeNumber = previousMode.getModeNumber();
            mode = new Mode();
            mode.setMediator(mediator);
            modeNumber = findGoodModeNumber(modeNumber, -1);
            mode.setModeNumber(modeNumber);
            if (previousMode.getDefaultNextModeBranch().getBranchType() == BranchType.unknown) {
                previousMode.setDefaultNextMode("" + modeNumber);
            }
            int nextDefaultMode = modeNumber + 10;
            // ignoring problem that this might be a referenced mode
            mode.setDefaultNextMode("" + nextDefaultMode);
            modes.add(mode);
            }
        else { // between two existing modes somewhere in the middle
            Mode previousMode = getModeByIndex(insertionIndex - 1);
            Mode nextMode = getModeByIndex(insertionIndex);
            // Must be worked out before the insert, because afterwards the mode after previousMode
            // is the new one.
            boolean connectModes = pointsToNextMode(previousMode);
            mode = new Mode();
            mode.setMediator(mediator);
            int previousModeNumber = previousMode.getModeNumber();
            int nextModeNumber = nextMode.getModeNumber();
            int modeNumber = findGoodModeNumber(previousModeNumber,
                nextModeNumber);
            mode.setModeNumber(modeNumber);
            // An unknown link is just pointed at the new mode. A link that ran straight to the
            // next mode is rerouted through the new mode: previous 10 and next 20 become 10 to 15
            // to 20.
            if (previousMode.getDefaultNextModeBranch().getBranchType() == BranchType.unknown) {
                previousMode.setDefaultNextMode(String.valueOf(modeNumber));
            }
            else if (connectModes) {
                previousMode.setDefaultNextMode(String.valueOf(modeNumber));
                mode.setDefaultNextMode(String.valueOf(nextModeNumber));
            }
            modes.add(insertionIndex, mode);
        }
        mediator.setFileModified(true);
        return mode;
    }
    
    /**
     * Proposes a mode number for a new mode; either or both passed
     * numbers can be negative.  If both are negative, the proposal is
     * 100.  If only the previous mode is valid, it is the previous mode
     * number + 10; if only the next mode is valid, it is the next mode
     * number - 10.  If both are valid, it is halfway between them.
     * The proposal is at least 1; if it is in use, 5 is added until
     * the mode number is unique.
     * 
     * @param previousMode previous mode number, or -1
     * @param nextMode next mode number, or -1
     * @return good mode number to use
     */
    int findGoodModeNumber(int previousMode, int nextMode) {
        int proposeMode;
        if (previousMode >= 0 && nextMode < 0) { // add on previous mode
            proposeMode = previousMode + 10;
        } else if (previousMode < 0 && nextMode >= 0) { // add before next mode
            proposeMode = nextMode - 10;
        } else if (previousMode < 0 && nextMode < 0) { // no modes, shouldn't happen but who knows?
            proposeMode = 100;
        } else {
            // Halving the difference rather than the sum keeps large mode numbers from
            // overflowing.
            proposeMode = previousMode + (nextMode - previousMode) / 2;
        }
        proposeMode = Math.max(proposeMode, 1);
        if (!isModeExist(proposeMode)) {
            return proposeMode;
        }
        int i;
        for  (i = proposeMode;isModeExist(i);i+=5) {}
        return i;
    }
    
    /**
     * Renumbers the modes starting at 10 (in steps of 10)
     * and updating all references to the new mode numbers.
     * 
     * @return array of the old mode numbers; the index of an old mode
     *         number gives the new mode number.
     */
    public int[] renumber() {
       int[] oldModeNumbers;
       if (modes == null) {
           oldModeNumbers = new int[0];
       } else {
           oldModeNumbers = new int[modes.size()];
       }
       if (modes == null || modes.size() == 0)
           return oldModeNumbers;
       int i = 0;
       // Every old number is captured before any mode is renumbered; references are mapped by
       // their position in this array.
       for (Mode mode : modes) {
           oldModeNumbers[i] = mode.getModeNumber();
           i++;
       }
       // rebuild modes with clean numbering
       // just change the mode numbers (this doesn't mess
       // up the list itself because the order and objects
       // are still the same)
       int increment = 10;
       i = 0;
       // Modes 5, 12 and 40 become 10, 20 and 30. A default next mode of 40 is found at index 2
       // and becomes 30. A reference to a number not in the list is left as it is.
       for (Mode mode : modes) {
           // Marks the file modified for each mode.
           mode.setModeNumber((i + 1) * increment);
           Branch branch = mode.getDefaultNextModeBranch();
           if (branch.getBranchType() == BranchType.MODE_NUMBER) {
               int modeNumber = branch.getModeNumber();
               int index = gp_testLib.findIndex(modeNumber, oldModeNumbers);
               if (index >= 0) {
                   mode.setDefaultNextMode("" + (index + 1) * increment);
               }
           }
           Vector<Keyword> keywords = mode.getKeywords();
           if (keywords != null) {
               for (Keyword keyword : keywords) {
                   keyword.renumber(oldModeNumbers);
               }
           }
           i++;
       }
       return oldModeNumbers;
    }
    
    /**
     * changeMode must name a mode in the list.
     */
    public void updateModePointer(int changeMode, int pointedToMode) {
        Mode mode = getMode(changeMode);
        mode.setDefaultNextMode(""  + pointedToMode);
        mediator.setFileModified(true);
    }
    
    /**
     * Sets the multiple connection in the passed keyword in the passed
     * mode to the passed mode number.
     * 
     * @param fromModeNumber mode number of mode holding connection
     * @param toModeNumber mode number that connection points to
     * @param keywordNumber (index of keyword in mode)
     * @param itemNumber (index in multiple values)
     * @return error message or null, if no error
     */
    public String setMultipleConnection(int fromModeNumber, int toModeNumber, 
            int keywordNumber, int itemNumber) {
        Mode fromMode = getMode(fromModeNumber);
        if (fromMode == null) {
            return "Mode " + fromModeNumber + " does not exist.";
        }
        Keyword keyword = fromMode.getKeyword(keywordNumber);
        if (keyword == null) {
            return "Mode " + fromModeNumber + " keyword " + keywordNumber + 
                " does not exist.";
        }
        KeywordDefinition keywordDefinition = keyword.getKeywordDefinition();
        // The first multiple-branch element's label is the column set; itemNumber picks the row.
        // The keyword's own message, or null, is returned.
        int labelIndex = keywordDefinition.getMultipleBranchIndexes().elementAt(0);
        String label = keywordDefinition.getMultipleElement(labelIndex).getLabel();
        return keyword.setMultipleValue(label, itemNumber, "" + toModeNumber);
    }
    
    /**
     * label names the single value that gets toModeNumber. The keyword's own message, or null, is
     * returned.
     */
    public String setSingleConnection(int fromModeNumber, int toModeNumber, 
            int keywordNumber, String label) {
        Mode fromMode = getMode(fromModeNumber);
        if (fromMode == null) {
            return "Mode " + fromModeNumber + " does not exist.";
        }
        Keyword keyword = fromMode.getKeyword(keywordNumber);
        if (keyword == null) {
            return "Mode " + fromModeNumber + " keyword " + keywordNumber + 
                " does not exist.";
        }
        return keyword.setSingleValue(label, "" + toModeNumber);
    }

}
