/*
 * Receives BlinkManager ticks, with on alternating between true and false.
 */
package com.sytaria.cyflex.cui;

public interface Blinker {
    void blink(boolean on);
}
