package com.ibm.sa.cem.common.time;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Class which contains the constants and fields used in the aggregation library.
 */
public class AggregationInfo
{
    /**
     * Unit of time in the Statistics Aggregation framework: MINUTE.
     */
    public static final String MINUTE = "MINUTE";

    /**
     * Unit of time in the Statistics Aggregation framework: HOUR.
     */
    public static final String HOUR = "HOUR";

    /**
     * Unit of time in the Statistics Aggregation framework: DAY.
     */
    public static final String DAY = "DAY";

    /**
     * Unit of time in the Statistics Aggregation framework: MONTH.
     */
    public static final String MONTH = "MONTH";

    /**
     * The two maps mirror each other, so a new unit must be added to both.
     */
    private static final Map<Integer, String> unitToStringMap = new HashMap<Integer, String>();

    private static final Map<String, Integer> stringToUnitMap = new HashMap<String, Integer>();

    static
    {
        unitToStringMap.put(Calendar.MINUTE, MINUTE);
        // HOUR maps to HOUR_OF_DAY, so a lookup with Calendar.HOUR returns null.
        unitToStringMap.put(Calendar.HOUR_OF_DAY, HOUR);
        // Calendar.DATE and DAY_OF_MONTH are the same constant, so either one finds DAY.
        unitToStringMap.put(Calendar.DATE, DAY);
        unitToStringMap.put(Calendar.MONTH, MONTH);
        
        stringToUnitMap.put(MINUTE, Calendar.MINUTE);
        stringToUnitMap.put(HOUR, Calendar.HOUR_OF_DAY);
        stringToUnitMap.put(DAY, Calendar.DATE);
        stringToUnitMap.put(MONTH, Calendar.MONTH);
    }

    /**
     * Returns an String object from the specified calendar unit.
     * 
     * @param unit a calendar unit.
     * @return an String object from the specified calendar unit.
     */
    public static String getStringFromUnit(int unit)
    {
        // An unmapped unit gives null.
        return unitToStringMap.get(unit);
    }

    /**
     * Returns an int object from the specified calendar unit.
     * 
     * @param unitName a String with the name of the calendar unit.
     * @return an Int object from the specified calendar unit.
     */
    public static int getUnitFromString(String unitName)
    {
        // Names are case-sensitive, so "hour" gives -1, and so does null.
        if (!stringToUnitMap.containsKey(unitName))
            return -1;
        
        return stringToUnitMap.get(unitName).intValue();
    }

}
