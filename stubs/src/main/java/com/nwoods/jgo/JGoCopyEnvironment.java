// Stand-in for the JGo diagram library (com.nwoods.jgo), written from the callers in part 010.
package com.nwoods.jgo;

/** Passed to copyObject; carries nothing in this stand-in. */
public class JGoCopyEnvironment {
}
