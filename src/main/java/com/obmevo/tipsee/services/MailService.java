/*
 * Builds and sends one e-mail for each sendAuthenticated() call. The constructor keeps the sender,
 * recipients, subject and both bodies. The call then reads the SMTP settings through PubOperations
 * from the application context and turns them into JavaMail session properties. It builds a text
 * part, plus an HTML alternative when there is one, and hands the message to Transport. Each call
 * makes its own Session and shares no state with other calls. A failure to send reaches the caller
 * as MessagingException.
 */
package com.obmevo.tipsee.services;

import android.content.Context;
import android.util.Log;

import com.obmevo.tipsee.AppController;
import com.obmevo.tipsee.PubOperations;

import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sends one e-mail (a text and an HTML alternative) over SMTP with JavaMail.
 * The SMTP server comes from the settings (tblsetting):
 * <ul>
 * <li>smtp_host (default {@value #DEFAULT_HOST}), smtp_port (default {@value #DEFAULT_PORT});
 * port 465 means SMTP over SSL, other ports use STARTTLS when the server offers it
 * (required when logging in); the server's host name is checked against its certificate;</li>
 * <li>smtp_user and smtp_password: the account to log in with; without both, the mail is
 * sent without logging in.</li>
 * </ul>
 * sendAuthenticated() blocks on the network: call it off the main thread.
 */
public class MailService {

    private static final String TAG = "MailService";

    /**
     * These defaults stay in force when there is no application context, and they are also passed
     * as the fallback to each getsettings() lookup.
     */
    static final String DEFAULT_HOST = "mail.feedback.example";
    static final int DEFAULT_PORT = 587;
    static final String DEFAULT_USER = "noreply@feedback.example";
    private static final int SSL_PORT = 465;
    /**
     * JavaMail reads these properties as strings, so the 30-second limit is kept as text and used
     * for the connect, read and write timeouts alike.
     */
    private static final String TIMEOUT_MS = "30000";

    private final String from;
    private final String to;
    private final String subject;
    private final String textBody;
    private final String htmlBody;

    public MailService(String from, String to, String subject, String textBody, String htmlBody) {
        this.from = from;
        this.to = to;
        this.subject = subject;
        this.textBody = textBody;
        this.htmlBody = htmlBody;
    }

    public void sendAuthenticated() throws MessagingException {
        String host = DEFAULT_HOST;
        int port = DEFAULT_PORT;
        String user = DEFAULT_USER;
        // The default password is empty, so with no context the login check below is false and the
        // mail is sent without logging in.
        String password = "";
        Context context = AppController.getInstance();
        if (context != null) {
            PubOperations pubops = new PubOperations(context);
            host = pubops.getsettings("smtp_host", DEFAULT_HOST);
            port = pubops.getsettings("smtp_port", DEFAULT_PORT);
            user = pubops.getsettings("smtp_user", DEFAULT_USER);
            password = pubops.getsettings("smtp_password", "");
        } else {
            Log.w(TAG, "no application context, using the default mail server");
        }
        // Both values must be non-empty. For example, a stored user with an empty password gives
        // false, and auth, the authenticator and the STARTTLS requirement are all switched off.
        final boolean login = user != null && !user.isEmpty() && password != null && !password.isEmpty();

        Properties props = new Properties();
        props.put("mail.transport.protocol", "smtp");
        props.put("mail.smtp.host", host);
        props.put("mail.smtp.port", String.valueOf(port));
        props.put("mail.smtp.auth", String.valueOf(login));
        props.put("mail.smtp.connectiontimeout", TIMEOUT_MS);
        props.put("mail.smtp.timeout", TIMEOUT_MS);
        props.put("mail.smtp.writetimeout", TIMEOUT_MS);
        props.put("mail.smtp.ssl.checkserveridentity", "true");
        if (port == SSL_PORT) {
            props.put("mail.smtp.ssl.enable", "true");
        } else {
            props.put("mail.smtp.starttls.enable", "true");
            // Requiring STARTTLS only when logging in means a server without STARTTLS makes the
            // send fail rather than receive the login in plain text. An anonymous send may fall
            // back to a plain connection.
            props.put("mail.smtp.starttls.required", String.valueOf(login));
        }

        Session session;
        if (login) {
            // The anonymous Authenticator can only capture final locals, so the account values are
            // copied into them here.
            final String account = user;
            final String secret = password;
            session = Session.getInstance(props, new Authenticator() {
                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(account, secret);
                }
            });
        } else {
            session = Session.getInstance(props);
        }

        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(from));
        // InternetAddress.parse accepts a comma-separated list, so the recipient string may name
        // several addresses.
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
        message.setSubject(subject, "UTF-8");
        message.setSentDate(new Date());

        // In a multipart/alternative, mail clients show the last part they can render. The HTML
        // part therefore goes after the text part.
        MimeMultipart alternatives = new MimeMultipart("alternative");
        MimeBodyPart text = new MimeBodyPart();
        // A null text body becomes an empty text part, so the message always has at least one
        // part.
        text.setText(textBody != null ? textBody : "", "UTF-8");
        alternatives.addBodyPart(text);
        // The HTML part is left out when htmlBody is null or empty, which leaves the text part as
        // the only alternative.
        if (htmlBody != null && !htmlBody.isEmpty()) {
            MimeBodyPart html = new MimeBodyPart();
            html.setContent(htmlBody, "text/html; charset=UTF-8");
            alternatives.addBodyPart(html);
        }
        message.setContent(alternatives);

        // Transport.send connects with the session's settings, sends the message and closes the
        // connection. Any failure on the way is thrown to the caller before the log line.
        Transport.send(message);
        Log.d(TAG, "mail \"" + subject + "\" sent to " + to + " via " + host + ":" + port);
    }
}
