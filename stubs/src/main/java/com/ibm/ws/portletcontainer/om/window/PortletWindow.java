/*
 * Stand-in for the application server's portlet container: one window (placement) of a portlet
 * on a page.
 */
package com.ibm.ws.portletcontainer.om.window;

import com.ibm.wsspi.portletcontainer.PortletWindowIdentifier;

public class PortletWindow {

    private final PortletWindowIdentifier identifier;

    public PortletWindow(final PortletWindowIdentifier identifier) {
        this.identifier = identifier;
    }

    public PortletWindowIdentifier getPortletWindowIdentifier() {
        return identifier;
    }
}
