package com.caldazo.processmgmt.process.status;

import java.io.Serializable;

/**
 * <B>Title:</B> StatusListener<br>
 * <B>Description:</B> StatusListener: status change event listener<br>
 */
public interface StatusListener extends Serializable {

    /**
     * Receives status change events.
     *
     * @param status Status
     */
    public void onStatus(Status status);

}
