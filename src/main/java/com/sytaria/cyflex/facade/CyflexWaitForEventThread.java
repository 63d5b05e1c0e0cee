/*
 * Waits for one named Cyflex event on its own daemon thread, which the constructor starts, and
 * hands each received event to the listeners registered for that name. The loop blocks in native
 * jniEventWait: status 0 delivers the event, and any other status pauses 500 ms before waiting
 * again. stop clears runFlag, which the loop checks only between waits, so the thread ends after
 * the current wait returns. As a daemon, the thread never keeps the JVM alive on its own.
 */
package com.sytaria.cyflex.facade;

import com.sytaria.cyflex.utilities.CyflexEvent;
import com.sytaria.cyflex.utilities.CyflexListener;

import java.util.Vector;

public class CyflexWaitForEventThread implements Runnable {
    Thread  t;
    String  eventName;
    boolean runFlag;
    Vector<CyflexListener>  cyflexListeners;
    
    static {
        // Loads the same native libraries as the facade class, so jniEventWait is bound whichever
        // class is initialized first; a failure ends the JVM.
        try {
            System.load("/cyflex/LIB/libasset.so");
            System.load("/cyflex/LIB/libJNI.so");
        } catch (Throwable e) {
            e.printStackTrace();
            System.exit(1);
        }
    }

    /**
     * The listener is added before the thread starts, so no event is delivered to an empty list.
     */
    public CyflexWaitForEventThread(String eventName, CyflexListener listener) {
        this.eventName = eventName;
        runFlag = true;
        cyflexListeners = new Vector<CyflexListener>(1,1);
        
        addCyflexListener(listener);

        t = new Thread(this);
        t.setDaemon(true);
        t.start();
    } // end of CyflexWaitForEvent(..) constructer
    
    public native CyflexEvent jniEventWait(String eventName);
    
    public void run() {
        while (runFlag == true) {
            CyflexEvent ev = jniEventWait(eventName);
            // The 500 ms pause keeps repeated failures from spinning the loop.
            if (ev.status != 0) {
                try { Thread.sleep(500); } catch (Exception e) {}
            } else {
                cyflexEventReceived(ev);
            }
        }
    } // end of run() method
    
    public String getEventName() { return eventName; }
    
    public void stop() {
        runFlag = false;
    }
    
    public void addCyflexListener(CyflexListener listener) {
        cyflexListeners.addElement(listener);
    }
    
    public void removeCyflexListener(CyflexListener listener) {
        cyflexListeners.removeElement(listener);
    }
    
    public int getNumberOfListeners() { return cyflexListeners.size(); }
    
    public boolean contains(CyflexListener listener) {
        return cyflexListeners.contains(listener);
    }
    
    public void cyflexEventReceived(CyflexEvent event) {
        // Copying the list lets listeners be added or removed during delivery without
        // ConcurrentModificationException; such changes apply from the next event.
        Vector<CyflexListener>  localListeners = new Vector<CyflexListener>(cyflexListeners);
        for (CyflexListener listener : localListeners) {
            listener.eventOccurred(event);
        }
    } // end of cyflexEventReceived(..)
    
} // end of class
