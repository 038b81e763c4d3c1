package com.ibm.sa.customercare.servlet;

import com.ibm.json.java.JSONArray;
import com.ibm.sa.cem.crm.service.spi.transfer.CustomerRecord;
import com.ibm.sa.customercare.client.CustomerService;
import com.ibm.sa.customercare.common.SearchTooLargeException;
import com.ibm.sa.customercare.common.TNSQMLoginHelper;
import com.ibm.sa.customercare.util.SecurityLogger;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class serves HTTP get requests by
 * returning a JSON formatted list of CEM customer records that match the query parameters 
 * <ul>
 * <li>Customer_Name=<i>String</i>, the name of the customer</li>
 * <li>Customer_Phone=<i>String</i>, a phone number assigned to customer</li>
 * <li>Customer_Account=<i>String</i>, the Account Number assigned to the customer</li>
 * <li>Customer_BRN=<i>String</i>, the BRN of the premise address for the customer</li>
 * <li>Customer_ID=<i>String</i>, the ID assigned to the customer</li>
 * <li>Search_Case=<i>boolean</i>, if false this servlet ignores case</li>
 * <li>Search_Exact=<i>boolean</i>, if false, case "like" matching is used</li>
 * </ul>
 * Note that this servlet logs all requests to the security log in the directory specified by the system property <code>security.log.dir</code>.
 */
public class CustomerSearchServlet extends HttpServlet implements Servlet {

	static final long serialVersionUID = 1L;   
    // handles CEM searches for customers
	private CustomerService service = null;
	
	private TNSQMLoginHelper loginHelper = new TNSQMLoginHelper();
    private SecurityLogger logger = null;
    
    private static final String COMMA = ",";
    private static final String BAR = "|";
    private static final String OPEN_BRACKET = "{";
    private static final String CLOSE_BRACKET = "}";
    private static final String SEARCH = "Search";
    
    private String vipRoleName = null; // the security role that is considered VIP
    private String customerTypeAttr = null; // the name of the custom attribute used to hold customer type
    private String customerTypeVVIP = null; // the value of the VIP customer type attribute
	
	public void init(ServletConfig config) throws ServletException {
	    try {
        loginHelper.doLogin();
	    } catch (Exception e) {
	    	// login failures are reported but do not stop the servlet
	    	System.err.println(e);
	    } catch (Error e) {
	        // login failures are reported but do not stop the servlet
	        System.err.println(e);
	    }
	    try{
	    	vipRoleName = config.getInitParameter("vip.role.name");
	    	customerTypeAttr = config.getInitParameter("customer.type.attr");
	    	customerTypeVVIP = config.getInitParameter("customer.type.vip");	    	
	        service = CustomerService.getInstance();
	    } catch (Exception e) {
	    	System.err.println(e);
	    	throw new ServletException(e);
	    }
	    String directoryName=System.getProperty("security.log.dir");
	    try {
		    logger = SecurityLogger.getInstance( directoryName);
	    } catch (Exception e) {
	    	throw new ServletException(e);
	    } 	    
	}
	
	/**
     * This method services HTTP get requests by returning a JSON formatted list of CEM Customer records that contain some or
     * all of the query parameters found in the request as name/value pairs:
     * <ul>
     * <li>Customer_Name=<i>String</i>, the name of the customer</li>
     * <li>Customer_Phone=<i>String</i>, a phone number assigned to customer</li>
     * <li>Customer_Account=<i>String</i>, the Account Number assigned to the customer</li>
     * <li>Customer_BRN=<i>String</i>, the BRN of the premise address for the customer</li>
     * <li>Customer_ID=<i>String</i>, the ID assigned to the customer</li>
     * <li>Search_Case=<i>boolean</i>, if false this servlet ignores case</li>
     * <li>Search_Exact=<i>boolean</i>, if false, case "like" matching is used</li>
     * </ul>
	 */
    protected void doGet(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException {
	    try {
	    	boolean vipUser = request.isUserInRole(vipRoleName);
	    	String userName = request.getRemoteUser();
            String addr=request.getRemoteAddr();
            Date actionDate=new Date();
            // convert query parameters to CEM search format
            Map<String, String[]> queryParams = request.getParameterMap();
            Map searchParameters = mapQueryParams(queryParams);
            boolean exactMatch = Boolean.valueOf(firstValue(queryParams, "Search_Exact")).booleanValue();
            boolean matchCase = Boolean.valueOf(firstValue(queryParams, "Search_Case")).booleanValue();
			// now we have search results!
            List customerList = service.getCustomers(searchParameters, exactMatch, matchCase, vipUser, customerTypeAttr, customerTypeVVIP);
			// now we can format results
            JSONArray customers = service.formatCustomerResponse(customerList);
            // now we can finally log the search request
            logSearchEvent(userName, addr, actionDate, queryParams, customerList );
            // now we can finally return the results
            PrintWriter out = response.getWriter();
            out.println(customers.toString());    	    
	    } catch (SearchTooLargeException ex) {
	    	System.err.println(ex);
	    	// a search with too many results is refused; the status must have three digits to reach the client
	    	response.sendError(HttpServletResponse.SC_BAD_REQUEST,ex.getMessage()); 
	    } catch (Exception e) {
	    	System.err.println(e);
	    	throw new ServletException(e);
	    }
	}	
	
	private void logSearchEvent(String flccUser, String addr,Date searchDate,
			Map<String, String[]> queryParams, List<CustomerRecord> response)
			throws IOException {
	    StringBuffer builder = new StringBuffer();
		builder.append(searchDate.toString());
		builder.append(COMMA);
		builder.append(flccUser);
		builder.append(COMMA);
		builder.append(addr);
		builder.append(COMMA);
		builder.append(OPEN_BRACKET);
		// log all the query parameters
		Object[] keys = queryParams.keySet().toArray();
		boolean first=true;
		for (int j=0;j < keys.length;j++){
	        String queryParam=keys[j].toString();
	        String queryValue=queryParams.get(queryParam)[0];	
	        // skip the search flags and empty values
	        if (!queryParam.equals("Search_Exact") && !queryParam.equals("Search_Case") 
	        		&& (queryValue != null) && (queryValue.trim().length() != 0)) {
	        	if (!first) {
	        		builder.append(BAR); // if not first only between parameters
	        	}
	        	builder.append(logSafe(queryParam));
	        	builder.append(BAR);
	        	builder.append(logSafe(queryValue));
	        	first=false;
	        }
		}		
		builder.append(CLOSE_BRACKET);
		builder.append(COMMA);
		builder.append(OPEN_BRACKET);
		// log the account numbers of all the responses, separated by bars
		for (int i=0;i < response.size();i++){
			if (i > 0)  {
				builder.append( BAR);
			}
			CustomerRecord record = response.get(i);
			builder.append(((Map) record).get("accountNumber"));
		}
		builder.append(CLOSE_BRACKET);
		builder.append(COMMA);
		builder.append(SEARCH);
		logger.append(builder.toString());		
	}	
	
	static String logSafe(String text) {
		return text.replaceAll("[\\r\\n,|{}]", "_");
	}

	private static String firstValue(Map<String, String[]> input, String key) {
		String[] values = input.get(key);
		return (values == null || values.length == 0) ? null : values[0];
	}

	/**
	 * This method converts the HTTP query parmaeters to a Map suitable for passing the
	 * CEM CRM search API 
	 * @param input maps of HTTP query parameters
	 * @return Map suitable for passing to CEM CRM search API 
	 */
	@SuppressWarnings("unchecked")
	private Map mapQueryParams(Map<String, String[]> input) {
		Map<String, String> cemFormat = new HashMap<String,String>();
		String name = firstValue(input, "Customer_Name");
		String accountNumber = firstValue(input, "Customer_Account");
		String phoneNumber = firstValue(input, "Customer_Phone");
		String brn = firstValue(input, "Customer_BRN");
		String id = firstValue(input, "Customer_ID");
		// must filter out possible empty searches
		if ((name != null) && (name.trim().length() != 0)) {
			cemFormat.put("name", name);
		}
		if ((accountNumber != null) && (accountNumber.trim().length() != 0)) {
			cemFormat.put("accountNumber", accountNumber);
		}
		if ((phoneNumber != null) && (phoneNumber.trim().length() != 0)) {
			cemFormat.put("phoneNumber", phoneNumber);
		}
		if ((brn != null) && (brn.trim().length() != 0)) {
			cemFormat.put("brn", brn);
		}
		if ((id != null) && (id.trim().length() != 0)) {
			cemFormat.put("id", id);
		}
		return cemFormat;
	}    
}
