/*
 * Talks to the tree server over plain sockets using line-based text commands; TraceTreeTestBed
 * starts the server and supplies its port. The first test shows that a second lock request gets no
 * reply while the lock is held, that a line sent by the holder reaches both clients with a numeric
 * prefix, and that releasing the lock sends NOW_AVAILABLE to the waiting client. The second test
 * shows that a release from a client that never asked for the lock leaves the lock where it was.
 * Both tests end by releasing the lock and sending unregister before the sockets close.
 */
package com.sytaria.cyflex.trace_tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

import org.junit.jupiter.api.Test;

/** The lock and broadcast server every tree client connects to. */
class DBTTSocketServerTest {

    @Test
    void locksAreQueuedAndMessagesGoToEveryClient() throws Exception {
        TraceTreeTestBed.start();
        try (Socket a = new Socket("localhost", TraceTreeTestBed.port());
             Socket b = new Socket("localhost", TraceTreeTestBed.port())) {
            // Autoflush, so every println reaches the server at once.
            PrintWriter outA = new PrintWriter(a.getOutputStream(), true);
            PrintWriter outB = new PrintWriter(b.getOutputStream(), true);
            BufferedReader inA = new BufferedReader(new InputStreamReader(a.getInputStream()));
            BufferedReader inB = new BufferedReader(new InputStreamReader(b.getInputStream()));

            outA.println("lock request");
            assertEquals("OK", inA.readLine());
            outB.println("lock request");
            Thread.sleep(300);
            // ready() is false when no complete reply has arrived within the 300 ms wait.
            assertFalse(inB.ready(), "the second client waits while the lock is held");

            outA.println("removeNodeFromParent 17");
            String toA = inA.readLine();
            String toB = inB.readLine();
            // The broadcast is a number, a space, and then the original line. Both clients must
            // receive the identical text.
            assertTrue(toA.matches("\\d+ removeNodeFromParent 17"), toA);
            assertEquals(toA, toB);

            outA.println("lock release");
            // The waiting client is told NOW_AVAILABLE rather than OK.
            assertEquals("NOW_AVAILABLE", inB.readLine());
            outB.println("lock release");
            // Each client unregisters before try-with-resources closes its socket.
            outA.println("unregister");
            outB.println("unregister");
        }
    }

    @Test
    void aReleaseFromAClientWithoutTheLockLeavesItWithItsHolder() throws Exception {
        TraceTreeTestBed.start();
        try (Socket a = new Socket("localhost", TraceTreeTestBed.port());
             Socket b = new Socket("localhost", TraceTreeTestBed.port());
             Socket c = new Socket("localhost", TraceTreeTestBed.port())) {
            PrintWriter outA = new PrintWriter(a.getOutputStream(), true);
            PrintWriter outB = new PrintWriter(b.getOutputStream(), true);
            PrintWriter outC = new PrintWriter(c.getOutputStream(), true);
            BufferedReader inA = new BufferedReader(new InputStreamReader(a.getInputStream()));
            BufferedReader inB = new BufferedReader(new InputStreamReader(b.getInputStream()));

            outA.println("lock request");
            assertEquals("OK", inA.readLine());
            outB.println("lock request");
            // Client c never asked for the lock.
            outC.println("lock release");
            Thread.sleep(300);
            assertFalse(inB.ready(), "the lock stays with the first client");

            outA.println("lock release");
            assertEquals("NOW_AVAILABLE", inB.readLine());
            outB.println("lock release");
            outA.println("unregister");
            outB.println("unregister");
            outC.println("unregister");
        }
    }
}
