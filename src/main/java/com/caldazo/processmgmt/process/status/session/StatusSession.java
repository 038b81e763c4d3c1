package com.caldazo.processmgmt.process.status.session;

import com.caldazo.processmgmt.process.status.StatusListener;

/**
 * <B>Title:</B> StatusSession<br>
 * <B>Description:</B> Session delivering status events to subscribed clients<br>
 */
public interface StatusSession {

    /**
     * Registers a new client as a status listener.
     *
     * @param client StatusListener
     */
    public void subscribe(StatusListener client);

    /**
     * Removes a client from the list of the status listeners.
     *
     * @param client StatusListener
     */
    public void unsubscribe(StatusListener client);
    
    /** unsubscribe from all known servers*/
    public void unsubscribeAll();

}
