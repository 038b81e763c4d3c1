package com.caldazo.config.url;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Decodes property values kept encoded in configuration, e.g. passwords. An encoded value is
 * "{b64}" followed by the Base64 form of the value's UTF-8 bytes, e.g. "{b64}c2VjcmV0" for
 * "secret" (made with {@code printf %s secret | base64}).
 */
public class DefaultPropertyDecoder {

    private static final String PREFIX = "{b64}";

    /**
     * @param name the property's name (for the caller's messages; the encoding does not use it)
     * @param encoded the encoded value
     * @return the clear value, or null when the value is not validly encoded
     */
    public String decode(final String name, final String encoded) {
        if (encoded == null || !encoded.startsWith(PREFIX)) {
            return null;
        }
        try {
            return new String(Base64.getDecoder().decode(encoded.substring(PREFIX.length())), StandardCharsets.UTF_8);
        } catch (final IllegalArgumentException e) {
            return null;
        }
    }
}
