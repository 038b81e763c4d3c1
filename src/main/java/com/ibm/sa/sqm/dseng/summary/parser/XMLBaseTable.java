/*
 * Handles the baseTable element. On the start tag, the table and summariser attributes are read,
 * checked and handed to the owning parser's setBaseTable. That method resolves the summariser
 * alias, or picks the default summariser when it is null, and records both on the model. The end
 * tag needs no work.
 */
package com.ibm.sa.sqm.dseng.summary.parser;

import com.caldazo.log.spi.CTLogger;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;
import com.ibm.sa.sqm.dseng.util.ErrorCodes;
import com.ibm.sa.sqm.dseng.util.ParsingHelper;

import org.xml.sax.Attributes;

/**
 *<b>Description:</b><br>
 * Base table element of the summary structure file
 *<br/> 
 **/
public final class XMLBaseTable extends GenericSAXElement {

	/** logger */
	private CTLogger logger = null;
	
	/** table name attribute */
	private static final String TABLE_NAME_ATTRIBUTE = "table"; 
	/** summariser class */
	private static final String SUMMARISER_ATTRIBUTE = "summariser";

	/**
	 * Initiates the <code>XMLBaseTable</code> instance.
	 * 
	 * @param logger the logger.
	 */
	public XMLBaseTable(CTLogger logger) {
		super("baseTable");
		this.logger = logger;
	}

	public void handleStart(GenericSAXBroker broker, Attributes attributes) throws ParsingException {

		// The broker is the parser that registered this element in its constructor; the cast gives
		// access to the current file name and to setBaseTable.
		SummarisationStructureFileParser summaryStructParser = (SummarisationStructureFileParser) broker;

		/* get attributes */
		String tableName = attributes.getValue(TABLE_NAME_ATTRIBUTE);
		String summariserClazz = attributes.getValue(SUMMARISER_ATTRIBUTE);
		
		if (ParsingHelper.isNullOrEmpty(tableName)) {
		    Object[] params = {summaryStructParser.getCurrentFileName()};
			throw new ParsingException(logger.error(ErrorCodes.MISSING_OR_EMPTY_TABLE_NAME, params)); 
		}
		// Unlike the table name, the summariser attribute is only rejected here when empty; a null
		// value passes on, and setBaseTable then uses the parser's default summariser instead of
		// an alias lookup.
		if (ParsingHelper.isEmpty(summariserClazz)) {
		    Object[] params = {summaryStructParser.getCurrentFileName()};
			throw new ParsingException(logger.error(ErrorCodes.EMPTY_SUMMARISER_CLASS, params)); 
		}
		summaryStructParser.setBaseTable(tableName, summariserClazz);
	}

	public void handleEnd(GenericSAXBroker broker, String value) throws ParsingException {
	}

}
