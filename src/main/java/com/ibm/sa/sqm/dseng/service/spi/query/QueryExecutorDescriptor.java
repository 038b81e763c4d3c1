package com.ibm.sa.sqm.dseng.service.spi.query;

import com.ibm.sa.cem.common.datasource.DataSourceConnectionFactory;

/**
 ** Query executors are initialized via a set of descriptors that 
 ** provide contextual information to the query component.
 **
 **/
public final class QueryExecutorDescriptor {

	private Class<QueryExecutor> executorClass; // query executor implementation class
	private DataSourceConnectionFactory connection;
	private String scope;
	private String dataSetRef;

	/**
	 * Retrieve class of query executor.
	 * 
	 * @return Class.
	 */
	public Class<QueryExecutor> getExecutorClass() {
		return executorClass;
	}

	/**
	 * Return a query executor specified by this descriptor.
	 * 
	 * @return a QueryExecutor
	 */
	public QueryExecutor getExecutor() {
		try {
			// Each call creates a new executor through the class's no-argument constructor and
			// binds it to this descriptor. Any failure, including an unset executor class, is
			// rethrown as an unchecked Error.
			QueryExecutor object = executorClass.newInstance();
			object.setDescriptor(this); // initialize
			return object;
		} catch (Exception e) {
			throw new Error(e);
		}
	}

	/**
	 * Set query executor class.
	 * 
	 * @param executorClass
	 *            Class
	 */
	public void setExecutorClass(Class<QueryExecutor> executorClass) {
		this.executorClass = executorClass;
	}

	/**
	 * Get DataSourceConnectionFactory.
	 * 
	 * @return DataSourceConnectionFactory.
	 */
	public DataSourceConnectionFactory getConnection() {
		return connection;
	}

	/**
	 * Set DataSourceConnectionFactory.
	 * 
	 * @param connFac
	 *            DataSourceConnectionFactory
	 */
	public void setConnection(DataSourceConnectionFactory connFac) {
		this.connection = connFac;
	}

	/**
	 * Set scope.
	 * 
	 * @param scope
	 *            String.
	 */
	public void setScope(String scope) {
		this.scope = scope;
	}

	/**
	 * Get scope.
	 * 
	 * @return String.
	 */
	public String getScope() {
		return scope;
	}

	/**
	 * Retrieve the data set reference.
	 * 
	 * @return String.
	 */
	public String getDataSetRef() {
		return this.dataSetRef;
	}

	/**
	 * Set the data set reference.
	 * 
	 * @param ref String.
	 * 
	 */
	public void setDataSetRef(String ref) {
		this.dataSetRef = ref;
	}
}
