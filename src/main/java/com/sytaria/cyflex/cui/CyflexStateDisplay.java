/*
 * Shows three LEDs for the connection, the system running state and the test article state. Facade
 * status events drive all three through updateState. The data update manager delivers down_code
 * and sys_start, and a running article forces the other two on. facadeChanged registers with
 * whichever facade the mediator currently holds and refreshes the LEDs from it.
 */
package com.sytaria.cyflex.cui;

import com.sytaria.cyflex.cui.display.LED;
import com.sytaria.cyflex.facade.CyFlexInterface;
import com.sytaria.cyflex.facade.DetailedVariableValue;
import com.sytaria.cyflex.utilities.CyflexEvent;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.CyflexListener;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class CyflexStateDisplay implements DataConsumer, CyflexListener
{
  JPanel panel;
  LED cyflexConnectionState, cyflexRunningState, cyflexArticleState;
  Mediator mediator;
  /**
   * The order matters: dataUpdated reads the down_code value as values[0], which feeds the article
   * LED.
   */
  static String[] names = {"down_code", "sys_start"};

  public CyflexStateDisplay(Mediator mediator)
  {
    this.mediator = mediator;
    cyflexConnectionState = new LED(getIcon("greenLED.png"),
      getIcon("redLED.png"), getIcon("blankLED.png"));
    cyflexConnectionState.setToolTipText("Connection State");
    cyflexRunningState = new LED(getIcon("greenLED.png"),
      getIcon("redLED.png"), getIcon("blankLED.png"));
    cyflexRunningState.setToolTipText("Cyflex Running State");
    cyflexRunningState.setName(names[1]);
    // The meaning of the LED is reversed, because I want the LED to be off
    // when the article is running.
    cyflexArticleState = new LED(getIcon("redLED.png"),
      getIcon("greenLED.png"), getIcon("blankLED.png"));
    cyflexArticleState.setToolTipText("Test Article State");
    cyflexArticleState.setName(names[0]);
    panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    // Called here so the LEDs reflect an existing facade at once; with no facade they are left as
    // constructed.
    facadeChanged();
  }

  public void facadeChanged()
  {
    CyFlexInterface facade = mediator.getFacade();
    if (facade != null)
    {
      facade.addStatusListener(this);
      updateState();
    }
  }

  private void updateState()
  {
    CyFlexInterface facade = mediator.getFacade();
    if (facade != null)
    {
      cyflexConnectionState.setState(facade.isConnected());
      cyflexRunningState.setState(facade.isSystemRunning());
      cyflexArticleState.setState(facade.isTestArticleRunning());
    }
  }

  private ImageIcon getIcon(String iconName)
  {
    return CyflexLib.getIcon(mediator.findFileName("$specfilegui/cui/icons/" +
        iconName));
  }

  public JPanel getComponent()
  {
    // Each call adds the three LEDs to the panel and registers this object for down_code and
    // sys_start updates.
    panel.add(cyflexConnectionState);
    panel.add(cyflexRunningState);
    panel.add(cyflexArticleState);
    mediator.getDataUpdateManager().requestData(this, names);
    return panel;
  }

  public void dataUpdated(DetailedVariableValue[] values, Mediator mediator)
  {
    cyflexArticleState.setValue(values[0]);
    // The sys_start variable does not matter if values[0] reports that the
    // article is running.
    if (cyflexArticleState.getState() == LED.LEDState.ON)
    {
      cyflexConnectionState.setState(LED.LEDState.ON);
      cyflexRunningState.setState(LED.LEDState.ON);
    }
  }

  // Register for updates from the Data Update Manager.
  public void setVisible(boolean visible)
  {
    // Hiding unregisters from the data update manager so no values arrive while the display is not
    // shown; showing registers again.
    if (visible)
      mediator.getDataUpdateManager().requestData(this, names);
    if (!visible)
      mediator.getDataUpdateManager().removeConsumer(this);
  }

  // Get connection, control, and test article status updates from the Facade.
  public void eventOccurred(CyflexEvent event)
  {
    updateState();
  }
}
