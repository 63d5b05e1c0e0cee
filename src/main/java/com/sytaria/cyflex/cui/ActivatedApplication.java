/*
 * Holds one launched application's object, description, window and Manager, so a caller can find
 * the entry for a given object and reach its window.
 */
package com.sytaria.cyflex.cui;

import com.sytaria.cyflex.utilities.CyflexWindow;

public class ActivatedApplication {
    String         description;
    Object         o;
    CyflexWindow         window;
    Manager        manager;

    public ActivatedApplication(Object o, String description, 
            CyflexWindow w, Manager mgr) {
        this.description = description;
        this.o = o;
        this.window = w;
        this.manager = mgr;
    }

    public boolean isItMe(Object o) {
        // Compares references, so an equal but distinct object does not match.
        return (this.o == o);
    }

    public String getDescription() {
        return description;
    }

    public CyflexWindow getWindow() {
        return window;
    }
}
