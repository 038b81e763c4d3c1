package com.ibm.sa.sqm.dseng.report.api;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

/** 
 * 
 * Defines an abstract filter. A filter can either contain filterElements or filters.
 */ 
public class Filter implements Externalizable
{
   /**
    * Same serialVersionUID value as the other Externalizable classes in this package.
    */
   static final long serialVersionUID = -142033946516589604L;
   
   public enum Connector
   {
      AND,OR
   }

   /**
    * Package-private, unlike the other fields, so classes in this package can read it directly.
    */
   Connector connector;

   /**
    * A filter is either a leaf holding filterElements or a node joining left and right with the
    * connector. A non-null element list makes it a leaf, and left and right are then ignored.
    */
   private Filter left ;
   private Filter right;
   private ArrayList<FilterElement> filterElements ;



   public Connector getConnector()
   {
      return connector;
   }

   public void setConnector(Connector connector)
   {
      this.connector = connector;
   }

   /**
    * @return the filterElements
    */
   public ArrayList<FilterElement> getFilterElements()
   {
      return filterElements;
   }


   /**
    * @param filterElements the filterElements to set
    */
   public void setFilterElements(ArrayList<FilterElement> filterElements)
   {
      this.filterElements = filterElements;
   }


   /**
    * @return the left
    */
   public Filter getLeft()
   {
      return left;
   }


   /**
    * @param left the left to set
    */
   public void setLeft(Filter left)
   {
      this.left = left;
   }


   /**
    * @return the right
    */
   public Filter getRight()
   {
      return right;
   }


   /**
    * @param right the right to set
    */
   public void setRight(Filter right)
   {
      this.right = right;
   }
   /** Compute whether this filter defines a selection of a single data item.
    *  E.g. filters like "Instance=myInstance" or "FreeMemory="1025" meet this definition
    *  while filters like "Instance like 'instance%'" do not.
    *  Non-equality operators are considered as defining a range (hence a multiplicity)
    *  even if they are applied to a single data item.
    * @return true if this filter specifies an unambiguous selection of a single data item.
    * false otherwise.
    */
   public boolean isSingleElementFilter()
   {
      if (filterElements != null)
      {
         // More than one element counts as selecting more than one item, whatever the operators.
         if (filterElements.size() > 1)
         {
            return false;
         }
         else
         {
            // A leaf must hold at least one element. An empty list reaches get(0) and throws
            // IndexOutOfBoundsException.
            switch ( filterElements.get(0).getOperator() )
            {
            // Only EQUAL qualifies. LIKE, the range operators, the null checks and SLOOBJECTIVE
            // all return false.
            case EQUAL:
               {
                  return true;
               }   
            default:
               {
                  return false;
               }
             
            }
         }
      }
      // A node needs connector, left and right all set. A null connector or child throws
      // NullPointerException.
      switch (connector)
      {
      case AND:
         {
            // For AND, one single-item side is enough. The non-short-circuit | still evaluates
            // both sides.
            return left.isSingleElementFilter() | right.isSingleElementFilter();
         }
      default:
         // Every other connector, which here means OR, needs both sides to be single-item filters.
         return left.isSingleElementFilter() & right.isSingleElementFilter();
      }
   }




   /**
    * No-arg Contructor
    */
   public Filter()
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


// end of class Filter
