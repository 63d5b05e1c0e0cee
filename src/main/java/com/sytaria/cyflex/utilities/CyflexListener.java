/*
 * Callback interface through which a CyflexEvent is handed to a listener.
 */
package com.sytaria.cyflex.utilities;

import java.util.EventListener;

public interface CyflexListener extends EventListener
{
    void eventOccurred(CyflexEvent event);
}
