package com.caldazo.sen.param;

/**
 * Specific problem of an alarm.
 */
public class SpecificProblem extends SENEnum
{

   public SpecificProblem(int val, String name)
   {
      super(val, name, "SpecificProblem");
   }

   public static final SpecificProblem SLA_CLAUSE_VIOLATED = new SpecificProblem(1, "SLA_CLAUSE_VIOLATED");

   private static final SpecificProblem[] VALUES =
   {
      SLA_CLAUSE_VIOLATED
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
