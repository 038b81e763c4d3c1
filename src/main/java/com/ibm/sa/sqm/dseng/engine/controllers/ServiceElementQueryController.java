package com.ibm.sa.sqm.dseng.engine.controllers;

import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.sm.rm.cache.RTCacheImpl;
import com.caldazo.xml.common.ParsingException;
import com.ibm.sa.cem.common.datasource.ConnectionSetupException;
import com.ibm.sa.cem.common.kpitables.api.KPITable;
import com.ibm.sa.cem.common.kpitables.cache.KPITableCache;
import com.ibm.sa.cem.common.kpitables.xml.KPICatalog;
import com.ibm.sa.cem.common.util.profiler.Profiler;
import com.ibm.sa.sqm.dseng.FatalDSEngineException;
import com.ibm.sa.sqm.dseng.QueryExecutionException;
import com.ibm.sa.sqm.dseng.QueryNotFoundException;
import com.ibm.sa.sqm.dseng.cache.service.ServiceInfo;
import com.ibm.sa.sqm.dseng.report.QueryGenerator;
import com.ibm.sa.sqm.dseng.report.ReportDefinitionLoader;
import com.ibm.sa.sqm.dseng.report.api.Field;
import com.ibm.sa.sqm.dseng.report.api.InvalidInputException;
import com.ibm.sa.sqm.dseng.report.api.ReportDefinition;
import com.ibm.sa.sqm.dseng.repository.LoadException;
import com.ibm.sa.sqm.dseng.service.spi.query.QueryController;
import com.ibm.sa.sqm.dseng.service.spi.query.QueryExecutor;
import com.ibm.sa.sqm.dseng.service.spi.query.QueryParameters;
import com.ibm.sa.sqm.dseng.service.spi.query.ServiceElementQueryExecutor;
import com.ibm.sa.sqm.dseng.service.spi.repository.IRepository;
import com.ibm.sa.sqm.dseng.summary.SummaryAggregator;
import com.ibm.sa.sqm.dseng.summary.SummaryContext;
import com.ibm.sa.sqm.dseng.util.ErrorCodes;
import com.ibm.sa.sqm.summary.engine.data.MetadataLoader;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ServiceElementQueryController implements QueryController
{

	class BlockingThreadedQueryExecutor implements Runnable
	{
		private final QueryParameters execParams;
		private List result = null;
		private final ServiceInfo service;
		private boolean finished = false;
		private boolean failed = true;
		private Exception exception;
		private final IRepository repository;
		private final ServiceElementQueryExecutor executor;

		public BlockingThreadedQueryExecutor(ServiceElementQueryExecutor executor, QueryParameters execParams, ServiceInfo service,
				IRepository repository)
		{
			this.execParams = execParams;
			this.service = service;
			this.repository = repository;
			this.executor = executor;
		}

		public void run()
		{
			callExecute();
		}

		private synchronized void callExecute()
		{
			try
			{
				result = executeSimpleService(executor, execParams, repository);
			}
			catch (Exception e)
			{
				LOGGER.error(e);
				LOGGER.debug1("Error invoking execute() from BlockingThreadedQueryExecutor");
				failed = true;
				exception = e;
			}
			// finished is set and waiters are notified even after an exception, so getResult
			// returns instead of blocking forever.
			finished = true;
			notifyAll();
		}

		synchronized List getResult()
		{
			// The loop re-checks the flag after each wakeup. Both callExecute and getResult hold
			// this monitor, and wait releases it while blocked.
			while (!finished)
			{
				// possible spurious wakeups.
				try
				{
					wait();
				}
				catch (InterruptedException e)
				{
					Thread.currentThread().interrupt();
					return result;
				}
			}
			return result;
		}

		public Exception getThrownException()
		{
			return exception;
		}

		public ServiceInfo getService()
		{
			return service;
		}

		public boolean isFailed()
		{
			return failed;
		}
	}

	private final static String UNDEFINED_TABLE = "UNDEFINED_TABLE";
	private static CTLogger LOGGER = LoggingManager.getLogger(ServiceElementQueryController.class);
	private static Date START_OF_TIME = null;

	private final Executor threadPool;

	private final Map<String, ReportDefinition> reports;

	/**
	 * Instantiates a new service element query controller.
	 */
	public ServiceElementQueryController()
	{
		// The cached pool starts threads as needed and reuses idle ones, so each child sub-query
		// of a multi-child service runs in parallel.
		threadPool = Executors.newCachedThreadPool();

		try
		{
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			START_OF_TIME = dateFormat.parse("1970-01-01");
		}
		catch (ParseException e)
		{
			LOGGER.error(e);
		}

		//Initialize the reports map
		Map<String, ReportDefinition> reportsMap;
		try
		{
			RTCacheImpl rtCache = new RTCacheImpl();
			KPITableCache kpiTableCache = null;
			try
			{
				KPICatalog catalog = new KPICatalog(rtCache);

				kpiTableCache = KPITableCache.getInstance();
				Map<String, KPITable> kpiTables = kpiTableCache.getKPITables();
				// Summary tables are added to the map taken from the KPI table cache, and an entry
				// with the same name replaces the cached one.
				kpiTables.putAll(MetadataLoader.getSummaryTables());

				ReportDefinitionLoader reportCache = new ReportDefinitionLoader();
				Map<String, Relation> customerRelations = catalog.getCustomerRelations();

				ReportDefinition[] reports = reportCache.loadReportDefinitions(kpiTables, customerRelations);

				reportsMap = new HashMap<String, ReportDefinition>();
				if (LOGGER.isDebug4On())
				{
					LOGGER.debug4("------- SEQueryController: Report Engine reports");
				}
				for (int i = 0; i < reports.length; i++)
				{

					// Reports are keyed by label and KPI table name joined with no separator.
					// getReport builds the same key. A later report with the same key replaces an
					// earlier one.
					reportsMap.put(reports[i].getLabel() + reports[i].getKpiTable().getName(), reports[i]);
					if (LOGGER.isDebug4On())
					{
						LOGGER.debug4("report key:" + reports[i].getLabel() + reports[i].getKpiTable().getName());
						LOGGER.debug4("report val:" + reports[i]);

					}
				}
				if (LOGGER.isDebug4On())
				{
					LOGGER.debug4("--------");
				}
				this.reports = reportsMap;
			}
			finally
			{
				if (LOGGER.isDebug4On())
				{
					LOGGER.debug4("SEQueryController: cleaning rtCache...");
				}
				//Dont forget to shutdown the RT cache
				rtCache.shutdown();
				if (LOGGER.isDebug4On())
				{
					LOGGER.debug4("SEQueryController: cleaning kpiTableCache...");
				}
				//Dont forget to release the KPI table cache
				if (kpiTableCache != null)
				{
					kpiTableCache.release();
				}
			}
		}
		catch (OMException e)
		{
			LOGGER.error(e);
			throw new FatalDSEngineException(e);
		}
		catch (ParsingException e)
		{
			LOGGER.error(e);
			throw new FatalDSEngineException(e);
		}
		if (LOGGER.isDebug4On())
		{
			LOGGER.debug4("SEQueryController: initialized:" + this.reports.size() + " report definitions.");
		}
	}

	/**
	 * Executes a query on a service with child services.
	 * With multiple child services, each child sub-query is executed in a dedicated thread and the
	 * results are joined; the last executor returning data becomes the aggregator.
	 * With a single child service, the sub-query is executed directly.
	 * The outputs are then aggregated across services and processed by the aggregator.
	 *
	 * @param queryExecutor not used
	 * @param execParams the executor parameters
	 * @param repository the repository
	 * @return the aggregated results
	 * @throws LoadException if a sub query fails
	 * @throws IllegalArgumentException if the service has no children
	 */

	public final List execute(QueryExecutor queryExecutor, QueryParameters execParams, IRepository repository) throws LoadException
	{
		ServiceInfo service = execParams.getService();
		if (service.hasChildren())
		{
			List<List> outputs = new ArrayList<List>();
			ServiceElementQueryExecutor aggregator = null;
			//create a QueryExecutor per child service
			if (service.hasMultipleChildren())
			{
				//Execute sub services in parallel, one thread per sub-service
				//we must join the results at the end

				List<BlockingThreadedQueryExecutor> invokers = new ArrayList<BlockingThreadedQueryExecutor>();
				for (ServiceInfo childSvc : service.getChildren())
				{
					//clone Queryparameter
					QueryParameters copyExecParams = execParams.copy();
					copyExecParams.setService(childSvc);
					ServiceElementQueryExecutor executor = (ServiceElementQueryExecutor) repository.getExecutor(copyExecParams,
							copyExecParams.getResultSetName()).getExecutor();
					executor.prepareParameters(copyExecParams, repository);
					executor = executor.getEffectiveQueryExecutor(copyExecParams, repository);
					BlockingThreadedQueryExecutor invoker = new BlockingThreadedQueryExecutor(executor, copyExecParams, childSvc, repository);
					threadPool.execute(invoker);
					invokers.add(invoker);
					// By default the aggregator is the last child's executor. It is replaced below
					// only if some child returns a non-empty result.
					aggregator = executor;
				}
				//we must join the results

				for (BlockingThreadedQueryExecutor invoker : invokers)
				{
					// getResult blocks until that child's run has finished, so this loop joins the
					// children in the order they were submitted.
					List result = invoker.getResult();
					if (result == null && invoker.isFailed())
					{
						throw new LoadException("Error executing subquery through invoker", invoker.getThrownException());
					}
					List resultTmp = invoker.getResult();
					if (LOGGER.isDebug4On())
						LOGGER.debug4("SEQueryController: result size =" + resultTmp.size() + " for:" + invoker.executor.getClass().getName());
					// When several children return data, the last one in child order wins. Both
					// the aggregator and the parent's result set name then come from that child.
					if (resultTmp.size() > 0)
					{
						//the last query executor returning data becomes the aggregator
						aggregator = invoker.executor;
						if (LOGGER.isDebug4On())
							LOGGER.debug4("SEQueryController: aggregator overriden with " + invoker.executor.getClass().getName());

						//Also override the result set name with the name
						//for that particular sub query which returned data
						execParams.setResultSetName(invoker.execParams.getResultSetName());
					}
					// Empty child results are still added, so outputs holds one entry per child in
					// child order.
					outputs.add(invoker.getResult());
				}
			}
			else
			{
				//a service with a single child service
				ServiceInfo childSvc = service.getChildren().get(0);
				QueryParameters copyExecParams = execParams.copy();
				copyExecParams.setService(childSvc);

				ServiceElementQueryExecutor executor = (ServiceElementQueryExecutor) repository.getExecutor(copyExecParams,
						copyExecParams.getResultSetName()).getExecutor();
				executor.prepareParameters(copyExecParams, repository);
				executor = executor.getEffectiveQueryExecutor(copyExecParams, repository);
				// The copy now holds the result set name chosen during preparation. The parent's
				// name is updated to match, because aggregation below runs on the parent
				// parameters.
				execParams.setResultSetName(copyExecParams.getResultSetName());
				outputs.add(executeSimpleService(executor, copyExecParams, repository));
				aggregator = executor;
			}

			// Aggregation and post-processing run on the parent parameters, not on any child's
			// copy.
			List aggregatedResults = aggregator.aggregateAcrossServices(execParams, outputs);
			aggregatedResults = aggregator.processResults(aggregatedResults, execParams);
			return aggregatedResults;
		}
		else
		{
			// A service without children cannot be handled here. Callers must pass a parent
			// service.
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Execute.
	 *
	 * @param executor the executor
	 * @param origParams the orig params
	 * @param repository the repository
	 * @return the list
	 * @throws LoadException the load exception
	 */
	private final List executeSimpleService(ServiceElementQueryExecutor executor, QueryParameters origParams, IRepository repository)
			throws LoadException
	{
		//This is the relevant query cycle
		//1. Set up execution parameters
		//2. Get a list of summary contexts, one for each fact table
		//3. For each summary context we execute the query:
		//3.1 prepare and execute the report on the datasource.
		//3.2 Apply business logic in the executor to further process the output dataset.
		//3.3 release the resources of the executed report
		//4. Cross aggregate the collected results
		QueryParameters execParams = origParams.copy();
		Profiler p = Profiler.get("SEQueryController_executeSimple", new Object[] { execParams.getRequestId(), execParams.getResultSetName(),
				execParams.getFactTable(), execParams, });
		SummaryContext[] contexts = null;
		try
		{
			execParams = executor.prepareParameters(execParams, repository);
			String factTable = execParams.getFactTable();
			contexts = SummaryAggregator.getSummaryContext(factTable, execParams.getResultSetName(), execParams.getMap());

		}
		catch (Exception e)
		{
			LOGGER.error(e);
			throw new LoadException("Error executing ds_engine report in Query: " + executor.getQueryName(execParams), e);
		}
		ResultSet results = null;
		//results of each summary context
		List<List> tmp = new ArrayList<List>();
		if (LOGGER.isDebug4On())
			LOGGER.debug4("SEQueryController: nb summary context=" + contexts.length);
		for (SummaryContext summary : contexts)
		{
			String summaryFactTable = summary.getFactTable();

			// A single undefined fact table ends the whole call with an empty list. Results
			// already collected from earlier summary contexts are discarded.
			if (UNDEFINED_TABLE.equals(summaryFactTable))
			{
				if (LOGGER.isDebug4On())
					LOGGER.debug4("SEQueryController: UNDEFINED_TABLE encountered: returning empty results for query: "
							+ summary.getQueryName() + " on service " + execParams.getService().getName());
				return new ArrayList();
			}

			try
			{
				//Here we run the query
				String reportName = executor.getQueryName(execParams);
				ReportDefinition rep = prepareReport(reportName, summaryFactTable, summary.getExecutionParameters());

				if (LOGGER.isDebug4On())
					LOGGER.debug4("SEQueryController: execute:" + rep + " " + rep.getKpiTable().getName());

				// A report with an input field whose value list has no non-null entry is not
				// executed. A warning is logged and an empty list is returned.
				String invalidField = isValidReport(rep);
				if (invalidField != null)
				{
					if (LOGGER.isDebug4On())
						LOGGER.debug4("SEQueryController: detected invalid report: customer parameter not initialized for:" + reportName
								+ "for fact table=" + rep.getKpiTable().getName());
					LOGGER.warn(260, new Object[] { rep.getDisplayLabel(), invalidField, rep.getKpiTable().getName() });
					return new ArrayList();
				}
				results = executeReport(executor.getQueryName(execParams), rep, executor, execParams);
				List tmpResult = executor.extractResults(results, execParams, repository);
				// A null extraction result is skipped rather than passed on to aggregation.
				if (tmpResult != null)
				{
					if (LOGGER.isDebug4On())
						LOGGER.debug4("SEQueryController: added " + tmpResult.size() + " items");
					tmp.add(tmpResult);
				}
			}
			catch (QueryNotFoundException e)
			{
				// A missing report for this label and fact table gives an empty result, not an
				// error.
				LOGGER.warn(ErrorCodes.REPORT_NOT_FOUND, new Object[] { executor.getQueryName(execParams), summaryFactTable });
				return new ArrayList();
			}
			catch (SQLException e)
			{
				LOGGER.error(e);
				throw new LoadException("Error processing results of Query: " + executor.getQueryName(execParams), e);
			}
			catch (Exception e)
			{
				LOGGER.error(e);
				//wrap caught exception  "e" in a DSEngine loading exception
				throw new LoadException("Error executing ds_engine report in Query: " + executor.getQueryName(execParams), e);
			}
			finally
			{
				// The result set is released after every context, whether it succeeded or failed.
				// Resetting it to null keeps a later iteration from releasing it again.
				release(results);
				results = null;
			}
		}
		//cross aggregate the outputs of the summary contexts
		List resultsNew = executor.aggregateAcrossServices(execParams, tmp);
		p.flush(new Object[] { resultsNew });
		return resultsNew;
	}

	/**
	 * Checks if is valid report: scans all enabled input fields and reports back the label of the first
	 * field whose input values are a list without any non-null value.
	 * @param inputReportDefinition the ReportDefinition to be checked
	 * @return String that holds the name of the field used by the report which does not have at least one customer entity associated,
	 * or null if each field has at least one customer entity
	 */
	private String isValidReport(ReportDefinition inputReportDefinition)
	{
		// The first enabled field whose input is a List with no non-null element is reported. An
		// empty list counts as invalid. Fields with non-List input are not checked.
		for (int pos = 0; pos < inputReportDefinition.getFields().size(); pos++)
		{
			Field field = inputReportDefinition.getFields().get(pos);
			/*
			 * If the field is disabled, or it does not have an InputHolder, 
			 * there is no customer parameter check to do
			 */
			if (field.isDisabled() || field.getInputHolder() == null || field.getInputHolder().getInputValues() == null)
				continue;
			Object value = field.getInputHolder().getInputValues();
			//If the value object is not a List, and it is not null, 
			//there is no check to do either:
			if (!(value instanceof List))
				continue;
			//At least one value of the list must not be null
			boolean oneValid = false;
			List check = (List) value;
			for (Iterator t = check.iterator(); t.hasNext();)
			{
				if (t.next() != null)
				{
					oneValid = true;
					break;
				}
			}
			if (!oneValid)
			{
				if (LOGGER.isDebug4On())
					LOGGER.debug4("SEQueryController: isReportValid: no customer key for:" + field.getLabel() + " type=" + field.getType());
				return field.getLabel();
			}
		}
		return null;
	}

	/**
	 * Execute report.
	 *
	 * @param reportName the report name
	 * @param rd the rd
	 * @param exec the exec
	 * @param originalExecParams the execution parameters
	 * @return the result set
	 * @throws QueryNotFoundException the query not found exception
	 * @throws InvalidInputException the invalid input exception
	 * @throws QueryExecutionException if the connection cannot be set up
	 */
	private ResultSet executeReport(String reportName, ReportDefinition rd, QueryExecutor exec, QueryParameters originalExecParams)
			throws QueryNotFoundException, InvalidInputException, QueryExecutionException
	{
		if (rd == null)
		{
			throw new IllegalArgumentException("ReportDefinition cannot be null");
		}
		Connection connection = null;
		ResultSet resultSet = null;
		try
		{
			Profiler cProf = Profiler.get("SEQueryController_load", new Object[] { originalExecParams.getRequestId(),
					originalExecParams.getResultSetName(), originalExecParams.getFactTable(), reportName, originalExecParams });
			// On success the connection is not closed here. release() closes it later through the
			// statement of the returned result set.
			connection = exec.getDescriptor().getConnection().getConnection();
			cProf.flush(new Object[0]);
			Profiler eProf = Profiler.get("SEQueryController_execute_report", new Object[] { originalExecParams.getRequestId(),
					originalExecParams.getResultSetName(), originalExecParams.getFactTable(), reportName, originalExecParams });
			QueryGenerator qg = new QueryGenerator();
			resultSet = qg.execute(connection, rd);
			eProf.flush(new Object[0]);
			return resultSet;
		}
		catch (ConnectionSetupException e)
		{
			throw new QueryExecutionException("Error executing query ", e);
		}
		finally
		{
			if (resultSet == null && connection != null)
			{
				try
				{
					connection.close();
				}
				catch (SQLException e)
				{
					;
				}
			}
		}
	}

	/**
	 * Creates a Report and populates it with input parameters.
	 *
	 * @param reportName the report name
	 * @param factTable the fact table
	 * @param params the params
	 * @return the report definition
	 * @throws QueryNotFoundException 
	 * @throws InvalidInputException 
	 */
	private ReportDefinition prepareReport(String reportName, String factTable, Map<String, Object> params) throws QueryNotFoundException,
			InvalidInputException
	{
		ReportDefinition rd = getReport(reportName, factTable);
		if (rd == null)
		{
			throw new QueryNotFoundException(reportName + factTable);
		}
		// Defaults are the whole range from 1970-01-01 to now, unless cmd_StartTime or cmd_EndTime
		// is given.
		Date end = new Date();
		Date start = START_OF_TIME;

		//Setup AggregationPeriod
		if (params.containsKey("cmd_AggregationPeriod"))
		{
			// The control values must have the cast types, Integer, Date or Boolean. Any other
			// type throws ClassCastException, which executeSimpleService wraps in a LoadException.
			int aggUnit = ((Integer) params.get("cmd_AggregationPeriod")).intValue();
			rd.setAggregationUnit(aggUnit);
		}
		//Setup AggregationLength
		if (params.containsKey("cmd_AggregationLength"))
		{
			int aggLen = ((Integer) params.get("cmd_AggregationLength")).intValue();
			rd.setAggregationPeriod(aggLen);
		}

		//Setup Start Time
		if (params.containsKey("cmd_StartTime"))
		{
			start = (Date) params.get("cmd_StartTime");
		}

		//Setup End Time
		if (params.containsKey("cmd_EndTime"))
		{
			end = (Date) params.get("cmd_EndTime");
		}
		rd.setReportStartTime(start);
		rd.setReportEndTime(end);

		//Setup limit
		if (params.containsKey("cmd_Limit"))
		{
			int limit = ((Integer) params.get("cmd_Limit")).intValue();
			if (limit == -1)
			{
				rd.setRowLimit(-1);
			}
			else
			{
				rd.setRowLimit(limit);
			}
		}

		//Setup case senstive
		if (params.containsKey("cmd_IsCaseSensitive"))
		{
			boolean caseSensitive = ((Boolean) (params.get("cmd_IsCaseSensitive")));
			rd.setCaseSensitive(caseSensitive);
		}

		//setup resources
		if (params.containsKey("serviceResources"))
		{
			rd.setResources((Map) params.get("serviceResources"));
			if (LOGGER.isDebug4On())
				LOGGER.debug4("DSEngineConnection: setting resources:" + rd.getResources());
		}
		// set user defined input parameters
		rd = populateReport(rd, params);
		return rd;
	}

	/**
	 * Responsible for populating the Report with input query params.
	 *
	 * @param rd the rd
	 * @param params the params
	 * @return the report definition
	 * @throws InvalidInputException the invalid input exception
	 */
	private static ReportDefinition populateReport(ReportDefinition rd, Map<String, Object> params) throws InvalidInputException
	{
		for (String paramName : params.keySet())
		{
			// Keys starting with cmd_ are control settings handled in prepareReport. Other keys
			// are matched to report fields by name, and names with no field or no input holder are
			// ignored.
			if (!paramName.startsWith("cmd_"))
			{
				Field inputField = rd.getField(paramName);
				if (inputField != null && inputField.getInputHolder() != null)
				{
					Object param = params.get(paramName);
					if (param instanceof List)
					{
						inputField.getInputHolder().setInputValues((List) param);
					}
					else
					{
						// A single value is wrapped in a one-element list, so input holders always
						// receive a List.
						List<Object> inputValues = new ArrayList<Object>();
						inputValues.add(param);
						inputField.getInputHolder().setInputValues(inputValues);
					}
				}
			}
		}
		return rd;
	}

	/**
	 * Release the resources locked by the query execution:
	 * closes the result set, its statement and the statement's connection.
	 *
	 * @param results the results
	 */
	private void release(ResultSet results)
	{
		Statement stmt = null;
		Connection conn = null;
		if (results != null)
		{
			try
			{
				// The statement and its connection are read before the result set is closed,
				// because JDBC methods called on a closed result set throw SQLException.
				stmt = results.getStatement();
				if (stmt != null)
				{
					conn = stmt.getConnection();
				}
			}
			catch (SQLException e1)
			{
				;
			}
		}
		// Each close is attempted on its own, so a failure on the result set still lets the
		// statement and connection be closed.
		if (results != null)
		{
			try
			{
				results.close();
			}
			catch (SQLException e)
			{
				;
			}
		}
		if (stmt != null)
		{
			try
			{
				stmt.close();
			}
			catch (SQLException e)
			{
				;
			}
		}
		if (conn != null)
		{
			try
			{
				conn.close();
			}
			catch (SQLException e)
			{
				;
			}
		}
	}

	/**
	 * Get the Report.
	 *
	 * @param name the name
	 * @param kpiTable the kpi table
	 * @return the report
	 */
	private ReportDefinition getReport(String name, String kpiTable)
	{
		if (LOGGER.isDebug4On())
			LOGGER.debug4("SEQueryController: getReport for:" + name + kpiTable);
		// An unknown label and table pair yields null, which prepareReport turns into
		// QueryNotFoundException.
		ReportDefinition report = reports.get(name + kpiTable);
		if (report == null)
		{
			return null;
		}
		else
		{
			// prepareReport sets times, limits and input values on the returned object, so callers
			// receive report.duplicate() rather than the entry held in the reports map.
			return report.duplicate();
		}
	}

}
