/*
 * Builds and sends mails. sendMail reads the subject and body templates for the message's template
 * number, fills them through the resolver with the message's variables and sends them over SMTP.
 * The Transport is kept between calls and reconnected when it is not connected, so repeated sends
 * reuse one connection until cleanup closes it and clears the field. Every configuration value
 * read through get is required, and a missing one fails the send with a ConfigurationException.
 */
package com.caldazo.mail;

import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import com.caldazo.config.ConfigurationException;
import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.lang.CTException;
import com.caldazo.mail.spi.MailTemplateContentResolver;

/**
 * Sends mails built from the numbered templates of a mail configuration entry through an SMTP
 * server (JavaMail). The entry (type confDir, name confFile) holds:
 * <pre>
 * mail.smtp.host=localhost
 * mail.smtp.port=25
 * mail.from=sapmgr@localhost
 * mail.template.&lt;n&gt;.subject=text with ${variable}s
 * mail.template.&lt;n&gt;.body=text with ${variable}s
 * </pre>
 */
public class MailSender {

    private static final String TEMPLATE = "mail.template.";

    private final URLPropertiesConfiguration config;

    private final MailTemplateContentResolver resolver;

    private Transport transport;

    public MailSender(final String confDir, final String confFile, final MailTemplateContentResolver resolver)
            throws CTException {
        // The entry found must be a URLPropertiesConfiguration, or the cast fails when the sender
        // is constructed.
        this.config = (URLPropertiesConfiguration) ConfigurationManagerFactory.getInstance().lookup(confDir, confFile);
        this.resolver = resolver;
    }

    /**
     * A blank value counts as missing, the same as an absent key; the returned value is trimmed.
     */
    private String get(final String key) throws ConfigurationException {
        final String value = config.getProperty(key);
        if (value == null || value.trim().length() == 0) {
            throw new ConfigurationException("The mail configuration has no " + key);
        }
        return value.trim();
    }

    /** Builds the mail from its template and sends it to its direct recipients. */
    public void sendMail(final MailMessage message) throws ConfigurationException, MessagingException {
        // Template number 3 gives the keys "mail.template.3.subject" and "mail.template.3.body".
        final String template = TEMPLATE + message.getTemplateId();
        // Both templates are resolved before any SMTP work, so a missing template fails without
        // connecting.
        final String subject = resolver.resolveContent(get(template + ".subject"), message.getVariables());
        final String body = resolver.resolveContent(get(template + ".body"), message.getVariables());

        final Properties props = new Properties();
        props.setProperty("mail.smtp.host", get("mail.smtp.host"));
        props.setProperty("mail.smtp.port", get("mail.smtp.port"));
        // A new JavaMail Session is built on every call from the configured host and port.
        final Session session = Session.getInstance(props);
        final MimeMessage mime = new MimeMessage(session);
        mime.setFrom(new InternetAddress(get("mail.from")));
        // Only direct recipients are added, all on the To line.
        for (final Contact contact : message.getRecipients().getDirectRecipients()) {
            mime.addRecipient(Message.RecipientType.TO, new InternetAddress(contact.getAddress()));
        }
        mime.setSubject(subject);
        mime.setText(body);
        mime.setSentDate(new Date());
        // Updates the message headers from its content before it is sent.
        mime.saveChanges();
        // The transport comes from the first call's Session and is reused afterwards, so that
        // call's host and port stay in effect until cleanup.
        if (transport == null) {
            transport = session.getTransport("smtp");
        }
        if (!transport.isConnected()) {
            transport.connect();
        }
        // Sends to exactly the addresses set on the message, which are the To recipients added
        // above.
        transport.sendMessage(mime, mime.getAllRecipients());
    }

    /** Closes the connection to the SMTP server. */
    public void cleanup() {
        if (transport != null) {
            try {
                transport.close();
            } catch (final MessagingException e) {
                // already closed
            }
            // Cleared so the next sendMail builds a new transport from its own Session.
            transport = null;
        }
    }
}
