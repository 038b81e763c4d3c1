package com.caldazo.sen.param;

/**
 * Perceived severity of an alarm, with the X.733 values (toString gives the X.733 name).
 */
public class PerceivedSeverity extends SENEnum
{

   public PerceivedSeverity(int val, String name)
   {
      super(val, name, "PerceivedSeverity");
   }

   public static final PerceivedSeverity INDETERMINATE = new PerceivedSeverity(0, "INDETERMINATE");
   public static final PerceivedSeverity CRITICAL = new PerceivedSeverity(1, "CRITICAL");
   public static final PerceivedSeverity MAJOR = new PerceivedSeverity(2, "MAJOR");
   public static final PerceivedSeverity MINOR = new PerceivedSeverity(3, "MINOR");
   public static final PerceivedSeverity WARNING = new PerceivedSeverity(4, "WARNING");
   public static final PerceivedSeverity CLEARED = new PerceivedSeverity(5, "CLEARED");

   private static final PerceivedSeverity[] VALUES =
   {
      INDETERMINATE,
      CRITICAL,
      MAJOR,
      MINOR,
      WARNING,
      CLEARED
   };

   static final long serialVersionUID = -1L;

   /**
    * The constant with the OID value <code>enumValue</code>, or null.
    */
   public static com.caldazo.util.Enum getEnumeration(int enumValue)
   {
      return(getEnumeration(enumValue, VALUES));
   }

}
