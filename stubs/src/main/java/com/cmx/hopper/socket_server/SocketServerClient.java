package com.cmx.hopper.socket_server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.Socket;

/**
 * Stand-in for the hopper socket server client library (com.cmx.hopper.socket_server.SocketServerClient),
 * with only the members its callers use: a line-oriented TCP connection to the hopper socket server
 * (stubs.hopper.LoadingServer here). Subclasses write the command and the file lines to socketOut and
 * read the reply through getSocketReader().
 */
public class SocketServerClient {

    protected Socket socket;
    protected PrintWriter socketOut;
    protected BufferedReader socketIn;

    /** Connects to host:port; returns null (after a message to log, or standard error) on failure. */
    public Socket initializeSocket(String host, String port, PrintStream log) {
        try {
            socket = new Socket(host, Integer.parseInt(port));
            socketOut = new PrintWriter(new OutputStreamWriter(socket.getOutputStream()));
            return socket;
        } catch (IOException | NumberFormatException e) {
            (log == null ? System.err : log).println("Unable to connect to socket server " + host + ":" + port + ": " + e);
            return null;
        }
    }

    /** Like initializeSocket, but silent: null when the server can not be reached. */
    public Socket initializeSocketNull(String host, String port) {
        try {
            socket = new Socket(host, Integer.parseInt(port));
            socketOut = new PrintWriter(new OutputStreamWriter(socket.getOutputStream()));
            return socket;
        } catch (IOException | NumberFormatException e) {
            return null;
        }
    }

    /** The reader of the server's reply (kept in socketIn). */
    public BufferedReader getSocketReader() throws IOException {
        if (socketIn == null)
            socketIn = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        return socketIn;
    }
}
