package com.caldazo.jdbc.extension;

import java.lang.reflect.Method;
import java.sql.Connection;

import com.caldazo.jdbc.connection.GenericPoolConnection;

/**
 * Reaches the batching extension of a driver whose connections have
 * getDefaultExecuteBatch/setDefaultExecuteBatch (the Oracle driver's).
 */
public class DriverExtensionManager {

    private final Method getter;

    private final Method setter;

    private DriverExtensionManager(final Method getter, final Method setter) {
        this.getter = getter;
        this.setter = setter;
    }

    /** The manager for a driver connection, or null when its driver has no such extension. */
    public static DriverExtensionManager forConnection(final Connection connection) {
        try {
            return new DriverExtensionManager(connection.getClass().getMethod("getDefaultExecuteBatch"),
                    connection.getClass().getMethod("setDefaultExecuteBatch", int.class));
        } catch (final NoSuchMethodException e) {
            return null;
        }
    }

    public int getConnectionDefaultBatchSize(final GenericPoolConnection connection) throws Exception {
        return (Integer) getter.invoke(connection.getConnection());
    }

    public void setConnectionDefaultBatchSize(final GenericPoolConnection connection, final int size) throws Exception {
        setter.invoke(connection.getConnection(), size);
    }
}
