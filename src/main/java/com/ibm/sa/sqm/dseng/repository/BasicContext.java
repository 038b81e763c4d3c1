package com.ibm.sa.sqm.dseng.repository;

import com.ibm.sa.cem.common.exception.InitialisationException;
import com.ibm.sa.sqm.dseng.service.spi.repository.IContext;
import com.ibm.sa.sqm.dseng.service.spi.repository.IRepository;

import java.util.Properties;

/**
 * Minimal context that only remembers the repository it was initialised with. Until initialise is
 * called, getRepository returns null.
 */
public class BasicContext implements IContext {

    /**
     * The metadata repository
     */
    public static final String REPOSITORY = "MetadataRepository";

    /**
     * The metadata repository
     */
    protected IRepository repository;

    /**
     * The default constructor.
     */
    public BasicContext() {
        super();
    }

    /**
     * Initialise the context with the entity repository
     *
     * @param repository the entity repository
     * @param props      custom properties
     * @throws InitialisationException unable to initialise the context.
     */
    @Override
    public void initialise(IRepository repository, Properties props) throws InitialisationException {
        // The properties are not used by this implementation; only the repository reference is
        // kept.
        this.repository = repository;
    }

    /**
     * Get the metadata repository
     *
     * @return the metadata repository
     */
    @Override
    public IRepository getRepository() {
        return this.repository;
    }
}
