package com.ibm.sa.sqm.dseng.report.api;

import com.caldazo.sqm.kpi.model.service.spi.transfer.KPIModel;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 *
 * Definition of a column in the report.
 *
 */
public class Field implements Externalizable
{
   /** Enum type to differentiate between different types of fields.
    */
   public enum Type  {
      RESOURCE, 				// Field of resource type
      RESOURCEID,				// Field containing resourceId
      RESOURCEATTR,			// Field of resource attribute type
      STARTTIME,				// Starttime for statistical values
      ENDTIME,					// Endtime for statistical values
      KPIATTRIBUTE,     	// Field contains a KPI attribute of aggregation type "attribute"
      KPI,						// Field contains the value of the KPI
      CUSTOMER,				// Customer table fields
      CUSTOMERGROUP,			// customer group tables fields
      PARAMETER_ONLY      //Parameter which is not actually used in the table block just the parameter block
   }

   /**
    * Enum containing the possible sort orders for a field
    *
    */
   public enum SortOrder
   {
      NONE,
      ASCENDING,
      DESCENDING
   }
   
   /**
    * Same serialVersionUID value as the other Externalizable classes in this package.
    */
   static final long serialVersionUID = -142033946516589604L;
   private String customerTableName = null;
   private Type type ;
   private String label ;								// Label for this field in the report
   private String displayLabel ;
   private String alias ;
   private int dataType ;
   /**
    * Defaults to false, so a new Field starts out enabled.
    */
   private boolean disabled;
   /**
    * Defaults to false. A new Field is not visible until setVisible(true) is called.
    */
   private boolean visible;
   /**
    * Another Field this one refers to. duplicate shares this reference and does not copy it.
    */
   private Field base ;
   private AggregationAlgorithm aggregationAlgorithm ;
   private DisplayFormat displayFormat ;
   /**
    * Null when never set, which is not the same as SortOrder.NONE.
    */
   private SortOrder sortOrder ;
   private boolean groupBy ;
   private boolean distinct;
   private Filter filter ;
   private InputHolder inputHolder ;
   /**
    * Defaults to 0 when never set.
    */
   private int kpiFieldIndex ;
   private ResourceSpec resourceType;
   private KPIModel kpiModel;
   private String sqlColumnName;
   private SQLClauses sql;




	public String getCustomerTableName()
	{
		return customerTableName;
	}

	public void setCustomerTableName(String customerTableName)
	{
		this.customerTableName = customerTableName;
	}

	/**
    * @return the type
    */
   public Type getType()
   {
      return type;
   }


   /**
    * @param aType the type to set
    */
   public void setType(Type aType)
   {
      type = aType;
   }


   /**
    * @return the aggregationAlgorithm
    */
   public AggregationAlgorithm getAggregationAlgorithm()
   {
      return aggregationAlgorithm;
   }


   /**
    * @param ag the aggregationAlgorithm to set
    */
   public void setAggregationAlgorithm(AggregationAlgorithm ag)
   {
      aggregationAlgorithm = ag;
   }


   /**
    * @return the base
    */
   public Field getBase()
   {
      return base;
   }


   /**
    * @param b the base to set
    */
   public void setBase(Field b)
   {
      base = b;
   }


   /**
    * @return the dataType
    */
   public int getDataType()
   {
      return dataType;
   }


   /**
    * @param dt the dataType to set
    */
   public void setDataType(int dt)
   {
      dataType = dt;
   }

	public boolean isDistinct()
	{
		return distinct;
	}


	public void setDistinct(boolean b)
	{
		distinct = b;
	}


	public boolean isDisabled()
	{
		return disabled;
	}


	public void setDisabled(boolean b)
	{
		disabled = b;
	}
   /**
    * @return the displayFormat
    */
   public DisplayFormat getDisplayFormat()
   {
      return displayFormat;
   }


   /**
    * @param df the displayFormat to set
    */
   public void setDisplayFormat(DisplayFormat df)
   {
      displayFormat = df;
   }


   /**
    * @return the displayLabel
    */
   public String getDisplayLabel()
   {
      return displayLabel;
   }



   /**
    * @param s alias for the field to set
    */
   public void setAlias(String s)
   {
      alias = s;
   }

   /**
    * @return alias
    */
   public String getAlias()
   {
      return alias;
   }

   /**
    * @param dl the displayLabel to set
    */
   public void setDisplayLabel(String dl)
   {
      displayLabel = dl;
   }


   /**
    * @return the filter
    */
   public Filter getFilter()
   {
      return filter;
   }


   /**
    * @param f the filter to set
    */
   public void setFilter(Filter f)
   {
      filter = f;
   }


   /**
    * @return the groupBy
    */
   public boolean isGroupBy()
   {
      return groupBy;
   }


   /**
    * @param b the groupBy to set
    */
   public void setGroupBy(boolean b)
   {
      groupBy = b;
   }


   /**
    * @return the inputHolder
    */
   public InputHolder getInputHolder()
   {
      return inputHolder;
   }


   /**
    * @param ih the inputHolder to set
    */
   public void setInputHolder(InputHolder ih)
   {
      inputHolder = ih;
   }


   /**
    * @return the kpiFieldIndex
    */
   public int getKpiFieldIndex()
   {
      return kpiFieldIndex;
   }


   /**
    * @param i the kpiFieldIndex to set
    */
   public void setKpiFieldIndex(int i)
   {
      kpiFieldIndex = i;
   }


   /**
    * @return the KPIModel
    */
   public KPIModel getKpiModel()
   {
      return kpiModel;
   }


   /**
    * @param model the KPIModel to set
    */
   public void setKpiModel(KPIModel model)
   {
      kpiModel = model;
   }


   /**
    * @return the label
    */
   public String getLabel()
   {
      return label;
   }


   /**
    * @param aString the label to set
    */
   public void setLabel(String aString)
   {
      label = aString;
   }


   /**
    * @return the resourceType
    */
   public ResourceSpec getResourceType()
   {
      return resourceType;
   }


   /**
    * @param specification the resourceType to set
    */
   public void setResourceType(ResourceSpec specification)
   {
      resourceType = specification;
   }


   /**
    * @return the sortOrder
    */
   public SortOrder getSortOrder()
   {
      return sortOrder;
   }


   /**
    * @param sortOrder the sortOrder to set
    */
   public void setSortOrder(SortOrder sortOrder)
   {
      this.sortOrder = sortOrder;
   }

	/**
	 * @return the visible
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * @param visible the visible to set
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}



	/**
	 * @return the sqlColumnName
	 */
	public String getSqlColumnName() {
		return sqlColumnName;
	}


	/**
	 * @param sqlColumnName the sqlColumnName to set
	 */
	public void setSqlColumnName(String sqlColumnName) {
		this.sqlColumnName = sqlColumnName;
	}


	/**
    * Duplicates this object (shallow copy, except for the input holder)
    * @return the duplicated object
    */
   public Field duplicate()
   {
      // Only the InputHolder is copied. The base, filter, aggregation algorithm, display format,
      // resource spec, KPI model and SQL clauses are shared, so changing them through the copy
      // also changes the original.
      Field dup = new Field();
      dup.type = this.type;
      dup.label = this.label;
      dup.displayLabel = this.displayLabel;
      dup.alias = this.alias;
      dup.dataType = this.dataType;
      dup.disabled = this.disabled;
      dup.visible = this.visible;
      dup.base = this.base;
      dup.aggregationAlgorithm = this.aggregationAlgorithm;
      dup.displayFormat = this.displayFormat;
      dup.sortOrder = this.sortOrder;
      dup.groupBy = this.groupBy;
      dup.distinct = this.distinct;
      dup.filter = this.filter;
      // The copy gets its own InputHolder, so setComparison or setMandatory on it leaves the
      // original alone. The input values list inside it is still shared.
      dup.inputHolder = (null == this.inputHolder) ? null : this.inputHolder.duplicate();
      dup.kpiFieldIndex = this.kpiFieldIndex;
      dup.resourceType = this.resourceType;
      dup.kpiModel = this.kpiModel;
      dup.sqlColumnName = this.sqlColumnName;
      
      dup.customerTableName = this.customerTableName;
      
      dup.sql = this.sql;
      
      return dup;
   }


   /**
    * No-arg Contructor
    */
   public Field()
   {
   }

   /**
    * Equality depends on the label alone. Two fields with the same label but a different type,
    * alias or table are equal, so a Set or Map key keeps only one of them.
    */
   @Override
   public boolean equals(Object o)
   {
      //We will consider fields equal if their labels match
     if (! (o instanceof Field))
     {
        return false;
     }
     Field that = (Field) o;
     // Both labels must be non-null. A null label on the other field throws NullPointerException.
     return (that.label.equals(this.label));
   }


   @Override
   public int hashCode()
   {
     // Matches equals: fields with the same label hash the same. A null label throws
     // NullPointerException.
     return label.hashCode();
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
	 * this will be definedSQL for the table Field
	 * @param sql
	 */
	public void setSQL(SQLClauses sql) {
		// This is the same object duplicate hands to the copy, so both fields share one
		// SQLClauses.
		this.sql = sql;

	}
	public SQLClauses getSQL(){
		return sql;
	}

  
}



// end of class Field
