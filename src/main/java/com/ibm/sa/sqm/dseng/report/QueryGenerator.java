package com.ibm.sa.sqm.dseng.report;

import com.caldazo.jdbc.type.dictionary.TypeDescriptor;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;
import com.caldazo.sm.rm.dom.util.TableAlias;
import com.ibm.sa.cem.common.db.IntermittentErrorHandler;
import com.ibm.sa.cem.common.kpitables.api.KPITable;
import com.ibm.sa.cem.common.kpitables.api.KPITableField;
import com.ibm.sa.cem.common.util.profiler.Profiler;
import com.ibm.sa.sqm.dseng.QueryExecutionException;
import com.ibm.sa.sqm.dseng.report.api.AggregationAlgorithm;
import com.ibm.sa.sqm.dseng.report.api.DefinedSQL;
import com.ibm.sa.sqm.dseng.report.api.Field;
import com.ibm.sa.sqm.dseng.report.api.Filter;
import com.ibm.sa.sqm.dseng.report.api.FilterElement;
import com.ibm.sa.sqm.dseng.report.api.InputHolder;
import com.ibm.sa.sqm.dseng.report.api.ReportDefinition;
import com.ibm.sa.sqm.dseng.report.api.ResourceSpec;
import com.ibm.sa.sqm.dseng.util.ErrorCodes;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A bean class that generates an appropriate sql query for a report 
 * definition. 
 * 
 */
public final class QueryGenerator {

    private KPITable kpiTable;
    
    private final static char SINGLE_QUOTE      = '\'';
    private final static char OPEN_DELIM        = '{';
    private final static char CLOSE_DELIM       = '}';

    private static final CTLogger trace = LoggingManager.getLogger(QueryGenerator.class);
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
    
    /**
     * execute method handles all reports that do not have a SQLDefined.
     * executeDefinedQuery method handles all reports that do have a SQLDefined.
     */
    private ResultSet executeDefinedQuery(Connection connection,
            ReportDefinition report) throws QueryExecutionException {
        Statement statement = null;
        String query = null;

        try {
            if( report.getDefinedSQL() == null )
                throw new IllegalArgumentException( 
                    "The report does not have a defined SQL query");

            //replace parameters in SQL String   		    	
            query = populateQuery(report);

            if( query == null ){
                throw new QueryExecutionException(trace.error(ErrorCodes.FAILED_GENERATING_QUERY, new Object[]{ report.getLabel()}) );
            }

            if( trace.isDebug4On() )
                trace.debug4("Executing: "+query);

            statement = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ResultSet rs = IntermittentErrorHandler.executeQuery(statement, query);

            statement = null;
            return rs;
        }catch( Exception ex ){
            throw new QueryExecutionException( trace.error(ErrorCodes.FAILED_EXECUTING_QUERY, new Object[]{report.getLabel(), query}, ex) );
        }finally{
            try {
                if(statement != null) {
                    statement.close();
                    if( trace.isDebug4On() )
                        trace.debug4( "CLOSED STATEMENT !!" );
                }
            } catch (Exception ex) {
            }
            statement = null;
        }
    }

    /**
     * Executes the report: constructs the SQL query for a single report and
     * returns the ResultSet, or null if the query failed.
     * 
     * @param connection final Connection
     * @param reportDefinition final ReportDefinition
     * @return ResultSet
     */
    public ResultSet execute( Connection connection,  final ReportDefinition reportDefinition ) throws QueryExecutionException {
        if(reportDefinition.getDefinedSQL() != null){  
            return executeDefinedQuery(connection, reportDefinition);
        }


        Statement statement = null;
        String query = null;

        try {
            final String reportName = reportDefinition.getLabel();

            Profiler pGen = Profiler.get("QueryGenerator_generateQuery", new Object[]{reportName}); 
            query = generateQuery( reportDefinition );
            pGen.flush(new Object[]{query});

            if( query == null ){
                throw new QueryExecutionException( trace.error(ErrorCodes.FAILED_GENERATING_QUERY,
                                                               new Object[]{ reportDefinition.getLabel()}) );
            }

            /**
             * The following creates the Statement for the Connection.
             */

            Profiler sGen = Profiler.get("QueryGenerator_generateStatement",new Object[]{reportName});

            //Create a scrollable, read-only statement.
            statement = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);

            sGen.flush(new Object[0]);

            Profiler eGen = Profiler.get("QueryGenerator_executeStatement", new Object[]{query});
            ResultSet rs = IntermittentErrorHandler.executeQuery(statement, query);
            eGen.flush(new Object[0]);

            statement = null;
            return rs;
        }catch( Exception ex ){
            trace.error( ErrorCodes.FAILED_EXECUTING_QUERY,new Object[]{ reportDefinition.getLabel(), query },ex);
            return null;
        } finally {
            try {
                if(statement != null) {
                    statement.close();
                    if( trace.isDebug4On() )
                        trace.debug4( "CLOSED STATEMENT !!" );
                }
            } catch (Exception ex) {
            }

            statement = null;
        }
    }

    public String generateQuery( final ReportDefinition inputReportDefinition ) {

        /**
         * -----------------------------------------------------------------
         * Create the "select" query to be applied.
         */
        boolean            customerJoin           = false;
        boolean            customerGroupJoin      = false;
        String             customerTableName      = null;
        SimpleDateFormat   dateFormatter          = (SimpleDateFormat) dateFormat.clone();
        kpiTable                                  = inputReportDefinition.getKpiTable();
        StringBuilder output = new StringBuilder();
        StringBuilder where = new StringBuilder();
        StringBuilder groupBy = new StringBuilder();
        StringBuilder sortBy = new StringBuilder();
        Map<String, String> fieldValues = getFieldValues(inputReportDefinition, dateFormatter);
        
        // Resource table aliases joined into the query
        HashMap<TableAlias, TableAlias> aliases = new HashMap<TableAlias, TableAlias>();

        for (Field field : inputReportDefinition.getFields()) {

            if (field.isDisabled()) {
                // ignore this field altogether, since it is disabled.
                if( trace.isDebug4On() )
                    trace.debug4("Skipping disabled field "+inputReportDefinition.getLabel()+":"+field.getLabel()+": field is disabled");
                continue;
            }


            if( Field.Type.PARAMETER_ONLY == field.getType() )
                continue;

            if( field.getBase() != null && field.getBase().isDisabled() ){
                if( trace.isDebug4On() )
                    trace.debug4("Skipping disabled field "+inputReportDefinition.getLabel()+":"+field.getLabel()+": base field is disabled");
                continue;
            }


            // if there is no value for a parameter, then ignore that parameter.
            if (field.getInputHolder() != null && field.getInputHolder().getInputValues() == null) {
                field.setDisabled(true);
                continue;
            }

            boolean doGroupBy = field.isGroupBy();

            StringBuilder s = new StringBuilder(); //field select name
            StringBuilder w = new StringBuilder(); //field where clauses            

            KPITableField fd = kpiTable.getFields()[field.getKpiFieldIndex()];

            String fieldName = "kpi." + fd.getName();
            String fieldAlias = "kpi_" + fd.getName();

            int  fieldType = fd.getTypeDescriptor().getTypeSQLCode();

            String fullName = null;

            switch (field.getType()) {
                case CUSTOMER:
                    // Here the fieldName is cust.<column>.
                    // Also note this field column comes from a different table than
                    // the kpi tables.
                    // For now just include a hard-code customer table alias in the
                    // from clause.
                    fieldName = "cust." + field.getSqlColumnName();
                    fieldAlias = "cust_" + field.getSqlColumnName(); // something like cust_name
                    fieldType = field.getDataType();
                    s.append(fieldName);

                    // required for the 'from' clause.
                    customerTableName = field.getCustomerTableName();

                    /**Join the customer table unless the field has an input holder
                     * without values.
                     */
                    if(customerJoin == false &&  
                            (field.getInputHolder() == null ||

                             (field.getInputHolder() != null 
                              && field.getInputHolder().getInputValues() != null))){
                        customerJoin = true;
                    }

                    break;
                case CUSTOMERGROUP:
                    fieldName = "cgrp.name";
                    fieldAlias = "cgrp_name";
                    fieldType = field.getDataType();
                    s.append(fieldName);

                    // required for the 'from' clause.
                    customerTableName = field.getCustomerTableName();

                    /**Join the customer group tables unless the field has an input holder
                     * without values.
                     */
                    if(customerGroupJoin == false &&  
                            (field.getInputHolder() == null ||

                             (field.getInputHolder() != null 
                              && field.getInputHolder().getInputValues() != null))){
                        customerGroupJoin = true;
                    }

                    break;
                case STARTTIME:
                case ENDTIME:
                    // This will disable selection of the time field if aggregating over all values. 
                    // If there is an aggregation period then, the grouping must be on the time field.
                    fieldType = Types.TIMESTAMP;
                    if( inputReportDefinition.getAggregationPeriod() == ReportDefinition.AGGREGATION_PERIOD_ALL ){
                        // Grouping by ALL values, so disable the TIME field since we don't want it returned.
                        field.setDisabled(true);
                        continue;
                    } else if( inputReportDefinition.getAggregationPeriod() == ReportDefinition.AGGREGATION_PERIOD_NONE ){
                        // Return the unformatted full date, not grouped.
                        doGroupBy = false;
                        s.append(fieldName);
                    }else{
                        // It's an aggregation period which is NOT all and NOT none
                        // In this case, we have to format the time to apply the aggregation
                        // period.  The field is added to the group by. 
                        doGroupBy = true;
                        if( inputReportDefinition.getAggregationPeriod() == 1 ){
                            s.append( "TRUNC(" );
                            s.append( fieldName );
                            s.append( "," );
                            switch( inputReportDefinition.getAggregationUnit() ){
                                case Calendar.HOUR_OF_DAY:
                                    fieldAlias += "_hour";
                                    s.append( "'HH24')" );
                                    break;
                                case Calendar.DAY_OF_MONTH:
                                    fieldAlias += "_day";
                                    s.append( "'DD')" );
                                    break;
                                case Calendar.WEEK_OF_MONTH:
                                    fieldAlias += "_week";
                                    s.append( "'IW')" );
                                    break;
                                case Calendar.MONTH:
                                    fieldAlias += "_mon";
                                    s.append( "'MM')" );
                                    break;
                                case Calendar.YEAR:
                                    fieldAlias += "_year";
                                    s.append( "'YYYY')" );
                                    break;
                                default:
                                    final String message = trace.error( ErrorCodes.UNSUPPORTED_AGGREGATION_UNIT,
                                                                        new Object[]{ inputReportDefinition.getLabel(), 
                                                                                      field.getLabel(), 
                                                                                      Integer.valueOf( inputReportDefinition.getAggregationUnit()) } );

                                    throw new IllegalStateException( message );

                            }
                        } else {
                            fieldAlias += "_"+inputReportDefinition.getAggregationPeriod();
                            final int aggUnit = inputReportDefinition.getAggregationUnit();
                            switch( aggUnit ){
                                case Calendar.HOUR:
                                case Calendar.HOUR_OF_DAY:
                                    fieldAlias += "hour";
                                    break;
                                case Calendar.MINUTE:
                                    fieldAlias += "min";
                                    break;
                                default:
                                    final String message = trace.error( ErrorCodes.UNSUPPORTED_AGGREGATION_UNIT,
                                                                        new Object[]{ inputReportDefinition.getLabel(), 
                                                                                      field.getLabel(), 
                                                                                      Integer.valueOf( inputReportDefinition.getAggregationUnit()) } );

                                    throw new IllegalStateException( message );

                            }
                            // bucket start: the hours (or minutes) floored to a multiple of the period
                            final int aggPeriod = inputReportDefinition.getAggregationPeriod();
                            final boolean minutes = aggUnit == Calendar.MINUTE;
                            s.append( "TO_DATE(CONCAT(TO_CHAR(" );
                            s.append( fieldName );
                            s.append( minutes ? ", 'YYYYMMDDHH24')," : ", 'YYYYMMDD')," );
                            s.append( "TO_CHAR(FLOOR(TO_CHAR(" );
                            s.append( fieldName );
                            s.append( minutes ? ",'MI')/" : ",'HH24')/" ).append( aggPeriod+")*"+aggPeriod+", 'FM09')), " );
                            s.append( minutes ? "'YYYYMMDDHH24MI')" : "'YYYYMMDDHH24')" );

                        }
                    }
                    break;
                case KPIATTRIBUTE:

                    // KPI attributes can be presented DISTINCT or ALL occurrance
                    // when grouping by time unit.
                    if(field.isDistinct()) // Return only distinct values
                        fieldName = "DISTINCT( "+fieldName+" )";

                    AggregationAlgorithm alg = field.getAggregationAlgorithm();

                    if (doGroupBy == false && inputReportDefinition.getAggregationPeriod() > 0) {
                        /**
                         * if grouping by time period then apply the algorithm.
                         */
                        if (alg == null) {
                            // No algorithm specified on the field where a grouping during
                            // display is requested.
                            String message = trace.error( ErrorCodes.NO_AGGREGATION_ALGORITHM, new Object[] { inputReportDefinition.getLabel(), field.getLabel() } );

                            throw new IllegalStateException(message);
                        }

                        fieldAlias += "_"+alg.getAlgorithm();

                        if (alg.getWeightField() == null) {
                            // non-weighted algorithm applied directly to the field
                            s.append(alg.getAlgorithm()).append("(").append(fieldName).append(")");
                        } else {
                            KPITableField weightField = alg.getWeightField();

                            if ("wmean".equals(alg.getAlgorithm())) {	    					
                                s.append("sum(")
                                .append(fieldName)
                                .append(" * nvl(kpi.")
                                .append(weightField.getName())
                                .append(", 1)) / sum(nvl(kpi.")
                                .append(weightField.getName())
                                .append(", 1))");
                            }
                        }
                    }else{
                        s.append( fieldName );
                    }

                    break;

                    /**
                     * Simply returns the id for the specified type 
                     */
                case RESOURCEID:
                    s.append(fieldName);
                    break;

                    /**
                     * Throughout this code resource and atrib use a common where build
                     * to limit values and set the resource conditions.
                     */
                case RESOURCE:
                case RESOURCEATTR:
                {
                    final ResourceSpec resourceSpec = field.getResourceType();
                    fieldType = resourceSpec.getAttributeType();

                    //Get the resource alias for this field aliases table
                    final RollupLevel level = resourceSpec.getRollupLevel();
                    final String     tableName = level.getTableName();
                    final TableAlias lookup = new TableAlias(field.getKpiFieldIndex(), tableName);							
                    TableAlias alias = aliases.get(lookup);

                    // If alias not found create it and add to the aliases tabel
                    if(alias == null) {
                        alias = lookup;
                        aliases.put(alias, alias);
                        alias.setAlias(field.getKpiFieldIndex(), aliases, level);
                        w.append(alias.getIdColumnName()).append(" = kpi.").append(fd.getName());
                    }

                    if(resourceSpec.getTargetLevel() == null) {
                        // If no target level is defined on this field no rollup, so 
                        // just set its name.
                        fieldAlias = alias.getAlias() + "_" + resourceSpec.getAttributeName();
                        fieldName = alias.getAlias() + "." + resourceSpec.getAttributeName();

                    }else{							
                        final RollupLevel targetLevel = resourceSpec.getTargetLevel();
                        final String     targetTableName = targetLevel.getTableName();
                        final TableAlias targetLookup = new TableAlias(field.getKpiFieldIndex(), targetTableName);							
                        TableAlias targetAlias = aliases.get(targetLookup);

                        // If aliases table has not alias for the target table (rollup)
                        // then create it, add it to the table and join it on
                        // <target id> = <alias>.<target column>
                        if(targetAlias == null) {
                            targetAlias = targetLookup;
                            aliases.put(targetAlias,targetAlias);
                            targetAlias.setAlias(field.getKpiFieldIndex(), aliases,targetLevel);  

                            if( w.length() >0 ) w.append(" AND ");
                            w.append(targetAlias.getIdColumnName()).append(" = ").append(alias.getAlias()).append(".").append(targetAlias.getColName());
                        }

                        fieldAlias = targetAlias.getAlias() + "_" + resourceSpec.getTargetAttributeName();
                        fieldName = targetAlias.getAlias() + "." + resourceSpec.getTargetAttributeName();
                    }

                    if(field.isDistinct()) // Return only distinct values
                        fieldName = "DISTINCT( "+fieldName+" )";

                    // if grouping by time period then apply the algorithm.
                    if (inputReportDefinition.getAggregationPeriod() == ReportDefinition.AGGREGATION_PERIOD_NONE || field.getAggregationAlgorithm() == null){
                        s.append(fieldName);
                    }else {
                        final AggregationAlgorithm alg2 = field.getAggregationAlgorithm();
                        if (alg2.getWeightField() == null) {
                            fieldAlias += "_"+alg2.getAlgorithm();
                            s.append(alg2.getAlgorithm()).append("(").append(fieldName).append(")");
                        }

                        // weighted ignore for now...
                    }
                }
                break;

                /**
                 * KPI value, aggregated when grouping by time period.
                 */
                case KPI:
                    // KPI's can be presented DISTINCT or ALL occurrance
                    // when grouping by time unit.
                    if(field.isDistinct()) // Return only distinct values
                        fieldName = "DISTINCT( "+fieldName+" )";

                    AggregationAlgorithm alg2 = field.getAggregationAlgorithm();

                    if(inputReportDefinition.getAggregationPeriod() == ReportDefinition.AGGREGATION_PERIOD_NONE ){
                        s.append(fieldName);
                    }else{
                        // if grouping by time period then apply the algorithm.
                        if (alg2 == null) {
                            String message = trace.error( ErrorCodes.NO_AGGREGATION_ALGORITHM, new Object[] { inputReportDefinition.getLabel(), field.getLabel() } );
                            throw new IllegalStateException(message);
                        }
                        fieldAlias += "_"+alg2.getAlgorithm();
                        if (alg2.getWeightField() == null) {
                            // non-weighted algorithm applied directly to the field
                            s.append(alg2.getAlgorithm()).append("(").append(fieldName).append(")");
                        } else {
                            KPITableField weightField = alg2.getWeightField();
                            if ("wmean".equals(alg2.getAlgorithm())) {	    					
                                s.append("sum(")
                                .append(fieldName)
                                .append(" * nvl(kpi.")
                                .append(weightField.getName())
                                .append(", 1)) / sum(nvl(kpi.")
                                .append(weightField.getName())
                                .append(", 1))");
                            }
                        }
                    }
                    break;
            } //end switch

            /**
             * The where clause of the field is built from its defined SQL,
             * its filter and its input values.
             */
            fullName = s.toString();
            
            if( field.getAlias() != null ){
                fieldAlias = field.getAlias();
            }

            // Where clause defined in the field's SQL, with variables replaced
            if( field.getSQL() != null && field.getSQL().hasWhere() ){
                String sqlWhere = field.getSQL().getWhere();
                sqlWhere = replaceVariables( sqlWhere, fullName, fieldAlias, fieldValues );
                w.append( sqlWhere );
            }
            
            final Filter filter = field.getFilter();

            if( filter != null ){
                if( filter.isSingleElementFilter() ){
                    field.setDisabled(true);
                }

                if( w.length() > 0 ){
                    w.append( "\nAND " );
                }
                appendFilter( w, filter, plain( fieldName ), fieldType, dateFormatter );
            }


            // Input values restrict the field; compared with UPPER unless the report is case sensitive
            final InputHolder ih = field.getInputHolder();
            if( ih != null && ih.getInputValues() != null && ih.getInputValues().size() > 0 ){

                if( ih.getInputValues().size() == 1 &&
                    ih.getComparison() == InputHolder.Comparison.IN  &&
                    ( field.getResourceType() == null || ( field.getResourceType().getTargetLevel() == null ))) {
                    //Note: The ID of an attibutr(resource) query can't be removed because it maps the aliased RollupTable
                    field.setDisabled( true );
                }

                if( w.length() > 0 ) w.append( "\nAND " );
                if( !inputReportDefinition.isCaseSensitive() ) w.append( "UPPER(" );
                w.append( plain( fieldName ) );
                if( !inputReportDefinition.isCaseSensitive() ) w.append( ")" );
                w.append( " " );

                w.append( ih.getComparison().toString() );
                w.append( " (" );
                if( !inputReportDefinition.isCaseSensitive() ) w.append( "UPPER(" );
                addFilterElement( w, fieldType, ih.getInputValues().get(0), dateFormatter );
                if( !inputReportDefinition.isCaseSensitive() ) w.append( ")" );

                for (int i = 1; i < ih.getInputValues().size(); i++) {
                    w.append(",");
                    if( !inputReportDefinition.isCaseSensitive() ) w.append( "UPPER(" );
                    addFilterElement( w, fieldType, ih.getInputValues().get(i), dateFormatter );	//need to check datatype!!!
                    if( !inputReportDefinition.isCaseSensitive() ) w.append( ")" );
                }
                w.append(")");

                if( InputHolder.Comparison.LIKE == ih.getComparison() ){
                    w.append( " {escape '\\'}" );
                }
            }
            
            // Add the where clauses of this field to the query's where clause
            if( w.length() > 0 ){
                where.append( "\nAND " );
                where.append( w.toString() );
            }

            // If a select field (not disabled and visible) then add to the output and 
            // groupBy if needed
            if( !field.isDisabled() && field.isVisible() ){                
                if( output.length() > 0 ) output.append( ", " );
                output.append( fullName );
                output.append( " as " );
                output.append( fieldAlias );                

                if (doGroupBy) {
                    if( groupBy.length() > 0 ) groupBy.append( ", " );
                    groupBy.append( fullName );
                }

                if (field.getSortOrder() != null) {
                    switch (field.getSortOrder()) {
                        case ASCENDING:
                        case DESCENDING:
                            if( sortBy.length() > 0 ) sortBy.append( ",");
                            sortBy.append(fullName);							
                            break;
                    }

                    switch (field.getSortOrder()) {
                        case ASCENDING:
                            sortBy.append(" ASC");
                            break;
                        case DESCENDING:
                            sortBy.append(" DESC");
                            break;
                    }
                }
            }

            //field finished
        } //end of field loop

        // Build the final query
        StringBuilder select = new StringBuilder( "SELECT " );
        select.append( output.toString() );
        select.append( "\nFROM " );
        select.append(kpiTable.getName());
        select.append(" kpi");

        // If customer or customer group joins, then add the customer table
        if( customerJoin  || customerGroupJoin) {
            select.append( ",\n" );
            select.append( customerTableName );
            select.append( " cust" );
        }

        // Add the customer group tables
        if( customerGroupJoin ) {
            select.append(",\ncem_customer_group cgrp,\ncem_customer_assoc cass");
        }

        for( TableAlias alias : aliases.values() ) {
            select.append( ",\n" );
            select.append( alias.getTableName() );
            select.append( " " );
            select.append( alias.getAlias() );	
        }

        if (inputReportDefinition.getReportStartTime() != null && inputReportDefinition.getReportEndTime() != null ){
            // and put the where clause in
            select.append( "\nWHERE kpi.starttime_id < " ).append(dateFormatter.format(inputReportDefinition.getReportEndTime()));
            select.append( " AND kpi.starttime_id >= " ).append(dateFormatter.format(inputReportDefinition.getReportStartTime()));

            //add the discrete resource fields, example:  good_id IN (70001,70002,70003).
            Map<String, Collection<Integer>> resourcesTmp = inputReportDefinition.getResources();

            if(resourcesTmp == null) {
                trace.debug4("QueryGenerator: no resources found for report definition");
            }else {
                String res = getResourceFilter(resourcesTmp);

                if( trace.isDebug4On() )
                    trace.debug4("QueryGenerator: resource_filter="+res);

                select.append(res);
            }

            if( customerJoin || customerGroupJoin ){
                for (int i = 0; i < kpiTable.getFields().length; i++) {

                    switch (kpiTable.getFields()[i].getType()) {
                        case CUSTOMER:
                            // Fields supporting customer id must equal the customer's id
                            select.append( "\n  AND kpi." );
                            select.append( kpiTable.getFields()[i].getName() );
                            select.append( " = " );
                            select.append( "cust." );
                            select.append( kpiTable.getFields()[i].getResourceRole() );
                            break;
                        default:
                            ; //Do nothing
                    }
                }
            }

            if( customerGroupJoin ) select.append( "\n  AND cust.id = cass.customer_id AND cass.customer_group_id = cgrp.id");

            //These were constructed along with the fields
            if( where.length() > 0 ) select.append( where.toString() );
            if( groupBy.length() > 0 ){
                select.append("\nGROUP BY ");
                select.append( groupBy.toString() );
            }

            if( sortBy.length() > 0 ){ 
                select.append("\nORDER BY ");
                select.append( sortBy.toString()  );
            }
        }else{
            final String message = trace.error( ErrorCodes.TIME_INTERVAL_NOT_SET, new Object[] { inputReportDefinition.getLabel() } );
            throw new IllegalStateException(message);

        }
        final String genQuery = select.toString();

        if (trace.isDebug4On()) {
            trace.debug4("QueryGenerator:DSEngine query: " + genQuery);
        }

        return genQuery;
    }

    /**
     * This method builds the filter string for all the discrete resource ids e.g.
     *<p>
     *  AND kpi.rid IN (id1,id2 ) AND kpi.ridn IN (id3 )
     * 
     * @param resources resource ids per KPI column
     * @return String
     */ 
    private String getResourceFilter( Map<String, Collection<Integer>> resources ){
        StringBuffer buffer = new StringBuffer();

        if( resources.size() > 0 ) {
            for( Iterator<String> tmp = resources.keySet().iterator() ; tmp.hasNext() ; ) {
                String k = tmp.next();
                Collection<Integer> ids = resources.get(k);

                if( ids.size()>0 ) {
                    buffer.append(" AND ");
                    buffer.append("kpi.");
                    buffer.append(k);
                    // "kpi.id in (<id1>[,{<id2>...}] )."
                    buffer.append(" IN (");

                    Iterator<Integer> values = ids.iterator();
                    while(values.hasNext()) {
                        Integer id = values.next();
                        buffer.append(id);
                        if(values.hasNext()) {
                            buffer.append(",");
                        }
                    }
                    buffer.append(" )");
                }
            }
        }


        return buffer.toString();
    }

    /**
     * Format the value to add to a filter.
     * @param str final StringBuilder
     * @param fieldType int
     * @param element final Object
     */
    private void addFilterElement( final StringBuilder str, int fieldType, final Object element,
                                   final SimpleDateFormat dateFormatter ){
        switch( fieldType ){
            case Types.SMALLINT:
            case Types.NUMERIC:
            case Types.INTEGER:
            case Types.FLOAT:
            case Types.DOUBLE:
            case Types.DECIMAL:
                str.append( toNumericLiteral( element ) );
                break;

            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP:
                str.append( "to_date('" );
                str.append( dateFormatter.format( (Date) element ) );
                str.append( "','YYYYMMDDHH24MI')" );
                break;

            default:
                str.append( "'" );
                str.append( escapeQuotes( element.toString() ) );
                str.append( "'" );
        }
    }

    private static String toNumericLiteral(final Object element) {
        final String text = element.toString().trim();
        new BigDecimal(text);
        return text;
    }

    private static String escapeQuotes(String str) {
        int indexOfSQ = str.indexOf(SINGLE_QUOTE);

        if (indexOfSQ != -1) {
            char ch;
            StringBuilder sb = new StringBuilder(str.length() + 5);
            sb.append(str.substring(0,indexOfSQ));

            for (int i=indexOfSQ; i < str.length(); i++) {
                ch = str.charAt(i);

                if (ch == SINGLE_QUOTE) {
                    sb.append(SINGLE_QUOTE);
                }
                sb.append(ch);
            }
            return sb.toString();
        } else {
            return str;
        }
    }


    /**
     * This version constructs a field filter, with the exception of logical operators
     * <br>  i.e.   fieldName <OPERATION> fieldValue
     *
     * @param where final StringBuilder
     * @param filter final Filter
     * @param fieldName String
     * @param fieldType int
     */

    private void appendFilter( final StringBuilder where, final Filter filter,
                               final String fieldName, final int fieldType, final SimpleDateFormat dateFormatter ) {
        final ArrayList<FilterElement> elements = filter.getFilterElements();

        if( elements != null ){
            // Several equality checks can be done as "in" checks.
            boolean hasBetterChoice = elements.size() == 1;
            if( elements.size() != 1 ){

                for( final FilterElement element : elements ){
                    if( element.getOperator() != FilterElement.Operator.EQUAL ){
                        hasBetterChoice = true;
                        break;
                    }
                }
            }

            if( ! hasBetterChoice ){
                where.append( fieldName );
                where.append( " IN (" );

                boolean comma = false;
                for( final FilterElement element : elements ){
                    if( comma ) where.append( "," );
                    comma = true;
                    addFilterElement( where, fieldType, element.getFilterValue(), dateFormatter );
                }

                where.append( ")" );
            }else{
                if( elements.size() > 1 ) where.append("(");
                boolean needConnector = false;

                for( final FilterElement element : elements ){
                    if( needConnector ){
                        switch( filter.getConnector() ){
                            case AND: where.append( " AND " ); break;
                            case OR:  where.append( " OR " ); break;
                        }
                    }
                    needConnector = true;

                    where.append( fieldName );
                    switch( element.getOperator() ){
                        case ISNULL:         where.append( " IS NULL"); continue;
                        case ISNOTNULL:      where.append( " IS NOT NULL"); continue;
                        case EQUAL:          where.append( " = "); break;
                        case NOTEQUAL:       where.append( " <> "); break;
                        case LIKE:	         where.append(" LIKE "); break;
                        case GREATEROREQUAL: where.append( " >= "); break;
                        case GREATER:        where.append( " > "); break;
                        case LESSOREQUAL:    where.append( " <= "); break;
                        case LESS:           where.append( " < "); break;
                    }

                    addFilterElement( where, fieldType, element.getFilterValue(), dateFormatter );
                }
                if( elements.size() > 1 ) where.append(")");
            }
        }else{ //left <CONNECTOR> right
            // compound filter expression:  (left) operator (right)
            where.append( "(" );
            appendFilter( where,
                          filter.getLeft(),
                          fieldName,
                          fieldType,
                          dateFormatter );

            switch( filter.getConnector() ){
                case AND: where.append( " AND " ); break;
                case OR:  where.append( " OR " ); break;
            }

            appendFilter( where, filter.getRight(), fieldName, fieldType, dateFormatter );
            where.append( ")" );
        }     
    }


    @Deprecated
    private String populateQuery( final ReportDefinition inputReportDefinition ){
        //
        // Load the values for this report as one of the parameters is the
        // table name.
        //
        kpiTable = inputReportDefinition.getKpiTable();

        final DefinedSQL definedSQL = inputReportDefinition.getDefinedSQL();
        final String      sql = definedSQL.getSQL();
        final Field[]     inputs = definedSQL.getFields();

        if (inputs == null) {  //Simplest case: No fields
            return sql;
        }
        Field field = null;
        Object[] params = new Object[inputs.length];

        for (int index = 0; index < inputs.length; index++) {
            field = inputs[index];
            // parameter-only fields have no KPI column: their values are typed by the field
            final TypeDescriptor descriptor = field.getKpiFieldIndex() < 0 ? null
                : kpiTable.getFields()[field.getKpiFieldIndex()].getTypeDescriptor();

            switch (field.getType()) {
                case STARTTIME:
                    final SimpleDateFormat dateFormatter = (SimpleDateFormat) dateFormat.clone();
                    params[index] = dateFormatter.format(inputReportDefinition.getReportStartTime());
                    break;
                case ENDTIME:
                    final SimpleDateFormat dateFormatter2 = (SimpleDateFormat) dateFormat.clone();
                    params[index] = dateFormatter2.format(inputReportDefinition.getReportEndTime());
                    break;
                default:
                    Field inputField = inputReportDefinition.getField(inputs[index].getLabel());
                    Object value = inputField.getInputHolder().getInputValues();

                    if (value instanceof List) {
                        List list = (List) value;
                        int size = list.size();
                        int last =  size-1;
                        StringBuffer buffer = new StringBuffer();
                        Object element = null;
                        for (int i = 0; i < size; i++) {
                            element = list.get(i);
                            if (element == null){
                                buffer.append("NULL");
                            }else{
                                buffer.append(formatInput(descriptor, field, element));
                            }
                            if (i != last) buffer.append(",");
                        }
                        params[index] = buffer.toString().trim();
                    } else {
                        params[index] = formatInput(descriptor, field, value);
                    }
            }
        }
        return MessageFormat.format(sql, params);
    }

    private String formatInput( final TypeDescriptor descriptor, final Field field, final Object value ){
        if( descriptor != null ) return descriptor.formatForSQLStatement(value);
        StringBuilder literal = new StringBuilder();
        addFilterElement( literal, field.getDataType(), value, (SimpleDateFormat) dateFormat.clone() );
        return literal.toString();
    }

    /**
     * The column of a DISTINCT( column ) select expression, as a where clause needs it.
     */
    private static String plain( final String fieldName ){
        return fieldName.startsWith("DISTINCT( ") ? fieldName.substring(10, fieldName.length() - 2) : fieldName;
    }


    /**
     * Populate to be used with report definition replace in format messages. 
     * 
     * @param inputReportDefinition final ReportDefinition
     * @return Map
     */
    @SuppressWarnings("unchecked")
    private Map<String,String> getFieldValues( final ReportDefinition inputReportDefinition,
                                                      final SimpleDateFormat dateFormatter ){
        final Map<String,String> values = new HashMap<String,String>();
        kpiTable = inputReportDefinition.getKpiTable();
        if( trace.isDebug4On() ) trace.debug4("QueryGenerator: " + inputReportDefinition.getLabel()+" " + kpiTable);
        
        for (int pos=0; pos<inputReportDefinition.getFields().size(); pos++) {
            Field field = inputReportDefinition.getFields().get(pos);
            if( trace.isDebug4On() ) trace.debug4("QueryGenerator: field=" + field.getDisplayLabel()+" "+field.getAlias());

            int fieldType = -1;

            // At this point a field may not be on the KPI table defined for this
            // report but on a customer or resourcetable, typed by the field itself
            if( field.getKpiFieldIndex() >= 0 && field.getResourceType() == null && field.getCustomerTableName() == null ){
                KPITableField fd = kpiTable.getFields()[field.getKpiFieldIndex()];
                fieldType = fd.getTypeDescriptor().getTypeSQLCode();
                if( trace.isDebug4On() ) trace.debug4("QueryGenerator: field type from kpitableField:" + fd.getName());
            }else{
                if( trace.isDebug4On() ) trace.debug4("QueryGenerator: field type from getDataType()");
                fieldType = field.getDataType();
            }

            // if there is no value for a parameter, then ignore that parameter.
            if( field.getInputHolder() != null && field.getInputHolder().getInputValues() != null ){
                Object value = field.getInputHolder().getInputValues();
                if( trace.isDebug4On() ) trace.debug4("QueryGenerator: value=" + value +" "+ value.getClass().getName());               


                StringBuilder expSQL = new StringBuilder();

                if (value instanceof List) {
                    List list = (List) value;
                    int size = list.size();
                    Object element = null;

                    for (int i = 0; i < size; i++) {
                        element = list.get(i);
                        if (element != null){
                            if( trace.isDebug4On() ) trace.debug4("QueryGenerator: " + expSQL + " " + fieldType + " " +element + dateFormatter);                            
                            if (expSQL.length() > 0)  expSQL.append(",");
                            addFilterElement( expSQL, fieldType, element, dateFormatter);
                        }
                    }
                } else {
                    addFilterElement( expSQL, fieldType, value, dateFormatter );
                }

                values.put(field.getLabel(), expSQL.toString().trim());
            }
        }

        return values;
    }

    /**
     * This method parses the fieldDefinition and replaces {name} variables with
     * the field name, field alias or report definition field values.
     * 
     * Note: The replaced value is not scanned for other variables. Unknown variables
     * are kept as they are.
     * 
     * @param sql
     * @param fieldName
     * @param fieldAlias
     * @param fieldValues
     * @return
     */
    private static String replaceVariables( final String sql,
                                           final String fieldName,
                                           final String fieldAlias,
                                           final Map<String,String> fieldValues ){
        final Map<String,String> aliases = new HashMap<String,String>(fieldValues);
        aliases.put( "fieldName", fieldName );
        aliases.put( "fieldAlias", fieldAlias );
        
        StringBuilder expSQL  = new StringBuilder();
        StringBuilder indexStr = new StringBuilder();
        
        char[] chars = sql.toCharArray();
        boolean readingIndex = false;
        for( int pos=0; pos<chars.length; pos++ ) {
            final char ch = chars[pos];	    	
            if( ch == OPEN_DELIM && !readingIndex ) {
                readingIndex = true;
            } else if( readingIndex ) {
                if( ch == CLOSE_DELIM ) {
                    String value = aliases.get(indexStr.toString());
                    if (value != null) {
                        expSQL.append(value);
                    }else { 
                        // Not found, output as is
                        expSQL.append(OPEN_DELIM).append(indexStr.toString()).append(CLOSE_DELIM);
                    }
                    indexStr.delete(0,indexStr.length());
                    readingIndex = false;
                }else{
                    indexStr.append( ch );
                }
            }else{
                expSQL.append( ch );
            }
        }
        // Make sure we have completed an element, if not put it back as is
        if( indexStr.length() > 0 ){
            expSQL.append( OPEN_DELIM ).append( indexStr.toString() );
        }
        return expSQL.toString();        
    }
}
