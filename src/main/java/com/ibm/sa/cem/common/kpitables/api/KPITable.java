/*
 * Holds the metadata of one KPI table, such as its name, source and storage settings, aggregation
 * type, free-form properties, fields, indexes and constraints, all filled in through setters.
 * setFields also builds a name-to-position map, so findField and findFieldIndex resolve a field
 * name without scanning the array, ignoring case. Those lookups find nothing until setFields has
 * run, and each call to setFields drops the previous mapping. KPITableCache reads the fields and
 * default cause settings of tables it loads.
 */
package com.ibm.sa.cem.common.kpitables.api;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.util.HashMap;
import java.util.Map;

public class KPITable {

    private static final CTLogger logger = LoggingManager.getLogger(KPITable.class);
    
    public static enum AggregationType { NONE, HOURLY, DAILY, WEEKLY, MONTHLY, SLIDINGWEEK };
    
    public static enum IndexType {
        
        REGULAR,
        ORGANIZED
        
    }
    
    private String name;
    
    private String customerType;
    
    private String dataSourceType;
    
    private String sourceTableName;
    
    private AggregationType aggregationType;

    private String tableSpace;
    
    private String indexTableSpace;
    
    private String prototypeTableName;
    
    /**
     * Starts empty, and setProperties only adds to it, so entries build up across calls; a later
     * call overwrites a value only when its key is identical.
     */
    private Map<String, String> properties = new HashMap<String, String>();
    
    /**
     * Positions in this array are the values stored in nameMap, so the two must always be replaced
     * together by setFields.
     */
    private KPITableField[] fields;
    
    /**
     * Maps each field name, upper-cased, to its position in fields; only setFields changes it.
     */
    private final HashMap<String,Integer> nameMap = new HashMap<String,Integer>();

    private String defaultCauseCode;
    
    private String defaultCauseType;
    
    private String locationResourceType;
    
    private String summaryDiscriminator;
    
    private String customQuery;
    
    private String[] partitionTableSpaces;
    
    /**
     * Stays null until setIndexes is called; callers must handle null as well as an empty array.
     */
    private KPITableIndex[] indexes = null;
    
    private KPITableConstraint[] constraints = null;
    
    public KPITableField[] getFields() {
        return fields;
    }
    
    /**
     * 
     * Get a property from table element.
     * 
     * @param name
     * @return String
     */
    public String getProperty(String name) {
        
        // A null name fails fast instead of returning null like a missing key would.
        if(name == null) {
            throw new UnsupportedOperationException();
        }
        // change name to lowercase
        return properties.get(name.trim().toLowerCase());
    }
    
    /**
     * 
     * Adds the given properties to the properties stored in the Map.
     * 
     * @param props
     */
    public void setProperties(Map<String,String> props) {
        
        // Keys are stored exactly as given, while getProperty trims and lower-cases the name it
        // looks up, so only keys already in trimmed lower-case form can be found; a key "Owner" is
        // never returned. A null map throws NullPointerException from putAll.
        properties.putAll(props);
        
    }
    
    /**
     * Needs a non-null array whose entries and names are non-null, otherwise the mapping loop
     * throws NullPointerException after fields has already been replaced.
     */
    public void setFields(KPITableField[] fields) {
        this.fields = fields;
        
        // reset name map
        nameMap.clear();
        if(logger.isDebug4On()) {
            logger.debug4("KPITable: set fields for:"+name);
        }
        for(int i = 0; i < fields.length; i ++) {
            if(logger.isDebug4On()) {
                logger.debug4("-->"+fields[i].getName()+" index="+i);
            }
            // Names that differ only in case collide, and the later position wins: "kpi" at 0 and
            // "KPI" at 2 both become "KPI" and map to 2.
            nameMap.put(fields[i].getName().toUpperCase(), i);
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    
    /**
     * Returns the position in the fields array, or null when the name is unknown or setFields has
     * not run; a null fieldName throws NullPointerException.
     */
    public Integer findFieldIndex(String fieldName) {
        return nameMap.get(fieldName.toUpperCase());
    }
    
    public KPITableField findField(String fieldName) {
        Integer index = nameMap.get(fieldName.toUpperCase());
        if(logger.isDebug4On()) {
            logger.debug4("find field index for "+fieldName+" index="+index);
        }
        // The index is read from the array passed to setFields, so changes a caller makes to that
        // array afterwards show here.
        return index == null ? null : fields[index];
    }

    public String getCustomerType() {
        return customerType;
    }

    public void setCustomerType(String customerType) {
        this.customerType = customerType;
    }

    public AggregationType getAggregationType() {
        return aggregationType;
    }

    public void setAggregationType(AggregationType aggregationType) {
        this.aggregationType = aggregationType;
    }

    public String getDataSourceType() {
        return dataSourceType;
    }

    public void setDataSourceType(String dataSourceType) {
        this.dataSourceType = dataSourceType;
    }

    public String getSourceTableName() {
        return sourceTableName;
    }

    public void setSourceTableName(String sourceTableName) {
        this.sourceTableName = sourceTableName;
    }

    public String getIndexTableSpace() {
        return indexTableSpace;
    }

    public void setIndexTableSpace(String indexTableSpace) {
        this.indexTableSpace = indexTableSpace;
    }

    public String getPrototypeTableName() {
        return prototypeTableName;
    }

    public void setPrototypeTableName(String prototypeTableName) {
        this.prototypeTableName = prototypeTableName;
    }

    public String getTableSpace() {
        return tableSpace;
    }

    public void setTableSpace(String tableSpace) {
        this.tableSpace = tableSpace;
    }

    public String getDefaultCauseCode() {
        return defaultCauseCode;
    }

    public void setDefaultCauseCode(String defaultCauseCode) {
        this.defaultCauseCode = defaultCauseCode;
    }

    public String getDefaultCauseType() {
        return defaultCauseType;
    }

    public void setDefaultCauseType(String defaultCauseType) {
        this.defaultCauseType = defaultCauseType;
    }

    public String getSummaryDiscriminator() {
        return summaryDiscriminator;
    }

    public void setSummaryDiscriminator(String summaryDiscriminator) {
        this.summaryDiscriminator = summaryDiscriminator;
    }

    public void setCustomQuery(String query) {
        this.customQuery = query;
    }

    public void setLocationResourceType(String type) {
        this.locationResourceType = type;
    }
    
    public String getLocationResourceType() {
        return this.locationResourceType;
    }
    
    public String getCustomQuery() {
        return this.customQuery;
    }
    
    public String[] getPartitionTableSpaces() {
        return partitionTableSpaces;
    }

    public void setPartitionTableSpaces(String[] partitionTableSpaces) {
        this.partitionTableSpaces = partitionTableSpaces;
    }

	public KPITableIndex[] getIndexes() {
		return indexes;
	}

	public void setIndexes(KPITableIndex[] i) {
		this.indexes = i;
	}

    public KPITableConstraint[] getConstraints() {
        return constraints;
    }

    public void setConstraints(KPITableConstraint[] constraints) {
        this.constraints = constraints;
    }

}
