package com.ibm.sa.sqm.dseng.summary.util;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.service.spi.registrar.SessionLocator;
import com.ibm.sa.cem.common.exception.InitialisationException;
import com.ibm.sa.sqm.dseng.util.ErrorCodes;
import com.ibm.sa.sqm.summary.event.TableUpdateReceiver;
import com.ibm.sa.sqm.summary.service.spi.session.SummaryServiceLocal;
import com.ibm.sa.sqm.summary.spi.TableRecord;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Caches the latest summarised end time per table, loaded from the summary service at construction
 * and advanced by queued table update messages on every lookup.
 */
public class SummaryTableInfo {

    /**
     * Returned for tables with no record; any real end time compares after it.
     */
    public static Date EPOCH = new Date(0);

    private TableUpdateReceiver tableUpdateRcvr;

    // Map containing the latest summarised end time per table
    private Map<String, Date> lastSummarisedTimes = new HashMap<String, Date>();

    private static CTLogger logger = LoggingManager
            .getLogger(SummaryTableInfo.class);

    public SummaryTableInfo() throws InitialisationException {
        super();
        initialise();
    }

    private synchronized void initialise() throws InitialisationException {
        try {
            // Get a connection to the summary service
            tableUpdateRcvr = new TableUpdateReceiver();
            SessionLocator locator = SessionRegistrar.getSessionRegistrar();
            SummaryServiceLocal summarySvc = (SummaryServiceLocal) locator
                    .lookupSession("Summary", "default");

            // The summary list is only logged.
            for (String summName : summarySvc.getSummaryList(null)) {
                logger.debug1(summName);
            }

            // Find out the list of table records
            TableRecord[] records = summarySvc.getTableRecords();
            for (int i = 0; i < records.length; i++) {
                updateTable(records[i]);
            }
        } catch (Exception e) {
            logger.error(e);
            // Any failure, including the session lookup, becomes an InitialisationException, so no
            // instance is created.
            String errMsg = logger.error(ErrorCodes.ERROR_INITIALISING_SUMMARY_TABLE_INFO);
            throw new InitialisationException(errMsg, e);
        }
    }

    private void updateTable(TableRecord tableRecord) {
        Date lastSummarisedTime = lastSummarisedTimes.get(tableRecord
                .getTableName());
        // Keeps the later end time: with 10:00 stored, a 09:00 record is ignored and 11:00
        // replaces it. Repeated or out-of-order records never move the time back.
        if (lastSummarisedTime == null
                || lastSummarisedTime.before(tableRecord.getEndTime())) {
            lastSummarisedTimes.put(tableRecord.getTableName(), tableRecord
                    .getEndTime());
        }
    }

    // The algorithm:
    // - Each table has a record with the latest endtime of the summarized data
    // in the table
    // - Every time we are asked for the latest summarized date, all pending
    // table update messages are read first, which may update the table records.
    // - Tables without a record report the epoch
    public Date getLastSummarisedTime(String tableName) {

        checkForUpdates();

        // Get the current end time of a summarized table
        if (lastSummarisedTimes.containsKey(tableName)) {
            return lastSummarisedTimes.get(tableName);
        } else {
            return EPOCH;
        }
    }

    /**
     * Check for updates to the tables. It repeatedly reads updates
     * until there are none left
     */
    private void checkForUpdates() {
        TableRecord newRecord;
        // Drains every pending message before answering, so the returned time reflects all updates
        // queued so far.
        while ((newRecord = tableUpdateRcvr.getMessage()) != null) {
            updateTable(newRecord);
        }
    }
}
