package stubs.sftp;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;

import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.config.keys.AuthorizedKeysAuthenticator;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

/**
 * Stand-in for the remote SFTP hosts the transfers send to: an Apache MINA SSHD SFTP server on
 * localhost serving one folder, with password login for one configured user; that user may also log in
 * with a key listed in an optional authorized_keys file (OpenSSH format). An optional host key file keeps
 * the server's host key across starts (created when missing), so a known_hosts entry stays valid.
 * Usage: SftpServer <root folder> <port> <user> <password> [<authorized_keys> [<host key file>]]
 * (port 0 picks a free one).
 */
public class SftpServer {

    public static SshServer start(Path root, int port, String user, String password) throws Exception {
        return start(root, port, user, password, null, null);
    }

    public static SshServer start(Path root, int port, String user, String password, Path authorizedKeys, Path hostKey) throws Exception {
        SshServer sshd = SshServer.setUpDefaultServer();
        sshd.setHost("localhost");
        sshd.setPort(port);
        sshd.setKeyPairProvider(hostKey == null ? new SimpleGeneratorHostKeyProvider() : new SimpleGeneratorHostKeyProvider(hostKey));
        sshd.setPasswordAuthenticator((u, p, session) -> user.equals(u) && password.equals(p));
        if (authorizedKeys != null) {
            AuthorizedKeysAuthenticator keys = new AuthorizedKeysAuthenticator(authorizedKeys);
            sshd.setPublickeyAuthenticator((u, k, session) -> user.equals(u) && keys.authenticate(u, k, session));
        }
        sshd.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        sshd.setFileSystemFactory(new VirtualFileSystemFactory(root.toAbsolutePath()));
        sshd.start();
        return sshd;
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 4 || args.length > 6) {
            System.err.println("Usage: SftpServer <root folder> <port> <user> <password> [<authorized_keys> [<host key file>]]");
            System.exit(7);
        }
        SshServer sshd = start(Paths.get(args[0]), Integer.parseInt(args[1]), args[2], args[3],
            args.length > 4 ? Paths.get(args[4]) : null, args.length > 5 ? Paths.get(args[5]) : null);
        System.out.println("SFTP server on localhost:" + sshd.getPort() + " serving " + Paths.get(args[0]).toAbsolutePath());
        Thread.currentThread().join();
    }
}
