package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.facade.CyFlexInterface;
import com.sytaria.cyflex.utilities.CyflexEvent;
import com.sytaria.cyflex.utilities.CyflexListener;

import java.util.Timer;
import java.util.TimerTask;

/**************************************************************************************************
Used to implement the listener list of reconfig events.
This is used by any view which needs to reload data after a reconfig.

The current implementation uses the config event delivered by the facade.

***************************************************************************************************/
public class ReconfigListenerList extends AbstractListenerList implements CyflexListener{
  private Timer timer = null;

  public ReconfigListenerList( Mediator mediator ){
    super( mediator );
    CyFlexInterface facade = mediator.getFacade();
    // Registers now only if a facade already exists.
    if ( facade != null ) facade.addCyflexListener( "config", this );

    mediator.addFacadeListener(new CyflexListener() {
      @Override
      public void eventOccurred( CyflexEvent e ){ facadeEvent(); }
    } );
  }

  private void facadeEvent(){
    CyFlexInterface facade = mediator.getFacade();
    // When the facade changes, re-registers with the new one and fires at once, without the delay.
    if ( facade != null ) facade.addCyflexListener( "config", this );
    fireEvent();
  }

  // Each time eventOccurred is invoked, any pending timer is canceled and a
  // new one is started, so fireEvent is only called once, 4 seconds after
  // the last of a burst of config events.
  @Override
  public void eventOccurred(CyflexEvent event) {
    if ( timer != null ) timer.cancel();

    // Debounce example: config events at 0 s, 1 s and 2 s give a single fireEvent at about 6 s. It
    // runs on the timer's own thread, not the Swing event thread.
    timer = new Timer( "Reconfig Timer", true );
    timer.schedule( new TimerTask(){
      @Override
      public void run(){ fireEvent(); } }, 4000 );
  }

  @Override
  public CyflexEvent createEvent(){
    CyflexEvent event = new CyflexEvent();
    event.eventName   = "Reconfig";
    event.message     = "Reconfig";
    return event;
  }
}
