package com.caldazo.config.url;

/**
 * Replaces ${name} (or &lt;prefix&gt;{name}) by the system property of that name, else the
 * environment variable; an unknown name is left as it is.
 */
public final class URLSubstitutionParser {

    private URLSubstitutionParser() {
    }

    public static String applySubstitutions(final String text, final String prefix) {
        if (text == null) {
            return null;
        }
        final String open = (prefix == null ? "$" : prefix) + "{";
        final StringBuilder result = new StringBuilder();
        int from = 0;
        int start;
        while ((start = text.indexOf(open, from)) >= 0) {
            final int end = text.indexOf('}', start + open.length());
            if (end < 0) {
                break;
            }
            final String name = text.substring(start + open.length(), end);
            String value = System.getProperty(name);
            if (value == null) {
                value = System.getenv(name);
            }
            result.append(text, from, start).append(value == null ? text.substring(start, end + 1) : value);
            from = end + 1;
        }
        return result.append(text.substring(from)).toString();
    }
}
