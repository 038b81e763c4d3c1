package com.caldazo.processmgmt.process.status.session;

import com.caldazo.processmgmt.ProcessManagementException;

/**
 * <B>Title:</B> StatusSessionFactory<br>
 * <B>Description:</B> Creates the shared status sessions<br>
 */
public class StatusSessionFactory {

    /**session*/
    private static MultiStatusSession multiSession = null;
    /**session*/
    private static StatusSession session = null;

    /**
     *  StatusSessionFactory - constructor
     */
    private StatusSessionFactory()
    {
        // null constructor
    }

    /**
     * Creates or retrieves a <code>MultiStatusSession</code>
     *
     * @return MultiStatusSession
     * @throws ProcessManagementException
     */
    public static MultiStatusSession getMultiStatusSession()
        throws ProcessManagementException
    {
        // Created on the first call and shared afterwards. If construction throws, the field stays
        // null and the next call tries again.
        if(multiSession == null) {
            multiSession = new MultiStatusSessionProxy();
        }
        return multiSession;
    }

    /**
     * Creates or retrieves a <code>StatusSession</code>
     *
     * @return StatusSession
     * @throws ProcessManagementException
     */
    public static synchronized StatusSession getStatusSession()
        throws ProcessManagementException
    {
        // Same lazy sharing: all callers use one proxy and therefore one remote subscription.
        if(session == null) {
            session = new StatusSessionProxy();
        }
        return session;
    }

}
