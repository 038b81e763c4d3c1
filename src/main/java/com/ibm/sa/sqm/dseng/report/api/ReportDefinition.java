package com.ibm.sa.sqm.dseng.report.api;

import com.ibm.sa.cem.common.kpitables.api.KPITable;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * this class defines a report.
 *
 */
public class ReportDefinition implements Externalizable {
	static final long serialVersionUID = -142033946516589604L;
	/**
	 * label of this report
	 */
	private String  label;
	/**
	 * label to be displayed.
	 */
	private String  displayLabel;
	/**
	 * list of fields.
	 */
	private ArrayList<Field> fields;
	/** do not calculate aggregates
	 */
	public static int AGGREGATION_PERIOD_NONE = 0;
	/** calculate aggregates over all data from the beginning of the data (infinity)
	 */
	public static int AGGREGATION_PERIOD_ALL  = -1;
	/**
	 * time period over which the aggregation is built.
	 */
	private int     aggregationPeriod;
	/**
	 * unit for the aggregation period.
	 */
	private int     aggregationUnit;
	/**
	 * does this report need that sql queries are case sensitive.
	 */
	private boolean isCaseSensitive=true;
	/**
	 * defines the date temporal extent of the report
	 */
	private Date reportStartTime;
	private Date reportEndTime;
	/**
	 * Defines the KPI table
	 */
	private KPITable kpiTable;
	/**
	 * Defines the SQL query to build this selection.
	 */
	private DefinedSQL definedSQL=null;
	
    /**
     * means that no additional restriction is made as far as number of rows is concerned
     */
    public final static int NO_LIMIT = -1;
	/**
	 * This allows to retrieve only a few rows of the table
	 * Default value is "no limit" i.e. all rows are retrieved
	 */
	private int rowLimit = NO_LIMIT;

	/**
     * resources, keyed by resource type
     */
    private Map<String,Collection<Integer>> resources;
	/**
	 * list of summary definitions
	 */
	private List<SummaryDefinition> summaryDefinitions = null;
	
	/**
	 * @return returns the defined SQL query, if any
	 */
	public DefinedSQL getDefinedSQL()
	{
		return definedSQL;
	}
	
	/**
	 * @return the list of summary table definitions
	 */
	 public List<SummaryDefinition> getSummaryDefinitions()
	 {
		 // Returns the live list, or null when none was set; changes through it affect this
		 // report.
		 return summaryDefinitions;
	 }
	 
	 /**
	  * Allows to set the list of summary definitions
	 * @param list
	 */
	public void setSummaryDefinitions(List<SummaryDefinition> list)
	 {
		 this.summaryDefinitions=list;
	 }
	 
	 /**
	  * Add a new summary definition if not already in the list
	 * @param summaryDefinition
	 */
	private void addSummaryDefinition(SummaryDefinition summaryDefinition)
	 {
		 // summaryDefinitions must be non-null here; duplicate creates the list before calling
		 // this.
		 if (!summaryDefinitions.contains(summaryDefinition))
		 {
			 summaryDefinitions.add(summaryDefinition);
		 }
	 }
	 
	/**
	 * @param definedSQL set the definedSQL.
	 */
	public void setDefinedSQL(DefinedSQL definedSQL)
	{
		this.definedSQL=definedSQL;
	}
	/** @return the aggregationPeriod. */
	public int getAggregationPeriod() {
		return aggregationPeriod;
	}
	/** @param aggregationPeriod the aggregationPeriod to set. */
	public void setAggregationPeriod(int aggregationPeriod) {
		this.aggregationPeriod = aggregationPeriod;
	}
	/** @return the aggregationUnit. */
	public int getAggregationUnit() {
		return aggregationUnit;
	}
	/** @param aggregationUnit the aggregationUnit to set. */
	public void setAggregationUnit(int aggregationUnit) {
		this.aggregationUnit = aggregationUnit;
	}
	
	/** @return the fields. */
	public ArrayList<Field> getFields() {
		// Returns the live list; getField and duplicate see any changes made through it.
		return fields;
	}

	/**
	 * Linear search by label that returns the first match, or null when no field has that label.
	 */
	public Field getField(String name)
	{
		Iterator<Field> it = fields.iterator();
		while(it.hasNext()) {
			Field f = it.next();
			if (f.getLabel().equals(name)) return f;
		}
		return null;
	}
	
	/** @return the displayLabel. */
	public String getDisplayLabel() {
		return displayLabel;
	}
	/** @param displayLabel the displayLabel to set. */
	public void setDisplayLabel(String displayLabel) {
		this.displayLabel = displayLabel;
	}
	/** @return the isCaseSensitive. */
	public boolean isCaseSensitive() {
		return isCaseSensitive;
	}
	/** @param isCaseSensitive the isCaseSensitive to set. */
	public void setCaseSensitive(boolean isCaseSensitive) {
		this.isCaseSensitive = isCaseSensitive;
	}
	/** @return the label. */
	public String getLabel() {
		return label;
	}
	/** @param label the label to set. */
	public void setLabel(String label) {
		this.label = label;
	}
	/** @param fields the fields to set. */
	public void setFields(ArrayList<Field> fields) {
		this.fields = fields;
	}
	/** @return the reportEndTime. */
	public Date getReportEndTime() {
		return reportEndTime;
	}
	/** @param reportEndTime the reportEndTime to set. */
	public void setReportEndTime(Date reportEndTime) {
		this.reportEndTime = reportEndTime;
	}
	/** @return the reportStartTime. */
	public Date getReportStartTime() {
		return reportStartTime;
	}
	/** @param reportStartTime the reportStartTime to set. */
	public void setReportStartTime(Date reportStartTime) {
		this.reportStartTime = reportStartTime;
	}
	
	/** @return the rowLimit. */
	public int getRowLimit() {
		return rowLimit;
	}
	/** @param rowLimit the rowLimit to set. */
	public void setRowLimit(int rowLimit) {
		this.rowLimit = rowLimit;
	}

	public KPITable getKpiTable() {
		return kpiTable;
	}
	public void setKpiTable(KPITable kpiTable) {
		this.kpiTable = kpiTable;
	}

	
	
	/**
	 * Deep-copies fields and definedSQL, but kpiTable, label, displayLabel, the resources map and
	 * the start and end Date objects are the same references as in this report.
	 */
	public ReportDefinition duplicate()
	{
		ReportDefinition report = new ReportDefinition();
		report.aggregationPeriod = aggregationPeriod;
		report.aggregationUnit = aggregationUnit;
		report.displayLabel = displayLabel;
		report.label = label;
		report.kpiTable = kpiTable;
		report.isCaseSensitive = isCaseSensitive;
		report.rowLimit = rowLimit;
		report.resources = resources;
		// fields must be non-null here; the copy keeps the source order, so index i in both lists
		// is the same field.
		report.fields=new ArrayList<Field>(fields.size());
		for (int i=0; i<fields.size(); i++) {
			report.fields.add(fields.get(i).duplicate());
		}
		// handle fields intra dependencies
		for (int i=0; i<report.fields.size(); i++) {
			Field f = report.fields.get(i);
			if (f.getBase() != null) {
				// Each copied field's base still points into this report's list. The copy at the
				// matching position is found with Field.equals, so after this loop every base is a
				// member of the new list; a base not found in the list aborts the copy.
				int ndx = report.fields.indexOf(f.getBase());
				if (ndx<0) throw new IllegalStateException("Failed to duplicate report: base field not found: "+f.getBase().getLabel());
				f.setBase(report.fields.get(ndx));
			}
		}
			
		report.reportEndTime = reportEndTime;
		report.reportStartTime = reportStartTime;
		
		if (definedSQL!=null)
		{
			report.definedSQL=definedSQL.duplicate();
		}
		if (this.summaryDefinitions!=null) {
			report.summaryDefinitions = new ArrayList<SummaryDefinition>();
			// Goes through addSummaryDefinition, so an entry listed twice is kept once.
			// SummaryDefinition does not override equals, so only the same instance counts as a
			// duplicate. Instances are shared, and their fields are final.
			for (SummaryDefinition s:summaryDefinitions) report.addSummaryDefinition(s);
		}
		return report;
	}
	
	/* (non-Javadoc)
	 * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		
		
	}
	/* (non-Javadoc)
	 * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		
		
	}
	public final Map<String,Collection<Integer>> getResources() {
		return resources;
	}
	public final void setResources(Map<String,Collection<Integer>> resources) {
		this.resources = resources;
	}

    @Override
    public String toString()
    {
    	StringBuffer buffer = new StringBuffer();
    	buffer.append(" label=");
    	buffer.append(label);
    	buffer.append(" displayLabel=");
    	buffer.append(displayLabel);
    	// Optional parts are appended only when set; an unset label or displayLabel prints as
    	// "null".
    	if (kpiTable != null) {
    		buffer.append(" kpiTable=");
    		buffer.append(kpiTable.getName());
    	}
    	if (definedSQL != null) {
    		buffer.append(" definedSQL=");
    		buffer.append(definedSQL.getSQL());
    	}
    	if (getFields()!=null)
    	{
    		buffer.append(" nbFields=");
    		buffer.append(getFields().size());	
    	}
    	if (summaryDefinitions!=null)
    	{
    		buffer.append(" nbSummaryDef=");
    		buffer.append(summaryDefinitions.size());	
    	}
    	
    	return buffer.toString();
    }
}
