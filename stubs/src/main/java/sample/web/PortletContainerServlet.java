/*
 * Stand-in for a portal's portlet container, reduced to one example: it runs the first portlet of
 * WEB-INF/portlet.xml in one window of one page. init builds the portlet and calls its init with
 * its portlet.xml title; every GET renders it in view mode: the render request
 * (a RenderRequestImpl, also set as the request attribute javax.portlet.request) and response go
 * to portlet.render, response properties become HTTP headers, and the portlet's includes go
 * through the servlet container's request dispatcher. The window id is the servlet's init-param
 * window.id (default "window1").
 */
package sample.web;

import com.ibm.ws.portletcontainer.core.impl.RenderRequestImpl;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ListResourceBundle;

import javax.portlet.Portlet;
import javax.portlet.PortletConfig;
import javax.portlet.PortletContext;
import javax.portlet.PortletException;
import javax.portlet.PortletRequestDispatcher;
import javax.portlet.RenderResponse;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * Unlike a portlet container, this never calls the portlet's processAction or destroy.
 */
public class PortletContainerServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    private Portlet portlet;

    private String portletName;

    private String windowId;

    @Override
    public void init() throws ServletException {
        windowId = getInitParameter("window.id") == null ? "window1" : getInitParameter("window.id");
        final String title;
        try (InputStream in = getServletContext().getResourceAsStream("/WEB-INF/portlet.xml")) {
            final Element first = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                .getElementsByTagName("portlet").item(0);
            portletName = text(first, "portlet-name");
            title = text(first, "title");
            portlet = (Portlet) Class.forName(text(first, "portlet-class")).getDeclaredConstructor().newInstance();
            portlet.init(config(title));
        } catch (final Exception e) {
            throw new ServletException("Cannot start the portlet of WEB-INF/portlet.xml", e);
        }
    }

    @Override
    protected void doGet(final HttpServletRequest request, final HttpServletResponse response)
            throws ServletException, IOException {
        final RenderRequestImpl renderRequest = new RenderRequestImpl(request, windowId, portletName);
        final RenderResponse renderResponse = renderResponse(request, response);
        request.setAttribute("javax.portlet.request", renderRequest);
        try {
            portlet.render(renderRequest, renderResponse);
        } catch (final PortletException e) {
            throw new ServletException(e);
        }
    }

    private PortletConfig config(final String title) {
        // Only getRequestDispatcher works here; getAttribute, getResourceAsStream and the other
        // PortletContext methods throw, unlike the Portlet API.
        final PortletContext context = proxy(PortletContext.class, (p, m, a) -> {
            switch (m.getName()) {
                case "getRequestDispatcher": return dispatcher(getServletContext().getRequestDispatcher((String) a[0]));
                default: throw new UnsupportedOperationException(m.getName());
            }
        });
        // Only getPortletContext and getResourceBundle work; getPortletName and getInitParameter
        // throw UnsupportedOperationException, whereas the Portlet API returns the name and the
        // portlet.xml init parameters.
        return proxy(PortletConfig.class, (p, m, a) -> {
            switch (m.getName()) {
                case "getPortletContext": return context;
                case "getResourceBundle": return new ListResourceBundle() {
                    protected Object[][] getContents() {
                        return new Object[][] {{"javax.portlet.title", title}};
                    }
                };
                default: throw new UnsupportedOperationException(m.getName());
            }
        });
    }

    private static PortletRequestDispatcher dispatcher(final RequestDispatcher dispatcher) {
        return proxy(PortletRequestDispatcher.class, (p, m, a) -> {
            if (!m.getName().equals("include")) throw new UnsupportedOperationException(m.getName());
            final HttpServletRequest request = ((HttpServletRequest) ((RenderRequestImpl) a[0]).getAttribute(SERVLET_REQUEST));
            dispatcher.include(request, (HttpServletResponse) request.getAttribute(SERVLET_RESPONSE));
            return null;
        });
    }

    private static final String SERVLET_REQUEST = PortletContainerServlet.class.getName() + ".request";

    private static final String SERVLET_RESPONSE = PortletContainerServlet.class.getName() + ".response";

    private RenderResponse renderResponse(final HttpServletRequest request, final HttpServletResponse response) {
        request.setAttribute(SERVLET_REQUEST, request);
        request.setAttribute(SERVLET_RESPONSE, response);
        // Only setProperty, setContentType and setTitle work; getWriter and getNamespace throw,
        // whereas a portlet container supplies them, and the title goes to an X-Portlet-Title
        // header, not a portal window title.
        return proxy(RenderResponse.class, (p, m, a) -> {
            switch (m.getName()) {
                case "setProperty": response.setHeader((String) a[0], (String) a[1]); return null;
                case "setContentType": response.setContentType((String) a[0]); return null;
                case "setTitle": response.setHeader("X-Portlet-Title", (String) a[0]); return null;
                default: throw new UnsupportedOperationException(m.getName());
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(final Class<T> type, final InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(PortletContainerServlet.class.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> {
            if (m.getDeclaringClass() == Object.class) {
                return m.getName().equals("equals") ? p == a[0] : m.getName().equals("hashCode") ? System.identityHashCode(p) : type.getSimpleName();
            }
            return handler.invoke(p, m, a);
        });
    }

    private static String text(final Element parent, final String tag) {
        return parent.getElementsByTagName(tag).getLength() == 0 ? null
            : parent.getElementsByTagName(tag).item(0).getTextContent().trim();
    }
}
