package com.caldazo.persist.spooler;

import com.caldazo.jdbc.connection.ConnectionController;
import com.caldazo.jdbc.connection.ConnectionException;
import com.caldazo.jdbc.connection.GenericPoolConnection;
import com.caldazo.jdbc.connection.MonitoredPreparedStatement;
import com.caldazo.jdbc.extension.DriverExtensionManager;
import com.caldazo.jdbc.pool.PoolException;
import com.caldazo.jdbc.pool.PoolType;
import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.jdbc.relation.dictionary.RelationException;
import com.caldazo.jdbc.relation.dictionary.Schema;
import com.caldazo.jdbc.relation.dictionary.SchemaBroker;
import com.caldazo.jdbc.relation.dictionary.SchemaNameSpace;
import com.caldazo.jdbc.session.Session;
import com.caldazo.jdbc.session.xml.SessionXMLReader;
import com.caldazo.jdbc.type.dictionary.TypeDescriptor;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.relational.PersistentMapping;
import com.caldazo.persist.relational.oracle.AutoTableCreator;
import com.caldazo.persist.spi.PersistentDescriptor;
import com.caldazo.xml.sax.util.XMLReader;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;

import oracle.jdbc.driver.OraclePreparedStatement;

/**
 * 
 * A persistance Spooler: a utility class to persist data into relational tables using JDBC.
 * 
 * <p>
 * The main advantages of the spooler over writing directly from the application to relational tables via JDBC are:
 * <ul>
 * <li>Table management: tables could be created automatically (see {@link TableCreator});</li>
 * <li>Batch data insertion (see {@link WriterThread}).</li>
 * </ul>
 * </p>
 * 
 */
public class Spooler {

	////////
	//
	// Configuration
	//
	private final SpoolerParams config;

	////////
	//
	// Loggers
	//
	protected final CTLogger trace;

	////////
	//
	// Writing thread
	//
	private WriterThread writer = null;

	////////
	//
	// Pre-compiled statements
	//
	private final ArrayList<SpoolerContext> contextList = new ArrayList<SpoolerContext>(5);

	////////
	//
	// Active Batch
	//
	private Spooler.Batch currentBatch = null;

	////////
	//
	// Database interface
	//

	protected final Session session;

	private final Schema schema;

	////////
	//
	// Housekeeping
	//

	private int lastContextId = 0;

	protected final String name;

	/**
	 * Written by the writer thread and read by close() on the caller's thread.
	 */
	private volatile boolean isFailed = false;

	private boolean oracleBatching = false;

	private final HashMap<SpoolerContext, SpoolerContext> contextMap = new HashMap<SpoolerContext, SpoolerContext>();

	private final Flusher flusher;

	/**
	 * Creates a new spooler with designated name.
	 * 
	 * @param name spooler name.
	 * @param configuration spooler parameters.
	 */
	public Spooler(String name, SpoolerParams configuration) {
		this.name = name;
		this.flusher = new Flusher();
		trace = LoggingManager.getAdapterLogger(this.getClass(), name + "Persistence");
		config = configuration;
		// The session must exist before the schema, which is looked up by the connection's user
		// name.
		session = openSession(config.sessionFile);
		schema = getSchema();

		if (config.createTables) {
			createTables();
		}
	}

	/**
	 * Registers in memory a sql statement.
	 * 
	 * @param pContext sql statement wrapper.
	 * @return the sql statement wrapper with assigned identifier, which should be used later to persist data.
	 */
	public final synchronized SpoolerContext registerPersistenceContext(SpoolerContext pContext) {
		// Registration is deduplicated through SpoolerContext equality. An equal context returns
		// the instance already registered, with its original identifier.
		SpoolerContext context = contextMap.get(pContext);
		if (context != null) {
			return context;
		}
		contextMap.put(pContext, pContext);
		// Identifiers are indices into contextList and the writer's context array, assigned from 0
		// in registration order.
		pContext.setIdentifier(lastContextId++);
		contextList.add(pContext);
		if (writer == null) {
			//if service is not started yet
			return pContext;
		}
		//if the service is running, then swap batch with the writing thread

		SpoolerContext[] contextsArray = contextList.toArray(new SpoolerContext[0]);
		// Batches are sized per context count, so the replacement batches can only be built while
		// the current batch holds no rows.
		if (currentBatch.count > 0) {
			throw new RuntimeException("Batch is already processed");
		}
		Spooler.Batch curBatch = new Spooler.Batch(config.batchThreshold, contextsArray);
		writer.swap(curBatch);
		// The second swap returns once the writer has taken on the new contexts (see run).
		currentBatch = writer.swap(new Spooler.Batch(config.batchThreshold, contextsArray));
		return pContext;
	}

	/**
	 * Gets the corresponding JDBC connection session.
	 * 
	 * @return the corresponding session wrapper.
	 */
	public Session getSession() {
		return session;
	}

	/**
	 * Gets the spooler's parameters.
	 * 
	 * @return spooler parameters.
	 */
	public SpoolerParams getConfig() {
		return config;
	}

	/**
	 * 
	 * Starts the writing threads.
	 * 
	 * <p>
	 * This method should be called after completing registerPersistenceContext();
	 * </p>
	 */
	public final void start() {
		// Two batches are created: the spooler fills one, and the writer holds the other as its
		// released, empty batch. persist calls made before this fail because there is no writer
		// yet.
		SpoolerContext[] contextsArray = contextList.toArray(new SpoolerContext[0]);
		currentBatch = new Spooler.Batch(config.batchThreshold, contextsArray);

		Spooler.Batch writerBatch = new Spooler.Batch(config.batchThreshold, contextsArray);
		writer = new Spooler.WriterThread(this, writerBatch, contextsArray);
		writer.start();
		// The second swap returns once the writer has its connection and prepared statements.
		currentBatch = writer.swap(writer.swap(currentBatch));
		// The Flusher runs only for a positive flushSleep.
		if (config.flushSleep > 0) {
			flusher.start();
		}
	}

	private Session openSession(String resource) {
		try {
			InputStream inputStream = XMLReader.open(resource);
			SessionXMLReader sessionXMLReader = new SessionXMLReader();
			sessionXMLReader.parse(inputStream);
			return sessionXMLReader.getSessionXMLBroker().getSession();
		} catch (Exception ex) {
			trace.error(ex);
			throw new RuntimeException(ex);
		}
	}

	/**
	 * 
	 * Returns a JDBC connection.
	 * 
	 * @return the corresponding JDBC connection wrapper
	 * @throws PoolException upon pool error
	 */
	public GenericPoolConnection getConnection() throws PoolException {
		return session.getConnection(PoolType.write);
	}

	private Schema getSchema() {
		try {
			String tableSpace = session.getConnectionDataSource().getUser();
			SchemaNameSpace nameSpace = SchemaNameSpace.getNameSpace(tableSpace);
			Schema schema = SchemaBroker.getSchemaBroker().lookup(nameSpace);

			// A schema not known to the broker is created locally under the same namespace.
			if (schema == null) {
				schema = new Schema(nameSpace);
			}
			return schema;
		} catch (Exception ex) {
			trace.error(ex);
			throw new RuntimeException(ex);
		}
	}

	private void createTables() {
		final TableCreator tableCreator = new TableCreator(this);
		try {
			tableCreator.execute();
		} catch (Exception ex) {
			trace.error(ex);
			throw new RuntimeException(ex);
		}
	}

	public Relation getRelation(String name) {
		return schema.lookup(name);
	}

	/**
	 * Returns the corresponding relation descriptor.
	 * 
	 * @param name relation name.
	 * @return corresponding <code>Relation</code> decriptor.
	 */
	public Relation lookupRelation(String name) {
		return schema.lookup(name);
	}

	/**
	 * Registers in memory several relation with one call.
	 * 
	 * @param relations relations array.
	 */
	public void addRelations(Relation[] relations) {
		try {
			for (int i = 0; i < relations.length; i++) {
				relations[i].setSchemaNameSpace(schema.getSchemaNameSpace());
				schema.add(relations[i]);
			}
		} catch (RelationException ex) {
			throw new RuntimeException(ex.getMessage());
		}
	}

	/**
	 * Registers a relation to the spooler.
	 * 
	 * @param relation
	 */
	public void addRelation(Relation relation) {
		try {
			relation.setSchemaNameSpace(schema.getSchemaNameSpace());
			schema.add(relation);
		} catch (RelationException ex) {
			throw new RuntimeException(ex.getMessage());
		}
		try {
			// Every relation in the schema is validated again, not only the one just added.
			createTables();
		} catch (Exception ex) {
			trace.error(ex);
			throw new RuntimeException("Failed to create relation " + relation.getRelationName() + ": " + ex.getMessage());
		}
	}

	/**
	 * Returns an internal relation's index by its name.
	 * 
	 * @param name relation name.
	 * @return 0-based relation's index.
	 * @throws RelationException upon error
	 */
	public int getRelationIndex(String name) throws RelationException {
		// The index is the position in the schema's relation-name iteration order.
		Iterator it = schema.getRelations().iterator();
		int index = 0;
		while (it.hasNext()) {
			String relationName = (String) it.next();
			if (relationName.equals(name)) {
				return index;
			}
			index++;
		}
		throw new RelationException("Unknown relation: " + name);
	}

	/**
	 * Asynchronously persists data via precompiled SQL statement. To start data persistence, instantiate the spooler
	 * wrapper, add SQL statements for future batch persistence and run the service later.
	 * 
	 * @param statementId statement id, obtained from registerPersistenceContext();
	 * @param values an array of objects, i.e. data for persistance. The number of arguments must be matched with the number
	 * of bind variables used in the SQL statement.
	 */
	public final synchronized void persistPrepared(int statementId, Object[] values) {
		persistPreparedData(statementId, values);
	}

	/**
	 * Asynchronously persists data via precompiled SQL statement. To start data persistence, instantiate the spooler
	 * wrapper, add SQL statements for future batch persistence and run the service later via start() method.
	 * 
	 * @param statementId statement id, obtained from registerPersistenceContext();
	 * @param values an array of objects, i.e. data for persistance. The number of arguments must be matched with the number
	 * of bind variables used in the SQL statement.
	 */
	public final synchronized void persistPreparedData(int statementId, Object[] values) {
		if (trace.isDebug4On()) {
			trace.debug4("Adding the following values to prepared/callable statement " + statementId);
			for (int i = 0; i < values.length; i++)
				trace.debug4("      --- " + values[i] + " ---");
		}

		// Arity is checked before queuing so a bad row fails in the caller rather than later in
		// the writer.
		if (writer.pContexts[statementId].getInsertPreparedStmtVarNum() != values.length) {
			throw new IllegalStateException("Number of arguments mismatch for" + writer.pContexts[statementId].getInsertPreparedStatementStr() + " ==> "
					+ values.length);
		}

		boolean full = currentBatch.addPreparedStatement(statementId, values);
		if (full) {
			flush();
			// Recording the size-triggered flush lets the Flusher postpone its next timed flush.
			synchronized (flusher.lastFlushed) {
				flusher.lastFlushed.setTime(System.currentTimeMillis());
			}
		}
	}

	/**
	 * Synchronously persists data via precompiled SQL statement. To start data persistence, instantiate the spooler
	 * wrapper, add SQL statements for future batch persistence and run the service later via start() method.
	 * 
	 * @param statementId
	 *            statement id, obtained from registerPersistenceContext();
	 * @param values
	 *            an array of objects, i.e. data for persistance. The number of arguments must be matched with the number
	 *            of bind variables used in the SQL statement.
	 * @throws SQLException error
	 */
	public final synchronized void persistPreparedDirect(int statementId, Object[] values) throws SQLException {
		if (writer.pContexts[statementId].getInsertPreparedStmtVarNum() != values.length) {
			throw new IllegalStateException("Number of arguments mismatch for" + writer.pContexts[statementId].getInsertPreparedStatementStr() + " ==> "
					+ values.length);
		}

		synchronized (writer.writer) {
			try {
				PreparedStatement st = writer.writer.appendInsert(writer.pContexts[statementId], values);
				int nr = st.executeUpdate();
				if (oracleBatching) {
					OraclePreparedStatement ost = null;
					if (st instanceof MonitoredPreparedStatement) {
						ost = (OraclePreparedStatement) ((MonitoredPreparedStatement) st).getStatement();
					} else {
						ost = (OraclePreparedStatement) st;
					}
					ost.sendBatch();
				}
				if (trace.isDebug4On()) {
					trace.debug4("" + nr + " records were processed by " + writer.pContexts[statementId].getInsertPreparedStatementStr());
				}
			} catch (SQLException ex) {
				trace.error(ex);
				throw ex;
			}
		}
	}

	/**
	 * Synchronously executes SQL statement. CAUTION!!! executing SELECT statements via this method could lead to
	 * unpredictable results.
	 * 
	 * @param statementId SQL statement id.
	 * @param sql SQL statement.
	 * @throws SQLException error
	 */
	public final synchronized void executeDirect(int statementId, String sql) throws SQLException {
		synchronized (writer.writer) {
			try {
				PreparedStatement st = writer.pContexts[statementId].getInsertPreparedStatement();
				try (java.sql.Statement direct = st.getConnection().createStatement()) {
					direct.execute(sql);
				}
				if (oracleBatching) {
					OraclePreparedStatement ost = null;
					if (st instanceof MonitoredPreparedStatement) {
						ost = (OraclePreparedStatement) ((MonitoredPreparedStatement) st).getStatement();
					} else {
						ost = (OraclePreparedStatement) st;
					}
					ost.sendBatch();
				}
				if (trace.isDebug4On()) {
					trace.debug4("Executed statement " + sql);
				}
			} catch (SQLException ex) {
				trace.error(ex);
				throw ex;
			}
		}
	}

	/**
	 * Executes a SELECT statement.
	 * 
	 * @param statementId statement id.
	 * @param param an array of objects, i.e. the query parameters.
	 * @return a corresponding <code>ResuldSet</code>, or null upon error.
	 */
	public final synchronized ResultSet executeSelect(int statementId, Object[] param) {
		// Pending rows are written first so the query can see them. Returns null on SQLException.
		flush2();
		synchronized (writer.writer) {
			try {
				final SpoolerContext pContext = writer.pContexts[statementId];
				final PreparedStatement statement = pContext.getInsertPreparedStatement();

				for (int i = 0; i < param.length; i++) {
					writer.writer.setPreparedStatementParam(statement, pContext, i, param[i]);
				}
				return statement.executeQuery();
			} catch (SQLException ex) {
				trace.error(ex);
			}
		}
		return null;
	}

	/**
	 *
	 * Sends data to and gets data from the writer thread.
	 *
	 */
	public final synchronized void flush2() {
		// Draining flush. When rows are pending, the first swap hands them to the writer and the
		// second waits until the writer has released that batch, so the rows have been written
		// before this returns. When nothing is pending, the single swap still waits for any
		// earlier batch to finish.
		int n = currentBatch.count;
		currentBatch = writer.swap(currentBatch);
		if (n > 0) {
			currentBatch = writer.swap(currentBatch);
		}
	}

	/**
	 * Commits a transaction.
	 * 
	 * <p>
	 * This method is used to commit data changes. It should be used after the data is flushed to the writer thread (see
	 * {@link #flush()} ) and before execution thread using current spooler would be terminated. This method could be for
	 * instance used within an adapter's afterExecute() method.
	 * </p>
	 */
	public final synchronized void commit() {
		// Draining first puts every queued row on the writer's connection before it is committed.
		// requestRefresh then lets the writer replace the connection if the refresh interval has
		// elapsed.
		flush2();
		try {
			synchronized (writer.writer) {
				writer.allocatedConnection.commit();
			}
			writer.requestRefresh();
		} catch (Exception ex) {
			trace.error(ex);
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Rolls back a transaction.
	 * 
	 * This method is used to rollback data changes. It should be used after the data is flushed to the writer thread
	 * (see {@link #flush()} ) and before execution thread using current spooler would be terminated. This method could
	 * be for instance used within an adapter's afterExecute() method.
	 */
	public final synchronized void rollback() {
		// Draining first makes the rollback cover every row queued so far.
		flush2();
		try {
			synchronized (writer.writer) {
				writer.allocatedConnection.rollback();
			}
		} catch (Exception ex) {
			trace.error(ex);
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Sends data to the writer.
	 * 
	 * <p>
	 * This method is used to send the current batch to the writer thread (see {@link WriterThread} ). If the writer
	 * thread is still busy with the previous batch, it waits until that batch is released. This method could be for
	 * instance used within an adapter's afterExecute() method.
	 * </p>
	 */
	public final synchronized void flush() {
		if (currentBatch.count > 0) {
			currentBatch = writer.swap(currentBatch);
		}
	}

	/**
	 * Closes the spooler.
	 * 
	 * <p>
	 * Unless the writer thread has failed, the pending data is sent to the writer thread (see {@link WriterThread} ),
	 * waiting while it is busy. This method could be for instance used within an adapter's afterExecute() method.
	 * </p>
	 */
	public final synchronized void close() {
		// When the writer has failed it no longer releases batches, so swap would wait forever.
		if (!isFailed) {
			int n = currentBatch.count;
			currentBatch = writer.swap(currentBatch);
			if (n > 0) {
				currentBatch = writer.swap(currentBatch);
			}
		}
	}

	public final synchronized void tryflush() {
		if (currentBatch.count > 0) {
			currentBatch = writer.tryToSwap(currentBatch);
		}
	}

	final class Batch {

		final SpoolerContext[] persistenceContexts;

		final ArrayList<Object[]>[] preparedPool;

		final int batchThreshold;

		int count = 0;

		Batch(int batchThreshold, SpoolerContext[] pContexts) {
			this.batchThreshold = batchThreshold;
			persistenceContexts = pContexts;
			if (persistenceContexts != null) {
				int nbContexts = persistenceContexts.length;
				preparedPool = new ArrayList[nbContexts];
				for (int i = 0; i < nbContexts; i++) {
					// Initial capacity only. For example, threshold 1000 with 4 contexts gives 250
					// per list; a zero-length context array makes no lists.
					preparedPool[i] = new ArrayList<Object[]>(batchThreshold / nbContexts);
				}
			} else {
				preparedPool = new ArrayList[0];
			}
		}

		/**
		 * Values are shallow-copied, so callers may reuse their array but not the objects in it.
		 * Returns true once count exceeds the threshold. For example, a threshold of 100 reports
		 * full on the 101st row.
		 */
		final synchronized boolean addPreparedStatement(int preparedStatementId, Object[] values) {
			preparedPool[preparedStatementId].add(values.clone());
			return (++count > batchThreshold);
		}

		final void clear() {
			for (int i = 0; i < preparedPool.length; i++) {
				preparedPool[i].clear();
			}
			count = 0;
		}

		final SpoolerContext[] getPersistenceContexts() {
			return persistenceContexts;
		}
	}

	final class DatabaseWriter {

		final Time sqlTime = new Time(0);

		final java.sql.Date sqlDate = new java.sql.Date(0);

		final Timestamp sqlTimestamp = new Timestamp(0);

		final Calendar calendar = new GregorianCalendar();

		void flush(Spooler.Batch batch, Connection connection, SpoolerContext[] pContexts) throws SQLException {
			if (trace.isDebug4On()) {
				trace.debug4("Flush objects: " + batch.count);
			}

			int cbRows = executePreparedStatements(batch, connection, pContexts);

			if (trace.isDebug2On()) {
				trace.debug2("Flush complete: objects: " + new Integer(cbRows));
			}
		}

		private final int executePreparedStatements(Spooler.Batch batch, Connection connection, SpoolerContext[] pContexts) throws SQLException {
			if (trace.isDebug2On()) {
				trace.debug2("Using prepared SQL statements...");
			}

			int nbPreparedRows = 0;

			for (int i = 0; i < batch.preparedPool.length; i++) {
				ArrayList<Object[]> arr = batch.preparedPool[i];

				if (arr.size() == 0) {
					continue;
				}

				if (trace.isDebug4On()) {
					trace.debug4("Trying to insert " + batch.preparedPool[i].size() + " rows using a prepared Statement for persistence context " + pContexts[i]);
				}

				for (int j = 0; j < arr.size(); j++) {
					Object[] attrValues = arr.get(j);
					// Type 1 is an insert. Other unlisted types are skipped, yet the statement's
					// batch is still executed below.
					switch (pContexts[i].getContextType()) {
						case -1:
							throw new IllegalStateException("Invalid statement type" + pContexts[i].getContextType());
						case 1:
							appendInsertToBatch(pContexts[i], attrValues);
							nbPreparedRows++;
							break;
						case 2:
							throw new UnsupportedOperationException("Callable statements are not supported yet");
						default:
							break;
					}
				}
				PreparedStatement insertStatement = pContexts[i].getInsertPreparedStatement();
				if (oracleBatching) {
					OraclePreparedStatement ost = null;
					if (insertStatement instanceof MonitoredPreparedStatement) {
						ost = (OraclePreparedStatement) ((MonitoredPreparedStatement) insertStatement).getStatement();
					} else {
						ost = (OraclePreparedStatement) insertStatement;
					}
					ost.sendBatch();
				} else {
					insertStatement.executeBatch();
				}
			}
			// Commits only when rows were written. With forcedCommit, committing is left to
			// commit().
			if (nbPreparedRows > 0) {
				if (!config.forcedCommit) {
					connection.commit();
				}
				if (trace.isDebug2On() && nbPreparedRows > 0) {
					trace.debug2("" + nbPreparedRows + " objects were inserted using Prepared SQL statements"
							+ (config.forcedCommit ? "." : " and committed."));
				}
			}
			return nbPreparedRows;
		}

		private final PreparedStatement appendInsert(SpoolerContext pContext, Object[] valuesToAdd) throws SQLException {
			PreparedStatement pStmt = pContext.getInsertPreparedStatement();
			int index = 0;
			for (index = 0; index < valuesToAdd.length; index++) {
				try {
					setPreparedStatementParam(pStmt, pContext, index, valuesToAdd[index]);
				} catch (SQLException ex) {
					Object[] param = { new Integer(index), valuesToAdd[index], pContext.getInsertPreparedStatementStr() };
					trace.error(72, param, ex);
					String excode = ex.getMessage();
					// On numeric overflow or underflow the value is replaced by 0.
					if ("Overflow Exception".equals(excode) || "Underflow Exception".equals(excode)) {
						try {
							setPreparedStatementParam(pStmt, pContext, index, new Integer(0));
						} catch (SQLException exx) {
							trace.error(exx); // the second attempt failed as well
							throw ex;
						}
					} else {
						throw ex;
					}
				}
			}
			return pStmt;
		}

		private final void appendInsertToBatch(SpoolerContext pContext, Object[] valuesToAdd) throws SQLException {
			PreparedStatement pStmt = appendInsert(pContext, valuesToAdd);
			if (oracleBatching) {
				try {
					pStmt.executeUpdate();
				} catch (SQLException ex) {
					Object[] param = { pContext.getInsertPreparedStatementStr() };
					trace.error(73, param, ex);
					throw ex;
				}
			} else {
				try {
					pStmt.addBatch();
				} catch (SQLException ex) {
					Object[] param = { pContext.getInsertPreparedStatementStr() };
					trace.error(73, param, ex);
					throw ex;
				}
			}
		}

		private final void setPreparedStatementParam(PreparedStatement pStmt, SpoolerContext pContext, int varIndex, Object valueToAdd)
				throws SQLException {
			// JDBC parameter indices are 1-based; values and type descriptors are 0-based.
			int stmtIndex = varIndex + 1;
			TypeDescriptor typeDescriptor = pContext.getInsertTypeDescriptor(varIndex);

			if (valueToAdd == null) {
				int code = typeDescriptor.getTypeSQLCode();
				// A null timestamp is bound with the DATE type code.
				if (code == Types.TIMESTAMP) {
					code = Types.DATE;
				}
				pStmt.setNull(stmtIndex, code);
				return;
			}

			try {
				switch (typeDescriptor.getTypeSQLCode()) {
					case Types.VARCHAR:
						pStmt.setString(stmtIndex, valueToAdd.toString());
						break;
					case Types.DECIMAL:
						pStmt.setBigDecimal(stmtIndex, (BigDecimal) valueToAdd);
						break;
					case Types.DOUBLE:
						pStmt.setDouble(stmtIndex, ((Number) valueToAdd).doubleValue());
						break;
					case Types.REAL:
						pStmt.setFloat(stmtIndex, ((Number) valueToAdd).floatValue());
						break;
					case Types.INTEGER:
						pStmt.setInt(stmtIndex, ((Number) valueToAdd).intValue());
						break;
					case Types.BIGINT:
						pStmt.setLong(stmtIndex, ((Number) valueToAdd).longValue());
						break;
					case Types.SMALLINT:
						pStmt.setShort(stmtIndex, ((Number) valueToAdd).shortValue());
						break;
					case Types.DATE:
						// The one DatabaseWriter reuses these date objects and the calendar for
						// every bind.
						sqlDate.setTime(((Date) valueToAdd).getTime());
						pStmt.setDate(stmtIndex, sqlDate, calendar);
						break;
					case Types.TIME:
						sqlTime.setTime(((Date) valueToAdd).getTime());
						pStmt.setTime(stmtIndex, sqlTime, calendar);
						break;
					case Types.TIMESTAMP:
						sqlTimestamp.setTime(((Date) valueToAdd).getTime());
						pStmt.setTimestamp(stmtIndex, sqlTimestamp, calendar);
						break;
					// CHAR requires a Character value, whereas VARCHAR accepts any object through
					// toString.
					case Types.CHAR:
						pStmt.setString(stmtIndex, ((Character) valueToAdd).toString());
						break;
					case Types.NUMERIC:
						throw new IllegalStateException("Numeric data type is not supported");
					case Types.FLOAT:
						throw new IllegalStateException("Float data type is not supported");
					case Types.NULL:
						throw new IllegalStateException("NULL data type is not supported");
					default:
						throw new Error("!!! Unsupported JDBC Data type supplied to Precompiled Procedure :" + typeDescriptor.getTypeSQLCode());
				}

			} catch (ClassCastException ex) {
				trace.error(ex);
				throw new Error("Check adapter implementation:"
						+ "  Invalid format of data supplied to SQM: type is " + typeDescriptor.getTypeName() + ", value = " + valueToAdd);
			}
		}
	}

	final class WriterThread extends Thread {

		final DatabaseWriter writer = new DatabaseWriter();

		final CTLogger trace;

		Spooler.Batch toRelease;

		Spooler.Batch toProcess = null;

		GenericPoolConnection allocatedConnection;

		SpoolerContext[] pContexts;

		long connectionReallocated = 0;

		boolean attemptRefresh = false;

		WriterThread(Spooler persistence, Spooler.Batch batch, SpoolerContext[] pContexts) {
			super(name + "Persistence:writer");
			toRelease = batch;
			trace = persistence.trace;
			// The writer keeps its own copy of the contexts; run() takes on those registered later.
			this.pContexts = pContexts.clone();
		}

		/**
		 * Clears the batch just written and publishes it as toRelease, waking a producer blocked
		 * in swap. The wait is timed at 10 s so a refresh request is still handled while no batch
		 * arrives.
		 */
		Spooler.Batch waitForBatchToWrite(Spooler.Batch released) {
			synchronized (this) {
				if (released != null) {
					if (trace.isDebug4On()) {
						trace.debug4("Exchange freed batch with session");
					}
					released.clear();
					toRelease = released;
					notify();
				}
				if (toProcess == null) {
					if (trace.isDebug4On()) {
						trace.debug4("Waiting for batch to process");
					}
				}
				while (toProcess == null) {
					try {
						wait(10000);
					} catch (Exception ex) {
					}
					if (attemptRefresh) {
						synchronized (writer) {
							if (!allocateConnection(false, true)) {
								recoverConnection();
							}
						}
						attemptRefresh = false;
					}
				}
				if (trace.isDebug4On()) {
					trace.debug4("Processing new batch");
				}
				Spooler.Batch processing = toProcess;
				toProcess = null;
				return processing;
			}
		}

		public void run() {
			try {
				Spooler.Batch batch = null;

				if (!allocateConnection(false)) {
					recoverConnection();
				}

				while (true) {
					batch = waitForBatchToWrite(batch);
					synchronized (writer) {
						try {
							if (!allocateConnection(false)) {
								recoverConnection();
							}
							if (batch.getPersistenceContexts().length > pContexts.length) {
								int known = pContexts.length;
								pContexts = batch.getPersistenceContexts().clone();
								for (int i = known; i < pContexts.length; i++) {
									pContexts[i].setInsertPreparedStatement(allocatedConnection.getConnection().prepareStatement(pContexts[i].getInsertPreparedStatementStr()));
								}
							}
							writer.flush(batch, allocatedConnection.getConnection(), pContexts);
						} catch (SQLException ex) {
							trace.error(ex);
							recoverConnection();
							try {
								writer.flush(batch, allocatedConnection.getConnection(), pContexts);
							} catch (SQLException ex1) {
								trace.error(ex1);
								isFailed = true;
								trace.fatal(69);
								System.exit(1);
							}
						}
					}
				}
			} catch (Exception ex) {
				trace.fatal(ex);
				System.exit(1);
				return;
			}
		}

		/**
		 * Non-blocking form of swap. If the writer still holds the previous batch, processBatch is
		 * returned unchanged.
		 */
		Spooler.Batch tryToSwap(Spooler.Batch processBatch) {
			if (trace.isDebug4On()) {
				trace.debug4("Send new batch for processing");
			}
			synchronized (this) {
				if (toRelease == null) {
					if (trace.isDebug4On()) {
						trace.debug4("Failed to flush, old batch is still processed");
					}
					return processBatch;
				}
				toProcess = processBatch;
				processBatch = toRelease;
				toRelease = null;
				notify();
				return processBatch;
			}
		}

		/**
		 * Blocks until the writer has released its previous batch, then hands over processBatch.
		 * The returned batch is already cleared and becomes the spooler's new current batch.
		 */
		Spooler.Batch swap(Spooler.Batch processBatch) {
			if (trace.isDebug4On()) {
				trace.debug4("Send new batch for processing");
			}
			synchronized (this) {
				boolean hasCongestion = false;
				if (toRelease == null) {
					hasCongestion = true;
				}
				while (toRelease == null) {
					try {
						wait(10000);
					} catch (Exception ex) {
					}
				}
				if (trace.isDebug4On() && hasCongestion) {
					trace.debug4("Not congested anymore");
				}
				Spooler.Batch written = toRelease;
				toRelease = null;
				toProcess = processBatch;
				notify();
				return written;
			}
		}

		boolean isTimeToRefreshConnection() {
			// refreshConnection is in milliseconds and 0 disables refreshing. For example, 600000
			// replaces the connection once it is more than ten minutes old.
			if (config.refreshConnection == 0) {
				return false;
			}
			return (System.currentTimeMillis() - connectionReallocated) > config.refreshConnection;
		}

		void releaseAllocatedConnection() {
			if (allocatedConnection == null) {
				return;
			}
			Connection sql = allocatedConnection.getConnection();
			try {
				// Rollback failures are ignored because the connection is discarded anyway.
				sql.rollback();
			} catch (SQLException ex) {
			}
			// The contexts' statements belong to the old connection, so they are dropped with it.
			for (int i = 0; i < pContexts.length; i++) {
				pContexts[i].clear();
			}
			allocatedConnection.close();
			allocatedConnection.release();
			allocatedConnection = null;
		}

		/**
		 * Without forcedCommit, the existing connection is kept unless forced or the refresh
		 * interval has elapsed. With forcedCommit, it is replaced only when the interval has
		 * elapsed and a refresh was requested, which commit() does. Replacing it calls rollback,
		 * which would discard uncommitted rows.
		 */
		boolean allocateConnection(boolean force, boolean refresh) {
			if (!config.forcedCommit) {
				if ((allocatedConnection != null) && (!force) && (!isTimeToRefreshConnection())) {
					return true;
				}
			} else if (allocatedConnection != null) {
				if (!isTimeToRefreshConnection()) return true;
				if (!refresh) return true;
			}

			return allocateConnection();
		}

		boolean allocateConnection(boolean force) {
			return allocateConnection(force, false);
		}

		boolean allocateConnection() {
			releaseAllocatedConnection();

			try {
				allocatedConnection = session.getConnection(PoolType.write);
			} catch (PoolException ex) {
				trace.error(ex);
				return false;
			}

			// The driver-extension path needs both the system property and a positive
			// jdbcExtensionBatchSize. oracleBatching is only ever set to true here, even when no
			// extension manager is returned. It switches rows from addBatch/executeBatch to
			// executeUpdate plus sendBatch.
			boolean checkJdbcExtension = Boolean.getBoolean("spooler.oracle.extension");
			if (checkJdbcExtension && config.jdbcExtensionBatchSize > 0) {
				try {
					DriverExtensionManager dem = allocatedConnection.getDriverExtensionManager();
					if (dem != null) {
						if (trace.isDebug4On()) {
							trace.debug4("Connection initial default batch size is : " + dem.getConnectionDefaultBatchSize(allocatedConnection));
						}
						dem.setConnectionDefaultBatchSize(allocatedConnection, config.jdbcExtensionBatchSize);
					}
					oracleBatching = true;
				} catch (Exception e) {
					trace.error(e);
				}
			}
			try {
				Connection sql = allocatedConnection.getConnection();
				// Every context's statement is re-prepared on each new connection. If any prepare
				// fails, the connection is released and false is returned.
				for (int i = 0; i < pContexts.length; i++) {
					PreparedStatement st = sql.prepareStatement(pContexts[i].getInsertPreparedStatementStr());
					pContexts[i].setInsertPreparedStatement(st);
				}
			} catch (SQLException ex) {
				trace.error(ex);
				releaseAllocatedConnection();
				return false;
			}
			// Base time for isTimeToRefreshConnection.
			connectionReallocated = System.currentTimeMillis();
			return true;
		}

		void recoverConnection() {
			// Each attempt waits the full recoverySleep. The inner loop recomputes the remaining
			// time so an interrupt does not shorten the wait. After recoveryAttempts failures, or
			// at once if it is zero or less, the JVM exits.
			for (int i = 0; i < config.recoveryAttempts; i++) {
				long until = System.currentTimeMillis() + config.recoverySleep;
				Object[] args = new Object[1];
				args[0] = new java.util.Date(until);
				trace.trace(70, args);
				for (long sleep = until - System.currentTimeMillis(); sleep > 0; sleep = until - System.currentTimeMillis()) {
					try {
						Thread.sleep(sleep);
					} catch (InterruptedException ex) {
					}
				}
				if (allocateConnection(true)) {
					return;
				}
			}
			trace.trace(71);
			System.exit(1);
		}

		final synchronized void requestRefresh() {
			attemptRefresh = true;
			notify();
		}

	}

	final class TableCreator extends ConnectionController implements PersistentMapping {

		final AutoTableCreator creator;

		final Schema schema;

		TableCreator(Spooler persistence) {
			super(persistence.session, persistence.trace);
			schema = persistence.schema;
			try {
				creator = new AutoTableCreator(this);
			} catch (Exception ex) {
				trace.error(ex);
				throw new RuntimeException(ex);
			}
		}

		public void run(GenericPoolConnection connection) throws ConnectionException {
			try {
				creator.setGenericConnection(connection);
				// Each relation in the schema is validated in turn on the given connection.
				for (Iterator it = schema.getRelations().iterator(); it.hasNext();) {
					String name = (String) it.next();
					creator.validate(name);
				}
			} catch (Exception ex) {
				trace.error(ex);
				throw new ConnectionException(ex);
			}
		}

		public Relation lookupRelation(String name) {
			try {
				return schema.lookup(name);
			} catch (Exception ex) {
				return null;
			}
		}

		public void register(PersistentDescriptor persistentDescriptor) throws PersistenceException {
		}

		public PersistentDescriptor lookupMetaData(String name) {
			return null;
		}

		public PersistentDescriptor unregister(String name) throws PersistenceException {
			return null;
		}
	}

	private final class Flusher extends Thread {

		final Timestamp lastFlushed = new Timestamp(0);

		Flusher() {
			super(name + "Flusher");
		}

		/**
		 * Timed flush loop. After each sleep, a size-triggered flush recorded in lastFlushed
		 * pushes the deadline to lastFlushed plus flushSleep. For example, with flushSleep 5000, a
		 * flush at t=3000 and a wake at t=5000, the thread sleeps 3000 more. A deadline already
		 * past ends the loop and triggers tryflush.
		 */
		public void run() {
			while (true) {
				long sleepUntil = System.currentTimeMillis() + config.flushSleep;
				for (long sleepTime = config.flushSleep; sleepTime > 0; sleepTime = sleepUntil - System.currentTimeMillis()) {
					try {
						Thread.sleep(sleepTime);
						synchronized (lastFlushed) {
							if (lastFlushed.getTime() > 0) {
								sleepUntil = lastFlushed.getTime() + config.flushSleep;
								sleepTime = sleepUntil - System.currentTimeMillis();
							} else {
								// No size-triggered flush has been recorded yet, so the timed
								// flush is due now.
								lastFlushed.setTime(0);
								break;
							}
						}
					} catch (InterruptedException ex) {
					}
				}
				// tryflush never blocks; if the writer is still busy, the batch stays with the
				// spooler until the next round.
				tryflush();
			}
		}
	}

}
