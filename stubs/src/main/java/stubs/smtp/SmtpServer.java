package stubs.smtp;

import javax.mail.Address;
import javax.mail.internet.MimeMessage;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * Stand-in for the site's mail relay (mail.smtp.host): a GreenMail SMTP server on localhost that
 * accepts every message and prints the recipients and subject of each one it receives.
 * Usage: SmtpServer [port]  (default 3025).
 */
public class SmtpServer {

    public static GreenMail start(int port) {
        GreenMail greenMail = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        greenMail.start();
        return greenMail;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 3025;
        GreenMail greenMail = start(port);
        System.out.println("SMTP server on localhost:" + port);
        int printed = 0;
        while (true) {
            greenMail.waitForIncomingEmail(60000, printed + 1);
            MimeMessage[] messages = greenMail.getReceivedMessages();
            for (; printed < messages.length; printed++) {
                StringBuilder to = new StringBuilder();
                for (Address a : messages[printed].getAllRecipients()) {
                    to.append(a).append(' ');
                }
                System.out.println("Mail to " + to + ": " + messages[printed].getSubject());
            }
        }
    }
}
