package com.ibm.sa.customercare.client;

import com.ibm.json.java.JSONArray;
import com.ibm.sa.cem.crm.service.session.CRMSessionServer;
import com.ibm.sa.cem.crm.service.spi.transfer.CustomerRecord;
import com.ibm.sa.cem.crm.service.spi.transfer.CustomerSearchCriteria;
import com.ibm.sa.cem.crm.service.transfer.DefaultCustomerSearchCriteria;
import com.ibm.sa.customercare.common.SearchTooLargeException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This class encapsulates all the logic required to retrieve search results from CEM.  It returns results
 * as the JSON array type.
 *
 */
public class CustomerService {

	// singleton used by all servers instances
	private static CustomerService INSTANCE = null;
	private CRMSessionServer server  = null;
	
    private CustomerService() throws Exception{
        // Init
        server = new CRMSessionServer();	  
    }  	
	
    public static final synchronized CustomerService getInstance()  throws Exception{
        if (INSTANCE ==null) {
        	INSTANCE = new CustomerService();
        }  	
        return INSTANCE;
    } 	
    
    /**
     * This method returns at most <b>50</b> customers based on the <em>searchCriteria</em> provided.
     * If the number of matches exceeds 50, then this method will throw an {@link com.ibm.sa.customercare.common.SearchTooLargeException}
     * @param searchCriteria the name/value pairs to narrow the search query
     * @param exactMatch if false, then "like" matching is used (ie. for name field, akin SQL 'where name like search%) 
     * @param matchCase if false, then matching is insensitive to upper and lower case.
     * @param includeVVIPs if false, then VVIP customers will be excluded from search results.
     * @param customerTypeAttr the name of the custom attribute in the customer record that holds the customer type.
     * @param customerTypeVVIP the value of the VVIP customer type
     * @return the List of matching customers (maximum size of 50)
     * @throws Exception If the search against CEM fails
     */
    public List getCustomers(Map searchCriteria, boolean exactMatch, boolean matchCase, boolean includeVVIPs, 
    		String customerTypeAttr, String customerTypeVVIP) throws Exception {
    	 CustomerSearchCriteria search = 
    		 new DefaultCustomerSearchCriteria();
    	 search.setSearchParameters(searchCriteria);
    	 search.setExactMatch(exactMatch);
    	 search.setCaseSensitive(matchCase);
    	 int numCustomers = server.searchForNumCustomerRecords(search, null);
    	 if (numCustomers > 50) {
    		 throw new SearchTooLargeException("Your query matched up to " + numCustomers + " results.\n The maximum allowed result size is 50. Please refine");
    	 }
    	 List unfilteredList = server.searchForCustomerRecords(search, null);
    	 if (includeVVIPs) {
    		 return unfilteredList;
    	 }
    	 List filteredList = new ArrayList();
    	 for (int i=0;i < unfilteredList.size();i++) {
    		 CustomerRecord rec = (CustomerRecord) unfilteredList.get(i);
    		 String customerType =  (String) ((Map) rec).get(customerTypeAttr);
    		 if ((customerType == null) || (!customerType.equals(customerTypeVVIP))) {
    			 filteredList.add(rec);
    		 }
    	 }	  
    	 return filteredList;	 
     } 

     /**
      * This method converts the results from {@link #getCustomers} into a format
      * which can be outputted on the HTTP protocol. The JSONArray class used for the conversion has built in
      * convenience methods for output of the JSON format (basically everything between the [ and ] brackets)
      * with minimal copying
      * @param customerList the customer records to convert
      * @return a JSONArray representing all the customers in customerList
      */
    
     @SuppressWarnings("unchecked")
     public JSONArray formatCustomerResponse(List customerList) {
         JSONArray customers = new JSONArray();
         for (int i =0;i <customerList.size();i++) {
             CustomerWrapper customer = CustomerWrapper.createInstance((CustomerRecord) customerList.get(i));
             customers.add(customer);
         }
         return customers;
     }   	
}
