package com.caldazo.sen.param;

/**
 * Class of the system an event is raised for.
 */
public class SystemIdClass extends SENEnum
{

   public SystemIdClass(int val, String name)
   {
      super(val, name, "SystemIdClass");
   }

   public static final SystemIdClass SQMSLO = new SystemIdClass(1, "SQMSLO");

   private static final SystemIdClass[] VALUES =
   {
      SQMSLO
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
