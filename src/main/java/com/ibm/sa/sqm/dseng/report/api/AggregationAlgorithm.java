/*
 * Mutable holder of an aggregation algorithm name, an optional weighting KPI table field and a
 * protected flag, set and read through plain accessors.
 */
package com.ibm.sa.sqm.dseng.report.api;

import com.ibm.sa.cem.common.kpitables.api.KPITableField;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/** 
 * 
 * Represents an aggregation algorithm.
 *      
 */ 
public class AggregationAlgorithm implements Externalizable
{
   /**
    * Same value as the other report API classes in this package declare.
    */
   static final long serialVersionUID = -142033946516589604L;
   private String algorithm;
   /**
    * May be null; no setter checks it, so a null weight field simply stays null.
    */
   private KPITableField weightField;
   /**
    * Defaults to false until setProtected is called; the class itself never reads it.
    */
   private boolean isProtected;




   /**
    * Returns null until setAlgorithm is called; the string is stored as given with no validation.
    */
   public String getAlgorithm()
   {
      return algorithm;
   }


   public void setAlgorithm(String s)
   {
      algorithm = s;
   }


   public boolean isProtected()
   {
      return isProtected;
   }


   public void setProtected(boolean b)
   {
      isProtected = b;
   }


   public KPITableField getWeightField()
   {
      return weightField;
   }


   public void setWeightField(KPITableField field)
   {
      weightField = field;
   }




   /**
    * No-arg constructor
    *
    */
   public AggregationAlgorithm()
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

}


// end of class AggregationAlgorithm
