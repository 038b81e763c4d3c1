package com.caldazo.processmgmt.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Utility for timestamps.
 */
public class TimestampUtil {

  /** Formatter for hour, minute and second */
  public static final DateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss");

  /** Formatter for date */
  public static final DateFormat DATE_FORMAT = new SimpleDateFormat("MMM dd, yyyy");

  /** Pattern for undefined timestamps */
  public static final long TIME_UNKNOWN = -1L;

  /** "Private" constructor to prevent instantiation of this class. */
  private TimestampUtil() {

  }

  /**
   * Returns the given timestamp formatted. If the timestamp is less than a day old, it only shows
   * the time of day; otherwise it shows the date.
   * 
   * @param timestamp The timestamp
   * @return The formatted timestamp
   */
  public static String toString(long timestamp) {
    if (isToday(timestamp)) {
      return toString(timestamp, TIME_FORMAT);
    } else {
      return toString(timestamp, DATE_FORMAT);
    }
  }

  /**
   * Returns the given timestamp formatted, or "-" if it is unknown.
   * 
   * @param timestamp The timestamp
   * @param format The format to apply
   * @return The formatted timestamp
   */
  public static String toString(long timestamp, DateFormat format) {
    if (timestamp == TIME_UNKNOWN) {
      return "-";
    } else {
      return format.format(new Date(timestamp));
    }
  }

  /**
   * Indicates if the given timestamp is less than a day older than the system time.
   * 
   * @param timestamp The timestamp
   * @return true If less than a day old
   */
  public static boolean isToday(long timestamp) {
    long millisInDay = 86400000L;
    long upTime = System.currentTimeMillis() - timestamp;
    return upTime < millisInDay;
  }
}
