/*
 * Exception for a search whose result set is larger than an allowed maximum; each sized
 * constructor hands ServiceException an error code plus the sizes as boxed arguments.
 */
package com.ibm.sa.sqm.dseng.service.spi.search;

import com.ibm.sa.sqm.dseng.ServiceException;

public class SearchResultTooLargeException extends ServiceException {

	private static final long serialVersionUID = 1L;

	public static final long EXCEPTION_CODE = 100;
	public static final long EXCEPTION_CODE_DBCOUNT = 101;

	public SearchResultTooLargeException() {
		super();
	}

	/**
	 * Uses code 101 (EXCEPTION_CODE_DBCOUNT) with three arguments in this order: result size,
	 * maximum, dbCount, e.g. (5000, 1000, 3).
	 */
	public SearchResultTooLargeException(long resultSetSize, long maxSize, int dbCount) {
		super(EXCEPTION_CODE_DBCOUNT, new Object[]{Long.valueOf(resultSetSize), Long.valueOf(maxSize), Integer.valueOf(dbCount)});
	}
	
	/**
	 * Uses code 100 with only the two sizes, keeping it distinct from the database-count variant.
	 */
	public SearchResultTooLargeException(long resultSetSize, long maxSize) {
		super(EXCEPTION_CODE, new Object[]{Long.valueOf(resultSetSize), Long.valueOf(maxSize)});
	}
}
