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
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class OracleDialect implements InvocationHandler {

    /** The Oracle TRUNC format models report queries use, and the H2 DATE_TRUNC unit for each. */
    private static final Map<String, String> UNITS = new HashMap<String, String>();

    static {
        UNITS.put("HH24", "HOUR");
        UNITS.put("DD", "DAY");
        UNITS.put("IW", "ISO_WEEK");
        UNITS.put("MM", "MONTH");
        UNITS.put("YYYY", "YEAR");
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

    /** TRUNC(column, 'format') with a format of UNITS. */
    private static final Pattern TRUNC = Pattern.compile(
            "\\bTRUNC\\s*\\(\\s*([^,()']+?)\\s*,\\s*'(HH24|DD|IW|MM|YYYY)'\\s*\\)", Pattern.CASE_INSENSITIVE);

    /** The SQL with each TRUNC(column, 'format') as DATE_TRUNC('unit', column). */
    static String toH2(final String sql) {
        final Matcher m = TRUNC.matcher(sql);
        final StringBuffer out = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(out, Matcher.quoteReplacement("DATE_TRUNC('"
                    + UNITS.get(m.group(2).toUpperCase(Locale.ROOT)) + "', " + m.group(1) + ")"));
        }
        return m.appendTail(out).toString();
    }
}
