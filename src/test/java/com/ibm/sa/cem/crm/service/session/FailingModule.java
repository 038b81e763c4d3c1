/*
 * A plugin module for the session tests, driven by module.impl.test.result. With "fail", both list
 * searches and the count search throw CRMServiceException("module failed"). Otherwise the list
 * searches return null and the count returns 0. The single-record search returns null regardless.
 */
package com.ibm.sa.cem.crm.service.session;

import com.ibm.sa.cem.crm.CRMServiceException;
import com.ibm.sa.cem.crm.module.AbstractPluginModule;
import com.ibm.sa.cem.crm.service.spi.transfer.CustomerRecord;
import com.ibm.sa.cem.crm.service.spi.transfer.CustomerSearchCriteria;
import com.ibm.sa.cem.crm.service.spi.transfer.ICustomerSubsetSearchCriteria;
import com.ibm.sa.cem.crm.service.spi.transfer.ISingleCustomerSearchCriteria;

import java.util.List;
import java.util.Properties;

/**
 * Test module: its searches give null when its property impl.test.result is "null", and fail
 * when it is "fail".
 */
public class FailingModule extends AbstractPluginModule {

    /**
     * null when the property is absent, which answer() treats like any value other than "fail".
     */
    private String result;

    @Override
    public void setModuleProperties(Properties properties) throws CRMServiceException {
        super.setModuleProperties(properties);
        result = properties.getProperty("module.impl.test.result");
    }

    private List<CustomerRecord> answer() throws CRMServiceException {
        if ("fail".equals(result)) throw new CRMServiceException("module failed");
        return null;
    }

    public List<CustomerRecord> searchForCustomerRecords(CustomerSearchCriteria criteria) throws CRMServiceException {
        return answer();
    }

    public int searchForNumCustomerRecords(CustomerSearchCriteria criteria) throws CRMServiceException {
        // Called only for the exception it may throw; its null result is ignored.
        answer();
        return 0;
    }

    public List<CustomerRecord> searchForCustomerRecords(ICustomerSubsetSearchCriteria criteria) throws CRMServiceException {
        return answer();
    }

    public CustomerRecord searchForCustomerRecord(ISingleCustomerSearchCriteria criteria) throws CRMServiceException {
        return null;
    }
}
