package com.ibm.sa.cem.common.schedule;

/**
 * Schedule pattern class
 */
public class SchedulePattern
{
    /**
     * Class wrapping up return elements.
     */
    public static class RC
    {
        /** return boolean. */
        public boolean rc;
        /** return time. */
        public long time;
    }
    /**
     * Constructor
     */
    public SchedulePattern(){}

    /**
     * @param start start time to test
     * @param end end time to test
     * @return return the supplied start time.
     */
    public long getStartTime(long start, long end)
    {
        // The base pattern does not restrict the start, so it is returned as is.
        return start;
    }

    /**
     * @param start start time to test
     * @param end end time to test
     * @param rc return class
     * @param sameDay whether the start date is the same as the end date
     */
    public void getEndTime(long start, long end, RC rc, boolean sameDay)
    {
        // Only an interval that ends after it starts counts. If start equals end or comes after
        // it, rc is false and time is 0. sameDay is not used here.
        rc.rc=start<end;
        rc.time=rc.rc?end:0;
    }

}
