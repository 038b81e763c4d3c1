/*
 * Stand-in for the application server's JSON library class com.ibm.json.java.JSONArray: a list
 * whose toString() is its JSON text. An element that is not a string prints as its own
 * toString(), so a JSONObject subclass with its own toString() prints that.
 */
package com.ibm.json.java;

import java.util.ArrayList;

public class JSONArray extends ArrayList<Object> {

    private static final long serialVersionUID = 1L;

    @Override
    public String toString() {
        final StringBuilder text = new StringBuilder("[");
        for (final Object element : this) {
            if (text.length() > 1) {
                text.append(',');
            }
            text.append(JSONObject.value(element));
        }
        return text.append(']').toString();
    }
}
