package com.ibm.sa.sqm.dseng.summary.model.tree.impl;

import com.ibm.sa.sqm.dseng.summary.model.tree.INode;
import com.ibm.sa.sqm.dseng.summary.model.tree.ITree;

/**
 *<b>Description:</b><br>
 * Default tree implementation.
 *<br/>
 * <b>Usage:</b><br>
 * Use this class to create Tree structures.
 *<br/> 
 **/
public class Tree <T> implements ITree<T> {

    /**
     * Stays null when the no-argument constructor is used, until setRootNode is called.
     */
    private INode<T> rootNode;

    public Tree() {
        super();
    }

    public Tree(INode<T> rootNode) {
        super();
        setRootNode(rootNode);
    }

    /* (non-Javadoc)
     * @see ITree#getRootNode()
     */
    public INode<T> getRootNode() {
        return rootNode;
    }

    /* (non-Javadoc)
     * @see ITree#setRootNode(INode)
     */
    public void setRootNode(INode<T> rootNode) {
        // Stores the given node itself, so later changes to that node show in this tree.
        this.rootNode = rootNode;
    }

}
