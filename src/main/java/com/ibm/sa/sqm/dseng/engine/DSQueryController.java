/*
 * Runs data-set queries for a service. load checks that the data set exists, takes the service
 * from the cache using the first "Service.id" value, and prepares QueryParameters with that
 * service. It then calls execute, which asks the repository for the executor registered for the
 * result set and dispatches on its type. The rows come back as one ServiceData, and the requested
 * start, end and aggregation settings are stamped on it from the cmd_ parameters. A Profiler entry
 * wraps each execute call and is flushed with its result.
 */
package com.ibm.sa.sqm.dseng.engine;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.sa.cem.common.exception.InitialisationException;
import com.ibm.sa.cem.common.time.AggregationInfo;
import com.ibm.sa.cem.common.util.profiler.Profiler;
import com.ibm.sa.sqm.dseng.cache.service.ServiceCache;
import com.ibm.sa.sqm.dseng.cache.service.ServiceInfo;
import com.ibm.sa.sqm.dseng.engine.controllers.ServiceElementQueryController;
import com.ibm.sa.sqm.dseng.repository.LoadException;
import com.ibm.sa.sqm.dseng.service.spi.query.BaseQueryExecutor;
import com.ibm.sa.sqm.dseng.service.spi.query.QueryController;
import com.ibm.sa.sqm.dseng.service.spi.query.QueryExecutor;
import com.ibm.sa.sqm.dseng.service.spi.query.QueryParameterUtils;
import com.ibm.sa.sqm.dseng.service.spi.query.QueryParameters;
import com.ibm.sa.sqm.dseng.service.spi.query.ServiceElementQueryExecutor;
import com.ibm.sa.sqm.dseng.service.spi.query.SimpleServiceQueryExecutor;
import com.ibm.sa.sqm.dseng.service.spi.repository.IRepository;
import com.ibm.sa.sqm.dseng.service.spi.transfer.IParameterList;
import com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IMetaDataSet;
import com.ibm.sa.sqm.dseng.service.transfer.ServiceData;
import com.ibm.sa.sqm.dseng.service.transfer.metadata.NoSuchDataSetException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DSQueryController implements QueryController
{
   
   private static CTLogger  LOGGER       = LoggingManager.getLogger (DSQueryController.class);

   /**
    * Built once in the constructor and reused by every execute call on this instance.
    */
   private ServiceElementQueryController serviceElementQueryController = null;
   
   public DSQueryController()
   {
      serviceElementQueryController = new ServiceElementQueryController();
      if(LOGGER.isDebug4On()) LOGGER.debug4("DSQueryController: controller built");
   }

   /**
    * The branch is chosen by the type of the executor that the repository returns for the result
    * set name, not by the queryExecutor argument. That argument is only forwarded to the
    * service-element controller. If the executor is neither type, the result is null, and that
    * null is flushed and returned.
    */
   public final List execute(QueryExecutor queryExecutor, QueryParameters execParams, IRepository repository) throws LoadException
   {
      if(LOGGER.isDebug4On()) LOGGER.debug4("DSQueryController: execute called for executor:" + 
            execParams.getResultSetName());
      
      // Records request id, result set, fact table and parameters; the matching flush below adds
      // the result.
      Profiler p = Profiler.get("DSQueryController_execute", new Object[]{execParams.getRequestId(),
            execParams.getResultSetName(), execParams.getFactTable(), execParams});
      
      QueryExecutor executor = (repository.getExecutor(execParams, execParams.getResultSetName())).getExecutor();
      
      List result = null;
      if (executor instanceof ServiceElementQueryExecutor) 
      {
         result = serviceElementQueryController.execute(queryExecutor, execParams, repository);         
      }
      else if(executor instanceof SimpleServiceQueryExecutor)
      {
         result = ((SimpleServiceQueryExecutor)executor).processRequest(execParams, repository);
      }
      
      p.flush(new Object[]{result});
      return result;
   }
   
   /**
    * Fails with NoSuchDataSetException for an unknown data set and IllegalArgumentException when
    * no service can be resolved. It then prepares parameters, runs execute and wraps the rows with
    * time data.
    */
   public List<ServiceData> load(String datasetName, IParameterList params, IRepository repository)
         throws LoadException, NoSuchDataSetException, InitialisationException
   {
      // 1. Get the dataset.
      IMetaDataSet metaDataset = repository.getDataset(datasetName);
      if (metaDataset == null) { throw new NoSuchDataSetException(datasetName); }
    
      
      // Resolve the service from the first service id parameter value.
      
      List svcValues = (List) params.getParameterValue("Service.id");
      ServiceCache svcCache = ServiceCache.getInstance();
      ServiceInfo service = null;
      // Only the first value is used; any further service ids are ignored.
      if (svcValues.size() > 0 )
      {
         String svcIdStr = (String) svcValues.get(0);
         // Long.valueOf throws NumberFormatException for a non-numeric id.
         long svcId = Long.valueOf(svcIdStr);
         service = svcCache.getServiceInfo(svcId);
      }
      
      // Reached both when the parameter list is empty and when the cache has no entry for the id;
      // the exception carries no message.
      if (service == null)
      {
         throw new IllegalArgumentException();
      }
      
      
      // 2. Initialise the QueryParameters object.
      QueryParameters execParams = QueryParameterUtils.prepareParameters(params, metaDataset.getName(), svcCache);
      // Set after prepareParameters and before execute, so the parameters passed to execute carry
      // the resolved service.
      execParams.setService(service);
      
      // No executor is passed in; execute finds one through the repository.
      List aggregatedResults = execute(null, execParams, repository);
      
      List<ServiceData> resultSets = new ArrayList<ServiceData>();
      // The whole result becomes a single ServiceData named after the result set.
      resultSets.add(BaseQueryExecutor.convertToServiceData(aggregatedResults, execParams.getResultSetName(),
            repository));
      
      // Attach the requested time range to each result set.
      this.addEffectiveTimeData(resultSets, execParams);
      
      return resultSets;
   }
   
   /**
    * Reads the date pattern, start and end times, and aggregation unit and length from execParams
    * under their cmd_ keys. The same start and end map instances are shared by every ServiceData
    * in the list.
    */
   protected void addEffectiveTimeData(List<ServiceData> svcDatas, QueryParameters execParams)
   {
      // Start and end are each a map of {time, text}; the aggregation unit is passed as text,
      // followed by the aggregation length.

      String pattern = (String) execParams.get("cmd_DatePattern");
      if(LOGGER.isDebug4On()) LOGGER.debug4("DSQueryController: date pattern:" + pattern);
      SimpleDateFormat format = new SimpleDateFormat(pattern);
            
      Map<String, Object> start = new HashMap<String, Object>();
      Date startDate = (Date) execParams.get("cmd_StartTime");
      String startText = format.format( startDate );
      // The "time" entry is epoch milliseconds from Date.getTime, and the "text" entry is the same
      // instant formatted with the pattern.
      start.put("time", startDate.getTime());
      start.put("text", startText);
      
      Map<String, Object> end = new HashMap<String, Object>();
      Date endDate = (Date) execParams.get("cmd_EndTime");
      String endText = format.format( endDate );    
      end.put("time", endDate.getTime());
      end.put("text", endText);
      
      // Auto-unboxing means a missing aggregation entry throws NullPointerException here, before
      // any ServiceData is updated.
      int aggUnit = (Integer) execParams.get("cmd_AggregationPeriod");
      int aggLength = (Integer) execParams.get("cmd_AggregationLength");
      
      for(ServiceData serviceData : svcDatas)
      {
         serviceData.setTimeData(start, end, AggregationInfo.getStringFromUnit(aggUnit), aggLength);
      }
   }
}
