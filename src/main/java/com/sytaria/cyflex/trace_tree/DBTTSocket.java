/*
 * Client side of a line-based socket protocol that keeps a shared trace tree in step across
 * programs and arbitrates a single edit lock. registration opens the connection and starts run on
 * its own thread. That thread reads server lines: lock replies are stored in lockType and wake the
 * thread blocked in lock, and every other line goes to receive. lock sends a request and waits for
 * the reply or a timeout. When the lock was granted only after waiting, it checks that the
 * caller's nodes still sit where they were before returning a status string.
 */
package com.sytaria.cyflex.trace_tree;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

import javax.swing.tree.TreeNode;

public class DBTTSocket extends DBTTInterface implements Runnable {
    /**
     * Recreated on every lock request; the reader thread interrupts it to end the wait as soon as
     * a reply arrives.
     */
    private Thread sleeper;
    private Socket socket;
    /**
     * Written by the reader thread or by the sleeper on timeout, then read by lock after join; it
     * ends as OK or as a status from the path checks.
     */
    private String lockType;
    private BufferedReader br;    
    private PrintWriter pw;
    
	public DBTTSocket(LocalTreeModel localTreeModel, Mediator mediator) {
		super(localTreeModel, mediator);
	}

	/**
	 * The lock is taken before unregister is sent, so the server's cleanup for this connection
	 * also passes the lock on to the next queued client.
	 */
	public void unregister() {
		lock(true, null, null);
		send("unregister");
	}

	/**
	 * On connection failure the program shows a message and exits with status 1, so the reader
	 * thread only starts once the reader and writer exist.
	 */
	public void registration() {
	    // open connection here
	    
	    try {
	    	socket = new Socket(TTLib.serverHost, TTLib.serverPort);	    	
	    	br = new BufferedReader(new InputStreamReader(socket.getInputStream()));
	    	pw = new PrintWriter(new OutputStreamWriter(socket.getOutputStream()));
	    }
	    catch(IOException e) {
	    	CyflexLib.showMessage("Central Server Not Running", "The central server / socket server required by\nthis program is not running. Insure it is\nrunning and try again.");
	    	System.exit(1);
	    	
	    }

	    Thread t = new Thread(this);
	    t.start();		
	}

	/**
	 * Copies each node of a path with the DisplayTreeNode copy constructor; every element must be
	 * a DisplayTreeNode or the cast fails, and a null path gives null.
	 */
	private DisplayTreeNode [] copyPath(TreeNode path[]) {
	    if (path == null) return null;
	    
	    DisplayTreeNode newPath[] = new DisplayTreeNode[path.length];	    	    
	    for (int i = 0; i < path.length; i++)
	        newPath[i] = new DisplayTreeNode((DisplayTreeNode)path[i]);
	    
	    return newPath;
	}
	
	public String lock(boolean lockAccess, DisplayTreeNode node1, DisplayTreeNode node2) {
	    // A release needs no reply, because the server hands the lock on by itself; null is
	    // returned.
	    if (lockAccess == false) {
	        send("lock release");
	        super.lock(lockAccess, null, null);
	        return null;
	    }
	    
	    localTreeModel.saveUpdates(true);

	    // Snapshots of the nodes and their root paths are taken before the request, so changes
	    // applied while waiting can be detected afterwards.
	    DisplayTreeNode saveNode1;
	    DisplayTreeNode [] savePath1;
	    if (node1 == null) {
	    	saveNode1 = null;
	    	savePath1 = null;
		}
	    else {
	    	saveNode1 = new DisplayTreeNode(node1);
	    	savePath1 = copyPath(node1.getPath());
		}
	    
	    DisplayTreeNode saveNode2;
	    DisplayTreeNode [] savePath2;
	    if (node2 == null) {
	    	saveNode2 = null;
	    	savePath2 = null;
		}
	    else {
	    	saveNode2 = new DisplayTreeNode(node2);
	    	savePath2 = copyPath(node2.getPath());
		}
	    
	    localTreeModel.saveUpdates(false);
	    
	    lockType = "Not set.";	    	    
	    
	    sleeper = new Thread() {
	        public void run() {
		        try {
		            Thread.sleep(TTLib.getSocketTimeOut());
		            System.out.println("Timed out.");
		            lockType = "NOW_AVAILABLE";
		        } catch (InterruptedException e) {
		            // yes, we do get interrupted - this is how it gets activated.
		        }
	        }
	    };
	    sleeper.start();
	    
	    // N.B. sending prior to starting can cause a race - get lock before sleep starts
	    localTreeModel.saveUpdates(true);
	    send("lock request");
	    
	    try {
	        sleeper.join();
	    } catch (InterruptedException e) {}
	    	
	    super.lock(lockAccess, null, null);
	    
	    // OK means the server granted the lock without queueing, and it is returned as is.
	    // NOW_AVAILABLE comes from a queued grant or from the local timeout. In that case a
	    // changed oid gives NODE_CHANGED; otherwise each saved path is applied and compared with
	    // the node's current path. Any other value is logged and treated as OK.
	    if (!lockType.equals("OK")) {
	        if (!lockType.equals("NOW_AVAILABLE")) {
	        	System.out.println("Unrecognized lock type: " + lockType);
	        	lockType = "OK";
	        }
	        else {
	            if (node1 != null && (node1.oid != saveNode1.oid)) {
		            lockType = "NODE_CHANGED";
	            }
	            else if (node2 != null && (node2.oid != saveNode2.oid)) {
		            lockType = "NODE_CHANGED";
	            }
	            else {
	            	lockType = "OK";
		            
	            	if (savePath1 != null) {
			            localTreeModel.applyUpdates(savePath1);
			            lockType = checkPathes(savePath1, node1);
	            	}
		            if (lockType.equals("OK")) {
			            localTreeModel.applyUpdates(savePath2);
			            lockType = checkPathes(savePath2, node2);
		            }
	            }
	        }
	    }
	    
	    localTreeModel.saveUpdates(false);
	    
	    if (TTLib.DEBUG) System.out.println(lockType);
	    
	    return lockType;
	}
	
	/**
	 * Returns OK for a null node and PATHES_DIFFERENT_LENGTHS when the depths differ. NODES_DIFFER
	 * is returned at the first index whose nodeId differs; for example, saved ids 1,4,9 against
	 * current 1,5,9 fail at index 1.
	 */
	private String checkPathes(DisplayTreeNode [] path, DisplayTreeNode node) {
		if (node == null) {
		    return "OK";
		}
		
        DisplayTreeNode n;
        TreeNode [] nodePath = node.getPath();
        
        if (path.length != nodePath.length) return "PATHES_DIFFERENT_LENGTHS";
        
        for (int i = 0; i < nodePath.length; i++) {
            n = (DisplayTreeNode)nodePath[i]; 
            if (n.nodeId != path[i].nodeId) return "NODES_DIFFER";
        }
        
        return "OK";		
	}

	/**
	 * Messages are single lines, flushed at once so the server sees them without waiting for the
	 * buffer to fill.
	 */
	void send(String message) {
	    if (TTLib.DEBUG) System.out.println("Sending: " + message);
		pw.println(message);
		pw.flush();
	}

	public void run() {
	    String message = null;
	    
	    // Ends on a read error or when the server closes the stream; lines other than the two lock
	    // replies are tree updates, which the server prefixes with a sequence number.
	    while (true) {
		    try {
		    	message = br.readLine();
		    }
		    catch(IOException e) {
		    	e.printStackTrace();
		    	return;
		    }
		    
		    if (message == null) return;
		    
		    if (TTLib.DEBUG) System.out.println("Received: " + message);
		    
		    if (message.equals("OK") || message.equals("NOW_AVAILABLE")) {
		    	lockType = message;
		    	sleeper.interrupt();		    
		    }
		    else {
		        super.receive(message);
		    }
	    }
	}
}
