package com.caldazo.processmgmt.process.manager;

/**
 * This is an interface for the pid management interface.
 * 
 */
interface PidManager {

    /**
     * @param pid
     *        the process id
     */
    void setPid(long pid);

    /**
     * @return the pid
     */
    long getPid();

    /**
     * Name identifying the process whose pid is set and read through this interface.
     */
    String getName();

} // PidManager
