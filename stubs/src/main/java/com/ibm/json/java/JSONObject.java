/*
 * Stand-in for the application server's JSON library class com.ibm.json.java.JSONObject: a map
 * whose toString() is its JSON text.
 */
package com.ibm.json.java;

import java.util.HashMap;
import java.util.Map;

public class JSONObject extends HashMap<Object, Object> {

    private static final long serialVersionUID = 1L;

    /** The JSON text: an object of the entries, keys as strings. */
    @Override
    public String toString() {
        final StringBuilder text = new StringBuilder("{");
        for (final Map.Entry<Object, Object> entry : entrySet()) {
            if (text.length() > 1) {
                text.append(',');
            }
            text.append(quote(String.valueOf(entry.getKey()))).append(':').append(value(entry.getValue()));
        }
        return text.append('}').toString();
    }

    /** The JSON text of one value: strings quoted, null as it is, else its toString(). */
    static String value(final Object value) {
        if (value == null) {
            return String.valueOf(value);
        }
        return value instanceof CharSequence ? quote(value.toString()) : value.toString();
    }

    static String quote(final String text) {
        final StringBuilder quoted = new StringBuilder("\"");
        for (final char c : text.toCharArray()) {
            switch (c) {
                case '"': quoted.append("\\\""); break;
                case '\\': quoted.append("\\\\"); break;
                case '\n': quoted.append("\\n"); break;
                case '\r': quoted.append("\\r"); break;
                case '\t': quoted.append("\\t"); break;
                default:
                    if (c < 0x20) {
                        quoted.append(String.format("\\u%04x", (int) c));
                    } else {
                        quoted.append(c);
                    }
            }
        }
        return quoted.append('"').toString();
    }
}
