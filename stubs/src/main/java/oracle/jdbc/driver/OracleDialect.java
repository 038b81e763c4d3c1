/*
 * Stand-in part of the Oracle driver (see OracleDriver): Oracle SQL that H2 does not take, turned
 * into H2 SQL before it is sent. Only TRUNC(date, 'format') needs it: H2's TRUNC takes no format,
 * so it becomes DATE_TRUNC('unit', date).
 */
package oracle.jdbc.driver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class OracleDialect implements InvocationHandler {

    /** Oracle TRUNC format models and the H2 DATE_TRUNC unit for each. */
    private static final Map<String, String> UNITS = new HashMap<String, String>();

    static {
        UNITS.put("MI", "MINUTE");
        UNITS.put("HH", "HOUR");
        UNITS.put("HH24", "HOUR");
        UNITS.put("DD", "DAY");
        UNITS.put("DDD", "DAY");
        UNITS.put("J", "DAY");
        UNITS.put("IW", "ISO_WEEK");
        UNITS.put("MM", "MONTH");
        UNITS.put("MON", "MONTH");
        UNITS.put("MONTH", "MONTH");
        UNITS.put("YYYY", "YEAR");
        UNITS.put("YEAR", "YEAR");
    }

    /** The methods of Connection and Statement whose first argument is SQL. */
    private static final List<String> SQL_METHODS = java.util.Arrays.asList("prepareStatement", "prepareCall",
            "nativeSQL", "execute", "executeQuery", "executeUpdate", "executeLargeUpdate", "addBatch");

    private final Object target;

    private OracleDialect(final Object target) {
        this.target = target;
    }

    /** The connection, answering in H2 what it is asked in Oracle SQL. */
    static Connection wrap(final Connection connection) {
        return connection == null ? null : (Connection) wrap(connection, Connection.class);
    }

    private static Object wrap(final Object target, final Class<?> type) {
        return Proxy.newProxyInstance(OracleDialect.class.getClassLoader(), new Class<?>[] { type },
                new OracleDialect(target));
    }

    public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
        if (args != null && args.length > 0 && args[0] instanceof String && SQL_METHODS.contains(method.getName())) {
            args[0] = toH2((String) args[0]);
        }
        final Object result;
        try {
            result = method.invoke(target, args);
        } catch (final InvocationTargetException e) {
            throw e.getCause();
        }
        if (result instanceof Statement && method.getReturnType().isInterface()) {
            return wrap(result, method.getReturnType());
        }
        return result;
    }

    /** The SQL with each TRUNC(x, 'format') of a known format as DATE_TRUNC('unit', x). */
    static String toH2(final String sql) {
        final StringBuilder out = new StringBuilder();
        int from = 0;
        while (true) {
            final int at = indexOfTrunc(sql, from);
            if (at < 0) {
                return out.append(sql.substring(from)).toString();
            }
            final int open = sql.indexOf('(', at);
            final List<String> args = new ArrayList<String>();
            final int close = splitArgs(sql, open, args);
            String unit = null;
            if (close > 0 && args.size() == 2) {
                final String f = args.get(1).trim();
                if (f.length() > 2 && f.startsWith("'") && f.endsWith("'")) {
                    unit = UNITS.get(f.substring(1, f.length() - 1).trim().toUpperCase(Locale.ROOT));
                }
            }
            if (unit == null) {
                out.append(sql, from, open + 1);
                from = open + 1;
            } else {
                out.append(sql, from, at).append("DATE_TRUNC('").append(unit).append("', ")
                        .append(toH2(args.get(0))).append(')');
                from = close + 1;
            }
        }
    }

    private static int indexOfTrunc(final String sql, final int from) {
        final String upper = sql.toUpperCase(Locale.ROOT);
        boolean quoted = false;
        for (int i = from; i < sql.length(); i++) {
            final char c = sql.charAt(i);
            if (c == '\'') {
                quoted = !quoted;
            } else if (!quoted && upper.startsWith("TRUNC", i)
                    && (i == 0 || !Character.isJavaIdentifierPart(sql.charAt(i - 1)))) {
                int j = i + 5;
                while (j < sql.length() && Character.isWhitespace(sql.charAt(j))) {
                    j++;
                }
                if (j < sql.length() && sql.charAt(j) == '(') {
                    return i;
                }
            }
        }
        return -1;
    }

    /** Splits the arguments of the call opened at open; returns the index of its ')' or -1. */
    private static int splitArgs(final String sql, final int open, final List<String> args) {
        int depth = 0;
        boolean quoted = false;
        int start = open + 1;
        for (int i = open + 1; i < sql.length(); i++) {
            final char c = sql.charAt(i);
            if (c == '\'') {
                quoted = !quoted;
            } else if (!quoted && c == '(') {
                depth++;
            } else if (!quoted && c == ')') {
                if (depth-- == 0) {
                    args.add(sql.substring(start, i));
                    return i;
                }
            } else if (!quoted && c == ',' && depth == 0) {
                args.add(sql.substring(start, i));
                start = i + 1;
            }
        }
        return -1;
    }
}
