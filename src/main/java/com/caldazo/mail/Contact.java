package com.caldazo.mail;

/**
 * One recipient of a mail: a mail address (the name it is known by is not used).
 */
public class Contact {

    private final String address;

    public Contact(final String address, final String name) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}
