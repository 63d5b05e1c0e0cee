package com.sytaria.cyflex.trace_tree;

/*
 * This class is used to communicate between the
 * dialog that does an update and the listener,
 * which waits for the update to occur.
 */

public class CoordinateUpdates {

    private boolean waiting;

    CoordinateUpdates() {
        waiting = false;
    }

    synchronized boolean isWaiting() {
        return waiting;
    }

    public synchronized void setWaiting(boolean waiting) {
        this.waiting = waiting;
    }

    /**
     * Polls every 100 ms until another thread clears the flag, printing "Waiting" every 40 polls,
     * about every 4 seconds. Interrupts are ignored and the loop continues. The synchronized
     * accessors make the other thread's change visible here.
     */
    public void waitForIt() {
        int count = 0;
        while (isWaiting()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {}
            count++;
            if (count % 40 == 0) {
                System.out.println("Waiting");
            }
        }
    }

}
