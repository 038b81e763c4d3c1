package com.ibm.sa.sqm.dseng.report.api;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.text.Format;

/** 
 *      
 * Definition of a the representation of the data in the report.
 */
public class DisplayFormat implements Externalizable
{
   static final long serialVersionUID = -142033946516589604L;
   /**
    * Null until set, so callers must allow for no alignment.
    */
   private Alignment alignment;
   /**
    * java.text.Format instances are not synchronized. Sharing one instance across threads needs
    * outside locking.
    */
   private Format format;




   public Alignment getAlignment()
   {
      return alignment;
   }


   public void setAlignment(Alignment a)
   {
      alignment = a;
   }


   public Format getFormat()
   {
      return format;
   }


   public void setFormat(Format f)
   {
      format = f;
   }




   /**
    * No-arg Contructor
    */
   public DisplayFormat()
   {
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
   /**
    * Enum for the position of the data within the field
    *
    */
   public enum Alignment
   {
      /**
       * Only left and right are defined. There is no centred option.
       */
      LEFT,RIGHT
   }
}


// end of class DisplayFormat
