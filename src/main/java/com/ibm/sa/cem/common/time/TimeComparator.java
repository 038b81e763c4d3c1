package com.ibm.sa.cem.common.time;

import java.util.Calendar;
import java.util.Date;

/**
 * Utility methods to compare Date objects in reference to the previous and next days.  
 */
public abstract class TimeComparator {
    /**
     * Checks whether the end time is at most one day after the start time.
     * 
     * @param start Starting time.
     * @param end Ending time.
     * @return boolean Returns whether both start and end times satisfy the condition described above.
     */
    public static boolean isLessThanOrEqualTo1DayAfter(Date start, Date end) {
        // The default time zone is used. Adding one calendar day across a daylight-saving change
        // moves the time by 23 or 25 hours, not 24. start and end must not be null.
        Calendar startCalPlus1Day = Calendar.getInstance();
        startCalPlus1Day.setTime(start);
        startCalPlus1Day.add(Calendar.DAY_OF_YEAR,1);
        
        // An end exactly one day after the start counts. For example, Monday 10:00 to Tuesday
        // 10:00 gives true.
        return !(end.after(startCalPlus1Day.getTime()));
    }
    
    /**
     * Checks whether the end time is more than one day after the start time.
     * 
     * @param start Starting time.
     * @param end Ending time.
     * @return boolean Returns whether the end time satisfy the condition described above.
     */
    public static boolean isMoreThan1DayAfter(Date start, Date end) {
        Calendar startCalPlus1Day = Calendar.getInstance();
        startCalPlus1Day.setTime(start);
        startCalPlus1Day.add(Calendar.DAY_OF_YEAR,1);
        
        // Strictly after, so this is always the opposite of isLessThanOrEqualTo1DayAfter.
        return end.after(startCalPlus1Day.getTime());
    }
    
    /**
     * Checks whether the end time is at least one day after the start time.
     * 
     * @param start Starting time.
     * @param end Ending time.
     * @return boolean Returns whether the end time satisfy the condition described above.
     */
    public static boolean isMoreThanOrEqualTo1DayAfter(Date start, Date end) {
        Calendar startCalPlus1Day = Calendar.getInstance();
        startCalPlus1Day.setTime(start);
        startCalPlus1Day.add(Calendar.DAY_OF_YEAR,1);
        
        // At exactly one day, both this and isLessThanOrEqualTo1DayAfter return true.
        return !(end.before(startCalPlus1Day.getTime()));
    }
}
