// Stand-in for the JGo diagram library (com.nwoods.jgo), written from the callers in part 010.
package com.nwoods.jgo;

/** Position in an object list: the object at that place. */
public class JGoListPosition {
    final JGoObject object;

    JGoListPosition(JGoObject object) {
        this.object = object;
    }
}
