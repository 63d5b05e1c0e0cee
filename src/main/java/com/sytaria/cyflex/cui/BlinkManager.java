/*
 * Drives blinking for any number of Blinker objects from one Swing Timer that fires every 600 ms.
 * startBlinking registers a blinker once and starts the timer if it is idle. Each tick passes the
 * same on/off phase to every blinker and then flips it. endBlinking unregisters a blinker and
 * stops the timer once none remain.
 */
package com.sytaria.cyflex.cui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Timer;

public class BlinkManager {
    Mediator  mediator;
    Timer     timer;
    boolean   blink;
    Vector<Blinker> blinkers;

    // Create a timer.
    public BlinkManager(Mediator med) {
        mediator = med;
        timer = new Timer(600, new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                blink();
            }
        });

        blinkers = new Vector<Blinker>(1, 1);
    }

    public void startBlinking(Blinker w) {
        synchronized (blinkers) {
            if (!blinkers.contains(w)) {
                blinkers.addElement(w);
            }
        }
        if (!timer.isRunning()) {
            // Resetting the phase makes the first tick after a start pass true.
            blink = true;
            timer.start();
        }
    }

    public void blink() {
        synchronized (blinkers) {
            for (Blinker w : blinkers) {
                w.blink(blink);
            }
            blink = !blink;
        }
    }

    public void endBlinking(Blinker w) {
        synchronized (blinkers) {
            blinkers.removeElement(w);
            if (blinkers.size() == 0) {
                timer.stop();
            }
        }
    }
}
