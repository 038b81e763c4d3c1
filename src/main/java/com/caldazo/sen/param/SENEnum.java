package com.caldazo.sen.param;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the enumerations of the notification service. Each constant carries its OID value,
 * which is also its ordinal, and a name.
 */
public abstract class SENEnum implements com.caldazo.util.Enum, Serializable
{
   static final long serialVersionUID = -1L;

   /** The constants of each enumeration class, in the order they were made. */
   private static final Map<Class<?>, List<SENEnum>> CONSTANTS = new ConcurrentHashMap<>();

   private final int oidVal;

   private final String name;

   private final String typeName;

   protected SENEnum(int oidVal, String name, String typeName)
   {
      this.oidVal = oidVal;
      this.name = name;
      this.typeName = typeName;
      CONSTANTS.computeIfAbsent(getClass(), c -> new CopyOnWriteArrayList<>()).add(this);
   }

   /**
    * The value the constant was made with (not its place among the constants).
    */
   public int getOrdinal()
   {
      return oidVal;
   }

   public int getOidVal()
   {
      return oidVal;
   }

   /**
    * Gives the shared constant of the same value in place of a deserialized copy.
    */
   protected Object readResolve() throws ObjectStreamException
   {
      for (SENEnum e : CONSTANTS.get(getClass())) {
         if (e.oidVal == oidVal) {
            return e;
         }
      }
      throw new InvalidObjectException("Unknown " + typeName + " value " + oidVal);
   }

   /**
    * The constants of this enumeration, in the order they were made.
    */
   public Iterator iterator()
   {
      return CONSTANTS.get(getClass()).iterator();
   }

   /**
    * The constant of <code>values</code> with the OID value <code>value</code>, or null.
    */
   protected static com.caldazo.util.Enum getEnumeration(int value, SENEnum[] values)
   {
      for (SENEnum e : values) {
         if (e.oidVal == value) {
            return e;
         }
      }
      return null;
   }

   @Override
   public String toString()
   {
      return name;
   }
}
