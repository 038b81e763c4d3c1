package com.ibm.sa.customercare.util;

import com.ibm.ws.portletcontainer.core.impl.RenderRequestImpl;
import com.ibm.ws.portletcontainer.om.window.PortletWindow;
import com.ibm.wsspi.portletcontainer.PortletWindowIdentifier;

import javax.portlet.RenderRequest;
import javax.servlet.ServletRequest;

public class PortletWindowIDUtil {

	private static final long serialVersionUID = 1L;

	/*
	 * Integrate with Portal to gather portlet window id
	 */
	public static String getWindowID(ServletRequest request) {
		// The container sets this attribute only while handling a portlet request; outside one it
		// is null and an empty string is returned.
		RenderRequest portletRequest = (RenderRequest) request.getAttribute("javax.portlet.request"); //$NON-NLS-1$
		if (portletRequest != null) {
			RenderRequestImpl renderRequestImpl = (RenderRequestImpl) portletRequest;
			PortletWindow portletWindow = renderRequestImpl.getPortletWindow();
			PortletWindowIdentifier windowIdentifier = portletWindow.getPortletWindowIdentifier();
			return deriveIDString(windowIdentifier.toString());
		}
		return "";
	}
	
	
	// Strips the 24-character prefix and the trailing character of the identifier's
	// string form and returns its first comma-separated field.
	private static String deriveIDString(String portletWindowID) {
		// The identifier's string form must be at least 25 characters long, or substring throws.
		String pID = portletWindowID.substring(24, portletWindowID.length() - 1);
		String[] windowInfo = pID.split(",");
		return windowInfo[0].trim();
	}

}
