package com.caldazo.sen.param;

/**
 * Event type of an alarm (X.733).
 */
public class EventType extends SENEnum
{

   public EventType(int val, String name)
   {
      super(val, name, "EventType");
   }

   public static final EventType QUALITY_OF_SERVICE_ALARM = new EventType(11, "QUALITY_OF_SERVICE_ALARM");

   private static final EventType[] VALUES =
   {
      QUALITY_OF_SERVICE_ALARM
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
