package com.ibm.sa.sqm.dseng.service.spi.search;

import com.ibm.sa.sqm.dseng.service.spi.query.QueryController;
import com.ibm.sa.sqm.dseng.service.spi.repository.IRepository;
import com.ibm.sa.sqm.dseng.service.spi.transfer.IParameterList;
import com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IAssociation;
import com.ibm.sa.sqm.dseng.service.transfer.SearchResult;

/**
 * Defines an interface for search handlers.
 * 
 */
public interface ISearchHandler {
	
	/**
     * 	Defines the property name for the entity CRM plugin module selection.
     */
    public final String CRM_PLUGIN_MODULE = "CRM_PLUGIN_MODULE";
    
    /**
     * Retrieve the properties for the search handler.
     * @param property property name
     * @return property value
     */
    Object getProperty(String property);
    
	/**
	 * Set the access to the current repository.
	 * @param repository
	 */
	void setRepository(IRepository repository);
	
	/**
	 * Find all data associated with the given IParameterList.
	 *
	 * @param params the IParameterList instance
	 * @param caseSensitive determines if search is exact or insensitive
	 * @param trimBlanks determines if blanks should be trimmed
	 * @return SearchResult containing the found entity instances 
	 *
	 * @throws Exception if an error occurs
	 */
	SearchResult find(IParameterList params, boolean caseSensitive, boolean trimBlanks) throws Exception;
	
	/**
	 * Find all associated data related to the given IParameterList
	 * from the specified data source.
	 *
	 * @param association the association to search
	 * @param params the IParameterList instance that will constrain the search results
	 * @param controller the query controller
	 * @return SearchResult containing the associated data
	 *
	 * @throws Exception if an error occurs
	 */
	SearchResult findAssociation(IAssociation association, IParameterList params, QueryController controller) throws Exception;
}
