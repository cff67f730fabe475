package com.velririx.windows.launcher.ten.LockScreen;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends mail over SMTP with login, always inside TLS (SMTPS), so nothing goes in clear text. The
 * server is Gmail's unless the Java system properties mail.smtp.host and mail.smtp.port name
 * another.
 */
public class GMailSender extends Authenticator {

    private final String user;
    private final String password;
    private final Session session;

    public GMailSender(String user, String password) {
        this.user = user;
        this.password = password;
        Properties props = new Properties();
        props.setProperty("mail.transport.protocol", "smtp");
        // System properties are read only here, in the constructor, so they must be set before a
        // sender is created. ForgotPinTest relies on this to reach its local server.
        props.setProperty("mail.smtp.host", System.getProperty("mail.smtp.host", "smtp.gmail.com"));
        props.setProperty("mail.smtp.port", System.getProperty("mail.smtp.port", "465"));
        // Login uses getPasswordAuthentication, because this object is the session's
        // Authenticator.
        props.setProperty("mail.smtp.auth", "true");
        // TLS starts with the first byte on the port (SMTPS), not through STARTTLS.
        props.setProperty("mail.smtp.ssl.enable", "true");
        session = Session.getInstance(props, this);
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(user, password);
    }

    /** Sends the mail to the comma-separated recipients; throws when it can't be sent. */
    public synchronized void sendMail(String subject, String body, String sender, String recipients)
            throws MessagingException {
        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(sender));
        message.setSubject(subject);
        message.setText(body);
        // A malformed recipient list makes InternetAddress.parse throw AddressException, which is
        // a MessagingException.
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients));
        Transport.send(message);
    }
}
