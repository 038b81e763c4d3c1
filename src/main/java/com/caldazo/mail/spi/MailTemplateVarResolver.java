package com.caldazo.mail.spi;

import java.util.List;

/**
 * Knows the variables that a mail template may use and finds their values in a context.
 */
public interface MailTemplateVarResolver {

    /** The names of the variables. */
    List getTemplatesVariables();

    /** The value of the variable in the context, or null. */
    Object resolveVariable(String name, Object context);
}
