package com.ibm.sa.cem.crm.service.spi.transfer;

import java.io.Serializable;

/**
 * The captured customer data.
 * 
 * @see com.ibm.sa.cem.crm.service.transfer.DefaultCustomerRecord
 */
public interface CustomerRecord extends Serializable
{

        /**
         * The name of the standard customer record property for the full customer name.
         */
        public static final String FULL_NAME = "name";

        /**
         * The name of the standard customer record property for the failure rate.
         */
        public static final String FAILURE_RATE = "failureRate";

        /**
         * The name of the standard customer record property for the number of severe failures of the customer.
         */
        public static final String FAILURES = "failures";

        /**
         * The name of the standard customer record property for the CRM primary key.
         */
        public static final String BUSINESS_KEY = "businessKey";

        /**
         * The name of the standard customer record property for the customer's customer type id.
         */
        public static final String CUSTOMER_TYPE = "customerType";

        /**
         * Returns the full name of this customer record.
         * 
         * @return the full name of this customer record.
         */
        public String getFullName();

        /**
         * Sets the full name of this customer record.
         * 
         * @param fullName
         *            the new full name of this customer record.
         */
        public void setFullName(String fullName);

        /**
         * Returns the value of the business key property for a given customer type.
         * 
         * @return the value of the business key property for a given customer type.
         */
        public Object getBusinessKey(String customerType);

        /**
         * Sets the value of the business key property for a given customer type.
         * 
         * @param primaryKey
         *            the new value of the business key property for a given customer type.
         */
        public void setBusinessKey(String customerType, Object primaryKey);

        /**
         * Returns the customer type id of this customer record.
         * 
         * @return the customer type id of this customer record.
         */
        public String getCustomerType();

        /**
         * Sets the customer type id of this customer record.
         * 
         * @param customerType
         *            the new customer type id of this customer record.
         */
        public void setCustomerType(String customerType);

        /**
         * Returns the number of failures for the customer corresponding to this customer record.
         * 
         * @return the number of failures for the customer corresponding to this customer record.
         */
        public long getFailures();

        /**
         * Sets the number of failures for the customer corresponding to this customer record.
         * 
         * @param number
         *            the number of failures for the customer corresponding to this customer record.
         */
        public void setFailures(long number);

        /**
         * Returns the failure rate of the customer corresponding to this customer record.
         * 
         * @return the failure rate of the customer corresponding to this customer record.
         */
        public double getFailureRate();

        /**
         * Sets the failure rate of the customer corresponding to this customer record.
         * 
         * @param rate
         *            the failure rate of the customer corresponding to this customer record.
         */
        public void setFailureRate(double rate);

}
