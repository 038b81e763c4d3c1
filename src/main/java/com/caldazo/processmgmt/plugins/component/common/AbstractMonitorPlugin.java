package com.caldazo.processmgmt.plugins.component.common;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.mail.Contact;
import com.caldazo.mail.MailContentGenerator;
import com.caldazo.mail.MailMessage;
import com.caldazo.mail.MailRecipients;
import com.caldazo.mail.MailSender;
import com.caldazo.mail.spi.MailTemplateContentResolver;
import com.caldazo.processmgmt.plugins.cfg.ConfigurationHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * All monitor plugins should be of this type
 */
public abstract class AbstractMonitorPlugin
    implements MonitorPlugin
{
	/** logger */
    private static final CTLogger logger = LoggingManager.getLogger(AbstractMonitorPlugin.class);
    /** id */
    private static final String PLUGIN_ID = ConfigurationHelper.PLUGIN_PROPERTY + ".identifier";
    /** enabled */
    private static final String PLUGIN_ENABLED = ConfigurationHelper.PLUGIN_PROPERTY + ".enabled";
    /** fatalonfailure*/
    private static final String FATAL_ON_FAILURE = ConfigurationHelper.PLUGIN_PROPERTY + ".fatalonfailure";
    /**
     * Keys read from the plugin's own file, all prefixed with PLUGIN_PROPERTY, for example
     * "com.caldazo.process.plugin.mail.dir".
     */
    private static final String IS_MAIL_ENABLED  = ConfigurationHelper.PLUGIN_PROPERTY + ".mailenabled";
    private static final String MAIL_CONF_DIRECTORY  = ConfigurationHelper.PLUGIN_PROPERTY + ".mail.dir";
    private static final String MAIL_CONF_FILE  = ConfigurationHelper.PLUGIN_PROPERTY + ".mail.file";
    private static final String MAIL_CONTACT_FILE  = ConfigurationHelper.PLUGIN_PROPERTY + ".mail.contact";

    private static final String MAIL_VAR_RESOLVER  = ConfigurationHelper.PLUGIN_PROPERTY + ".mail.varresolver";
    private static final String MAIL_TEMPLATE_SUCCESS = ConfigurationHelper.PLUGIN_PROPERTY + ".mail.success.template";
    private static final String MAIL_TEMPLATE_FAILED = ConfigurationHelper.PLUGIN_PROPERTY + ".mail.failed.template";
    /** configuration */
    protected URLPropertiesConfiguration configuration = null;
    /** isEnabled */
    private boolean          isEnabled = true;
    /** isFatalUponFailure */
    private boolean          isFatalUponFailure = true;
    /**
     * These field defaults are overwritten by setConfiguration. There, an absent key means enabled
     * true, fatalonfailure false and mailenabled false.
     */
    private boolean          isMailEnabled      = true ;
    /** identifier */
    private String           identifier = null;
    /** Abstract variable resolver to link data to mail template */
    private CommonVarResolver varResolver = null;
    /** Template base path */
    private String            mailConfDirectory = null;
    /** Template configuration file containing template list */
    private String            mailConfFile = null;
    /** Mail template id (mandatory) */
    private int               mailTemplateSuccessId = 0;
    /** Mail template id (mandatory) */
    private int               mailTemplateFailedId = 0;
    /**
     * This object contains the list of contacts to notify
     * upon state change.
     */
    private MailRecipients    recipients = new MailRecipients();

    /**
     * Returns the plug-in name or a specific id
     *
     * @return String
     */
    public String getIdentifier() {
        // Null until setConfiguration has run, or when the identifier key is absent.
        return this.identifier;
    }

    /**
     * Allows to configure the object through its configuration file
     *
     * @param config A configuration file.
     */
    public final void setConfiguration(URLPropertiesConfiguration config) {
        // Final so every subclass gets the same parsing. initialize() is called last so a subclass
        // sees a fully read configuration.
        this.configuration = config;

        // Identifies the plug-in
        this.isEnabled  = Boolean.valueOf(this.configuration.getProperty(PLUGIN_ENABLED,"true")).booleanValue();
        // Boolean.valueOf treats anything other than "true" (ignoring case) as false.
        this.isFatalUponFailure = Boolean.valueOf(this.configuration.getProperty(FATAL_ON_FAILURE, "false")).booleanValue();
        this.isMailEnabled      = Boolean.valueOf(this.configuration.getProperty(IS_MAIL_ENABLED, "false")).booleanValue() ;
        // No default, so a missing key leaves the identifier null.
        this.identifier = this.configuration.getProperty(PLUGIN_ID);

        if (logger.isDebug1On()) {
            logger.debug1("Plugin identifier: " + this.identifier);
            logger.debug1("Plugin isEnabled: " + this.isEnabled);
        }

        if (logger.isDebug4On()) {
            logger.debug4("Plugin isFatalUponFailure: " + this.isFatalUponFailure);
            logger.debug4("Plugin isMailEnabled:" + this.isMailEnabled);
        }

        if (this.isMailEnabled) {
            // get variable resolver class, instanciates, initialize
            String tmp = this.configuration.getProperty(MAIL_VAR_RESOLVER) ;
            // A missing or unloadable resolver class aborts configuration with a RuntimeException.
            // getPlugins then skips this plugin.
            try {
                this.varResolver = (CommonVarResolver)Class.forName(tmp).newInstance();
                this.varResolver.setConfiguration(this.configuration);
            }
            catch (Exception e) {
                logger.error(e);
                throw new RuntimeException(e);
            }

            // directory containing mail template configuration file
            this.mailConfDirectory = this.configuration.getProperty(MAIL_CONF_DIRECTORY) ;
            // The template ids parsed next have no default. A missing or non-numeric value throws
            // NumberFormatException out of this method.
            this.mailConfFile      = this.configuration.getProperty(MAIL_CONF_FILE);

            // Template id to use when mail is sent upon failure to ping
            this.mailTemplateFailedId = Integer.valueOf(this.configuration.getProperty(MAIL_TEMPLATE_FAILED)).intValue();
            // Template id to use when mail is sent upon success of ping if
            // specified during a previous failure
            this.mailTemplateSuccessId = Integer.valueOf(this.configuration.getProperty(MAIL_TEMPLATE_SUCCESS)).intValue() ;

            if (logger.isDebug4On()) {
                logger.debug4("template failed:" + this.mailTemplateFailedId);
                logger.debug4("template success:" + this.mailTemplateSuccessId);
            }

            // build list of recipients
            tmp = this.configuration.getProperty(MAIL_CONTACT_FILE);

            // The contact file is looked up in the same plugin directory as the monitor files.
            ConfigurationManager manager = ConfigurationManagerFactory.getInstance();
            try {
                URLPropertiesConfiguration properties =
                    (URLPropertiesConfiguration) manager.lookup(ConfigurationHelper.PLUGIN_DIRECTORY,
                                                                tmp);

                // Each property of the contact file becomes one direct recipient, built from its
                // value and its key.
                Map contacts = properties.getProperties();
                Iterator values = contacts.keySet().iterator();

                while (values.hasNext()) {
                    String  key = (String)values.next();

                    if (logger.isDebug4On()) {
                        logger.debug4("Adding contact " + key);
                    }
                    // Set to (DIRECT TO) recipients list
                    Contact recipient = new Contact((String) contacts.get(key), key) ;
                    this.recipients.addDirectRecipient(recipient);
                }
            }
            catch (Exception e) {
                // A lookup failure is only logged. The finally block below decides whether mail
                // stays on.
                logger.error(4010, e);
            }
            finally {
                // With no recipients, whether the lookup failed or the file was empty, mail is
                // turned off, so failure and recovery mails are never sent.
                if (!this.recipients.hasDirectRecipients()) {
                    logger.error(4024, new String[] {tmp});
                    this.isMailEnabled = false ;
                }
            }
        }
        // Called for disabled plugins too, since enabling is only filtered afterwards by
        // getPlugins.
        initialize();
    }

    /**
     * Returns true only if the object is enabled
     *
     * @return boolean
     */
    public boolean isEnabled() {
        return this.isEnabled;
    }

    /**
     * Enables or disables the plug-in
     *
     * @param enabled
     */
    public void setEnabled(boolean enabled) {
        this.isEnabled = enabled;
    }

    /**
     * Returns true if a failure of this plugin is to be considered fatal
     *
     * @return boolean
     */
    public boolean isFatalUponFailure() {
        return this.isFatalUponFailure;
    }

    /**
     * Returns true if mail notification is enabled
     *
     * @return boolean
     */
    public boolean isMailEnabled() {
        return this.isMailEnabled;
    }

    /**
     * Sends a notification mail built from the given template to the recipients
     *
     * @param templateId
     */
    protected void sendEmail(int templateId) {
        // A new generator and sender are built for every mail. A send failure is logged as 4013, a
        // setup failure as 4012, and neither propagates.
        MailTemplateContentResolver mailGenerator = null ;
        MailSender mailAgent = null ;
        try {
            mailGenerator = new MailContentGenerator("Sap related templates",
                                                     "sapmgr",
                                                     this.varResolver);

            Map varContextData = new HashMap();
            // Variable values are filled into a fresh map on each call, so they reflect the state
            // at send time.
            this.varResolver.initializeVariables(varContextData);

            mailAgent = new MailSender(this.mailConfDirectory,
                                       this.mailConfFile,
                                       mailGenerator);

            MailMessage mm = new MailMessage(templateId,
                                             varContextData,
                                             this.recipients);
            try {
                mailAgent.sendMail(mm);
            }
            catch (Exception ex) {
                logger.error(4013, ex);
            }
        }
        catch (Exception e) {
            logger.error(4012, e);
            // The finally block still runs, releasing the sender if it was created before the
            // failure.
            return ;
        }
        finally {
            if (mailAgent != null) {
                mailAgent.cleanup();
            }
        }
    }

    /**
     * Sends the failure mail if mail notification is enabled
     */
    public void handleFailedPing() {
        // Does nothing when mail is disabled in configuration or was turned off for lack of
        // recipients.
        if (this.isMailEnabled) {
            sendEmail(this.mailTemplateFailedId);
        }
    }

    /**
     * Sends the recovery mail if mail notification is enabled
     */
    public void handleRecovery() {
        if (this.isMailEnabled) {
            sendEmail(this.mailTemplateSuccessId);
        }
    }

    /**
     * Returns the plug-in identifier
     *
     * @return String
     */
    @Override
    public String toString() {
        // Null when no identifier was configured.
        return this.identifier;
    }
}
