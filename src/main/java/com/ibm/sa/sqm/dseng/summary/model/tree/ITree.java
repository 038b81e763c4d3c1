package com.ibm.sa.sqm.dseng.summary.model.tree;

/**
 *<b>Description:</b><br>
 * Interface for Tree structure of a INode structure
 * <br/>
 * <b>Usage:</b><br>
 *  Use this Interface to specialise the tree.
 * <br/>
 **/
public interface ITree<T> {

    /**
     * Gets the root node from the tree.
     */
    INode<T> getRootNode();

    /**
     * sets the root node from the tree.
     */
    void setRootNode(INode<T> node);

}
