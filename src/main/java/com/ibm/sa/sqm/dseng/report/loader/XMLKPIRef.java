package com.ibm.sa.sqm.dseng.report.loader;

import com.caldazo.xml.sax.GenericSAXElement;

/**
 * This class is used to handle the kpi element of the report definition file under reportFolder
 */
public final class XMLKPIRef extends GenericSAXElement 
{
    public XMLKPIRef()
	{
		super("kpi");
	}
}
