/*
 * Builds the adapters configuration directory path by applying URL substitutions to a fixed
 * placeholder template.
 */
package com.ibm.sa.cem.common.util;

import com.caldazo.config.url.URLSubstitutionParser;

public final class CEMUtil {

	private static final String CONFIG_PATH = "${WMCROOT}/conf/service/cem/adapters";

	public static final String getCEMSolutionDirectory() {
		// Substitution runs on every call, and no result is cached.
		return URLSubstitutionParser.applySubstitutions(CONFIG_PATH, null);
	}
}
