/*
 * Runs TNSQMLoginHelper.doLogin with the username, encoded password and DN pattern set as system
 * properties. It checks the principal and credentials properties the helper sets, or the
 * ConfigurationException messages when sign-in fails. All five properties are cleared after each
 * test.
 */
package com.ibm.sa.customercare.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.caldazo.config.ConfigurationException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Sign-in of the servlets with the encoded password of the system properties, against the
 * sample accounts (conf/security/accounts.properties).
 */
class TNSQMLoginHelperTest {

    /**
     * The first three are read by the helper and the last two are written by it.
     */
    private static final String[] PROPERTIES = {"com.caldazo.security.auth.username", "com.caldazo.security.auth.password",
        "com.caldazo.security.auth.pattern", "com.caldazo.security.principal", "com.caldazo.security.credentials"};

    @AfterEach
    void clear() {
        for (String property : PROPERTIES) System.clearProperty(property);
    }

    private static void set(String password) {
        System.setProperty(PROPERTIES[0], "ccservice");
        System.setProperty(PROPERTIES[1], password);
        // {0} in the pattern is filled with the username, giving "uid=ccservice,ou=services" as
        // the principal.
        System.setProperty(PROPERTIES[2], "uid={0},ou=services");
    }

    @Test
    void signsInWithTheEncodedPassword() throws Exception {
        set("{b64}Y2NzZXJ2aWNlLXB3");
        // On success the principal is the filled pattern, and the credentials hold the password in
        // plain form, not the {b64} text.
        new TNSQMLoginHelper().doLogin();
        assertEquals("uid=ccservice,ou=services", System.getProperty(PROPERTIES[3]));
        assertEquals("ccservice-pw", System.getProperty(PROPERTIES[4]));
    }

    @Test
    void badEncodingsAndWrongPasswordsAreRefused() {
        // One password lacks the {b64} prefix, and the other has "*", which is outside the Base64
        // alphabet. Both give "Invalid encoded password".
        for (String bad : new String[] {"ccservice-pw", "{b64}not*base64"}) {
            set(bad);
            assertEquals("Invalid encoded password",
                assertThrows(ConfigurationException.class, () -> new TNSQMLoginHelper().doLogin()).getMessage());
        }
        set("{b64}d3Jvbmc=");
        assertEquals("Error logging in: Sign-in refused for uid=ccservice,ou=services",
            assertThrows(ConfigurationException.class, () -> new TNSQMLoginHelper().doLogin()).getMessage());
    }
}
