/*
 * Builds the full list of report definitions by scanning each subdirectory of the CEM solution
 * directory for a dsquery/index.xml file. Each file found is parsed with a fresh ReportIndexParser
 * that shares the caller's KPI table and customer relation maps. The results are concatenated in
 * the order listFiles returned the directories.
 */
package com.ibm.sa.sqm.dseng.report;

import com.caldazo.config.url.URLSubstitutionParser;
import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.xml.common.ParsingException;
import com.ibm.sa.cem.common.kpitables.api.KPITable;
import com.ibm.sa.cem.common.util.CEMUtil;
import com.ibm.sa.sqm.dseng.report.api.ReportDefinition;
import com.ibm.sa.sqm.dseng.report.index.ReportIndexParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ReportDefinitionLoader
{
   
   private static final String RELATIVE_INDEX_PATH = "dsquery/index.xml"; //$NON-NLS-1$
   private static CTLogger logger = LoggingManager.getLogger(ReportDefinitionLoader.class);

	/**
	 * Finds and loads the report definitions for all CEM adapters.
	 * 
	 * @return a possibly empty, never null array of ReportDefinition objects
	 */
	public ReportDefinition[] loadReportDefinitions(Map<String, KPITable> tables, Map<String, Relation> customerRelations) 
			throws ParsingException
	{
		// The configured directory path has its URL substitutions applied first, so the File below
		// refers to the resolved path.
		String cemCfgFolder = URLSubstitutionParser.applySubstitutions(CEMUtil.getCEMSolutionDirectory(), null);
		File cemDirFile = new File (cemCfgFolder);
		List<String> listAdapter = new ArrayList<String>();
		// listFiles returns null when the path is not an existing directory or cannot be read;
		// that case skips to the empty-array return at the end.
		File[] listFiles = cemDirFile.listFiles();
		if (listFiles != null)
		{
		   for (int x =0; x < listFiles.length; x++)
		   {
		      // Plain files in the solution directory are skipped; only subdirectories are treated
		      // as adapters.
		      if (listFiles[x].isDirectory())
		      {
		         if (logger.isDebug4On())
		         {
		            logger.debug4("ReportDefinitionLoader:Is a directory: " + listFiles[x].toString()); //$NON-NLS-1$
		         }
		         listAdapter.add(listFiles[x].toString());
		      }
		   }
	      List<ReportDefinition> reportsList = new ArrayList<ReportDefinition>();
	      for (int y = 0; y < listAdapter.size(); y++)
	      {    
	         // Example: adapter directory /opt/cem/A yields /opt/cem/A, then the platform
	         // separator, then dsquery/index.xml.
	         StringBuffer sb = new StringBuffer();
	         sb.append(listAdapter.get(y));
	         sb.append(File.separator);
	         sb.append(ReportDefinitionLoader.RELATIVE_INDEX_PATH);	 	
	         String adapterFile = sb.toString();
	         File af = new File(adapterFile);
	         // An adapter without an index file contributes nothing and is not an error.
	         if (!af.exists())
	         {
	            continue;
	         }
	         // A ParsingException from any index file propagates and aborts the whole load,
	         // discarding definitions gathered from earlier adapters.
	         ReportIndexParser reportIndexParser = new ReportIndexParser(tables, customerRelations);
	         reportsList.addAll(reportIndexParser.parse(adapterFile));
	      }
	      // An empty list yields an empty array, so the never-null contract holds even when no
	      // adapter has an index.
	      ReportDefinition[] result = new ReportDefinition[ reportsList.size() ];
	      return reportsList.toArray(result);
		}
		if (logger.isDebug4On())
		{
		   logger.debug4("ReportDefinitionLoader: no CEM adapter directory configured."); //$NON-NLS-1$
		}
		return new ReportDefinition[0];
	}
}
