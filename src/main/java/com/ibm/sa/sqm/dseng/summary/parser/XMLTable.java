/*
 * Handles each table element, which may be nested inside another table element. The start tag's
 * attributes are checked and passed to the parser's addSummaryTable, which builds a node, attaches
 * it to the node on top of the parser's stack (or starts a new tree when the stack is empty) and
 * pushes it. The end tag pops it again. So for table A containing table B, A becomes a tree root
 * and B its child.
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
 * 
 *  Note: is also used to describe the subtables
 *
 **/
public final class XMLTable extends GenericSAXElement {

	/** logger */
	private CTLogger logger = null;

	/** table attribute */
	private static final String TABLE_NAME_ATTRIBUTE = "table";
	/** selector class */
	private static final String SELECTOR_ATTRIBUTE = "selector";
	/** splitter class */
	private static final String SPLITTER_ATTRIBUTE = "splitter";
	/** type fo the table, complete or split */
	private static final String TYPE_ATTRIBUTE = "type";

	/**
	 * Creates a new instance of this object
	 * 
	 * @param logger
	 */
	public XMLTable(CTLogger logger) {
		super("table");
		this.logger = logger;
	}

	public void handleStart(GenericSAXBroker broker, Attributes attributes) throws ParsingException {

		// The broker is the parser that registered this element; the cast gives access to its node
		// stack operations and its current file name.
		SummarisationStructureFileParser summaryStructParser = (SummarisationStructureFileParser) broker;

		/* get attributes */
		String tableName = attributes.getValue(TABLE_NAME_ATTRIBUTE);
		String selectorClass = attributes.getValue(SELECTOR_ATTRIBUTE);
		String type = attributes.getValue(TYPE_ATTRIBUTE);
		String splitterClass = attributes.getValue(SPLITTER_ATTRIBUTE);
		
		/* check attributes */
		if (ParsingHelper.isNullOrEmpty(tableName)) {
		    Object[] params = {summaryStructParser.getCurrentFileName()};
			throw new ParsingException(logger.error(ErrorCodes.MISSING_OR_EMPTY_TABLE_NAME, params)); 
		}
		if (ParsingHelper.isNullOrEmpty(selectorClass)) {
		    Object[] params = {summaryStructParser.getCurrentFileName()};
			throw new ParsingException(logger.error(ErrorCodes.MISSING_OR_EMPTY_SELECTOR_CLASS, params)); 
		}
		// Type and splitter are only rejected here when empty: a null type becomes COMPLETE in
		// addSummaryTable, and the splitter alias is looked up only when the type is split.
		if (ParsingHelper.isEmpty(type)) {
		    Object[] params = {summaryStructParser.getCurrentFileName()};
			throw new ParsingException(logger.error(ErrorCodes.MISSING_OR_EMPTY_TYPE, params)); 
		}
		if (ParsingHelper.isEmpty(splitterClass)) {
		    Object[] params = {summaryStructParser.getCurrentFileName()};
			throw new ParsingException(logger.error(ErrorCodes.EMPTY_SPLITTER_CLASS, params)); 
		}

		summaryStructParser.addSummaryTable(tableName, selectorClass, type, splitterClass);
	}

	/**
	 * Pops the node pushed in handleStart, so the next sibling table attaches to the same parent
	 * rather than to this table.
	 */
	public void handleEnd(GenericSAXBroker broker, String value) throws ParsingException {

        SummarisationStructureFileParser summaryStructParser = (SummarisationStructureFileParser) broker;
		
		/* end table */
		summaryStructParser.endSummaryTable();
	}

}
