package stubs.sftp;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;

import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

/**
 * Stand-in for the remote SFTP hosts the transfers send to: an Apache MINA SSHD SFTP server on
 * localhost serving one folder, with password login for one configured user.
 * Usage: SftpServer <root folder> <port> <user> <password>  (port 0 picks a free one).
 */
public class SftpServer {

    public static SshServer start(Path root, int port, String user, String password) throws Exception {
        SshServer sshd = SshServer.setUpDefaultServer();
        sshd.setHost("localhost");
        sshd.setPort(port);
        sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        sshd.setPasswordAuthenticator((u, p, session) -> user.equals(u) && password.equals(p));
        sshd.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        sshd.setFileSystemFactory(new VirtualFileSystemFactory(root.toAbsolutePath()));
        sshd.start();
        return sshd;
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 4) {
            System.err.println("Usage: SftpServer <root folder> <port> <user> <password>");
            System.exit(7);
        }
        SshServer sshd = start(Paths.get(args[0]), Integer.parseInt(args[1]), args[2], args[3]);
        System.out.println("SFTP server on localhost:" + sshd.getPort() + " serving " + Paths.get(args[0]).toAbsolutePath());
        Thread.currentThread().join();
    }
}
