package com.ibm.sa.cem.crm.service.transfer;

import com.caldazo.db.persist.PersistenceException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.ibm.sa.cem.crm.CRMServiceException;
import com.ibm.sa.cem.crm.service.spi.transfer.CustomerRecord;
import com.ibm.sa.cem.crm.service.spi.transfer.CustomerRecordIterator;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * <p>
 * This class'objects simulate an iterator over the result of a query to get the matching {@link CustomerRecord}
 * instances. The main reason of this class is the fact, that such a query might return a large set of records which
 * should not be collected in the Applications Server's RAM.
 * </p>
 * 
 */
public class DefaultCustomerRecordIterator extends UnicastRemoteObject implements CustomerRecordIterator
{
    static final long serialVersionUID = 3469655420229077834L;

    private static CTLogger LOGGER = LoggingManager.getLogger(DefaultCustomerRecordIterator.class);

    /**
     * The cursor over the result set of the query used to bring the matching customer records.
     */
    protected ResultSet sqlResultSet = null;

    /**
     * The number of the columns returned by the executed query.
     */
    protected int columns = 0;

    /**
     * Store the bunch of metadata about the retrived rows by the executed query.
     */
    protected ResultSetMetaData metadata = null;

    /**
     * Set only by the no-argument constructor. In that case sqlResultSet stays null and getNext
     * never touches it.
     */
    private boolean emptyIterator = false;

    /**
     * Creates an empty iterator, which does not return any records
     * 
     * @throws RemoteException
     *             if RMI exception occurs.
     */
    public DefaultCustomerRecordIterator() throws RemoteException
    {
        emptyIterator = true;
    }

    /**
     * Creates a new {@link DefaultCustomerRecordIterator} instance with the given {@link ResultSet} as a parameter which
     * contains the matching records.
     * 
     * @param sqlResultSet
     *            the matching customer record sql result set
     * 
     * @throws PersistenceException
     *             if cannot fetch the matching records
     */
    public DefaultCustomerRecordIterator(ResultSet sqlResultSet) throws PersistenceException, RemoteException
    {
        emptyIterator = false;
        this.sqlResultSet = sqlResultSet;

        try
        {
            // Metadata and column count are read once and reused for every row that extractValues
            // reads.
            this.metadata = this.sqlResultSet.getMetaData();

            this.columns = metadata.getColumnCount();
        }
        catch (SQLException e)
        {
            LOGGER.error(e);
            throw new PersistenceException(e);
        }

    }

    /**
     * @see CustomerRecordIterator#getNext(int)
     */
    public CustomerRecord[] getNext(int howMany) throws RemoteException, CRMServiceException
    {

        if (emptyIterator)
        {
            return new DefaultCustomerRecord[0];
        }

        // extractValues only builds DefaultCustomerRecord arrays, so this array cast succeeds.
        try
        {
            // return array of maps
            return (CustomerRecord[]) extractValues(howMany);
        }
        catch (PersistenceException e)
        {
            LOGGER.error(e);
            throw new CRMServiceException(e);
        }

    }

    /**
     * @see CustomerRecordIterator#release()
     */
    public void release() throws RemoteException
    {
        // return immediately if we already released the iterator
        if (this.sqlResultSet == null)
        {
            // release may run more than once, explicitly and again from finalize; later calls do
            // nothing.
            return;
        }

        Statement statement = null;

        // close the cursor over the result set
        try
        {
            // The statement is fetched before the result set is closed, because JDBC throws when
            // getStatement is called on a closed result set. If closing the result set fails, the
            // statement is still closed below.
            statement = sqlResultSet.getStatement();
            sqlResultSet.close();
        }
        catch (SQLException e)
        {
            LOGGER.error(e);
        }

        // close the statement
        try
        {
            if (statement != null)
            {
                statement.close();
                statement = null;
            }
        }
        catch (Exception e)
        {
            LOGGER.error(e);
        }

        // clean references for garbage collection
        this.sqlResultSet = null;
        // After release, getNext on a non-empty iterator hits the null result set. The failure is
        // wrapped and surfaces as CRMServiceException.
        this.metadata = null;

    }

    /**
     * Releases the result set and its statement when the iterator is garbage collected.
     * 
     */
    @Override
    public void finalize()
    {
        try
        {
            release();
        }
        catch (Exception e)
        {
            // do nothing
        }
    }

    /**
     * Returns the next howMany records requested.
     * 
     * @param howMany
     *            the count of records requested
     * @return an array of the requested records
     * @throws PersistenceException
     */
    private Object[] extractValues(int howMany) throws PersistenceException
    {

        // A count of zero or less returns an empty array without moving the cursor.
        if (howMany <= 0)
            return new DefaultCustomerRecord[0];

        boolean valid = true;
        int index = 0;

        // we must return an array, so we use a Map array
        DefaultCustomerRecord[] objects = new DefaultCustomerRecord[howMany];
        DefaultCustomerRecord object = null;

        try
        {

            // The cursor only advances for rows that are taken, so the next call resumes where
            // this one stopped.
            for (; index < howMany; index++)
            {
                // place the cursor to the next element
                valid = sqlResultSet.next();

                // break when no more elements
                if (!valid)
                {
                    break;
                }

                // create new DefaultCustomerRecord and fill with column name and Object values
                object = new DefaultCustomerRecord();

                // get the column name for each of the columns
                String columnName = null;

                // add properties
                for (int i = 1; i <= columns; i++)
                {
                    // Values are keyed by column name, so columns that share a name end up as one
                    // entry.
                    columnName = this.metadata.getColumnName(i);

                    object.put(columnName, sqlResultSet.getObject(columnName));

                }// for each column

                objects[index] = object;

            }// for each row

            // we found no elements
            if (index == 0)
            {
                return new DefaultCustomerRecord[0];
            }

            // we found all elemets
            if (index == howMany)
            {
                return objects;
            }

            // we did NOT find howMany elements, create array with exact size
            DefaultCustomerRecord[] newArray = new DefaultCustomerRecord[index];

            // Trims the array to the rows actually read: with howMany 10 and 3 rows left, a
            // 3-element array is returned.
            System.arraycopy(objects, 0, newArray, 0, index);

            return newArray;

        }
        catch (SQLException e)
        {
            LOGGER.error(e);
            throw new PersistenceException(e);
        }
        catch (Exception e)
        {
            LOGGER.error(e);
            throw new PersistenceException(e);
        }
    }
}
