// Stand-in for the site's LDAP sign-in (outside code, not in the tree), written from its one caller (TRI).
package socket_server;

import javax.swing.JFrame;

/** Sign-in: there is no directory server here, so the user running the program is let in. */
public class LDAPLogin {
    /** Lets the current user in to the application's group; returns true. */
    public static boolean validateUser(JFrame frame, String application, String group) {
        System.err.println("Signed in " + System.getProperty("user.name") + " to " + application + " (" + group + ")");
        return true;
    }
}
