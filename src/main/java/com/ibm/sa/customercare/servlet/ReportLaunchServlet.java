package com.ibm.sa.customercare.servlet;

import com.ibm.sa.customercare.util.SecurityLogger;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Map;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class serves HTTP get requests by
 * returning an HTTP URL that should launch a report in a web browser, with prompts turned off.
 * The report depends on the user's role (first line or second line). The query parameters are
 * <ul>
 * <li>serverHost=<i>String</i>, the host name or IP address of the Cognos Viewer server.</li>
 * <li>serverPort=<i>int</i>, the host port number of the Cognos Viewer server.</li>
 * </ul>
 * and the report parameters to add on the launch url
 * <ul>
 * <li>name=<i>String</i>, the name of the customer</li>
 * <li>phone=<i>String</i>, a phone number assigned to customer</li>
 * <li>imsi=<i>String</i>, an IMSI assigned to the customer</li>
 * <li>account=<i>String</i>, the Account Number assigned to the customer</li>
 * <li>address=<i>String</i>, the address of the customer</li>
 * <li>brn=<i>String</i>, the BRN of the premise address for the customer</li>
 * <li>id=<i>String</i>, the ID assigned to the customer</li>
 * </ul>
 * Missing parameters are passed as "undefined".
 * Note that this servlet logs all requests to the security log in the directory specified by the system property <code>security.log.dir</code>.
 */
public class ReportLaunchServlet extends HttpServlet implements Servlet {

	private String firstLineRoleName = null; // the security role that is considered first line
	private String secondLineRoleName = null; // the security role that is considered second line	
	private String firstLineReport = "/tarf/servlet/component?b_action="+
    "cognosViewer&ui.action=run&ui.object=%2fcontent%2f"+
    "package%5b%40name%3d%27First%20Line%20Customer%20Care%27%5d%2f"+
		"report%5b%40name%3d%27CEM%20Dashboard%20-%20Voice%27%5d&ui.name=First%20Line%20Customer%20Care"; // the report to be lauched remapped for first line

	private String secondLineReport = "/tarf/servlet/component?b_action="+
    "cognosViewer&ui.action=run&ui.object=%2fcontent%2fpackage%5b%40name%3d"+
    "%27Second%20Line%20Customer%20Care%27%5d%2freport%5b%40name%3d%27"+
    "CEM%20Dashboard%20-%20Voice%27%5d&ui.name=Second%20Line%20Customer%20Care"; // the report to be lauched remapped for second line
	
    private static final String COMMA = ",";
    private static final String BAR = "|";
    private static final String REPORT = "Report";
    
    private SecurityLogger logger = null;
	
	public void init(ServletConfig config) throws ServletException {
		firstLineRoleName = config.getInitParameter("firstline.role.name");
		secondLineRoleName = config.getInitParameter("secondline.role.name");
		String directoryName=System.getProperty("security.log.dir");
		try {
			logger = SecurityLogger.getInstance(directoryName);
		} catch (Exception ex) {
			throw new ServletException(ex);
		}
	}

	/**
     * This method services HTTP get requests by returning  a launchable HTTP URL for a report.
	 */
    @SuppressWarnings("unchecked")
	protected void doGet(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException {
        String userName = request.getRemoteUser();
        String addr=request.getRemoteAddr();
  	    boolean firstLineCustomer = request.isUserInRole(firstLineRoleName);
  	    boolean secondLineCustomer = request.isUserInRole(secondLineRoleName);
  	    String reportExtension = null;
    	if (secondLineCustomer) {
    		  reportExtension = secondLineReport;
   	    } else if (firstLineCustomer) {
  			  reportExtension = firstLineReport;		
  	    } else {
  		    throw new ServletException("User is not a member of first line or second line roles");
  	   }
		Map<String, String[]> launchParams = request.getParameterMap();
		String serverHost = "undefined";
		if (launchParams.containsKey("serverHost")) {
			serverHost = launchParams.get("serverHost")[0];
		}
		String serverPort = "undefined";
		if (launchParams.containsKey("serverPort")) {
			serverPort = launchParams.get("serverPort")[0];
		}
		String imsi = "undefined";
		if (launchParams.containsKey("imsi")) {
			imsi = launchParams.get("imsi")[0];
		}
		String address = "undefined";
		if (launchParams.containsKey("address")) {
			address = launchParams.get("address")[0];
		}
		String name = "undefined";
		if (launchParams.containsKey("name")) {
			name = launchParams.get("name")[0];
		}
		String phone = "undefined";
		if (launchParams.containsKey("phone")) {
			phone = launchParams.get("phone")[0];
		}
		String account = "undefined";
		if (launchParams.containsKey("account")) {
			account = launchParams.get("account")[0];
		}
		String brn = "undefined";
		if (launchParams.containsKey("brn")) {
			brn = launchParams.get("brn")[0];
		}
		String id = "undefined";
		if (launchParams.containsKey("id")) {
			id = launchParams.get("id")[0];
		}
		String timerange = "2";
		String URLbase = "https://" + serverHost + ":" + encode(serverPort);		
		String completeURL = URLbase + reportExtension + "&p_IMSI=" + encode(imsi) +
				"&p_Name=" + encode(name) + "&p_Phone=" + encode(phone) + "&p_BRN=" + encode(brn) +
				"&p_ID=" + encode(id) + "&p_Account=" + encode(account) + "&p_Time_Range=" +
				timerange + "&p_Address=" + encode(address) +
				"&run.prompt=false" + "&cv.toolbar=false&cv.header=false";
		logReportEvent(userName, addr, new Date(), account);
		response.setContentType("text/plain; charset=UTF-8");
		response.getWriter().println(completeURL);   
	}

	// URL-encodes a report parameter value so it cannot alter the launch URL
	private static String encode(String value) throws IOException {
		return value == null ? null : URLEncoder.encode(value, "UTF-8");
	}
	
	private void logReportEvent(String flccUser, String addr,Date searchDate, String accountNumber)
			throws IOException {
	    StringBuffer builder = new StringBuffer();
		builder.append(searchDate.toString());
		builder.append(COMMA);
		builder.append(flccUser);
		builder.append(COMMA);
		builder.append(addr);
		builder.append(COMMA);
		builder.append( CustomerSearchServlet.logSafe(accountNumber));
		builder.append(COMMA);
		builder.append(REPORT);
		logger.append(builder.toString());		
	}
}
