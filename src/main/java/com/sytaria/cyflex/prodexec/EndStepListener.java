package com.sytaria.cyflex.prodexec;

/**
 * Interface to receive notification when a step end may
 * be generated.
 * 
 */
public interface EndStepListener 
{
    /**
     * Called when a step end may be generated.
     */
    public void endStep();
}
