package com.ibm.sa.sqm.dseng.cache.cause;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * This class is a helper class for the cause ID resolution It provides both the cause name resolution and the cause description.It is a singleton. In
 * order to use it please call the getInstance() method and then invoke the required methods
 * 
 * 
 */
public class CauseHelper {

	private static final String CAUSEPATH = "resources/ibm/cem/helper/cause";
	private static final String ENUM_PATH = "resources/ibm/cem/helper/cause_enum";
	private static final String DESC_PATH = "resources/ibm/cem/helper/cause_description";
	private static final String SEPARATOR = "-";
    private static CauseHelper instance;

    private CauseHelper() {
        super();
    }

    /**
     * @return the single instance of CauseHelper class
     */
    public static synchronized CauseHelper getInstance() {
        if (instance == null) {
            instance = new CauseHelper();
        }
        return instance;
    }

    /**
     * @param causeID
     * @param causeType
     * @return
     */
    public String resolveCause(int causeID, int causeType) {

        // Two-step lookup. The causeID-causeType key finds an intermediate key in the enum bundle,
        // and that key is looked up in the cause bundle. Both use the default locale, and a
        // missing key throws MissingResourceException.
        ResourceBundle enumRB = ResourceBundle.getBundle(ENUM_PATH);
        ResourceBundle causeRB = ResourceBundle.getBundle(CAUSEPATH);

        String enumKey = enumRB.getString(buildKey(causeID, causeType));
        return causeRB.getString(enumKey);
    }

    /**
     * @param causeID
     * @param causeType
     * @return
     */
    public String resolveCauseDescription(int causeID, int causeType, String language, String country) {
        Locale locale = new Locale(language, country);
        return resolveCauseDescription(causeID, causeType, locale);
    }

    /**
     * @param causeID
     * @param causeType
     * @return
     */
    public String resolveCauseDescription(int causeID, int causeType, Locale locale) {      
        // Throws MissingResourceException when neither the locale nor its fallbacks hold the key.
        ResourceBundle resourceBundle = ResourceBundle.getBundle(DESC_PATH, locale);
        return resourceBundle.getString(buildKey(causeID, causeType));
    }

    /**
     * For example, causeID 12 and causeType 3 give the key 12-3, which both the enum and
     * description bundles use.
     */
    private String buildKey(int causeID, int causeType) {
        StringBuffer sb = new StringBuffer();
        sb.append(String.valueOf(causeID));
        sb.append(SEPARATOR);
        sb.append(String.valueOf(causeType));
        return sb.toString();
    }
}
