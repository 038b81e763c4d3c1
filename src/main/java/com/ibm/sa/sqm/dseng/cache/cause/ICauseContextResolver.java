/*
 * Supplies the cause contexts, or throws CauseContextResolverException when they cannot be
 * resolved.
 */
package com.ibm.sa.sqm.dseng.cache.cause;

import java.util.List;

public interface ICauseContextResolver {
	
	public List<ICauseContext> resolveContexts() throws CauseContextResolverException;

}
