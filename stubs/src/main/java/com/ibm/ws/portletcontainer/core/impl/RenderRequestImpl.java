/*
 * Stand-in for the application server's portlet container: the render request of one portlet
 * window, over the servlet request of the page. View mode and normal window state only; no
 * preferences, portlet session or portal context.
 */
package com.ibm.ws.portletcontainer.core.impl;

import com.ibm.ws.portletcontainer.om.window.PortletWindow;
import com.ibm.wsspi.portletcontainer.PortletWindowIdentifier;

import java.security.Principal;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;

import javax.portlet.PortalContext;
import javax.portlet.PortletMode;
import javax.portlet.PortletPreferences;
import javax.portlet.PortletSession;
import javax.portlet.RenderRequest;
import javax.portlet.WindowState;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

public class RenderRequestImpl implements RenderRequest {

    private static final String CONTENT_TYPE = "text/html";

    private final HttpServletRequest request;

    private final String windowId;

    private final PortletWindow window;

    public RenderRequestImpl(final HttpServletRequest request, final String windowId, final String portletName) {
        this.request = request;
        this.windowId = windowId;
        this.window = new PortletWindow(new PortletWindowIdentifier(windowId, portletName));
    }

    public PortletWindow getPortletWindow() {
        return window;
    }

    public String getWindowID() {
        return windowId;
    }

    public boolean isWindowStateAllowed(final WindowState state) {
        return WindowState.NORMAL.equals(state);
    }

    public boolean isPortletModeAllowed(final PortletMode mode) {
        return PortletMode.VIEW.equals(mode);
    }

    public PortletMode getPortletMode() {
        return PortletMode.VIEW;
    }

    public WindowState getWindowState() {
        return WindowState.NORMAL;
    }

    public PortletPreferences getPreferences() {
        throw new UnsupportedOperationException("No portlet preferences in this container");
    }

    public PortletSession getPortletSession() {
        throw new UnsupportedOperationException("No portlet session in this container");
    }

    public PortletSession getPortletSession(final boolean create) {
        throw new UnsupportedOperationException("No portlet session in this container");
    }

    public PortalContext getPortalContext() {
        throw new UnsupportedOperationException("No portal context in this container");
    }

    public String getProperty(final String name) {
        return request.getHeader(name);
    }

    public Enumeration<String> getProperties(final String name) {
        return request.getHeaders(name);
    }

    public Enumeration<String> getPropertyNames() {
        return request.getHeaderNames();
    }

    public String getAuthType() {
        return request.getAuthType();
    }

    public String getContextPath() {
        return request.getContextPath();
    }

    public String getRemoteUser() {
        return request.getRemoteUser();
    }

    public Principal getUserPrincipal() {
        return request.getUserPrincipal();
    }

    public boolean isUserInRole(final String role) {
        return request.isUserInRole(role);
    }

    public Object getAttribute(final String name) {
        return request.getAttribute(name);
    }

    public Enumeration<String> getAttributeNames() {
        return request.getAttributeNames();
    }

    public void setAttribute(final String name, final Object value) {
        request.setAttribute(name, value);
    }

    public void removeAttribute(final String name) {
        request.removeAttribute(name);
    }

    public String getParameter(final String name) {
        return request.getParameter(name);
    }

    public Enumeration<String> getParameterNames() {
        return request.getParameterNames();
    }

    public String[] getParameterValues(final String name) {
        return request.getParameterValues(name);
    }

    public Map<String, String[]> getParameterMap() {
        return request.getParameterMap();
    }

    public Map<String, String[]> getPrivateParameterMap() {
        return request.getParameterMap();
    }

    /**
     * Always empty in this stub, unlike a portlet container, which gives the public render
     * parameters shared between portlets here.
     */
    public Map<String, String[]> getPublicParameterMap() {
        return Collections.emptyMap();
    }

    public boolean isSecure() {
        return request.isSecure();
    }

    public String getRequestedSessionId() {
        return request.getRequestedSessionId();
    }

    public boolean isRequestedSessionIdValid() {
        return request.isRequestedSessionIdValid();
    }

    /**
     * Fixed to text/html in this stub, whereas a portlet container gives the preferred content
     * type from those the portlet declares and the client accepts.
     */
    public String getResponseContentType() {
        return CONTENT_TYPE;
    }

    /**
     * Only text/html in this stub, where a portlet container lists every content type the portlet
     * may produce for this request.
     */
    public Enumeration<String> getResponseContentTypes() {
        return Collections.enumeration(Collections.singletonList(CONTENT_TYPE));
    }

    public Locale getLocale() {
        return request.getLocale();
    }

    public Enumeration<Locale> getLocales() {
        return request.getLocales();
    }

    public String getScheme() {
        return request.getScheme();
    }

    public String getServerName() {
        return request.getServerName();
    }

    public int getServerPort() {
        return request.getServerPort();
    }

    public Cookie[] getCookies() {
        return request.getCookies();
    }

    public String getETag() {
        return null;
    }
}
