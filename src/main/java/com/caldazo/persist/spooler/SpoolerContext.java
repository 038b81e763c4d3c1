package com.caldazo.persist.spooler;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.jdbc.type.dictionary.TypeDescriptor;

/**
 * A statement registered with a {@link Spooler}: its SQL, the types of its parameters and, while
 * the writer holds a connection, the prepared statement. The context type is 1 for an INSERT that
 * the writer runs in batches; any other value but -1 (not set) and 2 (callable, not supported)
 * marks a statement that is only run by executeSelect or executeDirect. Two contexts are equal
 * when they have the same type and SQL.
 */
public class SpoolerContext {

	private final int contextType;

	private int identifier = -1;

	private String insertPreparedStatementStr;

	private TypeDescriptor[] insertTypes = new TypeDescriptor[0];

	private PreparedStatement insertPreparedStatement;

	public SpoolerContext(Relation relation, int contextType) {
		this.contextType = contextType;
	}

	public int getContextType() {
		return contextType;
	}

	public int getIdentifier() {
		return identifier;
	}

	public void setIdentifier(int identifier) {
		this.identifier = identifier;
	}

	public String getInsertPreparedStatementStr() {
		return insertPreparedStatementStr;
	}

	public void setInsertPreparedStatementStr(String sql) {
		this.insertPreparedStatementStr = sql;
	}

	/** The types of the statement's parameters, in their order. */
	public void setInsertPreparedStatementTypes(TypeDescriptor[] types) {
		this.insertTypes = types.clone();
	}

	/** The type of the 0-based parameter index. */
	public TypeDescriptor getInsertTypeDescriptor(int index) {
		return insertTypes[index];
	}

	/** The number of the statement's parameters. */
	public int getInsertPreparedStmtVarNum() {
		return insertTypes.length;
	}

	public PreparedStatement getInsertPreparedStatement() {
		return insertPreparedStatement;
	}

	public void setInsertPreparedStatement(PreparedStatement statement) {
		this.insertPreparedStatement = statement;
	}

	/** Closes and drops the prepared statement (its connection is being given up). */
	public void clear() {
		if (insertPreparedStatement != null) {
			try {
				insertPreparedStatement.close();
			} catch (SQLException ex) {
				// the connection is dropped anyway
			}
			insertPreparedStatement = null;
		}
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof SpoolerContext)) {
			return false;
		}
		SpoolerContext other = (SpoolerContext) o;
		return contextType == other.contextType && String.valueOf(insertPreparedStatementStr).equals(String.valueOf(other.insertPreparedStatementStr));
	}

	@Override
	public int hashCode() {
		return 31 * contextType + String.valueOf(insertPreparedStatementStr).hashCode();
	}

	@Override
	public String toString() {
		return identifier + ": " + insertPreparedStatementStr;
	}
}
