package com.caldazo.persist.uid;

import java.util.UUID;

/**
 * Gives unique keys (PKUID values): 32 hexadecimal digits of a random UUID.
 */
public class KeyGenerator {

    public String generateKey() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }
}
