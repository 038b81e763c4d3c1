package com.ibm.sa.cem.crm.service.spi.transfer;

import java.util.List;

/**
 * Implementations of this interface have create a mapping of customer property names (keys) to values. The key for the
 * customer type list is fixed, everything else is arbitrary. Additionally records have a back-reference to the module
 * instance they were received from.
 * 
 */
public interface ICustomerRecord extends CustomerRecord
{

	/**
	 * Contains the key, where the multi-valued key designating the supported customer types for this record is stored.
	 */
	public final static String CUSTOMER_TYPES = "ibm:customer:types";

        /**
         * Contains the prefix of the key, where a business key (for a specific customer type) is stored. This prefix is
         * extended by the name of the customer type for the final key.
         */
        public final static String BK_CT_KEY = "ibm:bk:";

	/**
	 * Contains the key, where the name of the originating module is stored.
	 */
	public final static String MODULE_NAME = "ibm.cem.crm.module.name";

	/**
	 * Returns the name of the {@link com.ibm.sa.cem.crm.module.spi.CRMPluginModule} instance this customer record was received from.
	 * 
	 * @return name of the {@link com.ibm.sa.cem.crm.module.spi.CRMPluginModule} instance this customer record was received from.
	 */
	public abstract String getModuleName();

	/**
	 * Sets the name of the {@link com.ibm.sa.cem.crm.module.spi.CRMPluginModule} instance this customer record was received from.
	 * 
	 * @param value
	 *            name of the {@link com.ibm.sa.cem.crm.module.spi.CRMPluginModule} instance this customer record was received from.
	 */
	public abstract void setModuleName(String value);

	/**
	 * Returns list of customer types to designate for which customers this customer data is available.
	 * 
	 * @return list of customer types to designate for which customers this customer data is available.
	 */
	public abstract List<String> getCustomerTypes();

	/**
	 * Sets list of customer types to designate for which customers this customer data is available.
	 * 
	 * @param value
	 *            list of customer types to designate for which customers this customer data is available.
	 */
	public abstract void setCustomerTypes(List<String> value);

}
