package com.ibm.sa.sqm.dseng.service.spi.repository;

import com.ibm.sa.cem.common.exception.InitialisationException;

import java.util.Properties;

/**
 * Context provides the general, global properties.
 * Context provides 'access' to the inferface to the repository.
 * 
 */
public interface IContext {
	/**
	 * Initialise the context. 
	 * 
	 * The context is then ready to be used.
	 * 
	 * @param repository the parent repository
	 * 
	 * @param properties context properties
	 * 
	 * @throws InitialisationException if context cannot be initialised
	 */
	void initialise(IRepository repository, Properties properties) throws InitialisationException;
	
	/**
	 * Return parent reposoitory interface. 
	 * Context provides 'access' to the Repository.
	 * @return IRepository
	 */
	IRepository getRepository();
}
