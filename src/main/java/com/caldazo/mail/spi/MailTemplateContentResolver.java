package com.caldazo.mail.spi;

/**
 * Turns the text of a mail template into the text to send.
 */
public interface MailTemplateContentResolver {

    /** The text with the variables it names replaced by their values in the context. */
    String resolveContent(String text, Object context);
}
