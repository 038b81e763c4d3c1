/*
 * Stand-in for a CRM plug-in module that a deployment hands in: it searches one customer table
 * over JDBC (e.g. the sample DB, conf/db/10_crm.sql). Module properties, matched by suffix like
 * AbstractPluginModule's own:
 *   impl.jdbc.driver    driver class to load (optional), e.g. oracle.jdbc.driver.OracleDriver
 *   impl.jdbc.url       JDBC URL; impl.jdbc.user, impl.jdbc.password (optional)
 *   impl.jdbc.table     the customer table
 *   impl.column.<key>   the column that gives the record key <key>; "id" (the customer
 *                       identifier and business key) and "customerType" (the row's customer
 *                       type id) are required
 * Search parameters are record keys; a key with no column is an error.
 */
package sample.crm;

import com.caldazo.db.persist.PersistenceException;
import com.ibm.sa.cem.crm.CRMServiceException;
import com.ibm.sa.cem.crm.module.AbstractPluginModule;
import com.ibm.sa.cem.crm.service.spi.transfer.CustomerRecord;
import com.ibm.sa.cem.crm.service.spi.transfer.CustomerSearchCriteria;
import com.ibm.sa.cem.crm.service.spi.transfer.ICustomerSubsetSearchCriteria;
import com.ibm.sa.cem.crm.service.spi.transfer.ISingleCustomerSearchCriteria;
import com.ibm.sa.cem.crm.service.transfer.DefaultCustomerRecord;
import com.ibm.sa.cem.crm.service.transfer.DefaultCustomerRecordIterator;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class JdbcCustomerModule extends AbstractPluginModule {

    private static final String ID = "id";
    private static final String TYPE = CustomerRecord.CUSTOMER_TYPE;
    private static final String COLUMN = "impl.column.";

    private final Map<String, String> columns = new LinkedHashMap<String, String>();
    private String driver;
    private String url;
    private String user;
    private String password;
    private String table;

    @Override
    public void setModuleProperties(Properties properties) throws CRMServiceException {
        super.setModuleProperties(properties);
        for (String key : properties.stringPropertyNames()) {
            String value = properties.getProperty(key).trim();
            if (key.endsWith("impl.jdbc.driver")) driver = value;
            else if (key.endsWith("impl.jdbc.url")) url = value;
            else if (key.endsWith("impl.jdbc.user")) user = value;
            else if (key.endsWith("impl.jdbc.password")) password = value;
            else if (key.endsWith("impl.jdbc.table")) table = value;
            else if (key.contains(COLUMN)) columns.put(key.substring(key.indexOf(COLUMN) + COLUMN.length()), value);
        }
    }

    @Override
    public void initialize() {
        if (url == null || table == null || !columns.containsKey(ID) || !columns.containsKey(TYPE)) {
            throw new IllegalStateException("Module " + getPluginModuleName()
                + " needs impl.jdbc.url, impl.jdbc.table, impl.column.id and impl.column.customerType");
        }
        try {
            if (driver != null) Class.forName(driver);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public List<CustomerRecord> searchForCustomerRecords(CustomerSearchCriteria criteria) throws CRMServiceException {
        List<Object> values = new ArrayList<Object>();
        String where = where(criteria, values);
        return where == null ? new ArrayList<CustomerRecord>() : select(where, values, criteria.getMaxNumRecords());
    }

    public int searchForNumCustomerRecords(CustomerSearchCriteria criteria) throws CRMServiceException {
        List<Object> values = new ArrayList<Object>();
        String where = where(criteria, values);
        if (where == null) return 0;
        try (Connection connection = connect();
             PreparedStatement statement = prepare(connection, "SELECT COUNT(*) FROM " + table + where, values);
             ResultSet result = statement.executeQuery()) {
            result.next();
            int count = result.getInt(1);
            int max = criteria.getMaxNumRecords();
            return max > 0 ? Math.min(count, max) : count;
        } catch (SQLException e) {
            throw new CRMServiceException(e);
        }
    }

    public List<CustomerRecord> searchForCustomerRecords(ICustomerSubsetSearchCriteria criteria) throws CRMServiceException {
        List<Object> ids = criteria.getCustomerIdentifiers();
        List<Object> values = new ArrayList<Object>();
        String types = types(criteria.getCustomerTypeId(), values);
        if (ids == null || ids.isEmpty() || types == null) return new ArrayList<CustomerRecord>();
        values.addAll(ids);
        String marks = String.join(",", Collections.nCopies(ids.size(), "?"));
        return select(" WHERE " + types + " AND " + columns.get(ID) + " IN (" + marks + ")", values, 0);
    }

    public CustomerRecord searchForCustomerRecord(ISingleCustomerSearchCriteria criteria) throws CRMServiceException {
        List<Object> values = new ArrayList<Object>();
        String types = types(criteria.getCustomerTypeId(), values);
        if (types == null) return null;
        values.add(criteria.getCustomerIdentifier());
        List<CustomerRecord> found = select(" WHERE " + types + " AND " + columns.get(ID) + " = ?", values, 1);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The WHERE clause of a criteria search, its values added to values; null when it cannot match. */
    private String where(CustomerSearchCriteria criteria, List<Object> values) throws CRMServiceException {
        String types = types(criteria.getCustomerTypeId(), values);
        if (types == null) return null;
        StringBuilder where = new StringBuilder(" WHERE ").append(types);
        Map<String, Object> parameters = criteria.getSearchParameters();
        if (parameters != null) {
            for (Map.Entry<String, Object> parameter : parameters.entrySet()) {
                if (parameter.getValue() == null) continue;
                String column = columns.get(parameter.getKey());
                if (column == null) {
                    throw new CRMServiceException("Module " + getPluginModuleName() + " cannot search by " + parameter.getKey());
                }
                String value = parameter.getValue().toString();
                if (!criteria.isExactMatch()) value = "%" + value.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
                String operator = criteria.isExactMatch() ? " = ?" : " LIKE ? ESCAPE '\\'";
                where.append(" AND ").append(criteria.isCaseSensitive() ? column + operator : "UPPER(" + column + ")" + operator.replace("?", "UPPER(?)"));
                values.add(value);
            }
        }
        return where.toString();
    }

    /** The condition on the customer type (one type, or all of this module's), or null for a type it does not serve. */
    private String types(String customerTypeId, List<Object> values) {
        List<String> served = new ArrayList<String>();
        for (String type : getCustomerTypeIds()) {
            if (customerTypeId == null || type.equalsIgnoreCase(customerTypeId.trim())) served.add(type.toUpperCase());
        }
        if (served.isEmpty()) return null;
        values.addAll(served);
        return "UPPER(" + columns.get(TYPE) + ") IN (" + String.join(",", Collections.nCopies(served.size(), "?")) + ")";
    }

    private List<CustomerRecord> select(String where, List<Object> values, int max) throws CRMServiceException {
        StringBuilder sql = new StringBuilder("SELECT ");
        for (Map.Entry<String, String> column : columns.entrySet()) {
            sql.append(column.getValue()).append(" AS \"").append(column.getKey()).append("\", ");
        }
        sql.setLength(sql.length() - 2);
        sql.append(" FROM ").append(table).append(where).append(" ORDER BY ").append(columns.get(ID));
        List<CustomerRecord> records = new ArrayList<CustomerRecord>();
        try (Connection connection = connect();
             PreparedStatement statement = prepare(connection, sql.toString(), values)) {
            if (max > 0) statement.setMaxRows(max);
            DefaultCustomerRecordIterator cursor = new DefaultCustomerRecordIterator(statement.executeQuery());
            try {
                CustomerRecord[] batch;
                do {
                    batch = cursor.getNext(50);
                    for (CustomerRecord record : batch) {
                        DefaultCustomerRecord customer = (DefaultCustomerRecord) record;
                        customer.setBusinessKey(((String) customer.get(TYPE)).toUpperCase(), customer.get(ID));
                        records.add(customer);
                    }
                } while (batch.length == 50);
            } finally {
                cursor.release();
                UnicastRemoteObject.unexportObject(cursor, true);
            }
            return records;
        } catch (SQLException | PersistenceException | RemoteException e) {
            throw new CRMServiceException(e);
        }
    }

    private Connection connect() throws SQLException {
        return user == null ? DriverManager.getConnection(url) : DriverManager.getConnection(url, user, password);
    }

    private static PreparedStatement prepare(Connection connection, String sql, List<Object> values) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int i = 0; i < values.size(); i++) statement.setObject(i + 1, values.get(i));
        return statement;
    }
}
