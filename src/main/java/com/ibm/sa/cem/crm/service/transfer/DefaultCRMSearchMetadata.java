package com.ibm.sa.cem.crm.service.transfer;

import com.ibm.sa.cem.crm.module.spi.metadata.CRMPropertyMetadata;
import com.ibm.sa.cem.crm.module.spi.metadata.CRMSearchMetadata;

import java.util.List;

/**
 * Holds search metadata information for a particular CRM module.
 * 
 * 
 */

public class DefaultCRMSearchMetadata implements CRMSearchMetadata
{
	/**
	 * The search parameters available for the module.
	 */
	private List<CRMPropertyMetadata> searchParameters;
	/**
	 * The result attributes, available for each customer record.
	 */
	private List<CRMPropertyMetadata> resultAttributes;
	
	/**
	 * Name of the CRM module's resource bundle.
	 */
	private String resourceBundleName;
	
	/**
	 * The name of the display attribute, which is used to evaluate the customer name.
	 */
	private String resultPrimaryKey;
	
	/**
	 * The type of the customer, this metadata is relatedto.
	 */
	private String customerTypeName;
	
	/**
	 * Returns the name of the resourceBundle, which provides names and descriptions of the parameters
	 * returned by 
	 * <code>getParameterList</code> and
	 * <code>getResultList</code> methods.
	 * @return name of the resourceBundle
	 */

	public String getResourceBundleName(){
		return resourceBundleName;
	}

	/**
	 * Returns the list of attributes available for a single result of a search.
	 * @return the list of result attributes, each of which is encapsulated in a {@link CRMPropertyMetadata} instance.
	 */
	public List<CRMPropertyMetadata> getResultAttributes(){
		return resultAttributes;
	}

	/**
	 * Returns the name of the result attribute, which is used as a primary object
	 * identifier in the gui selection list. The result primary key must match one of the
	 * getResulList element names.
	 * @return name of the result attribute, which is used as a primary object identifier in the gui selection list.
	 */
	public String getResultPrimaryKey(){
		return resultPrimaryKey;
	}

	/**
	 * Returns the list of search parameters, which are available for the search, performed in the module.
	 * @return the list of search parameters, which are encapsulated in {@link CRMPropertyMetadata} instances.
	 */
	public List<CRMPropertyMetadata> getSearchParameters(){
		return searchParameters;
	}
	
	/**
	 * Returns the type of customers, the metadata is related to. This requires all other information to relate
	 * to one particular customer type.
	 * @return the type of customers, the metadata is related to.
	 */
	public String getCustomerTypeName() {
		return customerTypeName;
	}
	

	/**
	 * Sets the type of customer, this metadata relates to.
	 * @param customerType the customer type to relate the metadata to.
	 */
	public void setCustomerTypeName(String customerType){
		customerTypeName = customerType;
	}
	/**
	 * Sets the name of the resourceBundle, provided by module instance.
	 * @param resourceBundleName
	 */
	public void setResourceBundleName(String resourceBundleName ) {
		this.resourceBundleName = resourceBundleName;
	}

	/**
	 * Sets the list of attributes available for a single result of a search.
	 * @param resultAttributes the list of result attributes, each of which is encapsulated in a {@link CRMPropertyMetadata} instance.
	 */
	public void setResultAttributes(List<CRMPropertyMetadata> resultAttributes){
		this.resultAttributes = resultAttributes;
	}

	/**
	 * Sets the name of the result attribute, which is used as a primary object
	 * identifier in the gui selection list. The result primary key must match one of the
	 * getResulList element names.
	 * @param resultPrimaryKey the name of the result attribute, which is used as a primary object identifier in the gui selection list.
	 */
	public void setResultPrimaryKey(String resultPrimaryKey){
		// Nothing here checks that the key names one of the result attributes; the caller must
		// keep that rule.
		this.resultPrimaryKey = resultPrimaryKey;
	}
	/**
	 * Sets the list of search parameters, which are available for the search, performed in the module.
	 * @param searchParameters the list of search parameters, which are encapsulated in {@link CRMPropertyMetadata} instances.
	 */
	public void setSearchParameters(List<CRMPropertyMetadata> searchParameters){
		// The lists are stored and returned as given, so changes made through a getter alter this
		// metadata.
		this.searchParameters = searchParameters;
	}

	/**
	 * Builds a multi-line dump, one property per line. A null resource bundle name prints as
	 * "null".
	 */
	public String toString(){
		
		StringBuffer buffer = new StringBuffer();
		buffer.append("\n");

		buffer.append( "resource bundle : ");
		buffer.append( resourceBundleName );
                
		// A null list omits its whole section. An empty list still prints the header with no
		// entries.
		if (resultAttributes!=null){
			buffer.append("\n");
			buffer.append("result attributes : ");
			for (int i = 0; i < resultAttributes.size();i++){
				buffer.append("\n");
                CRMPropertyMetadata property  = resultAttributes.get(i);
                buffer.append(property.toString());
			}
		}
		if(searchParameters != null){
		    buffer.append("\n");
                    buffer.append("search parameters : ");
			for(int i = 0; i<searchParameters.size(); i++){
				buffer.append("\n");
				 CRMPropertyMetadata property  = searchParameters.get(i);
		              buffer.append(property.toString());				
			}
		}

        buffer.append("\n");
		return buffer.toString();
	}
}
