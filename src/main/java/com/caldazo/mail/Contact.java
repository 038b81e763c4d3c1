package com.caldazo.mail;

/**
 * One recipient of a mail: a mail address and the name it is known by.
 */
public class Contact {

    private final String address;

    private final String name;

    public Contact(final String address, final String name) {
        this.address = address;
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }
}
