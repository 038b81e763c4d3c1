package com.caldazo.mail;

import java.util.Map;

/**
 * A mail to send: the number of its template, the values of the template's variables and the
 * recipients.
 */
public class MailMessage {

    private final int templateId;

    private final Map variables;

    private final MailRecipients recipients;

    public MailMessage(final int templateId, final Map variables, final MailRecipients recipients) {
        this.templateId = templateId;
        this.variables = variables;
        this.recipients = recipients;
    }

    public int getTemplateId() {
        return templateId;
    }

    public Map getVariables() {
        return variables;
    }

    public MailRecipients getRecipients() {
        return recipients;
    }
}
