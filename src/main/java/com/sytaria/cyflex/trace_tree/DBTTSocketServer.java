/*
 * Central relay for trace tree clients: main accepts connections and runs one instance per client
 * on its own thread. Each thread reads lines from its client. lock request and lock release drive
 * a single shared lock with a first-in-first-out queue, and unregister or a closed connection
 * removes the client. Any other line is rebroadcast to every connected client, sender included,
 * with a running sequence number. Lock state is static and guarded by synchLock, the client list
 * by its own monitor. A timer per holder takes the lock back if it is held past the socket
 * timeout.
 */
package com.sytaria.cyflex.trace_tree;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

class DBTTSocketServer implements Runnable {
    private static boolean DEBUG = false;
    
    private BufferedReader br;
    private PrintWriter pw;
    /**
     * lockAvailable, lockHolder and lockQueue are changed only inside synchLock, so a grant, a
     * queueing and a hand-over cannot interleave.
     */
    private static boolean lockAvailable = true;
    private static DBTTSocketServer lockHolder = null;
    /**
     * Incremented only while the clients monitor is held, so every receiver gets the same number
     * for a line and numbers rise in send order.
     */
    private static int sequenceGenerate = 0;
    private static Object synchLock = new Object();
    private static Vector<DBTTSocketServer> clients;
    private static Vector<DBTTSocketServer> lockQueue;
    private Timer timer;
    private Socket socket;
          
    public DBTTSocketServer(Socket socket) {
        this.socket = socket;
        try {            
            br = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            pw = new PrintWriter(new OutputStreamWriter(socket.getOutputStream()));
        }
        catch(IOException e) {
		    e.printStackTrace();
        }	    
    }
    
    /**
     * Runs when a client leaves. It drops the client from the broadcast list and the queue, and
     * gives up the lock if this client holds it, since releaseLock ignores non-holders. It then
     * closes the socket.
     */
    private void clearMe() {
        synchronized (clients) {
            clients.remove(this);
            if (DEBUG) System.out.println("Client remove: " + clients.size());
        }        
        synchronized (synchLock) {
            lockQueue.remove(this);  // not worried for now if it is not there.
            releaseLock();
        }
        try {
            socket.close();
        }
        catch(IOException e) {
        }
    }
    
    public void run() {
        String message;
        
        while (true) {
            try {
		    	message = br.readLine();
		    	if (DEBUG) System.out.println("Message: " + message);
		    	if (message == null || message.equals("unregister")) { 		    		
	                clearMe();    
	                break; // kill it here
		    	}
		    }
	    catch(Exception e) {
		        // A connection reset is treated as an ordinary disconnect and cleaned up without a
		        // stack trace; any other failure is logged with a timestamp and also ends this
		        // client.
		        if (e instanceof SocketException && e.getMessage().startsWith("Connection reset")) {
		            clearMe();
		            break;
		        }
	        
	        System.err.println(new java.util.Date());	    
		    e.printStackTrace();   	// SocketExceptions can happen so we should trap them (and do a clearMe()) otherwise it becomes very noisy	    
		    clearMe();
		    break;
		    }
		    
		    if (message.equals("lock release")) {
		        releaseLock();
		        continue;
		    }		        
		    
		    if (message.equals("lock request")) {
		        requestLock();
		        continue;
		    }
		    
            // Broadcast and increment share one synchronized block; for example, with
            // sequenceGenerate at 41, message x goes out as "41 x" to every client and the counter
            // becomes 42.
            synchronized(clients) {		    
		        for (DBTTSocketServer ss : clients) {
		    	    ss.send(sequenceGenerate + " " + message);
		        }
		        sequenceGenerate++;
            }
        }
    }
    
    /**
     * Makes this client the holder and schedules a release after TTLib.getSocketTimeOut()
     * milliseconds; both callers hold synchLock.
     */
    private void startTimer() {
        lockAvailable = false;
        lockHolder = this;
	    TimerTask task = new LocalTimerTask();
	    timer = new Timer("RequestTimer");
	    timer.schedule(task, TTLib.getSocketTimeOut());    	        
    }
    
    /**
     * A free lock is granted at once with OK; otherwise the client waits in the queue until
     * releaseLock sends it NOW_AVAILABLE.
     */
    private void requestLock() {
        synchronized(synchLock) {    
            if (lockAvailable) {
                startTimer();
                send("OK");
            }
            else {
                lockQueue.add(this);
            }
            
        }
    }
    
    /**
     * Only the holder can release. The next queued client is removed, told NOW_AVAILABLE and made
     * holder with a fresh timer, so lockAvailable stays false during a hand-over. With an empty
     * queue the lock becomes free.
     */
    private void releaseLock() {
        synchronized(synchLock) {
            if (lockHolder != this) return;
            if (timer != null) timer.cancel();
            if (lockQueue.size() > 0) {
                DBTTSocketServer client = lockQueue.get(0);
                lockQueue.remove(client);
                client.send("NOW_AVAILABLE");
                client.startTimer();
            }
            else {
                lockAvailable = true;
                lockHolder = null;
            }
        }
    }
    
    /**
     * Fires when a holder keeps the lock past the timeout and releases it as that holder, passing
     * it on like a normal release.
     */
    private class LocalTimerTask extends TimerTask {
        public void run() {
            System.err.println(new java.util.Date());
            System.err.println("Lock request timed out.");
            releaseLock();            
        }
    };
        
    private void send(String message) {
        pw.println(message);
        pw.flush();
    }
    
    public static void main(String args[]) {
        int port = 0;  // to start
        ServerSocket s = null;
        
        CyflexLib.joinLayer("tt_socket_server");
        
	    System.err.println(new java.util.Date());	    
        System.err.println("Trace Tree server started");        
        
        // One or two arguments are accepted. -debug, in any letter case, turns on logging; any
        // other argument must be a port number, and the last one read wins. Bad arguments exit
        // with status 2, and a failed bind exits with status 7.
        if (args.length < 1 || args.length > 2) {
            System.err.println("Wrong number of command line arguments.");
            System.exit(2);
        }
        
	    for (String arg : args) {            
            if (arg.equalsIgnoreCase("-debug")) {
                DEBUG = true;
            }         
            else {
                try {
                    port = Integer.parseInt(arg);
                }
                catch (NumberFormatException e) {
                    System.err.println("Invalid port number: " + arg);
                    System.exit(2);
                }
            }
        }
                                       
        try {
            s = new ServerSocket(port);
            System.err.println("Running on port " + port);
        }
        catch(Exception e) {
            System.err.println(new java.util.Date());
            e.printStackTrace();
            System.exit(7);
        }
        
        // The shared lists are created before the first client thread starts, since every thread
        // uses them.
        lockQueue = new Vector<DBTTSocketServer>(5, 5);
        clients = new Vector<DBTTSocketServer>(5, 5);
        DBTTSocketServer processor;
        Thread t;
        Socket  incoming;
        
	    while (true) {
	        try {
	            incoming = s.accept();
	            processor = new DBTTSocketServer(incoming);
	            synchronized(clients) {
	                clients.add(processor);
	                if (DEBUG) System.out.println("Client add: " + clients.size());
	            }
        	    
        	    
	            t = new Thread(processor);
	            t.start();	            
	        }
	        catch(Exception e) {
                System.err.println(new java.util.Date());
                e.printStackTrace();
	        }
	    }
    }
}
