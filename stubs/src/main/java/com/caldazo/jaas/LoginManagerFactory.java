/*
 * Stand-in for the sign-in service: it checks the principal and password of the system properties
 * com.caldazo.security.principal and com.caldazo.security.credentials against the accounts file
 * ${WMCROOT}/conf/security/accounts.properties (principal=password).
 */
package com.caldazo.jaas;

import com.caldazo.jaas.spi.LoginManager;
import com.caldazo.log.manager.LoggingManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.Principal;
import java.util.Properties;

import javax.security.auth.Subject;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;

public final class LoginManagerFactory {

    private LoginManagerFactory() {
    }

    public static LoginManager getLoginManager() {
        return () -> {
            final String principal = System.getProperty("com.caldazo.security.principal");
            final String password = System.getProperty("com.caldazo.security.credentials");
            final String root = System.getProperty("WMCROOT", System.getenv("WMCROOT"));
            final Properties accounts = new Properties();
            try (InputStream in = new FileInputStream(new File(root, "conf/security/accounts.properties"))) {
                accounts.load(in);
            } catch (final IOException e) {
                throw new LoginException("Cannot read the accounts: " + e.getMessage());
            }
            if (principal == null || password == null || !password.equals(accounts.getProperty(principal))) {
                throw new FailedLoginException("Sign-in refused for " + principal);
            }
            final Subject subject = new Subject();
            final Principal signedIn = () -> principal;
            subject.getPrincipals().add(signedIn);
            LoggingManager.getLogger(LoginManagerFactory.class).info("Signed in: " + principal);
            return subject;
        };
    }
}
