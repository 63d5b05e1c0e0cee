package com.sytaria.cyflex.cui;

import com.sytaria.cyflex.facade.CyFlexInterface;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.ShellResult;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
  * This class implements the thread used to run a command if the successful
  * execution of the command is not essential, so it can be run asynchronously.
  */
public class CommandThread extends Thread implements ActionListener
{
  boolean remote, wait;
  CyFlexInterface facade;
  String outputLevel, command;
  Timer timer;

  CommandThread(String command, boolean wait, String outputLevel,
    boolean remote, CyFlexInterface facade)
  {
    this.command = command;
    this.wait = wait;
    this.remote = remote;
    this.outputLevel = outputLevel;
    this.facade = facade;
  }

  /**
   * The one-shot 3-second timer restores the normal cursor while a slow command is still running.
   * Stopping it after the command returns keeps it from firing later.
   */
  public void run()
  {
    // Restore the standard cursor if the command has not finished within
    // three seconds.
    timer = new Timer(3000, this);
    timer.setRepeats(false);
    timer.start();
    // execute takes the opposite sense of remote.
    ShellResult result = CUILib.execute(command, wait, !remote, facade);
    if (result == null) return;
    timer.stop();
    CUILib.displayResults(outputLevel, result);
  }

  public void actionPerformed(ActionEvent e)
  {
    // Cursor changes are made on the event dispatch thread.
    SwingUtilities.invokeLater(new Runnable(){
      public void run()
      {
        CyflexLib.setStandardCursor();
      }
    });
  }
}
