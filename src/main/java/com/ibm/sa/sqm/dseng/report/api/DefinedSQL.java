package com.ibm.sa.sqm.dseng.report.api;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * This class represents a custom SQL statement.
 *
 */
public class DefinedSQL implements Externalizable
{
   /**
    * This UID value differs from the one the other classes in this package share.
    */
   private static final long serialVersionUID = 1234234222335L;
   private Field[] fields = null;
   private String sql = null;
   





   public String getSQL()
   {
      return sql;
   }


   public void setSQL(String aString)
   {
      // Rejects null, empty and whitespace-only text, so "   " throws. Text that passes is stored
      // untrimmed.
      if (null == aString || 0==aString.trim().length())
      {
         throw new IllegalArgumentException("The defined SQL is null or empty");
      }
      sql = aString;
   }


   /**
    * @return array of Fields
    */
   public Field[] getFields()
   {
      return fields;
   }


   /**
    * @param aFields the fields to set
    */
   public void setFields(Field[] aFields)
   {
      // The array is stored by reference, not copied.
      fields = aFields;
   }



   /**
    * Duplicates this object, duplicating each of its fields
    * @return the duplicated object
    */
   public DefinedSQL duplicate()
   {
      DefinedSQL dup = new DefinedSQL();
      dup.sql = this.sql;
      // A null fields array stays null in the copy and does not become an empty array.
      if (this.fields == null)
      {
         return dup;
      }
      dup.fields = new Field[ this.fields.length ];
      for (int i=0; i < this.fields.length; i++)
      {
         // Each Field gets its own copy, but Field.duplicate shares everything except its
         // InputHolder. A null element would throw NullPointerException here.
         dup.fields[i] = this.fields[i].duplicate();
      }
      return dup;
   }


   /* (non-Javadoc)
    * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
    */
   public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
   {
   }


   /* (non-Javadoc)
    * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
    */
   public void writeExternal(ObjectOutput out) throws IOException
   {
   }
}


// end of class DefinedSQL
