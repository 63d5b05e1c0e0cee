/*
 * Keeps the CyflexListeners registered for one kind of change and calls each of them with a single
 * event built per fire. The mediator can be replaced after construction, so a subclass's
 * createEvent sees whichever mediator is set when the event fires.
 */
package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexEvent;
import com.sytaria.cyflex.utilities.CyflexListener;

import javax.swing.event.EventListenerList;

/**
 * A list of CyflexListeners told of one kind of Mediator change. Subclasses build the event that
 * fireEvent hands to every listener.
 */
public abstract class AbstractListenerList
{
    /**
     * Protected so that subclasses can read the current mediator while building the event.
     */
    protected Mediator mediator;
    private final EventListenerList listeners = new EventListenerList();

    public AbstractListenerList(Mediator mediator)
    {
        this.mediator = mediator;
    }

    public void setMediator(Mediator mediator)
    {
        this.mediator = mediator;
    }

    public void addListener(CyflexListener listener)
    {
        listeners.add(CyflexListener.class, listener);
    }

    public void removeListener(CyflexListener listener)
    {
        listeners.remove(CyflexListener.class, listener);
    }

    public void fireEvent()
    {
        // The event is built once for each fire, even when no listener is registered, and the same
        // object goes to every listener.
        CyflexEvent event = createEvent();
        for (CyflexListener listener : listeners.getListeners(CyflexListener.class)) {
            listener.eventOccurred(event);
        }
    }

    public abstract CyflexEvent createEvent();
}
