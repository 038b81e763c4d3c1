/*
 * Maps fact table names to caches of outcome resources, so callers can turn an outcome (Failure,
 * Success or Incomplete) into its numeric id and an id back into its label. The constructor walks
 * the given contexts and shares one GenericResourceCache for each cause code resource type across
 * every fact table that uses it. It also checks that Failure and Success resolve for each table.
 * After that, lookups only read the outcomes map, which nothing shown here changes once initialise
 * has run.
 */
package com.ibm.sa.sqm.dseng.cache.cause;

import com.ibm.sa.cem.common.exception.InitialisationException;
import com.ibm.sa.cem.common.resource.GenericResourceCache;
import com.ibm.sa.cem.common.resource.GenericResourceValue;
import com.ibm.sa.cem.common.resource.ItemNotFoundException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OutcomeCache 
{

    /**
     * Keyed by fact table name; several keys can point to the same cache instance when their
     * contexts share a resource type.
     */
    private Map<String, GenericResourceCache<OutcomeValue>> outcomes;
    
    public static class OutcomeValue extends GenericResourceValue
    {
        // no extra methods required
    }
    
    public enum Outcome
    {
        FAILURE("Failure"),
        SUCCESS("Success"),
        INCOMPLETE("Incomplete");
        
        private String description;
        
        Outcome(String desc)
        {
            description = desc;
        }
        
        public String toString()
        {
            return description;
        }
        /**
         * This is an overload taking a String, not an override of Object.equals: it compares the
         * display text case-sensitively, so FAILURE.equals("Failure") is true and
         * FAILURE.equals("failure") is false.
         */
        public boolean equals(String name)
        {
            return description.equals(name);
        }
        /**
         * It is an instance method, but the receiver is ignored: name is tested against each
         * description in turn, and any other text, null included, ends in
         * IllegalArgumentException.
         */
        public Outcome getOutcome(String name)
        {
            if (Outcome.FAILURE.equals(name))
            {
                return Outcome.FAILURE;
            }
            else if (Outcome.SUCCESS.equals(name))
            {
                return Outcome.SUCCESS;
            }
            else if (Outcome.INCOMPLETE.equals(name))
            {
                return Outcome.INCOMPLETE;
            }
            else throw new IllegalArgumentException("Only Failure, Success, Incomplete supported as outcomes");
        }
    }
    
    public OutcomeCache(List<ICauseContext> contexts) throws InitialisationException
    {
        try
        {
            initialise(contexts);
        }
        catch (InitialisationException e)
        {
            throw new InitialisationException("Error initialising OutcomeCache", e);
        }
    }
    
    /**
     * Looks up by the outcome's description text, so SUCCESS uses the key "Success". A null table
     * name, an unknown table or a missing outcome each raises ItemNotFoundException instead of
     * returning a default.
     */
    public int getOutcomeId(String factTableName, Outcome outcomeType) throws ItemNotFoundException
    {
        if (factTableName == null)
        {
            throw new ItemNotFoundException("Error finding outcome id - factTableName was null");
        }
        GenericResourceCache<OutcomeValue> outcomeCache = outcomes.get(factTableName);
        if (outcomeCache == null)
        {
            throw new ItemNotFoundException("Error finding outcome id - no outcomes for fact table " + factTableName);
        }    
        if (outcomeCache.get(outcomeType.description) == null)
        {
            throw new ItemNotFoundException("Error finding outcome id - no outcome '" + outcomeType + "' found for fact table " + factTableName);
        }
        
        return outcomeCache.get(outcomeType.description).getId();
    }
    
    /**
     * Mirrors getOutcomeId but looks up by numeric id and returns that resource's user label.
     */
    public String getOutcomeLabel(String factTableName, int id) throws ItemNotFoundException
    {
        if (factTableName == null)
        {
            throw new ItemNotFoundException("Error finding outcome label - factTableName was null");
        }
        GenericResourceCache<OutcomeValue> outcomeCache = outcomes.get(factTableName);
        if (outcomeCache == null)
        {
            throw new ItemNotFoundException("Error finding outcome label - no outcomes for fact table " + factTableName);
        }    
        if (outcomeCache.get(id) == null)
        {
            throw new ItemNotFoundException("Error finding outcome label - no outcome with id=" + id + " found for fact table " + factTableName);
        }
        
        return outcomeCache.get(id).getUserlabel();
    }
    
    private void initialise(List<ICauseContext> contexts) throws InitialisationException
    {
        outcomes = new HashMap<String, GenericResourceCache<OutcomeValue>>();
        // Temporary map, so contexts with the same cause code resource type reuse one cache
        // instead of each loading its own.
        Map<String, GenericResourceCache<OutcomeValue>> cacheByTypes = new HashMap<String, GenericResourceCache<OutcomeValue>>();
        String factTable;
        String resourceType;
        String level;
        try
        {
            for (ICauseContext context : contexts)
            {
                factTable = context.getFactTable();
                resourceType = context.getCauseCodeResourceType();
                level = context.getCauseOutcomeLevel();
                
                GenericResourceCache<OutcomeValue> typeCache = cacheByTypes.get(resourceType);
                if (typeCache == null)
                {
                    typeCache = new GenericResourceCache<OutcomeValue>(resourceType, level, 3, OutcomeValue.class);
                    cacheByTypes.put(resourceType, typeCache);
                }
                
                // A later context with the same fact table replaces the earlier entry.
                outcomes.put(factTable, typeCache);
                // validate fact table
                getOutcomeId(factTable, Outcome.FAILURE);
                getOutcomeId(factTable, Outcome.SUCCESS);
            }
        }
        catch (ItemNotFoundException e)
        {
            // A missing Failure or Success outcome for any table stops the loop, and the
            // constructor then fails with a wrapped exception.
            throw new InitialisationException("Error initialising OutcomeCache, didn't retrieve success and failure outcomes.");
        }
    }
}
