package com.sytaria.cyflex.cui;

import com.sytaria.cyflex.facade.CyFlexInterface;
import com.sytaria.cyflex.utilities.CyflexEvent;
import com.sytaria.cyflex.utilities.CyflexListener;

import java.util.Timer;
import java.util.TimerTask;

/**
  * This class listens for occurrences which may indicate that the cyflex
  * configuration has changed.  The change in configuration won't have occurred
  * yet, so a timer is set to check the configuration after a period of time.
  */
public class CyflexReconfigListener implements CyflexListener
{
  private Mediator mediator;
  private Timer timer = null;

  CyflexReconfigListener(Mediator mediator, CUI cui)
  {
    this.mediator = mediator;
    // If the Facade is not null, then use this facade to create the listener.
    // Otherwise, the listener will be set up when the Facade becomes
    // non-null.
    if (mediator.getFacade() != null) createListener();
    // Registers again with each new facade, since a listener added to an old facade no longer
    // applies.
    cui.addFacadeListener(new CyflexListener(){
      // Every time the facade changes, I add this listener to it.
      public void eventOccurred(CyflexEvent e) { createListener(); }
    });
  }

  private void createListener()
  {
    CyFlexInterface facade = mediator.getFacade();
    if (facade != null)
    {
      facade.addCyflexListener("config", this);
      // Make sure we are already in the right configuration.
      mediator.runDumpLabels();
    }
  }

  public void eventOccurred(CyflexEvent event)
  {
    // Each config event cancels the pending check and starts a new 4-second one. A burst of events
    // therefore causes a single runDumpLabels call 4 seconds after the last event.
    if (timer != null)
      timer.cancel();
    final Timer t = new Timer("Reconfig Timer");
    timer = t;
    t.schedule(new TimerTask(){
      public void run()
      {
        t.cancel();
        reconfig();
      }
    }, 4000L);
  }

  private void reconfig()
  {
    mediator.runDumpLabels();
  }
}
