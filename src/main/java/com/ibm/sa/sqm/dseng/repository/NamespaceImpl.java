package com.ibm.sa.sqm.dseng.repository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Default implementation of the namespace
 *
 */
public class NamespaceImpl implements INamespace {

    /**
     * the list of namespace components which make up the namespace
     */
    private List<String> components;

    /**
     * the namespace separator
     */
    public static final String SEPARATOR = ".";

    /**
     * the regular expression for splitting the namespace into it component elements
     */
    public static final String SEPARATOR_REGEX = "\\.";

    /**
     * the default constructor
     */
    public NamespaceImpl() {
        components = new ArrayList<String>();
    }

    /**
     * the constructor takes a string which is a dot separated name
     */
    public NamespaceImpl(String name) {
        // Copied into an ArrayList because getPathComponents may return a fixed-size Arrays.asList
        // view, which would reject addComponent and trim.
        components = new ArrayList<String>(getPathComponents(name));
    }

    /**
     * get the namespace components
     *
     * @return the components which make up this namespace
     */
    public String[] getComponents() {
        // Returns a fresh array, so callers can change it without affecting this namespace.
        String[] strComponents;
        strComponents = new String[components.size()];
        components.toArray(strComponents);
        return strComponents;
    }

    /**
     * get the namespace size
     *
     * @return the namespace size
     */
    public int size() {
        return components.size();
    }

    /**
     * add a namespace component
     *
     * @param component the namespace component
     */
    public void addComponent(String component) {
        components.add(component);
    }

    /**
     * get a namespace component at the given index
     *
     * @param index the path component index
     * @return the path component at the given index
     * @throws IndexOutOfBoundsException if the index is out of bounds
     */
    public String getComponent(int index) throws IndexOutOfBoundsException {
        String thisDirectory = null;

        // A negative index passes this check, and the list's own get then throws the
        // IndexOutOfBoundsException.
        if (components.size() > index) {
            thisDirectory = components.get(index);

        } else {
            throw new IndexOutOfBoundsException();
        }
        return thisDirectory;
    }

    /**
     * Drops the last component, so "a.b.c" becomes "a.b". On an empty namespace it does nothing.
     */
    public void trim() {
        if (components.size() > 0) {
            components.remove(components.size() - 1);
        }

    }

    /**
     * Convert a string into a namespace
     *
     * @param str the string representing the namespace
     * @return the corresponding namespace
     * @throws MalformedNamespaceException the string is invalid
     */
    public static NamespaceImpl toNamespace(String str) throws MalformedNamespaceException {
        // If the string is null then nothing to bind
        if (str == null) {
            return new NamespaceImpl();
        }

        List<String> components = getPathComponents(str);
        NamespaceImpl ns = new NamespaceImpl();
        for (String s : components) {
            ns.addComponent(s);
        }

        return ns;
    }

    private static List<String> getPathComponents(String str) {
        if (str == null) {
            return new ArrayList<String>();
        }

        String[] componentArray;
        // optimize for the case of a single component
        if (str.indexOf(SEPARATOR) == -1) {
            componentArray = new String[]{str};
        } else {
            // split drops trailing empty strings but keeps leading and inner ones: "a.b." gives
            // [a, b], ".a" gives ["", a], "a..b" gives [a, "", b].
            componentArray = str.split(SEPARATOR_REGEX);
        }
        return Arrays.asList(componentArray);
    }

    @Override
    public boolean equals(Object obj) {
        // Equal to any INamespace with the same components in the same order, whatever its class.
        if (!(obj instanceof INamespace)) {
            return false;
        }

        INamespace other = (INamespace) obj;
        String[] otherComponents = other.getComponents();

        if (otherComponents.length != components.size()) {
            return false;
        }

        for (int i = 0; i < otherComponents.length; i++) {
            if (!otherComponents[i].equals(components.get(i))) {
                return false;
            }
        }

        return true;
    }

    @Override
    public String toString() {
        if (components.isEmpty()) {
            return "";
        }

        if (components.size() == 1) {
            return components.get(0);
        }

        StringBuffer buff = new StringBuffer();

        for (int i = 0; i < components.size(); i++) {
            buff.append(components.get(i));
            if (i < components.size() - 1) {
                buff.append(SEPARATOR);
            }
        }

        return buff.toString();
    }

    @Override
    public int hashCode() {
        // Consistent with equals between NamespaceImpl instances, since equal components give
        // equal strings. Components can change, so a namespace must not be trimmed or extended
        // while it is a hash map key.
        return toString().hashCode();
    }
}
