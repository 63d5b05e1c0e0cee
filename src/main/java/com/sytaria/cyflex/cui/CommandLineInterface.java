package com.sytaria.cyflex.cui;

/**
 *  This interface declares the methods that users of CommandLineBase are called
 *  through. There is a CommandLine that gets used as a stand alone application,
 *  and there is a CommandLineManager that gets used as a main component inside
 *  a CUIFrame. Both of these implement the following interface methods.
 */
public interface CommandLineInterface {

    /**
     *  Implementation must execute the command specified in the Command entry field.
     */
    public void executeAction();

    /**
     *  Implementation must perform action when a new Facade has been loaded into the
     *  CUIFrame.
     */
    public void facadeUpdated( String theFacadeString );
}
