package com.ibm.sa.sqm.dseng.cache.cause;

/**
 * This is a factory class for creating cause code context resolvers
 * 
 */
public class CauseContextResolverFactory {
    /** This class implements the singleton pattern */
    private static CauseContextResolverFactory instance = null;
            
    
    
    /**
     * Constructor for CauseContextResolverFactory
     */
    private CauseContextResolverFactory() {
        super();    
    }
    
    /**
     * Accessor for the factory instance
     * @return the factory
     */
    public static synchronized CauseContextResolverFactory getInstance() {
        // Created lazily on the first call. synchronized ensures concurrent first calls share one
        // instance.
        if (instance == null) {
            instance = new CauseContextResolverFactory();
        }
        return instance;
    }
    
    /**
     * @return resolver that extracts cause codes from the store
     *   cause_code_category, cause_code, cause_code_outcome
     */
    public ICauseContextResolver getCauseCodeTableResolver() {
        // Returns a new resolver on every call. The resolver holds only a static logger, so
        // instances are interchangeable.
        return new CauseContextResolverImpl();    
    }

    
}
