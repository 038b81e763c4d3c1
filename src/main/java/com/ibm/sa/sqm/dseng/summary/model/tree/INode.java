package com.ibm.sa.sqm.dseng.summary.model.tree;

import java.util.List;

/**
 *<b>Description:</b><br>
 * Interface for Nodes within a ITree structure
 * <br/>
 * <b>Usage:</b><br>
 *  Use this Interface to specialise other Nodes
 * <br/>
 **/
public interface INode<T> {

    /**
    *  Gets a list of children
    **/
    public List<INode<T>> getChildren();

    /**
     *  Sets the children of this node
     **/
    public void setChildren(List<INode<T>> nodes);

    /**
     *  Adds the given nodes to the list of children
     **/
    public void addChildren(List<INode<T>> nodes);

    /**
     *  Adds the given node to the list of children
     **/
    public void addChild(INode<T> node);

    /**
     *  Adds the given node to to the children list on the given position
     **/
    public void addChild(int pos, INode<T> node);

    /**
    *  Removes the node with the given position from the list of children
    **/
   public void removeChild(int pos);

   /**
   *  Removes the given node from the list of children
   **/
  public void removeChild(INode<T> node);

    /**
     * Sets the data for the node.
     */
    void setData(T data);

    /**
     * Gets the nodedata.
     */
    T getData();

}
