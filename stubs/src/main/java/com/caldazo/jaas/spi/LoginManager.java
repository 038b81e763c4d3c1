/*
 * Stand-in for the sign-in service's login manager.
 */
package com.caldazo.jaas.spi;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;

public interface LoginManager {

    /**
     * Signs in the principal of the system property com.caldazo.security.principal with the
     * password of com.caldazo.security.credentials.
     *
     * @return the signed-in subject
     * @throws LoginException when the sign-in is refused
     */
    Subject getSubject() throws LoginException;
}
