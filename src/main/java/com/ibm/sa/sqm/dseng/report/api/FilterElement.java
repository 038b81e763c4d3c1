package com.ibm.sa.sqm.dseng.report.api;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * One comparison within a filter: an operator plus the value it is tested against. A leaf Filter
 * holds a list of these.
 */
public class FilterElement implements Externalizable
{
   /**
    * Same serialVersionUID value as the other Externalizable classes in this package.
    */
   static final long serialVersionUID = -142033946516589604L;
   
   public enum Operator
   {
      /**
       * EQUAL is the only operator that makes Filter.isSingleElementFilter return true for a
       * one-element leaf.
       */
      EQUAL,    NOTEQUAL,    LIKE,    GREATEROREQUAL,    GREATER,    LESSOREQUAL,    LESS,    ISNULL,    ISNOTNULL,    SLOOBJECTIVE;
   }
   
  
   public enum SloValue{
		OK,
		WARNING,
		VIOLATION;
	}
   
   
   private Operator operator;
   /**
    * Untyped. Nothing in this class checks the value against the operator.
    */
   private Object filterValue;


	/**
    * @return the filterValue
    */
   public Object getFilterValue()
   {
      return filterValue;
   }


   /**
    * @param filterValue the filterValue to set
    */
   public void setFilterValue(Object filterValue)
   {
      this.filterValue = filterValue;
   }


   /**
    * @return the operator
    */
   public Operator getOperator()
   {
      return operator;
   }


   /**
    * @param operator the operator to set
    */
   public void setOperator(Operator operator)
   {
      this.operator = operator;
   }


   /**
    * No-arg Contructor
    */
   public FilterElement()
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


// end of class FilterElement
