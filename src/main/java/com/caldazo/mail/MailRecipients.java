package com.caldazo.mail;

import java.util.ArrayList;
import java.util.List;

/**
 * The recipients of a mail.
 */
public class MailRecipients {

    private final List<Contact> direct = new ArrayList<>();

    /** Adds a recipient of the "To" line. */
    public void addDirectRecipient(final Contact contact) {
        direct.add(contact);
    }

    public boolean hasDirectRecipients() {
        return !direct.isEmpty();
    }

    public List<Contact> getDirectRecipients() {
        return direct;
    }
}
