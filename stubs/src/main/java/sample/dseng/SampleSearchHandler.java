package sample.dseng;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.ibm.sa.sqm.dseng.service.spi.query.QueryController;
import com.ibm.sa.sqm.dseng.service.spi.repository.IRepository;
import com.ibm.sa.sqm.dseng.service.spi.search.ISearchHandler;
import com.ibm.sa.sqm.dseng.service.spi.search.SearchResultTooLargeException;
import com.ibm.sa.sqm.dseng.service.spi.transfer.IParameter;
import com.ibm.sa.sqm.dseng.service.spi.transfer.IParameterList;
import com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IAssociation;
import com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IEntity;
import com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IMetaProperty;
import com.ibm.sa.sqm.dseng.service.transfer.SearchResult;
import com.ibm.sa.sqm.dseng.service.transfer.ValueObject;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for the search-handler plug-in a solution hands in (named in the sample entity XML).
 * It searches the sample database table of its entity, as conf/service/cem/search/searchhandler.properties
 * names it (<entity>.table; search.max.results caps the rows, beyond it a SearchResultTooLargeException
 * is thrown). Each search parameter is a column: a value holding % or * is matched with LIKE,
 * several values with OR; caseSensitive=false compares in upper case, trimBlanks trims the values.
 * A result row carries the entity's properties, read from the columns of the same name (case and
 * underscores aside: accountNumber is ACCOUNT_NUMBER).
 */
public class SampleSearchHandler implements ISearchHandler {

    private IRepository repository;

    public Object getProperty(String property) {
        try {
            return ((URLPropertiesConfiguration) ConfigurationManagerFactory.getInstance()
                    .lookup("service/cem/search", "searchhandler")).getProperty(property);
        } catch (Exception e) {
            return null;
        }
    }

    public void setRepository(IRepository repository) {
        this.repository = repository;
    }

    public SearchResult find(IParameterList params, boolean caseSensitive, boolean trimBlanks) throws Exception {
        for (IEntity entity : repository.getEntities()) {
            if (entity.getSearchMetadata() != null && entity.getSearchMetadata().getSearchHandler() == this) {
                return search(entity, params, caseSensitive, trimBlanks);
            }
        }
        throw new IllegalStateException("No entity searches with this handler");
    }

    /**
     * The target entities of the association that match the parameters.
     */
    public SearchResult findAssociation(IAssociation association, IParameterList params, QueryController controller)
            throws Exception {
        return search(repository.getEntity(association.getTargetEntityName()), params, false, true);
    }

    private SearchResult search(IEntity entity, IParameterList params, boolean caseSensitive, boolean trimBlanks)
            throws Exception {
        String table = (String) getProperty(entity.getName() + ".table");
        if (table == null) {
            throw new IllegalArgumentException("No table for entity " + entity.getName());
        }
        StringBuilder where = new StringBuilder();
        List<Object> values = new ArrayList<Object>();
        for (Object p : params.getParameters()) {
            IParameter param = (IParameter) p;
            Collection<?> given = param.getValue() instanceof Collection ? (Collection<?>) param.getValue()
                    : java.util.Collections.singletonList(param.getValue());
            StringBuilder or = new StringBuilder();
            for (Object value : given) {
                if (value == null) {
                    continue;
                }
                String text = trimBlanks ? value.toString().trim() : value.toString();
                boolean like = text.indexOf('%') >= 0 || text.indexOf('*') >= 0;
                String column = caseSensitive ? param.getName() : "UPPER(" + param.getName() + ")";
                or.append(or.length() > 0 ? " OR " : "").append(column).append(like ? " LIKE " : " = ")
                        .append(caseSensitive ? "?" : "UPPER(?)");
                values.add(text.replace('*', '%'));
            }
            if (or.length() > 0) {
                where.append(where.length() > 0 ? " AND (" : " WHERE (").append(or).append(')');
            }
        }
        int max = Integer.parseInt(String.valueOf(getPropertyOr("search.max.results", "100")));
        SearchResult result = new SearchResult(entity.getName());
        Connection connection = repository.getConnectionFactory("default").getConnection();
        try {
            PreparedStatement statement = connection.prepareStatement("SELECT * FROM " + table + where);
            for (int i = 0; i < values.size(); i++) {
                statement.setObject(i + 1, values.get(i));
            }
            ResultSet rows = statement.executeQuery();
            int count = 0;
            while (rows.next()) {
                if (++count > max) {
                    throw new SearchResultTooLargeException(count, max);
                }
                ValueObject object = new ValueObject();
                for (Object p : entity.getProperties().getProperties()) {
                    String name = ((IMetaProperty) p).getName();
                    object.addProperty(name, column(rows, name));
                }
                result.addObject(object);
            }
        } finally {
            connection.close();
        }
        return result;
    }

    private Object getPropertyOr(String property, String dflt) {
        Object value = getProperty(property);
        return value != null ? value : dflt;
    }

    private static Object column(ResultSet rows, String name) throws Exception {
        for (int i = 1; i <= rows.getMetaData().getColumnCount(); i++) {
            if (rows.getMetaData().getColumnLabel(i).replace("_", "").equalsIgnoreCase(name)) {
                return rows.getObject(i);
            }
        }
        return null;
    }
}
