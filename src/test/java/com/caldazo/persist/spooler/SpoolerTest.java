/*
 * Exercises Spooler and SpoolerMap against a fresh in-memory H2 database per spooler. Each
 * database is configured through a session XML file that points at the conf/spooler types and the
 * SPOOL_EVENT relation. Rows are queued with persistPrepared and its variants, written by flush,
 * flush2, commit or a timed flush, and checked through a separate connection. The helpers register
 * an insert context, which gets identifier 0 when registered first, and optional select contexts.
 * The tests cover threads, reconnection, table creation and checking, forced commit, bean mapping
 * with generated keys, and the checks that refuse bad input.
 */
package com.caldazo.persist.spooler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.jdbc.type.dictionary.TypeDescriptor;
import com.caldazo.jdbc.type.simple.StringDescriptor;
import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.uid.KeyGenerator;
import com.caldazo.persist.util.BeanPersistentContent;

/**
 * The spooler against an in-memory H2 database, with the sample types and relation of
 * conf/spooler.
 */
@Timeout(value = 60, unit = TimeUnit.SECONDS)
class SpoolerTest {

    /**
     * Each spooler takes the next number, so every database, and the user that owns it, has its
     * own name and no test sees another's tables.
     */
    private static final AtomicInteger DBS = new AtomicInteger();

    /**
     * Five parameters in the same column order as the values row() builds; insert takes the
     * relation's first five field types for them, so those fields must follow this order.
     */
    private static final String INSERT = "INSERT INTO SPOOL_EVENT (PKUID, NAME, SEVERITY, AMOUNT, EVENTTIME) VALUES (?,?,?,?,?)";

    @TempDir
    Path dir;

    Connection check;

    /** A spooler on a new database whose user (and so schema) is its own. */
    Spooler spooler(final SpoolerParams params) throws Exception {
        final String db = "SPOOL" + DBS.incrementAndGet();
        // DB_CLOSE_DELAY=-1 keeps the in-memory database when its last connection closes; it lives
        // until the SHUTDOWN in dropDatabase.
        final String url = "jdbc:h2:mem:" + db + ";MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH;DB_CLOSE_DELAY=-1";
        // check opens, and so creates, the database before the Spooler connects. Every count and
        // query of the tests goes through it.
        check = DriverManager.getConnection(url, db, "");
        final Path session = dir.resolve("session.xml");
        Files.writeString(session, "<session><datasource url=\"" + url + "\" user=\"" + db + "\" password=\"\"/>"
                + "<types url=\"${WMCROOT}/conf/spooler/types.xml\"/>"
                + "<relation url=\"${WMCROOT}/conf/spooler/relations/spool_event.xml\"/></session>");
        params.sessionFile = session.toString();
        // With a threshold of 50, the 51 queued rows per round in
        // persistPreparedDirectWhileTheWriterFlushesKeepsRowsWhole pass the threshold each time.
        params.batchThreshold = 50;
        params.recoverySleep = 50;
        return new Spooler(db, params);
    }

    Spooler started(final SpoolerParams params) throws Exception {
        final Spooler spooler = spooler(params);
        // Registering before start makes this the first context, identifier 0, which most tests
        // pass to persistPrepared.
        insert(spooler);
        spooler.start();
        return spooler;
    }

    static SpoolerParams creating() {
        final SpoolerParams params = new SpoolerParams();
        params.createTables = true;
        return params;
    }

    /**
     * Builds the insert context from the relation's field types and returns the identifier that
     * registration assigns, which is 0 if no equal context exists yet.
     */
    static int insert(final Spooler spooler) {
        final Relation relation = spooler.getRelation("SPOOL_EVENT");
        final TypeDescriptor[] types = new TypeDescriptor[5];
        for (int i = 0; i < types.length; i++) {
            types[i] = relation.getFieldDescriptors().get(i).getFieldType();
        }
        final SpoolerContext context = new SpoolerContext(relation, 1);
        context.setInsertPreparedStatementStr(INSERT);
        context.setInsertPreparedStatementTypes(types);
        return spooler.registerPersistenceContext(context).getIdentifier();
    }

    /**
     * A query goes through the same context setters as an insert, with one string parameter type;
     * its identifier is what executeSelect takes.
     */
    static int select(final Spooler spooler, final String sql) {
        final SpoolerContext context = new SpoolerContext(spooler.getRelation("SPOOL_EVENT"), 0);
        context.setInsertPreparedStatementStr(sql);
        context.setInsertPreparedStatementTypes(new TypeDescriptor[] { new StringDescriptor() });
        return spooler.registerPersistenceContext(context).getIdentifier();
    }

    /**
     * Every row has the same severity, amount and time, so only the key and name tell rows apart.
     */
    static Object[] row(final String key, final String name) {
        return new Object[] { key, name, 2, new BigDecimal("1.5"), new Timestamp(1_700_000_000_000L) };
    }

    int count() throws Exception {
        // Counting on check, a session of its own, shows only rows the spooler has committed;
        // forcedCommitLeavesTheCommitToTheCaller relies on this.
        try (Statement st = check.createStatement(); ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM SPOOL_EVENT")) {
            rs.next();
            return rs.getInt(1);
        }
    }

    ResultSet query(final String sql, final String value) throws Exception {
        final PreparedStatement st = check.prepareStatement(sql);
        st.setString(1, value);
        // closeOnCompletion closes the statement when its ResultSet closes, so callers need only
        // close the result.
        st.closeOnCompletion();
        return st.executeQuery();
    }

    @AfterEach
    void dropDatabase() throws Exception {
        // check is null when no spooler was made. SHUTDOWN closes and drops the database despite
        // DB_CLOSE_DELAY.
        if (check != null) {
            try (Statement st = check.createStatement()) {
                st.execute("SHUTDOWN");
            }
        }
    }

    @Test
    void spoolsRowsFromSeveralThreadsIntoACreatedTable() throws Exception {
        final Spooler spooler = started(creating());
        assertEquals(0, count());
        final List<Thread> threads = new ArrayList<>();
        // Four threads of 250 rows each give the 1000 rows counted below.
        for (int t = 0; t < 4; t++) {
            final int n = t;
            threads.add(new Thread(() -> {
                for (int i = 0; i < 250; i++) {
                    spooler.persistPrepared(0, row(n + "-" + i, "thread" + n));
                }
            }));
        }
        threads.forEach(Thread::start);
        for (final Thread thread : threads) {
            thread.join();
        }
        // Both steps are needed before counting, because check sees only committed rows.
        spooler.flush();
        spooler.commit();
        assertEquals(1000, count());
        // The key 3-249 is thread 3's last row. Each column is read back, and the amount is
        // compared with compareTo so that a different scale still counts as equal.
        try (ResultSet rs = query("SELECT NAME, SEVERITY, AMOUNT, EVENTTIME FROM SPOOL_EVENT WHERE PKUID = ?", "3-249")) {
            assertTrue(rs.next());
            assertEquals("thread3", rs.getString(1));
            assertEquals(2, rs.getInt(2));
            assertEquals(0, new BigDecimal("1.5").compareTo(rs.getBigDecimal(3)));
            assertEquals(1_700_000_000_000L, rs.getTimestamp(4).getTime());
        }
    }

    @Test
    void persistPreparedDirectWritesAtOnce() throws Exception {
        final Spooler spooler = started(creating());
        // The row skips the queue but still needs commit before check can see it.
        spooler.persistPreparedDirect(0, row("d1", "direct"));
        spooler.commit();
        assertEquals(1, count());
    }

    @Test
    void executeSelectSeesRowsStillPending() throws Exception {
        final SpoolerParams params = creating();
        final Spooler spooler = spooler(params);
        final int insert = insert(spooler);
        // Both contexts are registered before start; the select gets the next identifier after the
        // insert.
        final int select = select(spooler, "SELECT COUNT(*) FROM SPOOL_EVENT WHERE NAME = ?");
        spooler.start();
        for (int i = 0; i < 3; i++) {
            spooler.persistPrepared(insert, row("p" + i, "pending"));
        }
        // The three rows were only queued, never flushed, yet the query counts them.
        final ResultSet rs = spooler.executeSelect(select, new Object[] { "pending" });
        assertTrue(rs.next());
        assertEquals(3, rs.getInt(1));
    }

    @Test
    void reconnectsAfterTheConnectionIsLost() throws Exception {
        final Spooler spooler = started(creating());
        spooler.persistPrepared(0, row("before", "x"));
        // Writing one row first makes the spooler's connection live before it is aborted.
        spooler.flush2();
        try (Statement st = check.createStatement()) {
            // Aborts the newest H2 session other than check's own, so the spooler finds its
            // connection gone at the next write.
            st.execute("CALL ABORT_SESSION(SELECT MAX(SESSION_ID) FROM INFORMATION_SCHEMA.SESSIONS WHERE SESSION_ID <> SESSION_ID())");
        }
        spooler.persistPrepared(0, row("after", "x"));
        spooler.flush2();
        // Both rows are there: the one written before the abort and the one written after it.
        assertEquals(2, count());
    }

    @Test
    void createTablesFailsOnATableThatLacksAColumn() throws Exception {
        final SpoolerParams params = new SpoolerParams();
        // createTables is false here, so this call only creates the database and check; the table
        // is then made by hand without most columns.
        spooler(params);
        try (Statement st = check.createStatement()) {
            st.execute("CREATE TABLE SPOOL_EVENT (PKUID VARCHAR2(32), NAME VARCHAR2(100))");
        }
        params.createTables = true;
        // A second Spooler on the same session file now finds the existing table, and construction
        // fails with a message that must name the missing SEVERITY column.
        final RuntimeException e = assertThrows(RuntimeException.class, () -> new Spooler("again", params));
        assertTrue(String.valueOf(e.getMessage()).contains("SEVERITY"), e.getMessage());
    }

    @Test
    void contextRegisteredAfterStartIsUsable() throws Exception {
        final Spooler spooler = spooler(creating());
        spooler.start();
        // A context registered after start is used by the next persistPrepared and flush2 call.
        final int insert = insert(spooler);
        spooler.persistPrepared(insert, row("late", "late"));
        spooler.flush2();
        assertEquals(1, count());
    }

    @Test
    void executeDirectRunsItsSql() throws Exception {
        final Spooler spooler = started(creating());
        // Only PKUID and NAME get values; the other columns stay null.
        spooler.executeDirect(0, "INSERT INTO SPOOL_EVENT (PKUID, NAME) VALUES ('x1', 'direct')");
        spooler.commit();
        assertEquals(1, count());
    }

    @Test
    void forcedCommitLeavesTheCommitToTheCaller() throws Exception {
        final SpoolerParams params = creating();
        // With forcedCommit set, flush2 writes the row but leaves it uncommitted, so the count
        // stays 0 until commit.
        params.forcedCommit = true;
        final Spooler spooler = started(params);
        spooler.persistPrepared(0, row("f1", "forced"));
        spooler.flush2();
        assertEquals(0, count());
        spooler.commit();
        assertEquals(1, count());
    }

    @Test
    void timedFlushWritesWithoutAFlushCall() throws Exception {
        final SpoolerParams params = creating();
        // flushSleep 100 starts timed flushes; the loop below polls for up to 100 times 50 ms.
        params.flushSleep = 100;
        final Spooler spooler = started(params);
        spooler.persistPrepared(0, row("t1", "timed"));
        for (int i = 0; i < 100 && count() == 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(1, count());
    }

    @Test
    void equalContextsShareOneIdentifierAndArityIsChecked() throws Exception {
        final Spooler spooler = started(creating());
        // The insert context registered by started already has identifier 0, and an equal context
        // registered again gets that same identifier.
        assertEquals(0, insert(spooler));
        // The relation is null and no types are set; matching the first context by its statement
        // is enough to get identifier 0 and a prepared statement.
        final SpoolerContext first = spooler.registerPersistenceContext(new SpoolerContext(null, 1) {
            {
                setInsertPreparedStatementStr(INSERT);
            }
        });
        assertEquals(0, first.getIdentifier());
        assertNotNull(first.getInsertPreparedStatement());
        // Two values for a five-parameter statement fail at once with IllegalStateException.
        assertThrows(IllegalStateException.class, () -> spooler.persistPrepared(0, new Object[] { "k", "n" }));
    }

    /** A plain bean with its own PKUID property. */
    public static class Event {
        /**
         * Not final, so the handler can write a generated key back into the bean.
         */
        private String pkuid;
        private final String name;

        Event(final String pkuid, final String name) {
            this.pkuid = pkuid;
            this.name = name;
        }

        public String getPKUID() {
            return pkuid;
        }

        public void setPKUID(final String pkuid) {
            this.pkuid = pkuid;
        }

        public String getName() {
            return name;
        }

        /**
         * EventContent has no severity getter, so its rows leave SEVERITY null, which the query in
         * registerPersistsBeanPersistentContent checks.
         */
        public Integer getSeverity() {
            return 4;
        }

        public Date getEventTime() {
            return new Date(1_700_000_000_000L);
        }
    }

    /** A bean persisted through its bean data. */
    public static class EventContent extends BeanPersistentContent {
        /**
         * This class is the one that register accepts; Event, which lacks such bean data, makes
         * register throw IllegalStateException.
         */
        private static final BeanData DATA = new BeanData(EventContent.class);

        public static BeanData findBeanData() {
            return DATA;
        }

        public String getName() {
            return "content";
        }

        public BigDecimal getAmount() {
            return BigDecimal.TEN;
        }
    }

    /** A bean without the mandatory NAME. */
    public static class Nameless {
        /**
         * Without a name getter, NAME cannot be filled, and registerDirect refuses the class with
         * IllegalArgumentException.
         */
        public String getPKUID() {
            return null;
        }

        public Integer getSeverity() {
            return 1;
        }
    }

    String nameOf(final String key) throws Exception {
        try (ResultSet rs = query("SELECT NAME FROM SPOOL_EVENT WHERE PKUID = ?", key)) {
            // Null when no row has that key.
            return rs.next() ? rs.getString(1) : null;
        }
    }

    @Test
    void registerDirectPersistsBeansWithGeneratedKeys() throws Exception {
        final Spooler spooler = spooler(creating());
        spooler.start();
        final SpoolerMap map = new SpoolerMap(spooler, new KeyGenerator());
        final SpoolerHandler handler = map.registerDirect(Event.class, "SPOOL_EVENT");
        // Registering the same class and table again returns the handler from the first call.
        assertSame(handler, map.registerDirect(Event.class, "SPOOL_EVENT"));
        final Event generated = new Event(null, "generated");
        // A null PKUID gets a generated key of 32 characters, written back into the bean; a key
        // the bean already has is kept.
        handler.persist(generated);
        handler.persist(new Event("OWN", "own"));
        spooler.flush2();
        assertEquals(32, generated.getPKUID().length());
        assertEquals("generated", nameOf(generated.getPKUID()));
        assertEquals("own", nameOf("OWN"));
    }

    @Test
    void registerPersistsBeanPersistentContent() throws Exception {
        final Spooler spooler = started(creating());
        final SpoolerHandler handler = new SpoolerMap(spooler, new KeyGenerator()).register(EventContent.class, "SPOOL_EVENT");
        handler.persist(new EventContent());
        // Two beans with no key get distinct generated keys, so COUNT(DISTINCT PKUID) is 2; AMOUNT
        // comes from the getter as 10.
        handler.persist(new EventContent());
        spooler.flush2();
        try (ResultSet rs = query("SELECT COUNT(DISTINCT PKUID), MIN(AMOUNT), MIN(SEVERITY) FROM SPOOL_EVENT WHERE NAME = ?", "content")) {
            rs.next();
            assertEquals(2, rs.getInt(1));
            assertEquals(10, rs.getInt(2));
            assertNull(rs.getObject(3));
        }
    }

    @Test
    void nullInAMandatoryColumnIsRefused() throws Exception {
        final Spooler spooler = started(creating());
        final SpoolerHandler handler = new SpoolerMap(spooler, new KeyGenerator()).registerDirect(Event.class, "SPOOL_EVENT");
        // The null name is refused when persist is called, so nothing is queued and the count
        // after flush2 is 0.
        assertThrows(PersistenceException.class, () -> handler.persist(new Event("N1", null)));
        spooler.flush2();
        assertEquals(0, count());
    }

    @Test
    void mappingsThatCannotFillTheTableAreRefused() throws Exception {
        final SpoolerMap map = new SpoolerMap(started(creating()), new KeyGenerator());
        assertThrows(IllegalArgumentException.class, () -> map.registerDirect(Nameless.class, "SPOOL_EVENT"));
        assertThrows(IllegalStateException.class, () -> map.register(Event.class, "SPOOL_EVENT"));
        // An unknown table name is refused with IllegalArgumentException, even for a class that
        // register accepts.
        assertThrows(IllegalArgumentException.class, () -> map.register(EventContent.class, "NO_SUCH_TABLE"));
    }

    @Test
    void persistPreparedDataFromSeveralThreadsLosesNoRow() throws Exception {
        final Spooler spooler = spooler(creating());
        insert(spooler);
        // The threshold is changed on the live config after construction but before start, so
        // every queued row passes it.
        spooler.getConfig().batchThreshold = 1;
        spooler.start();
        final List<Thread> threads = new ArrayList<>();
        for (int t = 0; t < 8; t++) {
            final int n = t;
            threads.add(new Thread(() -> {
                for (int i = 0; i < 5000; i++) {
                    // Eight threads of 5000 rows give the 40000 rows counted below.
                    spooler.persistPreparedData(0, row(n + "-" + i, "thread" + n));
                }
            }));
        }
        threads.forEach(Thread::start);
        for (final Thread thread : threads) {
            thread.join();
        }
        spooler.flush2();
        assertEquals(40000, count());
    }

    @Test
    void persistPreparedDirectWhileTheWriterFlushesKeepsRowsWhole() throws Exception {
        final Spooler spooler = started(creating());
        for (int r = 0; r < 1000; r++) {
            for (int i = 0; i < 51; i++) {
                // 51 queued rows, one past the threshold, then one direct row, so direct writes
                // run between the writer's flushes; 1000 rounds of 52 rows give 52000.
                spooler.persistPrepared(0, row("b" + r + "-" + i, "batch"));
            }
            spooler.persistPreparedDirect(0, row("d" + r, "direct"));
        }
        spooler.flush2();
        spooler.commit();
        assertEquals(1000 * 52, count());
        try (Statement st = check.createStatement(); ResultSet rs = st.executeQuery(
                "SELECT COUNT(*) FROM SPOOL_EVENT WHERE NAME <> CASE WHEN PKUID LIKE 'd%' THEN 'direct' ELSE 'batch' END")) {
            rs.next();
            assertEquals(0, rs.getInt(1));
        }
    }

    @Test
    void commitWhileTheWriterRefreshesItsConnection() throws Exception {
        final SpoolerParams params = creating();
        // refreshConnection 1 together with a commit after each of 3000 rows makes commits run
        // alongside the writer's connection refreshes.
        params.refreshConnection = 1;
        final Spooler spooler = started(params);
        for (int i = 0; i < 3000; i++) {
            spooler.persistPrepared(0, row("c" + i, "c"));
            spooler.commit();
        }
        // no refresh after the database is shut down
        params.refreshConnection = 0;
        spooler.flush2();
        assertEquals(3000, count());
    }
}
