package com.ibm.sa.sqm.dseng.summary.model;

/**
 * This holds the model data for a summary table, typically this is the table
 * name and the splitting/filtering criteria used by the summariser to determine
 * summarisations should be done against the table.
 * 
 */
public class SummaryTableData
{
    /** the name of the table */
    private String tableName;

    /** Valid table types */
    public enum TableType
    {
        /**
         * DefaultSummariser passes SPLIT tables to their splitter. Any other type gets one context
         * per parameter map.
         */
        COMPLETE, SPLIT
    }

    /** The table type for this table */
    private TableType type = TableType.COMPLETE;

    /** the selector for the table */
    private ISelector selector;

    /** the splitter for the table */
    private ISplitter splitter;


    /**
     * Creates a new default instance of this table data
     */
    public SummaryTableData()
    {
        super();
    }


    /**
     * Get the name of the table
     * 
     * @return the name
     */
    public String getTableName()
    {
        return this.tableName;
    }


    /**
     * Set the name of the table
     * 
     * @param tableName the name
     */
    public void setTableName(String tableName)
    {
        this.tableName = tableName;
    }


    /**
     * Get the table type
     * 
     * @return the type
     */
    public TableType getType()
    {
        return this.type;
    }


    /**
     * Set the table type
     * 
     * @param type the type
     */
    public void setType(TableType type)
    {
        // DefaultSummariser compares the type with ==, so a null type is handled as COMPLETE.
        this.type = type;
    }


    /**
     * Get the selector for the table
     * 
     * @return the selector
     */
    public ISelector getSelector()
    {
        return this.selector;
    }


    /**
     * Set the selector for the table
     * 
     * @param selector the selector
     */
    public void setSelector(ISelector selector)
    {
        this.selector = selector;
    }


    /**
     * Get the splitter for the table
     * 
     * @return the splitter
     */
    public ISplitter getSplitter()
    {
        return this.splitter;
    }


    /**
     * Set the splitter for the table
     * 
     * @param splitter the splitter
     */
    public void setSplitter(ISplitter splitter)
    {
        // Must be set when the type is SPLIT, because DefaultSummariser calls the splitter without
        // a null check.
        this.splitter = splitter;
    }
}
