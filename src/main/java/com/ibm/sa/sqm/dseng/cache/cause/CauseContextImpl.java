/*
 * Describes where one fact table's cause data lives, taken from two cached resource types: a
 * hierarchical cause code type with exactly four rollup levels, and a cause type. Level 0 of the
 * cause code type gives the code table, level 1 the category table and level 2 the outcome table;
 * level 0 of the cause type gives the type table. Each ID column name is a level name plus "_id".
 * CauseCodeCache builds its SELECT statements from these table and column names.
 */
package com.ibm.sa.sqm.dseng.cache.cause;

import com.caldazo.om.exceptions.OMException;
import com.caldazo.sm.rm.cache.RTCache;
import com.caldazo.sm.rm.cache.spi.CachedResourceType;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;

/**
 * This is a class to define the required elements for causes tables
 * 
 * 
 */
public class CauseContextImpl implements ICauseContext {

    /**
     * Every field is set once in initialise and never changed afterwards.
     */
    private String factTable = null;
    private String causeCodeResourceType = null;
    private String causeTypeResourceType = null;
    private RollupLevel[] causeCodelvls = null;
    private RollupLevel[] causeTypelvls = null;
    private String causeCategoryIdColumnName = null;
    private String causeCodeIdColumnName = null;
    private String causeOutcomeIdColumnName = null;
    private String causeTypeIdColumnName = null;

    
    /**
     * Appended to a level name to form its ID column, so a level named CAT gives the column
     * CAT_id.
     */
    private static final String ID_POSTFIX = "_id";  
    /** The rolluplevel for cause code table */
    private static final int RLVL_CAUSE_CODE = 0;
    /** The rolluplevel for cause category table */
    private static final int RLVL_CAUSE_CATEGORY = 1;
    /** The rolluplevel for cause outcome table */
    private static final int RLVL_CAUSE_OUTCOME = 2;
    /** The rolluplevel for cause type table */
    private static final int RLVL_CAUSE_TYPE = 0;
    
    /**
     * Constructor for CauseContextImpl
     * @param factTable
     * @param causeCode
     * @param causeType
     */
    
    public CauseContextImpl(String factTable, CachedResourceType causeCode, CachedResourceType causeType) {
        // Rejects null arguments and a cause code type that is not hierarchical with four levels,
        // throwing IllegalArgumentException.
        initialise(factTable, causeCode, causeType);
    }
    
    /**
     * Constructor for CauseContextImpl
     * @param factTable
     * @param causeCode
     * @param causeType
     */
    public CauseContextImpl(String factTable, String causeCode,  String causeType) {
        // Resolves both names through the shared RTCache before running the same checks as the
        // other constructor.
        try {
            initialise(factTable, getRTCache().getResourceType(causeCode),
                    getRTCache().getResourceType(causeType));
        } catch (OMException e) {
            // A lookup failure is rethrown unchecked, so callers of this constructor need not
            // declare OMException.
            throw new IllegalStateException(e);
        }
    }
    
    /**
     * initialise this object
     * @param factTable
     * @param causeCode
     * @param causeType
     */
    private void initialise(String factTable, CachedResourceType causeCode, CachedResourceType causeType) {
        if (factTable == null) {
            throw new IllegalArgumentException("factTable cannot be null");
        }
        if (causeCode == null) {
            throw new IllegalArgumentException("causeCode cannot be null");
        }
        if (causeType == null) {
            throw new IllegalArgumentException("causeType cannot be null");
        }
        
        // Both checks apply only to the cause code type; the cause type's levels are not checked
        // here.
        if (!causeCode.isHierarchical()) {
            throw new IllegalArgumentException("causeCode resource type must be a hierarchical resource type");
        }
        // Exactly four levels are required, yet this class reads only indexes 0 to 2; index 3 is
        // never used.
        if (causeCode.getLevels() == null || causeCode.getLevels().length != 4) {
            throw new IllegalArgumentException(
                    "causeCode resource type must be a hierarchical resource type with 4 rolluplevels");
        }
        this.factTable  = factTable;
        this.causeCodeResourceType = causeCode.getName();
        this.causeTypeResourceType = causeType.getName();
        // The level arrays must be stored before the column names are built, because the level
        // getters below read them. A cause type with null or empty levels fails at the type column
        // line with a runtime exception, not an IllegalArgumentException.
        this.causeCodelvls = causeCode.getLevels();
        this.causeTypelvls = causeType.getLevels();
        // For example, a category level named CAT gives CAT_id. CauseCodeCache aliases this column
        // as CATEGORY_ID.
        this.causeCategoryIdColumnName = getCauseCategoryLevel() + ID_POSTFIX;
        this.causeCodeIdColumnName = getCauseCodeLevel() + ID_POSTFIX;
        this.causeOutcomeIdColumnName = getCauseOutcomeLevel() + ID_POSTFIX;
        // The cause type column comes from level 0 of the cause type, not from the cause code
        // hierarchy.
        this.causeTypeIdColumnName = getCauseTypeLevel() + ID_POSTFIX;
       
    }
    
    /**
     * Creates the RTCache on first use, then returns the instance.
     */
    private RTCache getRTCache() throws OMException {       
        if (RTCache.getInstance() == null) {
            RTCache.init();  
        }
        return RTCache.getInstance();
    }
    
    
    
 
    
    /* (non-Javadoc)
     * @see com.ibm.sa.sqm.dseng.cache.cause.ICauseContext#getCauseCodeTable()
     */
    public String getCauseCodeTable() {
        // Table and level getters read the stored level arrays on each call rather than cached
        // strings.
        return causeCodelvls[RLVL_CAUSE_CODE].getTableName();
    }
    /* (non-Javadoc)
     * @see com.ibm.sa.sqm.dseng.cache.cause.ICauseContext#getCauseCodeLevel()
     */
    public String getCauseCodeLevel() {
        return causeCodelvls[RLVL_CAUSE_CODE].getName();
    }
    
    
    /* (non-Javadoc)
     * @see com.ibm.sa.sqm.dseng.cache.cause.ICauseContext#getCauseTypeTable()
     */
    public String getCauseTypeTable() {
        // Uses the cause type levels; the table getters for code, category and outcome use the
        // cause code levels.
        return causeTypelvls[RLVL_CAUSE_TYPE].getTableName();
    }
    /* (non-Javadoc)
     * @see com.ibm.sa.sqm.dseng.cache.cause.ICauseContext#getCauseTypeLevel()
     */
    public String getCauseTypeLevel() {
        return causeTypelvls[RLVL_CAUSE_TYPE].getName();
    }
    
    /* (non-Javadoc)
     * @see com.ibm.sa.sqm.dseng.cache.cause.ICauseContext#getCauseCategoryTable()
     */
    public String getCauseCategoryTable() {
        // Category is index 1 of the cause code hierarchy, one level above the code at index 0.
        return causeCodelvls[RLVL_CAUSE_CATEGORY].getTableName();
    }
    /* (non-Javadoc)
     * @see com.ibm.sa.sqm.dseng.cache.cause.ICauseContext#getCauseCategoryLevel()
     */
    public String getCauseCategoryLevel() {
        return causeCodelvls[RLVL_CAUSE_CATEGORY].getName();
    }
    /* (non-Javadoc)
     * @see com.ibm.sa.sqm.dseng.cache.cause.ICauseContext#getCauseOutcomeTable()
     */
    public String getCauseOutcomeTable() {
        // Outcome is index 2. CauseCodeCache only checks that this table can be queried and does
        // not load rows from it.
        return causeCodelvls[RLVL_CAUSE_OUTCOME].getTableName();
    }
    /* (non-Javadoc)
     * @see com.ibm.sa.sqm.dseng.cache.cause.ICauseContext#getCauseOutcomeLevel()
     */
    public String getCauseOutcomeLevel() {
        return causeCodelvls[RLVL_CAUSE_OUTCOME].getName();
    }
    
    
    /* (non-Javadoc)
     * @see com.ibm.sa.sqm.dseng.cache.cause.ICauseContext#getCauseCodeResourceType()
     */
    public String getCauseCodeResourceType() {
        return causeCodeResourceType;
    }
    /* (non-Javadoc)
     * @see com.ibm.sa.sqm.dseng.cache.cause.ICauseContext#getCauseTypeResourceType()
     */
    public String getCauseTypeResourceType() {
        return causeTypeResourceType;
    }

    /* (non-Javadoc)
     * @see com.ibm.sa.sqm.dseng.cache.cause.ICauseContext#getFactTable()
     */
    public String getFactTable() {
        return factTable;
    }

    /* (non-Javadoc)
     * @see com.ibm.sa.sqm.dseng.cache.cause.ICauseContext#getCauseCategoryIdColumnName()
     */
    public String getCauseCategoryIdColumnName() {
        return causeCategoryIdColumnName;
    }

    /* (non-Javadoc)
     * @see com.ibm.sa.sqm.dseng.cache.cause.ICauseContext#getCauseCodeIdColumnName()
     */
    public String getCauseCodeIdColumnName() {
        return causeCodeIdColumnName;
    }

    /* (non-Javadoc)
     * @see com.ibm.sa.sqm.dseng.cache.cause.ICauseContext#getCauseOutcomeIdColumnName()
     */
    public String getCauseOutcomeIdColumnName() {
        return causeOutcomeIdColumnName;
    }

    /* (non-Javadoc)
     * @see com.ibm.sa.sqm.dseng.cache.cause.ICauseContext#getCauseTypeIdColumnName()
     */
    public String getCauseTypeIdColumnName() {
        return causeTypeIdColumnName;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Includes the resource type names and each table and level name, which helps show which
        // tables a fact table was mapped to.
        StringBuffer buffer = new StringBuffer();
        buffer.append("FACT Table: ");
        buffer.append(getFactTable());
        buffer.append(" Cause code: ");;
        buffer.append(getCauseCodeResourceType());
        buffer.append(" Cause type: ");;
        buffer.append(getCauseTypeResourceType());
        buffer.append(" Cause outcome table name: ");
        buffer.append(getCauseOutcomeTable());
        buffer.append(" Cause outcome level name: ");
        buffer.append(getCauseOutcomeLevel());
        buffer.append(" Cause category table name: ");
        buffer.append(getCauseCategoryTable());
        buffer.append(" Cause category level name: ");
        buffer.append(getCauseCategoryLevel());
        buffer.append(" Cause code table name: ");
        buffer.append(getCauseCodeTable());
        buffer.append(" Cause code level name: ");
        buffer.append(getCauseCodeLevel());  
        return buffer.toString();        
    }  
}
