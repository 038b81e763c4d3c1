package com.ibm.sa.sqm.dseng.service.transfer;

import com.ibm.sa.sqm.dseng.service.transfer.metadata.TypeImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Class that encapsulates logic for building an entity tree based on
 * the parent-child relationships between entities.
 */
public class EntityTree{

   /**
    * Maps each type name to its node so later types can find their parent. A type added before its
    * parent is rejected.
    */
   private Map nodeMap = new HashMap();
   /**
    * A root with no type; top-level types hang under it and it is never visited.
    */
   private TypeNode root;

    public EntityTree(){
    	root = new TypeNode();   
    } //EntityTree


    /**
     * Add a type to the tree
     * 
     * @param type The type of the entity to add to tree.
     * @return true if the type was added, false if its parent type is not in the tree
     */
    public boolean addType(TypeImpl type) {
    	String parentType = type.getParentType();
    	
    	TypeNode parentNode = null;
    	if (parentType == null) {
    		// This is a top-level type
    		parentNode = root;
    	} else {
    		// Get the parent node
    		parentNode = (TypeNode) nodeMap.get(parentType);
    	} //if
    	
    	// A missing parent leaves the tree unchanged; the caller must retry the type once its
    	// parent is added.
    	if(parentNode != null){
    		// Parent type exists and node was found, add the
    		// node to the tree.
    		TypeNode node = new TypeNode(type);
    		parentNode.addChild(node);
    		// Registering the node lets its descendants attach. A repeated name replaces the map
    		// entry, so later children attach to the newest node.
    		nodeMap.put(type.getName(), node);
    		return true;
    	} 
    	
    	return false;
    } //addType
    
    /**
     * Passes each top-level node of the tree to the visitor.
     * 
     * @param visitor The visitor instance that is interested in processing
     * the nodes
     * @throws Exception
     */
    public void process(Visitor visitor) throws Exception {  
    	
    	// Only top-level nodes reach the visitor; the visitor must walk each node's children
    	// itself.
    	Iterator it = root.getChildren().iterator();
        while (it.hasNext()) {
            TypeNode child = (TypeNode)it.next();
            process(visitor, child);
        }
    } //process
    
    private void process(Visitor visitor, TypeNode node) throws Exception {
    	visitor.visit(node);
    } //process
    
    
    /**
     * Defines method that must be implemented by callers interested
     * in traversing and working with elements in the
     * <code>EntityTree</code>.
     *
     */
    public interface Visitor{
    	public void visit(TypeNode node) throws Exception;
    } //Visitor
    
    /**
     * Class that encapsulates a TypeImpl in a tree node
     *
     */
    public static class TypeNode{
    	private TypeImpl type;
    	private List children;
    	
    	public TypeNode(){
    		this(null);
    	} //TypeNode
    	
    	public TypeNode(TypeImpl type){
    		children = new ArrayList();
    		this.type = type;
    	} //TypeNode
    	
    	public TypeImpl getType(){
    		return type;
    	} //getType
    	    	
    	public void addChild(TypeNode node){
    		children.add(node);
    	} //addChild
    	
    	public List getChildren(){
    		return children;
    	} //getChildren

    } //TypeNode
} //EntityTree
