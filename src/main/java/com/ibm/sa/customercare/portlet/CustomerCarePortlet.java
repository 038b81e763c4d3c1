/*
 * Renders the portlet's view by including a JSP after telling the portal not to cache the output,
 * and leaves action requests to GenericPortlet's default handling.
 */
package com.ibm.sa.customercare.portlet;

import java.io.IOException;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.GenericPortlet;
import javax.portlet.PortletException;
import javax.portlet.PortletRequestDispatcher;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

public class CustomerCarePortlet extends GenericPortlet {
	private static final String PROP_USE_CACHED_CONTENT = "portlet.use-cached-content"; 
    private static final  String PROP_EXPIRATION_CACHE = "portlet.expiration-cache";
    protected void doView(RenderRequest request, RenderResponse response) throws PortletException, IOException {
            // An expiration of zero plus disabled cached content keeps the portal from serving
            // stored markup, so the JSP runs on every view.
            response.setProperty(PROP_EXPIRATION_CACHE, "0");
            response.setProperty(PROP_USE_CACHED_CONTENT, "FALSE");
            // Echoes the content type the portal asked for so the included JSP's output matches
            // it.
            response.setContentType(request.getResponseContentType());
            PortletRequestDispatcher rd = getPortletContext().getRequestDispatcher("/jsp/customerCare.jsp");
            rd.include(request, response);
     }
    
    @Override
    public void processAction(ActionRequest actionrequest, ActionResponse actionresponse) throws PortletException, IOException {
        // Nothing is added before or after the inherited action handling.
        super.processAction(actionrequest, actionresponse);
    }
}
