package com.ibm.sa.cem.crm.util;

import com.ibm.sa.cem.crm.module.spi.CRMPluginModule;

import java.io.IOException;

/**
 * Names the namespace under which a module's customer metadata is registered.
 */
public final class NamespaceUtil {

	/** The first component of every CRM namespace. */
	public static final String CRM_NAMESPACE = "crm";

	private NamespaceUtil() {
	}

	/**
	 * @return "crm.&lt;module name&gt;.&lt;customer type id&gt;", each name lower-cased with any
	 *         character other than a letter, digit, '_' or '-' replaced by '_', so that it stays
	 *         one component of the dot-separated namespace
	 * @throws IOException when the module has no name
	 */
	public static String getModuleNamespace(CRMPluginModule module, String customerTypeId) throws IOException {
		String moduleName = module.getPluginModuleName();
		if (moduleName == null || customerTypeId == null) {
			throw new IOException("A module name and customer type are needed for a namespace");
		}
		return CRM_NAMESPACE + "." + component(moduleName) + "." + component(customerTypeId);
	}

	private static String component(String name) {
		return name.trim().toLowerCase().replaceAll("[^a-z0-9_-]", "_");
	}
}
