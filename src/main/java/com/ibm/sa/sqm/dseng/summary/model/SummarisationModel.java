package com.ibm.sa.sqm.dseng.summary.model;

import com.ibm.sa.sqm.dseng.summary.model.tree.ITree;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is a model for this table summarisation - it contains the rules
 * and relationships between summary tables to determine the best means of
 * summarisation for a context that ends up being passed to the framework.
 * 
 */
public class SummarisationModel
{

    /** The name of the base fact table */
    private String baseTable;

    /** 
     * The list of summary trees currently maintained by the system.
     */
    private List<ITree<SummaryTableData>> summaryTrees
        = new ArrayList<ITree<SummaryTableData>>();

    /** The default summariser for the model */
    private ISummariser summariser;


    /**
     * Get the name of the base fact table this model applies to
     * 
     * @return the base fact table name
     */
    public String getBaseTable()
    {
        return this.baseTable;
    }


    /**
     * Set the name of the base fact table this model applies to
     * 
     * @param baseTableName the base fact table name
     */
    public void setBaseTable(String baseTableName)
    {
        this.baseTable = baseTableName;
    }


    /**
     * Get the set of summary trees available for this model
     * 
     * @return set of summary trees
     */
    public List<ITree<SummaryTableData>> getSummaryTrees()
    {
        // Returns the live list, so changes made through it change the model.
        return this.summaryTrees;
    }


    /**
     * Set the set of summary trees available for this model
     * 
     * @param summaryTrees set of summary trees
     */
    public void setSummaryTrees(List<ITree<SummaryTableData>> summaryTrees)
    {
        // Stores the list as given rather than copying it. Later add and remove calls act on the
        // caller's list. A null list makes those calls throw NullPointerException.
        this.summaryTrees = summaryTrees;
    }


    /**
     * Add a summary tree to this model
     * 
     * @param summaryTree the summary tree to be added
     */
    public void addSummaryTree(ITree<SummaryTableData> summaryTree)
    {
        this.summaryTrees.add(summaryTree);
    }


    /**
     * Add a summary tree to this model at a particular position
     * 
     * @param pos the position in which to add the tree
     * @param summaryTree the summary tree to be added
     */
    public void addSummaryTree(int pos,
            ITree<SummaryTableData> summaryTree)
    {
        // pos must be between 0 and the current size inclusive, or List.add throws
        // IndexOutOfBoundsException.
        this.summaryTrees.add(pos, summaryTree);
    }


    /**
     * Remove a summary tree from this model
     * 
     * @param summaryTree the table summary tree to be removed
     */
    public void removeSummaryTree(ITree<SummaryTableData> summaryTree)
    {
        // Removes the first tree that is equal by equals. Does nothing if the tree is absent.
        this.summaryTrees.remove(summaryTree);
    }


    /**
     * Remove a summary tree from this model at a particular position
     * 
     * @param pos the position of the summary tree to be removed
     */
    public void removeSummaryTree(int pos)
    {
        // Removes by index; an out-of-range pos throws IndexOutOfBoundsException.
        this.summaryTrees.remove(pos);
    }


    /**
     * Get the default summariser for the model
     * 
     * @return the default summariser
     */
    public ISummariser getSummariser()
    {
        // Null until setSummariser is called.
        return summariser;
    }


    /**
     * Set the default summariser for the model
     * 
     * @param summariser the default summariser
     */
    public void setSummariser(ISummariser summariser)
    {
        this.summariser = summariser;
    }

}
