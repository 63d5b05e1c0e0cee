/*
 * Encodes tree edits as space-separated text messages, numbers them and passes each one at once to
 * receive, which parses it back and applies it to the LocalTreeModel. Each sender first calls
 * checkLocking, which only prints a stack trace when lock was last called with false or never
 * called, so the edit still goes through. send prefixes a running sequence number, and receive
 * reports any gap between consecutive numbers. Numeric fields are read as space-separated tokens,
 * while quoted names and display strings are cut out of the raw message by character position.
 */
package com.sytaria.cyflex.trace_tree;

import java.util.Vector;

import javax.swing.SwingUtilities;

class DBTTInterface {

    /**
     * Target of every received message; it performs the actual tree changes.
     */
    protected LocalTreeModel localTreeModel;
    private Mediator mediator;

    // updateNodes takes a list of integer arrays of length 2. Each array
    // contains a nodeId and a childcount, in that order.

    private int sequenceGenerate = 0;
    /**
     * Last sequence number seen by receive. It is null until the first message, which is accepted
     * whatever its number.
     */
    private Integer sequenceCheck = null;

    // This is simply used to check that all methods are OK
    // and enforces that lock is obtained.
    private boolean lockAccess;

    DBTTInterface(LocalTreeModel localTreeModel, Mediator mediator) {
        this.localTreeModel = localTreeModel;
        this.mediator = mediator;
    }

    void registration() {}

    void unregister() {}

    // Records the lock state; always returns OK

    String lock(boolean lockAccess, DisplayTreeNode nodeToBeLocked, DisplayTreeNode parentNode) {

        // Only the flag is stored; the two node arguments are not used.
        this.lockAccess = lockAccess;

        return "OK";
    }

    void checkLocking() {

        if (!lockAccess) {
            // Prints the current stack without throwing, so an unlocked caller is reported but its
            // operation continues.
            Thread.dumpStack();
        }
    }

    void updateNodes(Vector<int[]> nodesAndCountsToUpdate) {

        checkLocking();
        // The message is "updateNodes" followed by each node id and child count in turn; for
        // example, node 4 with 2 children and node 7 with none give "updateNodes 4 2 7 0".
        StringBuilder sb = new StringBuilder(nodesAndCountsToUpdate.size() * 15 + 20);
        sb.append("updateNodes");
        for (int[] map : nodesAndCountsToUpdate) {
            sb.append(" ").append(map[0]).append(" ").append(map[1]);
        }
        send(sb.toString());
    }

    void removeNodeFromParent(int nodeId) {

        checkLocking();
        String message = "removeNodeFromParent " + nodeId;
        send(message);
    }

    // message format: 0(seq) nodeChanged nodeId 'description' 'displayString'

    void nodeChanged(int nodeId, String instanceName, String displayString) {

        checkLocking();
        StringBuilder sb = new StringBuilder(100);
        sb.append("nodeChanged ").append(nodeId).append(" '").append(instanceName)
                .append("' '").append(displayString).append("'");
        send(sb.toString());
    }

    /*
     * Message format of TreeNode: 0(seq) insertNodeInto parentId insertIndex
     * ISROOT nodeId oid typeId #children children... 'instanceName'
     * 'displayString'
     */

    void copyNodeInto(DisplayTreeNode treeNodeToCopy, int parentNodeId, int insertIndex) {
        nodeOperation("copy", treeNodeToCopy, parentNodeId, insertIndex);
    }

    void insertNodeInto(DisplayTreeNode treeNode, int parentNodeId, int insertIndex) {
        nodeOperation("insert", treeNode, parentNodeId, insertIndex);
    }

    private void nodeOperation(String operation, DisplayTreeNode treeNode, int parentNodeId,
            int insertIndex) {

        checkLocking();
        StringBuilder sb = new StringBuilder(2000);
        // Builds "insertNodeInto" or "copyNodeInto" from the operation word, followed by the
        // parent id, the index, Y or N for root, the node id, oid and type id, the child count and
        // each valid child id.
        sb.append(operation).append("NodeInto ").append(parentNodeId).append(" ").append(insertIndex).append(" ")
                .append((treeNode.rootNode) ? "Y" : "N").append(" ").append(treeNode.nodeId).append(" ").append(
                        treeNode.oid).append(" ").append(treeNode.typeId).append(" ").append(
                        treeNode.validChildren.length);
        for (int vc : treeNode.validChildren) {
            sb.append(" ").append(vc);
        }

        // instance name + display string come after children

        sb.append(" '").append(treeNode.getInstanceName()).append("'").append(" '").append(
                treeNode.toString()).append("'");
        send(sb.toString());
    }

    // Message format: 0(seq) moveNode sourceNodeId, sourceOid,
    // destinationNodeId

    void moveNode(int sourceNodeId, int oidToClone, int destinationNodeId) {

        checkLocking();
        StringBuilder sb = new StringBuilder(2000);
        sb.append("moveNode ").append(sourceNodeId).append(" ")
                .append(oidToClone).append(" ").append(destinationNodeId);
        send(sb.toString());
    }

    void send(String message) {

        // Messages are delivered locally

        receive(sequenceGenerate + " " + message);
        // The counter advances only after receive returns, so messages carry 0, 1, 2 and so on; a
        // message whose handling throws leaves it unchanged.
        sequenceGenerate++;
    }

    // Applies a message to the local tree model

    void receive(String message) {

        String[] tokens = message.split(" ");
        int seq = Integer.parseInt(tokens[0]);

        if (sequenceCheck == null) {
            sequenceCheck = Integer.valueOf(seq);
        } else {
            // A gap is only reported; the message is still applied, and checking restarts from its
            // number.
            if (sequenceCheck + 1 != seq) {
                System.out.println("Sequence out of order");
            }
            sequenceCheck = Integer.valueOf(seq);
        }

        if (tokens[1].equals("updateNodes")) {
            // Token 0 is the sequence number and token 1 the command, so the id and count pairs
            // start at index 2.
            Vector<int[]> nodesAndCountsToUpdate = new Vector<int[]>((tokens.length - 1) / 2);
            for (int i = 2; i < tokens.length; i += 2) {
                int[] map = new int[2];
                nodesAndCountsToUpdate.add(map);
                map[0] = Integer.parseInt(tokens[i]);
                map[1] = Integer.parseInt(tokens[i + 1]);
            }
            localTreeModel.updateNodes(nodesAndCountsToUpdate);
        } else if (tokens[1].equals("removeNodeFromParent")) {
            int nodeId = Integer.parseInt(tokens[2]);
            localTreeModel.removeNodeFromParent(nodeId);
        } else if (tokens[1].equals("moveNode")) {
            int sourceNodeId = Integer.parseInt(tokens[2]);
            int sourceOid = Integer.parseInt(tokens[3]);
            int destinationNodeId = Integer.parseInt(tokens[4]);
            localTreeModel.moveNode(sourceNodeId, sourceOid, destinationNodeId);
        } else if (tokens[1].equals("copyNodeInto")) {
            nodeOperations(tokens, "copy", message);
        } else if (tokens[1].equals("done")) {

            // The done method causes local updates, so it has to
            // run on the main GUI thread.

            SwingUtilities.invokeLater(new DoneRunnable(tokens));

        } else if (tokens[1].equals("insertNodeInto")) {
            nodeOperations(tokens, "insert", message);
        } else if (tokens[1].equals("nodeChanged")) {
            int nodeId = Integer.parseInt(tokens[2]);
            int i = 0;
            // The instance name lies between the first and second quotes; index then jumps three
            // characters over "' '" to the display string, which runs to the next quote. For "3
            // nodeChanged 12 'Pump' 'Pump A'" this gives Pump and Pump A.
            while (i < message.length() && !message.substring(i, i + 1).equals("'")) {
                i++;
            }
            int index = i + 1;
            i++;
            while (i < message.length() && !message.substring(i, i + 1).equals("'")) {
                i++;
            }
            String instanceName = message.substring(index, i);
            index = i + 3;
            i = index;
            while (i < message.length() && !message.substring(i, i + 1).equals("'")) {
                i++;
            }
            String displayString = message.substring(index, i);
            localTreeModel.nodeChanged(nodeId, instanceName, displayString);
        } else {
            System.out.println("Unrecognized message: " + message);
        }
    }

    private void nodeOperations(String[] tokens, String operation, String message) {
        // start reassembling, and then finish

        int parentId = Integer.parseInt(tokens[2]);
        int insertIndex = Integer.parseInt(tokens[3]);

        // Tokens 2 to 8 hold the parent id, index, root flag, node id, oid, type id and child
        // count, followed by that many child ids.
        DisplayTreeNode displayTreeNode = new DisplayTreeNode(mediator);
        displayTreeNode.rootNode = (tokens[4].equals("Y")) ? true : false;
        displayTreeNode.nodeId = Integer.parseInt(tokens[5]);
        displayTreeNode.oid = Integer.parseInt(tokens[6]);
        displayTreeNode.typeId = Integer.parseInt(tokens[7]);
        displayTreeNode.validChildren = new int[Integer.parseInt(tokens[8])];
        int i;
        for (i = 0; i < displayTreeNode.validChildren.length; i++) {
            displayTreeNode.validChildren[i] = Integer.parseInt(tokens[9 + i]);
        }
        // The quoted part starts right after the numeric tokens, at their total length plus one
        // separator each. For "0 insertNodeInto 5 2 N 17 42 3 2 8 9 'Pump' 'Pump A'", the 11
        // tokens total 26 characters; adding 11 spaces gives 37, the index of the opening quote.
        int length = 0;
        for (i = 0; i < 9 + displayTreeNode.validChildren.length; i++) {
            length += tokens[i].length();
        }
        length = length + 9 + displayTreeNode.validChildren.length;
        assert message.substring(length, length + 1).equals("'");
        length++; // advance past '
        i = length;

        while (i < message.length() && !message.substring(i, i + 1).equals("'")) {
            i++;
        }

        // The instance name runs to the next quote; the code then skips the three characters "' '"
        // to reach the display string, which must end at the message's final quote.
        displayTreeNode.setInstanceName(message.substring(length, i));
        length = i;
        assert message.substring(length, length + 3).equals("' '");
        length += 3;
        i = length;
        while (i < message.length() && !message.substring(i, i + 1).equals("'")) {
            i++;
        }
        assert i == message.length() - 1;
        displayTreeNode.setDisplayString(message.substring(length, i));
        // Both operations build the node the same way and differ only in the LocalTreeModel method
        // called.
        if (operation.equals("insert")) {
            localTreeModel.insertNodeInto(displayTreeNode, parentId, insertIndex);
        } else {
            localTreeModel.copyNodeInto(displayTreeNode, parentId, insertIndex);
        }

    }

    /**
     * Carries the parsed tokens of a done message to the event thread, where localTreeModel.done
     * receives them unchanged.
     */
    private class DoneRunnable implements Runnable {

        String[] tokens;

        DoneRunnable(String[] tokens) {
            this.tokens = tokens;
        }

        public void run() {
            localTreeModel.done(tokens);
        }
    }
}
