package com.caldazo.processmgmt.plugins.component.common;

import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.mail.spi.MailTemplateVarResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This class encapsulates all variables that will be associated to template
 * and provides a mecanism to control mail template variable resolution
 */
public abstract class CommonVarResolver
    implements MailTemplateVarResolver {
    /** logger */
    protected static final CTLogger logger = LoggingManager.getLogger(CommonVarResolver.class) ;
    /** variables list. It is initialized by addVariables method */
    protected List                  variables = new ArrayList() ;
    /**
     * Set by the owning plugin after construction. It is still null while addVariables runs from
     * the constructor.
     */
    protected URLPropertiesConfiguration configuration = null;

    /**
     * Constructor for CommonVarResolver.
     */
    protected CommonVarResolver() {
        // Runs before subclass field initializers and before setConfiguration, so addVariables
        // must not depend on either.
        addVariables();
    }

    /**
     * Receives the owning plugin's own configuration file.
     */
    public final void setConfiguration(URLPropertiesConfiguration config) {
        this.configuration = config;
    }

    /**
     * This method should build the list of variables that will be available
     * to the view associated to the template
     *
     */
    public abstract void addVariables() ;

    /**
     * Fills the given map with the variable values
     *
     * @param map2resolve
     */
    public abstract void initializeVariables(java.util.Map map2resolve);

    /**
     * This service returns the list of variables defined for a mail template
     *
     * <DL>
     * <DT><B>Preconditions:</B></DT>
     * <DD>None.</DD>
     * <DT><B>Postconditions:</B></DT>
     * <DD>The list of defined names.</DD>
     *
     * @return   the list of all defined names
     * @precon   none
     * @postcon  the list of all defined names is returned 
     *           <P>object not changed</P>
     */
    public final List getTemplatesVariables() {
        // Returns the live list, not a copy. Changes made by callers affect this resolver.
        return this.variables;
    }

    /**
     * This service returns the value assigned to a variable in the technical
     * context.
     *
     * <DL>
     * <DT><B>Preconditions:</B></DT>
     * <DD>None.</DD>
     * <DT><B>Postconditions:</B></DT>
     * <DD>The value of the variable if any or null otherwise.</DD>
     *
     * @param   name the name of the variable.
     * @param   context the technical context that holds the variables.
     * @return  the value of the variable if any or null otherwise.
     * @precon <I>none</I>  
     * @postcon If context is of type java.util.Map, the value is looked up using get().
     *          Otherwise null is returned.
     */
    public final Object resolveVariable(java.lang.String name, java.lang.Object context) {
        Object result = null;

        // A context that is not a Map, or a name absent from it, yields null.
        if (context instanceof Map) {
            result = ((Map)context).get(name);
        }
        return result;
    }
}
