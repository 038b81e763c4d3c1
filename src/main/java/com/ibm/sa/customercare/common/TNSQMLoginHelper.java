package com.ibm.sa.customercare.common;

import com.caldazo.config.ConfigurationException;
import com.caldazo.config.url.DefaultPropertyDecoder;
import com.caldazo.jaas.LoginManagerFactory;
import com.caldazo.jaas.spi.LoginManager;

public class TNSQMLoginHelper {
    /**
     * Property for the LDAP pattern used to construct the principal.
     */
    private final static String LDAP_PATTERN =
            "com.caldazo.security.auth.pattern";
    
    /**
     * Property for the encoded login password
     */
    private final static String PASSWORD_PROP =
            "com.caldazo.security.auth.password";
    
    /**
     * Property for the login user name
     */
    private final static String USERNAME_PROP =    
            "com.caldazo.security.auth.username";
    /**
     * Name of the system property used to set the principal.
     */
    private final static String PRINCIPAL_PROP = "com.caldazo.security.principal";
    
    /**
     * Name of the system property used to set the credentials.
     */
    private final static String CREDENTIALS_PROP = "com.caldazo.security.credentials";
           
	public TNSQMLoginHelper() {
	   // empty constructor
	}
	
	public void doLogin() throws ConfigurationException {
        String user = getProperty(USERNAME_PROP);
        String encoded = getProperty(PASSWORD_PROP);
        String authPattern = getProperty(LDAP_PATTERN);    
        String password = new DefaultPropertyDecoder().decode("password", encoded);
        if (password == null) 
            throw new ConfigurationException("Invalid encoded password");
        
        // set up the properties used by the login manager, format principal
        String principal = authPattern.replaceFirst("[{]0[}]", user);
        System.setProperty(CREDENTIALS_PROP, password);       
        System.setProperty(PRINCIPAL_PROP, principal);
        try {      
            LoginManager loginManager = LoginManagerFactory.getLoginManager();
            loginManager.getSubject();
        } catch (Exception e) {
            throw new ConfigurationException("Error logging in: " + e.getLocalizedMessage());
        }
	}

    private static String getProperty(String propName) throws ConfigurationException {
        String propVal = System.getProperty(propName);
        if (propVal != null)
            return propVal;
        throw new ConfigurationException("Required property " + propName + " not set");
    }	
}
