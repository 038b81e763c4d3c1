package com.ibm.sa.cem.crm.service.transfer;

import com.ibm.sa.cem.crm.service.spi.transfer.CustomerRecord;
import com.ibm.sa.cem.crm.service.spi.transfer.ICustomerRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores the property mapping of one customer record.
 * 
 * 
 */
public class DefaultCustomerRecord extends HashMap<String, Object> implements ICustomerRecord
{
	/**
	 * Changing this value breaks deserialization of instances serialized with the current value.
	 */
	static final long serialVersionUID = -142033946512598604L;

        /**
         * Constructor to create an empty {@link DefaultCustomerRecord} instance.
         */
        public DefaultCustomerRecord()
        {
            super();
        }

	/**
	 * Constructor with initial {@link Map}.
	 * 
	 * @param record
	 *            the {@link Map} is used to initialize this instance.
	 */
	public DefaultCustomerRecord(Map<String, Object> record)
	{
		// HashMap's copy constructor copies the entries shallowly, so values such as the customer
		// type list are shared with the source map.
		super(record);
	}

	/**
	 * Returns the full name of this customer record.
	 * 
	 * @return the full name of this customer record.
	 */
	public String getFullName()
	{
		return (String) super.get(FULL_NAME);
	}

	/**
	 * Sets the full name of this customer record.
	 * 
	 * @param fullName
	 *            the new full name of this customer record.
	 */
	public void setFullName(String fullName)
	{
		super.put(FULL_NAME, fullName);
	}

	/**
	 * Returns the value of the business key property for a given customer type.
	 * 
	 * @return the value of the business key property for a given customer type.
	 */
	public Object getBusinessKey(String customerType)
	{
                // Keys are stored per type under the prefix, e.g. type "x" is read from
                // "ibm:bk:x". A null type gives "ibm:bk:null".
                String bkCTKey = BK_CT_KEY + customerType;

                return super.get(bkCTKey);
	}

	/**
	 * Sets the value of the business key property for a given customer type.
	 * 
	 * @param primaryKey
	 *            the new value of the business key property for a given customer type.
	 */
	public void setBusinessKey(String customerType, Object primaryKey)
	{
                String bkCTKey = BK_CT_KEY + customerType;

                // Every type given a business key is also listed under CUSTOMER_TYPES, without
                // duplicates. The list is created on first use and then changed in place, so a
                // list passed to setCustomerTypes is modified here.
                List<String> customerTypes = getCustomerTypes();
                if (customerTypes == null)
                {
                    customerTypes = new ArrayList<String>();
                    setCustomerTypes(customerTypes);
                }
                if (!customerTypes.contains(customerType))
                    customerTypes.add(customerType);
                super.put(bkCTKey, primaryKey);
	}

        /**
         * Returns the failure rate of the customer corresponding to this customer record.
         * 
         * @return the failure rate of the customer corresponding to this customer record, or -1 if not set.
         */
        public double getFailureRate()
        {
                // A missing value reads as -1. A value stored as another type, such as a Float
                // copied in from a map, fails this cast with ClassCastException.
                Double value = (Double)super.get(FAILURE_RATE);
                if (value==null)
                        return -1;
                else
                        return value;
        }

        /**
         * Sets the failure rate of the customer corresponding to this customer record.
         * 
         * @param rate
         *            the failure rate of the customer corresponding to this customer record.
         */
        public void setFailureRate(double rate)
        {
                super.put(FAILURE_RATE, new Double(rate));
        }

	/**
	 * Returns the number of failures for the customer corresponding to this customer record.
	 * 
	 * @return the number of failures for the customer corresponding to this customer record, or -1 if not set.
	 */
	public long getFailures()
	{
                // A missing value reads as -1. An Integer stored under FAILURES fails this cast
                // with ClassCastException.
                Long number = (Long)super.get(FAILURES);
                if (number==null)
                        return -1;
                else
                        return number;
	}

	/**
	 * Sets the number of failures for the customer corresponding to this customer record.
	 * 
	 * @param number
	 *            the number of failures for the customer corresponding to this customer record.
	 */
	public void setFailures(long number)
	{
                super.put(FAILURES, new Long(number));
	}

	/**
	 * Returns the customer type id of this customer record.
	 * 
	 * @return the customer type id of this customer record.
	 */
	public String getCustomerType()
	{
		return (String) super.get(CUSTOMER_TYPE);
	}

	/**
	 * Sets the customer type id of this customer record.
	 * 
	 * @param customerType
	 *            the new customer type id of this customer record.
	 */
	public void setCustomerType(String customerType)
	{
                // CUSTOMER_TYPE holds only the latest type, while the list keeps every type set
                // before it.
                List<String> customerTypes = getCustomerTypes();
                if (customerTypes == null)
                {
                    customerTypes = new ArrayList<String>();
                    setCustomerTypes(customerTypes);
                }
                if (!customerTypes.contains(customerType))
                    customerTypes.add(customerType);
                super.put(CUSTOMER_TYPE, customerType);
	}

	/**
	 * Returns this {@link DefaultCustomerRecord} instance.
	 * 
	 * @return this {@link DefaultCustomerRecord} instance.
	 */
	public CustomerRecord getRecord()
	{
		// Returns this same instance, not a copy.
		return this;
	}

	/**
	 * Returns the name of the {@link com.ibm.sa.cem.crm.module.spi.CRMPluginModule} instance this customer record was received from.
	 * 
	 * @return name of the {@link com.ibm.sa.cem.crm.module.spi.CRMPluginModule} instance this customer record was received from.
	 */
	public String getModuleName()
	{
		return (String) super.get(ICustomerRecord.MODULE_NAME);
	}

	/**
	 * Sets the name of the {@link com.ibm.sa.cem.crm.module.spi.CRMPluginModule} instance this customer record was received from.
	 * 
	 * @param value
	 *            name of the {@link com.ibm.sa.cem.crm.module.spi.CRMPluginModule} instance this customer record was received from.
	 */
	public void setModuleName(String value)
	{
		super.put(ICustomerRecord.MODULE_NAME, value);
	}

	/**
	 * Returns list of customer types to designate for which customers this customer data is available.
	 * 
	 * @return list of customer types to designate for which customers this customer data is available.
	 */
	@SuppressWarnings("unchecked")
	public List<String> getCustomerTypes()
	{
		return (List<String>) super.get(ICustomerRecord.CUSTOMER_TYPES);
	}

	/**
	 * Sets list of customer types to designate for which customers this customer data is available.
	 * 
	 * @param value
	 *            list of customer types to designate for which customers this customer data is available.
	 */
	public void setCustomerTypes(List<String> value)
	{
		super.put(ICustomerRecord.CUSTOMER_TYPES, value);
	}
}
