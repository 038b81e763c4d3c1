package com.ibm.sa.sqm.dseng.repository;

/**
 * The namespace is used as a hierarchical location which defines a semantic boundary
 *
 */
public interface INamespace {

    /**
     * get the namespace components
     *
     * @return the list of components which make up this namespace
     */
    public String[] getComponents();

    /**
     * get the number of components
     *
     * @return the size of the namespace
     */
    public int size();

    /**
     * get the namespace component at the given index
     *
     * @param index the index of the path component
     * @return the namespace component at the given index
     * @throws IndexOutOfBoundsException if the index is out of bounds
     */
    public String getComponent(int index) throws IndexOutOfBoundsException;

    /**
     * trim the last namespace component
     */
    public void trim();

}
