package com.caldazo.mail;

import java.util.Iterator;

import com.caldazo.mail.spi.MailTemplateContentResolver;
import com.caldazo.mail.spi.MailTemplateVarResolver;

/**
 * Fills a template text: each ${name} of a variable that the resolver knows becomes the value
 * the resolver finds in the context (an empty text when it finds none); other text stays.
 */
public class MailContentGenerator implements MailTemplateContentResolver {

    private final MailTemplateVarResolver resolver;

    /**
     * @param description what the templates are for (not used)
     * @param application the application that sends the mails (not used)
     * @param resolver the variables and their values
     */
    public MailContentGenerator(final String description, final String application,
            final MailTemplateVarResolver resolver) {
        this.resolver = resolver;
    }

    public String resolveContent(final String text, final Object context) {
        String result = text;
        for (final Iterator it = resolver.getTemplatesVariables().iterator(); it.hasNext();) {
            final String name = (String) it.next();
            final Object value = resolver.resolveVariable(name, context);
            result = result.replace("${" + name + "}", value == null ? "" : value.toString());
        }
        return result;
    }
}
