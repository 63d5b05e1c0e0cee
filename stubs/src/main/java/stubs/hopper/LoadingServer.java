package stubs.hopper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the PAM loading server (command "pamload", used by extdatman.pamload) and the hopper
 * socket server (commands "pam_load", "emis_composite", "emis_particulate", used through
 * com.cmx.hopper.socket_server.SocketServerClient). Line protocol: the command line, the file's lines,
 * then "*DONE" or "*0" (or 2 s of silence). The server checks the file and "loads" it by appending the
 * accepted records to <folder>/<command>.loaded, then replies in three sections:
 * "Standard output from loading" (record name, SUCCESS/FAILURE; "Success" alone for emis_composite),
 * "Error output from loading" (None), "Error messages from loading" (None or the errors).
 * File checks: PAM files start with the 9-line PAM header (type DATA, PARAMETER or REGISTRATION),
 * particulate files with 8 header lines; every other line not starting with '*' must be "name number ...".
 * Usage: LoadingServer <port> <folder>
 */
public class LoadingServer implements Runnable {

    private final ServerSocket serverSocket;
    private final File folder;

    public LoadingServer(int port, File folder) throws IOException {
        this.serverSocket = new ServerSocket(port);
        this.folder = folder;
        folder.mkdirs();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public static LoadingServer start(int port, File folder) throws IOException {
        LoadingServer server = new LoadingServer(port, folder);
        Thread t = new Thread(server, "loading-server");
        t.setDaemon(true);
        t.start();
        return server;
    }

    public void close() throws IOException {
        serverSocket.close();
    }

    @Override
    public void run() {
        while (!serverSocket.isClosed()) {
            try (Socket s = serverSocket.accept()) {
                serve(s);
            } catch (IOException e) {
                if (!serverSocket.isClosed())
                    System.err.println("LoadingServer: " + e);
            }
        }
    }

    private void serve(Socket s) throws IOException {
        s.setSoTimeout(2000);
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
        String command = in.readLine();
        List<String> lines = new ArrayList<>();
        try {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                if (line.trim().equalsIgnoreCase("*DONE") || line.trim().equals("*0"))
                    break;
                lines.add(line);
            }
        } catch (SocketTimeoutException e) {
            // no terminator: the file ended with the last line sent
        }
        command = command == null ? "" : command.trim();
        boolean pam = command.equals("pamload") || command.equals("pam_load");
        int headerLines = pam ? 9 : command.equals("emis_particulate") ? 8 : 0;
        List<String> errors = new ArrayList<>();
        String name;
        if (!pam && headerLines == 0 && !command.equals("emis_composite")) {
            errors.add("Unknown command: " + command);
            name = command;
        } else if (lines.size() < headerLines) {
            errors.add("Header incomplete: " + lines.size() + " of " + headerLines + " lines");
            name = "file";
        } else {
            name = pam ? lines.get(2).trim() + " " + lines.get(8).trim() : headerLines > 0 ? lines.get(7).trim() : "composite";
            String type = pam ? lines.get(0).trim().toUpperCase() : "DATA";
            if (!(type.startsWith("DATA") || type.startsWith("PARAMETER") || type.startsWith("REGISTRATION")))
                errors.add("Unknown PAM record type: " + lines.get(0).trim());
            for (int i = headerLines; i < lines.size(); i++) {
                String line = lines.get(i).trim();
                if (line.isEmpty() || line.startsWith("*"))
                    continue;
                String[] tokens = line.split("\\s+");
                try {
                    Double.parseDouble(tokens.length > 1 ? tokens[1] : "");
                } catch (NumberFormatException e) {
                    errors.add("Line " + (i + 1) + ": expected a name and a number: " + line);
                }
            }
        }
        if (errors.isEmpty()) {
            try (PrintWriter pw = new PrintWriter(new FileWriter(new File(folder, command + ".loaded"), true))) {
                pw.println("# " + name);
                for (int i = headerLines; i < lines.size(); i++)
                    if (!lines.get(i).trim().isEmpty() && !lines.get(i).trim().startsWith("*"))
                        pw.println(lines.get(i).trim());
            }
        }
        PrintWriter out = new PrintWriter(s.getOutputStream());
        out.println("Standard output from loading");
        if (command.equals("emis_composite")) {
            if (errors.isEmpty())
                out.println("Success");
            else
                errors.forEach(out::println);
        } else {
            out.println(name);
            out.println(errors.isEmpty() ? "SUCCESS" : "FAILURE");
        }
        out.println("Error output from loading");
        out.println("None");
        out.println("Error messages from loading");
        if (errors.isEmpty())
            out.println("None");
        else
            errors.forEach(out::println);
        out.flush();
        s.shutdownOutput();
    }

    public static void main(String[] args) throws Exception {
        LoadingServer server = new LoadingServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("LoadingServer listening on port " + server.getPort() + ", loading into " + args[1]);
        server.run();
    }
}
