package com.ibm.sa.sqm.dseng.report.index;

import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXParser;
import com.ibm.sa.cem.common.kpitables.api.KPITable;
import com.ibm.sa.sqm.dseng.report.api.ReportDefinition;
import com.ibm.sa.sqm.dseng.report.api.SummaryDefinition;
import com.ibm.sa.sqm.dseng.report.loader.ReportParser;
import com.ibm.sa.sqm.dseng.util.ErrorCodes;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class parses a Report index and for each Report entry handle queries for different tables
 * and different summary periods.
 *  
 */
public final class ReportIndexParser extends GenericSAXBroker 
{
    private final static CTLogger trace = LoggingManager.getLogger(ReportIndexParser.class);

    /**
     * Collects definitions from every query entry for the life of this parser and is never
     * cleared; parse returns this same list.
     */
    private final ArrayList<ReportDefinition> reports = new ArrayList<ReportDefinition>();
    private final ReportParser reportParser;
    private String currentIndex;
    private String relativePath;
	
	private XMLReportEntry reportEntry;
	private String currentTable;
    
    /**
     * This one aims to store the currently processed location
     */
    private String currentLocation;
    
    /**
     * Store summary definition for each table
     */
    private Map<String, List<SummaryDefinition>> summaryDefinitions = null;
    
    /**
     * Constructor
     * @param kpiTables
     * @param customerRelations
     * @throws ParsingException 
     */
    public ReportIndexParser(Map<String,KPITable> kpiTables, Map<String, Relation> customerRelations) throws ParsingException
    {
        

        reportParser = new ReportParser(kpiTables, customerRelations);
        // Kept as a field because parse must pass it the index directory before parsing starts.
        reportEntry = new XMLReportEntry(trace);
        
        // One handler per tag: index, query, supportedTable and aggregation.
        super.addGenericSAXElement(new XMLReportIndex());
        super.addGenericSAXElement(reportEntry);
        super.addGenericSAXElement(new XMLSupportedTable());
        super.addGenericSAXElement(new XMLAggregation());    
    }

    /** 
     * invoqued on a start of specific report entry within the index 
     * @param locationURL
     * 
     */
    public void handleReportEntryStart(String locationURL)
    {
    	// resets all properties when a new report file is detected (each location triggers parsing of the corresponding report file)
    	summaryDefinitions = new HashMap<String, List<SummaryDefinition>>();
    	
    	// save this location
    	currentLocation = locationURL;
    	
        if (trace.isDebug4On()){
        		trace.debug4("ReportIndexParser: currentLocation = "+currentLocation);
        }
    }
    
    /** 
     * invoqued on a start of a supported table within a Report entry
     * @param tableName
     * 
     */
    public void handleSupportedTableStart (String tableName)
    {
    	// Later aggregation elements attach to this table. summaryDefinitions must already exist,
    	// so a query start must come before this.
    	currentTable=tableName;
    	// create a list for summary definition for the report to be generated (for a table)
		List<SummaryDefinition> list = summaryDefinitions.get(currentTable);
		// A table listed twice keeps its existing list. A table with no aggregation still gets an
		// empty list, so its report is parsed anyway.
		if(list == null)
		{
			list = new ArrayList<SummaryDefinition>();
			summaryDefinitions.put(currentTable, list);
		}
        if (trace.isDebug4On()){
        		trace.debug4("ReportIndexParser: currentTable = "+currentTable);
        }
    }
    
    
    /** 
     * invoqued on a start of specific aggregation within a Report entry
     * @param period
     * @param tableName
     * 
     */
    public void handleAggregationStart (Integer period, String tableName)
    {
    	
    	// create summary definition
    	SummaryDefinition summaryDefinition = new SummaryDefinition(period, tableName);
		// Aggregations go to the most recently started table. currentTable is not cleared between
		// entries, and HashMap accepts a null key.
		List<SummaryDefinition> list = summaryDefinitions.get(currentTable);
		if(list == null)
		{
			list = new ArrayList<SummaryDefinition>();
			summaryDefinitions.put(currentTable, list);
		}
        if (trace.isDebug4On()){
        		trace.debug4("ReportIndexParser:adding summary:"+summaryDefinition.getPeriod()+" "+summaryDefinition.getTableName());
        	}
		// Duplicate period and table pairs are not filtered.
		list.add(summaryDefinition);
  	
    }
    
    /** 
     * invoqued on end of a Report entry. The report is parsed for each table of this entry.
     * 
     * @throws ParsingException 
     * 
     */
    public void handleReportEntryEnd() throws ParsingException
    {
    	// HashMap iteration order is unspecified, so reports from different tables are not added
    	// in index order.
    	Iterator<String> tables = summaryDefinitions.keySet().iterator();
    	List<SummaryDefinition> list;
    	String table = null;
    	
    	// for each table get a report definition
    	while(tables.hasNext())
    	{
    		table = tables.next();
    		list = summaryDefinitions.get(table);
    		if(list == null) continue; // should not happen

    		// parseReport is called once per table with that table's summary list; a null result
    		// skips the table.
    		ArrayList<ReportDefinition> reportDefinitions = reportParser.parseReport(currentLocation, table, list);
    		if(reportDefinitions == null)
    		{
    			continue;
    		}
    		reports.addAll(reportDefinitions);
    	}
    	
    }
    /**
     * get the current index URL while parsing happens
     * @return fileLocation
     */
    public String getCurrentIndex()
    {
        return currentIndex;
    }
    
    
    /**
     * will parse the given index and all containing queries
     * @param indexURL = URL to the index.xml to parse
     * @return ReportDefinitions
     * @throws ParsingException 
     */
    public List<ReportDefinition> parse(String indexURL) throws ParsingException
    {
        File f = new File(indexURL);
        // getParent gives null for a bare file name, and XMLReportEntry then uses locations as
        // they are.
        relativePath = f.getParent();
        reportEntry.setRelativePath(relativePath);
        currentIndex = indexURL;
        InputStream stream = null;
        try
        {
            stream = new FileInputStream(indexURL);
            GenericSAXParser parser = new GenericSAXParser();
            parser.getGenericSAXHandler().setGenericSAXBroker(this);
            parser.parse(stream);
        } catch (FileNotFoundException e)
        {
            // A missing index file becomes a ParsingException carrying message 31 with the path.
            throw new ParsingException(ReportIndexParser.trace.error( ErrorCodes.REPOSITORY_NOT_FOUND, new Object[] {indexURL}));
        }
        catch (ParsingException ex)
        {
            // Logged here and still rethrown to the caller.
            ReportIndexParser.trace.error(ex);
            throw ex;
        }
        finally
        {
            try
            {
                if (stream != null)
                {
                    stream.close();
                }
            }
            catch (Exception ex) {}
            stream = null;
        }
        // An index that produced no definitions at all is an error and reports message 34.
        if (reports.size() == 0)
        {
            throw new ParsingException(ReportIndexParser.trace.error( ErrorCodes.NO_REPORTS_IN_REPOSITORY, new Object[] {indexURL}));
        }
        
        return reports;
    }
}
