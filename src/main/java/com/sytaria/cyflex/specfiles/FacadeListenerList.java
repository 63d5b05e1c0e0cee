/*
 * Builds the "FacadeChange" event for the mediator's facade listeners. Its message is the facade's
 * connection description, or null when there is no facade.
 */
package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexEvent;

/**
 * FacadeListenerList announces changes to the Mediator's facade connection.
 */
public class FacadeListenerList extends AbstractListenerList
{
  public FacadeListenerList(Mediator mediator)
  {
    super(mediator);
  }

  public CyflexEvent createEvent()
  {
    CyflexEvent event = new CyflexEvent();
    event.eventName = "FacadeChange";
    event.message = (mediator.getFacade() == null) ? null : mediator.getFacade().getConnectionDescription();
    return event;
  }
}
