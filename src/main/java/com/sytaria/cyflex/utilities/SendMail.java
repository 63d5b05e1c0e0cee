package com.sytaria.cyflex.utilities;

import java.io.File;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * This class is a wrapper for the e-mail functionality. It provides the ability
 * to send a message with or without an attachment. The JavaMail API is used to
 * send the e-mail, which means one of two sessions must be initialized before
 * calling either of the e-mail send methods: either an e-mail server must be
 * set, or a session retrieved from a context.
 *
 */

public class SendMail {
    /**
     * Shared by every caller in the JVM. It stays null until setSession, setMailServerSession,
     * setMailSessionFromContext or createSession assigns it.
     */
    private static Session session = null;

    /**
     * Sends an e-mail with no attachments. The e-mail server has to be defined
     * before attempting this command.
     *
     * @param from the "from", i.e., sender, of the message
     * @param to the recipient of the message, or a list of comma-separated (,)
     * recipients
     * @param subject the subject of the message
     * @param body the body of the message
     *
     * @return <code>null</code> if the e-mail could be sent
     * successfully; error string if e-mail could not be sent.
     */

    public static String sendMail(String from, String to, String subject, String body) {

        // The first send tries to build a session from the mail.smtp.host property. If that gives
        // none, the send reports an error string instead of throwing, so callers must check the
        // return value.
        if (session == null) {
            createSession();
            if (session == null) {
                return "Mail session has not yet been set.";
            }
        }

        // Every failure is caught here and returned as a string, including a malformed address, a
        // parse problem or a transport error. No exception reaches the caller.
        try {
            Message message = getMessage(from, to, subject);

            if (body != null) {
                message.setText(body);
            }

            Transport.send(message);
        } catch (Exception e) {
            return "Failed to send e-mail: " + e.toString();
        }

        return null;
    }

    /**
     * Sends an e-mail with or without attachments. The e-mail server has to
     * be defined before attempting this command.
     *
     * @param from the "from", i.e., sender, of the message
     * @param to the recipient of the message, or a list of comma-separated (,)
     * recipients
     * @param subject the subject of the message
     * @param body the body of the message, if any; may be <code>null</code>
     * @param attachments the files to be attached to the e-mail
     * @param attachmentNames the names of the attachments as they should appear
     * in any inbox the e-mail lands in; <code>null</code> can be given to use
     * the names of the files themselves. If some of these names are <code>null</code>,
     * then the names of the associated file is used—so: either this parameter
     * is itself <code>null</code>, or specific indexes are set to
     * <code>null</code>.
     *
     * @return <code>null</code> on success; error string if e-mail could not be
     * sent.
     */

    public static String sendMail(String from, String to, String subject, String body, File[] attachments, String[] attachmentNames) {

        if (session == null) {
            createSession();
            if (session == null) {
                return "Mail session has not yet been set.";
            }
        }

        // Names are matched to files by index, so both arrays must be the same length when names
        // are given. attachments itself must be non-null, because this check runs outside the try
        // below.
        if (attachmentNames != null) {
            if (attachments.length != attachmentNames.length)
                return "Attachments and names sizes do not match.";
        }

        try {
            Message message = getMessage(from, to, subject);

            // need to attach body and attachment to message

            MimeMultipart multipart = new MimeMultipart();
            // The multipart is set on the message first and filled afterwards. The message keeps
            // the same object, so parts added later are still sent.
            message.setContent(multipart);

            // When a body is given it is always the first part, ahead of every attachment.
            if (body != null) {
                MimeBodyPart bodypart = new MimeBodyPart();
                multipart.addBodyPart(bodypart);
                bodypart.setText(body);
            }

            for (int i = 0; i < attachments.length; ++i) {
                // One missing file aborts the whole send, and nothing is mailed. The reported
                // index is zero-based.
                if (!attachments[i].exists()) {
                    return "Attachment " + i + " does not exist.";
                }

                MimeBodyPart bodypart = new MimeBodyPart();
                multipart.addBodyPart(bodypart);
                bodypart.setDataHandler(new DataHandler(new FileDataSource(attachments[i])));

                // A null names array or a null entry gives this part the file's own name.
                if (attachmentNames != null && attachmentNames[i] != null) {
                    bodypart.setFileName(attachmentNames[i]);
                } else {
                    bodypart.setFileName(attachments[i].getName());
                }
            }

            Transport.send(message);
        } catch (Exception e) {
            return "Failed to send e-mail: " + e.toString();
        }
        return null;
    }

    private static Message getMessage(String from, String to, String subject) throws MessagingException, AddressException {
        Message message = new MimeMessage(session);
        // Only the first parsed sender is used, and any further comma-separated addresses are
        // dropped. If nothing parses, the index throws, and the send methods report that as an
        // error string.
        InternetAddress addresses[] = InternetAddress.parse(from);
        message.setFrom(addresses[0]);
        // Non-strict parsing, unlike the sender line, so the recipient list accepts looser address
        // syntax.
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to, false));
        message.setSubject(subject);
        return message;
    }

    /**
     * This method sets the Session for this class. There are several
     * parameters/properties settings needed for a session to work correctly.
     * However, as long as the properties for your mail needs are correct in
     * your <code>cyflex.properties</code> file,
     * <code>getDefaultInstance</code> can be used to set the session.
     *
     * @param session the Session to used for e-mailing.
     */

    public static void setSession(Session session) {
        SendMail.session = session;
    }

    /**
     * Returns the current <code>Session</code> object being used to send an
     * e-mail.
     *
     * @return the Session to used for e-mailing.
     */

    public static Session getSession() {
        return session;
    }

    /**
     * Sets the mail server to use; more complicated parameters aside from the
     * mail server address, such as authentication, is not yet covered by this
     * method. The
     * <code>cyflex.properties</code> may define mail server properties, in
     * which case <code>getDefaultInstance</code> is used to create a basic
     * Session using only those properties.
     *
     * <b>Note:</b> once this is set up, always leave it set up for all future
     * calls to send mail as the mail server would not be easily changed.
     *
     * @param server the mail server to use if the current user's system has not
     * yet been set up for e-mailing (unusual).
     */

    public static void setMailServerSession(String server) {
        // This writes into the JVM-wide system properties, so the host setting becomes visible to
        // the whole process.
        Properties props = System.getProperties();
        props.put("mail.smtp.host", server);
        // getDefaultInstance hands back the same default session once one exists, so a later call
        // with another server still gets the first session.
        session = Session.getDefaultInstance(props, null);
    }

    /**
     * Adds a mail session from a JNDI context.
     *
     * @param context the JNDI context for retrieving the session
     *
     * @return <code>null</code> on success, error string otherwise.
     */
    public static String setMailSessionFromContext(String context) {
        try {
            InitialContext ic = new InitialContext();
            // On a NamingException the previous session is kept. A bound object that is not a
            // Session raises a ClassCastException, which is not caught here.
            session = (Session) ic.lookup(context);
        } catch (NamingException e) {
            return "Unable to get mail session: " + e.toString();
        }
        return null;
    }

    /**
     * This method creates a
     * <code>Session</code> based on what is saved on the system-level
     * <code>cyflex.properties</code> file, but only if a mail server
     * property has been defined. In that case, it calls
     * <code>setMailServerSession</code>.
     */
    private static void createSession() {
        // Look for the mail server setting to determine whether it needs to be done.
        String server = CyflexLib.getProperty("mail.smtp.host");
        // Without the property no session is created. Each send then tries again and returns the
        // "not yet set" message.
        if (server == null || server.isEmpty()) {
            return;
        }
        setMailServerSession(server);
    }
}
