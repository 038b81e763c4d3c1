/*
 * Holds the values supplied for one report input together with its mandatory and multiple flags
 * and the comparison used to apply them. setInputValues validates the list against the comparison
 * in force at that moment, so the comparison should be set first. duplicate copies the flags and
 * comparison but shares the same value list.
 */
package com.ibm.sa.sqm.dseng.report.api;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.List;

/** 
 * Defines the possible inputs.  
 */ 
public class InputHolder implements Externalizable
{
   static final long serialVersionUID = -142033946516589604L;
   private boolean mandatory;
   private boolean multiple;
   private List<Object> inputValues;

   /**
    * toString gives the SQL keyword, so NOT_IN renders as NOT IN with a space rather than its
    * constant name.
    */
   public enum Comparison
   {
      IN {
         public String toString()
         {
            return "IN";
         }
      },
      NOT_IN {
         public String toString()
         {
            return "NOT IN";
         }
      },
      LIKE {
         public String toString()
         {
            return "LIKE";
         }
      }
   }

   // we only allow LIKE against a single pattern
   private Comparison comparison = Comparison.IN;




   public List<Object> getInputValues()
   {
      return inputValues;
   }


   public void setInputValues(List<Object> values) throws InvalidInputException
   {
      // Null or empty lists are rejected, so once set, inputValues is never empty; before any
      // successful call it is null.
      if (null == values || values.size() == 0)
      {
         throw new InvalidInputException("Cannot provide a null or empty list as an input");
      }
      // Example: comparison LIKE with ["a%", "b%"] throws, while IN accepts the same two-element
      // list.
      if (comparison == Comparison.LIKE && values.size() > 1)
      {
         throw new InvalidInputException("Cannot provide a list of size>1 as an input to a LIKE input");
      }
      // The caller's list is stored by reference, so later changes to it show through here.
      this.inputValues = values;
   }


   public boolean isMandatory()
   {
      return mandatory;
   }


   public void setMandatory(boolean b)
   {
      mandatory = b;
   }


   public boolean isMultiple()
   {
      return multiple;
   }


   public void setMultiple(boolean b)
   {
      multiple = b;
   }


   public InputHolder duplicate()
   {
      InputHolder ih = new InputHolder();
      ih.mandatory = this.mandatory;
      ih.multiple = this.multiple;
      // The list is shared, not copied: changes made through either holder's list are seen by
      // both.
      ih.inputValues = this.inputValues;
      ih.comparison = this.comparison;
      return ih;
   }


   /**
    * No-arg Contructor
    */
   public InputHolder()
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
    * @param comparison the comparison to set
    */
   public void setComparison(Comparison comparison)
   {
      // No check against the current inputValues, so switching to LIKE after setting several
      // values leaves a multi-value list in place.
      this.comparison = comparison;
   }


   /**
    * @return the comparison
    */
   public Comparison getComparison()
   {
      return comparison;
   }
}


// end of class InputHolder
