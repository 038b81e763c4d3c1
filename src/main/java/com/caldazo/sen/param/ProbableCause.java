package com.caldazo.sen.param;

/**
 * Probable cause of an alarm (X.733).
 */
public class ProbableCause extends SENEnum
{

   public ProbableCause(int val, String name)
   {
      super(val, name, "ProbableCause");
   }

   public static final ProbableCause THRESHOLD_CROSSED = new ProbableCause(1, "THRESHOLD_CROSSED");

   private static final ProbableCause[] VALUES =
   {
      THRESHOLD_CROSSED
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
