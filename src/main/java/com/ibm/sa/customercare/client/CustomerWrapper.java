package com.ibm.sa.customercare.client;

import com.ibm.json.java.JSONObject;
import com.ibm.sa.cem.crm.service.spi.transfer.CustomerRecord;

import java.util.Map;

/**
 * This class is a wrapper for a CEM CustomerRecord to provide a JSON object that contains customer information.
 */
public class CustomerWrapper extends JSONObject {
	private String name = null;
	private long IMSI = -1;
	private String accountNumber = null;
	private String phoneNumber = null;
	private String address = null;
	private String BRN = null;
	private String ID = null;
	private String service = null;
	
	/**
	 * The instantiation method for a CustomerWrapper.
	 * @param crmCustomer the customer record from CEM.
	 * @return the new CustomerWrapper
	 */
    @SuppressWarnings("unchecked")
	public final static CustomerWrapper createInstance(CustomerRecord crmCustomer) {
		Map<String, String> customer = (Map) crmCustomer;
		CustomerWrapper wrap = new CustomerWrapper();
		wrap.setName(customer.get("name"));
		wrap.setIMSI(Long.parseLong( customer.get("IMSI")));
		wrap.setAccountNumber(customer.get("accountNumber"));
		wrap.setPhoneNumber(customer.get("phoneNumber"));
		wrap.setAddress(customer.get("address"));
		wrap.setBRN(customer.get("brn"));
		wrap.setID(customer.get("id"));
		wrap.setService(customer.get("service"));
		return wrap;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setIMSI(long IMSI) {
		this.IMSI = IMSI;
	}
	
	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}
	
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	
	public void setAddress(String address) {
		this.address = address;
	}
	
	public void setBRN(String brn) {
		this.BRN = brn;
	}
	
	public void setID(String id) {
		this.ID = id;
	}
	
	public void setService(String service) {
		this.service = service;
	}

	/**
	 * Returns the customer name.
	 * @return String customer name attribute
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Returns the customer IMSI attribute.
	 * @return long IMSI attribute
	 */
	public long getIMSI() {
		return IMSI;
	}
	
	/**
	 * Returns the customer account number attribute.
	 * @return String account number attribute
	 */
	public String getAccountNumber() {
		return accountNumber;
	}
	
	/**
	 * Returns the phoneNumber attribute for the customer.
	 * @return String phone number
	 */
	public String getPhoneNumber() {
		return phoneNumber;
	}
	
	/**
	 * Returns the address attribute for the customer.
	 * @return String customer address
	 */
	public String getAddress() {
		return address;
	}
	
	/**
	 * Returns the BRN attribute for the customer.
	 * @return String BRN
	 */
	public String getBRN() {
		return BRN;
	}
	
	/**
	 * Returns the ID attribute for the customer.
	 * @return String ID
	 */
	public String getID() {
		return ID;
	}
	
	/**
	 * Returns the service attribute for the customer.
	 * @return String service
	 */
	public String getService() {
		return service;
	}
	
	
	/**
	 * This method returns a JSON string representation of a customer
	 * @return String containing all the attributes of a customer, in a JSON format.
	 */
    @SuppressWarnings("unchecked")
	public String toString() {
		JSONObject jsonObj = new JSONObject();
    	jsonObj.put("Customer_Name", this.name);
		jsonObj.put("Customer_Phone", this.phoneNumber);
		jsonObj.put("Customer_Addr", this.address);
		jsonObj.put("Customer_Account", this.accountNumber);
		jsonObj.put("Customer_IMSI", String.valueOf(this.IMSI));
		jsonObj.put("Customer_BRN", this.BRN);
		jsonObj.put("Customer_ID", this.ID);
		jsonObj.put("Customer_Service", this.service);		
		return jsonObj.toString();
	}
}
