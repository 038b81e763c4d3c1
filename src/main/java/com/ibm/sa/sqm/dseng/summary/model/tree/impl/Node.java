package com.ibm.sa.sqm.dseng.summary.model.tree.impl;

import com.ibm.sa.sqm.dseng.summary.model.tree.INode;

import java.util.ArrayList;
import java.util.List;

/**
 *<b>Description:</b><br>
 * Default treenode implementation.
 * <br/>
 * <b>Usage:</b><br>
 * Use this class to create nodes that can build a tree
 * structure
 * <br/> 
 **/
public class Node <T> implements INode<T> {

    /**
     * Never null after construction. getChildren hands out this live list, so callers change the
     * node's children directly through it.
     */
    private List<INode<T>> children;
    private T data;

    /**
     * Creates a new instance of this object
     * 
     */
    public Node() {
        super();

        /* init children list */
        children = new ArrayList<INode<T>>();
    }

    /**
     * Creates a new instance of this object
     * 
     * @param data
     */
    public Node (T data) {
        // Must run first so the children list exists before any other setup.
        this();
        setData(data);
    }

    /* (non-Javadoc)
     * @see INode#getChildren()
     */
    public List<INode<T>> getChildren() {
        return children;
    }

    /* (non-Javadoc)
     * @see INode#setChildren(java.util.List)
     */
    public void setChildren(List<INode<T>> nodes) {
        // Copies into a fresh list, so later changes to the passed list do not affect this node. A
        // null list throws from addAll.
        children = new ArrayList<INode<T>>();
        children.addAll(nodes);
    }

    /* (non-Javadoc)
     * @see INode#addChildren(java.util.List)
     */
    public void addChildren(List<INode<T>> nodes) {
        children.addAll(nodes);
    }

    /* (non-Javadoc)
     * @see INode#addChild(INode)
     */
    public void addChild(INode<T> node) {
        children.add(node);
    }

    /* (non-Javadoc)
     * @see INode#addChild(int, INode)
     */
    public void addChild(int pos, INode<T> node) {
        // pos must be between 0 and the current size inclusive, or ArrayList throws
        // IndexOutOfBoundsException.
        children.add(pos, node);
    }

    /* (non-Javadoc)
     * @see INode#removeChild(int)
     */
    public void removeChild(int pos) {
        children.remove(pos);
    }

    /* (non-Javadoc)
     * @see INode#removeChild(INode)
     */
    public void removeChild(INode<T> node) {
        // Matches with equals and removes only the first match. Nothing happens if the node is
        // absent.
        children.remove(node);
    }
    
    /* (non-Javadoc)
     * @see com.ibm.sa.sqm.dseng.summary.model.tree.INode#setData(java.lang.Object)
     */
    public void setData(T data) {
        this.data = data;
    }

    /* (non-Javadoc)
     * @see com.ibm.sa.sqm.dseng.summary.model.tree.INode#getData()
     */
    public T getData(){
        return this.data;
    }

    
}
