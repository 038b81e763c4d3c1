/*
 * Tests IntermittentErrorHandler.executeQuery for plain and callable statements, built as dynamic
 * proxies that fail a set number of times with a chosen vendor error code and then answer with one
 * shared ResultSet. Codes 1410 and 8103 are retried, up to six tries in all. Code 942 fails at the
 * first try. An interrupt stops the retries and leaves the thread's interrupt flag set.
 */
package com.ibm.sa.cem.common.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The handler waits 10 s between tries; the tests shorten that wait to 1 ms. An interrupt ends the
 * retries.
 */
@Timeout(20)
class IntermittentErrorHandlerTest {

	/**
	 * A ResultSet proxy whose methods all return null; the tests only check that the handler
	 * passes this same instance through.
	 */
	private static final ResultSet RESULT = (ResultSet) Proxy.newProxyInstance(
			ResultSet.class.getClassLoader(), new Class<?>[] { ResultSet.class }, (p, m, a) -> null);

	/** A statement whose first failures calls throw the given error code, then it answers. */
	private static <S extends Statement> S statement(Class<S> type, int failures, int code, AtomicInteger calls) {
		// The counter belongs to the caller, so the test can read how many times executeQuery ran.
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
			// Every method other than executeQuery returns null, except toString, which returns a
			// fixed text.
			if (!m.getName().equals("executeQuery")) {
				return m.getName().equals("toString") ? "statement" : null;
			}
			// Calls 1 to failures throw and later ones answer; for example, failures 2 throws on
			// calls 1 and 2 and returns RESULT on call 3, which matches the count of 3 asserted
			// below.
			if (calls.incrementAndGet() <= failures) {
				// The exception carries SQL state 72000 and the given vendor code, which
				// getErrorCode returns.
				throw new SQLException("failed", "72000", code);
			}
			return RESULT;
		}));
	}

	@Test
	void retriesIntermittentErrorUntilTheQueryAnswers() throws Exception {
		AtomicInteger calls = new AtomicInteger();
		Statement st = statement(Statement.class, 2, 1410, calls);
		assertSame(RESULT, IntermittentErrorHandler.executeQuery(st, "SELECT 1 FROM DUAL"));
		assertEquals(3, calls.get());

		AtomicInteger callableCalls = new AtomicInteger();
		CallableStatement cs = statement(CallableStatement.class, 1, 8103, callableCalls);
		assertSame(RESULT, IntermittentErrorHandler.executeQuery(cs));
		assertEquals(2, callableCalls.get());
	}

	@Test
	void givesUpAfterSixTries() {
		AtomicInteger calls = new AtomicInteger();
		// Integer.MAX_VALUE failures means the statement never answers, so the count shows where
		// the handler stops: six calls, after which the error with its code is thrown.
		Statement st = statement(Statement.class, Integer.MAX_VALUE, 8103, calls);
		SQLException e = assertThrows(SQLException.class, () -> IntermittentErrorHandler.executeQuery(st, "SELECT 1 FROM DUAL"));
		assertEquals(8103, e.getErrorCode());
		assertEquals(6, calls.get());

		AtomicInteger callableCalls = new AtomicInteger();
		CallableStatement cs = statement(CallableStatement.class, Integer.MAX_VALUE, 1410, callableCalls);
		assertThrows(SQLException.class, () -> IntermittentErrorHandler.executeQuery(cs));
		assertEquals(6, callableCalls.get());
	}

	@Test
	void otherErrorCodesFailAtOnce() {
		AtomicInteger calls = new AtomicInteger();
		Statement st = statement(Statement.class, Integer.MAX_VALUE, 942, calls);
		SQLException e = assertThrows(SQLException.class, () -> IntermittentErrorHandler.executeQuery(st, "SELECT X FROM NOWHERE"));
		assertEquals(942, e.getErrorCode());
		assertEquals(1, calls.get());
	}

	@Test
	void anInterruptEndsTheRetries() {
		AtomicInteger calls = new AtomicInteger();
		Statement st = statement(Statement.class, Integer.MAX_VALUE, 1410, calls);
		// The interrupt flag is set before the call, so the wait after the first failure ends at
		// once and no second call is made.
		Thread.currentThread().interrupt();
		assertThrows(SQLException.class, () -> IntermittentErrorHandler.executeQuery(st, "SELECT 1 FROM DUAL"));
		assertEquals(1, calls.get());
		// Thread.interrupted checks the flag and also clears it, so the interrupt does not carry
		// over into later tests.
		assertTrue(Thread.interrupted(), "the interrupt is kept for the caller");
	}

	@BeforeEach
	void shortenTheWait() {
		IntermittentErrorHandler.DB_RETRY_DELAY = 1;
	}

	@AfterEach
	void restoreTheWait() {
		// The wait is restored after every test, including a failing one, so the short value does
		// not stay in the static field.
		IntermittentErrorHandler.DB_RETRY_DELAY = 1000 * 10;
	}
}
