/*
 * Stand-in for the application server's portlet container: the identifier of a portlet window.
 * Its text is "PortletWindowIdentifier[<window id>, <portlet name>]".
 */
package com.ibm.wsspi.portletcontainer;

public class PortletWindowIdentifier {

    private final String windowId;

    private final String portletName;

    public PortletWindowIdentifier(final String windowId, final String portletName) {
        this.windowId = windowId;
        this.portletName = portletName;
    }

    @Override
    public String toString() {
        return "PortletWindowIdentifier[" + windowId + ", " + portletName + "]";
    }
}
