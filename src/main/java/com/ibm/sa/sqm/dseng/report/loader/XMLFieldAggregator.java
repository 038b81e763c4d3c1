/*
 * Attaches an AggregationAlgorithm to the field currently being parsed, taken from the formula
 * attribute of an aggregate element, and accepts only a fixed set of simple aggregate names.
 */
package com.ibm.sa.sqm.dseng.report.loader;

import com.caldazo.log.spi.CTLogger;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;
import com.ibm.sa.sqm.dseng.report.api.AggregationAlgorithm;
import com.ibm.sa.sqm.dseng.report.api.Field;
import com.ibm.sa.sqm.dseng.report.api.ReportDefinition;
import com.ibm.sa.sqm.dseng.util.ErrorCodes;
import com.ibm.sa.sqm.dseng.util.ParsingHelper;

import org.xml.sax.Attributes;

/**
 * This class is used to handle the aggregate element of the report definition file under reportFolder
 */
public final class XMLFieldAggregator extends GenericSAXElement 
{
	/**
	 * These are the accepted formula names; matching uses equals, so "SUM" or "Avg" is rejected.
	 */
	private static String[] SIMPLE_AGGREGATION_METHODS = {"sum", "min", "max", "avg", "count"};
	private CTLogger logger = null;
    public XMLFieldAggregator(CTLogger logger)
	{
		super("aggregate");
		this.logger = logger;
	}

    public void handleStart(GenericSAXBroker broker, Attributes atts) throws ParsingException
	{
        ReportParser p = (ReportParser) broker;
		ReportDefinition report = p.getReport();
		Field currentField = p.getCurrentField();

		String type = atts.getValue("formula");
		if (ParsingHelper.isNullOrEmpty(type))
			throw new ParsingException(logger.error(ErrorCodes.EMPTY_OR_MISSING_AGGREGATE_TYPE,new Object[]{report.getLabel(),currentField.getLabel()}));

		AggregationAlgorithm aggr = new AggregationAlgorithm();
		// The algorithm is attached before the name is validated, so an unsupported name still
		// throws after this point.
		currentField.setAggregationAlgorithm(aggr);

		// Linear scan over the accepted names: the first match stores the name as given and
		// returns, and falling out of the loop means no name matched.
		for (int i=0; i < SIMPLE_AGGREGATION_METHODS.length; i++)
		{
			if (SIMPLE_AGGREGATION_METHODS[i].equals(type))
			{
				aggr.setAlgorithm(type);
				return;
			}
		}
		Object[] params = {report.getLabel(),currentField.getLabel(),type};
		throw new ParsingException(logger.error(ErrorCodes.UNSUPPORTED_AGGREGATION_ALGORITHM,params));
    }
}
