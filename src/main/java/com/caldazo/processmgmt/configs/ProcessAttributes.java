package com.caldazo.processmgmt.configs;

import com.caldazo.config.url.URLSubstitutionParser;
import com.caldazo.lang.CTException;
import com.caldazo.processmgmt.util.ServerConfiguration;

import java.io.Serializable;
import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * Encapsulates attributes of a managed process.
 * <br>Note that the format of any parameters supports @{host.prop}
 */
public final class ProcessAttributes 
implements Serializable {
    /**
     * Used for serialisation interfaces.
     */
    private static final long serialVersionUID = 6774083929105992992L;

    /**
     * Holds a process's name, executable, parameters, host, groups and kill permission. The
     * configured name is kept separately from the internal name, which has the framework id
     * appended.
     */
    private final String externalName;
    private final String name;
    private final String exec;
    private final String[] params;
    private final String host;
    private final String[] groups;
    public static final String NO_GROUP = "no_group";

    private static final String FILE_SEP =
        System.getProperty("file.separator");
    /**
     * Windows is detected by a backslash file separator.
     */
    private static final boolean IS_WINDOWS = FILE_SEP.equals("\\");
    private static final Pattern UNIX_FILE_SEP_PATTERN =
        Pattern.compile("/");
    /**
     * In a replaceAll replacement a backslash must be escaped, so these two characters insert one
     * backslash.
     */
    private static final String WIN_FILE_SEP_LITERAL = "\\\\";
    
    private static final String GROUP_SEPARATOR = ",";

    private boolean allowKill = true;
    
    /**
     * Constructor.
     * @param name is the process name.
     * @param exec is the path to the underlying executable file.
     * @param params are optional parameters.
     * @param host is the host on which the process is running.
     * @param group is the comma separated names of the groups to which the
     *  process belongs.
     * @param allowKill is true if the process may be killed.
     * @throws ProcessConfigurationException
     */
    public ProcessAttributes(final String name, final String exec,
            final String[] params, final String host, final String group,
            final boolean allowKill)
            throws ProcessConfigurationException {
        // Validation runs before any field is set, so a rejected argument never reaches
        // ServerConfiguration.
        validateParams(name, exec, params, host);
        this.externalName = name;
        try {
            ServerConfiguration config = 
                ServerConfiguration.getServerConfiguration();
            // The internal name is the configured name followed directly by the framework id.
            this.name = name + config.getFrameworkId();
        } catch (CTException cte) {
            throw new ProcessConfigurationException(cte);
        }
        
        // The array is stored by reference; getParams hands out a fresh array on every call.
        this.exec = exec;
        this.params = params;
        this.host = host;
        // Group names are trimmed.
        this.groups = group.split(GROUP_SEPARATOR);
        for (int i = 0; i < groups.length; i++) {
            groups[i] = groups[i].trim();
        }
        this.allowKill = allowKill;
    }

    /**
     * Accessor.
     * @return the internal name of the process.
     */
    public String getName() {
        return name;
    }
    
    /**
     * Accessor.
     * @return true if the process is allowed to be killed.
     */
    public boolean allowKill() {
        return allowKill;
    }

    /**
     * Accessor.
     * @return the external name of the process.
     */
    public String getExternalName() {
        return externalName;
    }
    
    /**
     * Accessor.
     * @param parsed is true to apply substitutions and path conversion.
     * @return the exec
     */
    public String getExec(boolean parsed) {
        // Passing false returns the value exactly as configured, with no substitution or path
        // conversion.
        if (parsed) {
            String s = URLSubstitutionParser.applySubstitutions(exec, "@");
            s = pathConvert(s);
            return s;
        }
        return exec;
    }
     
    /**
     * Always the converted form, with substitutions applied and separators adjusted for the
     * platform.
     */
    public String getExec() {
        return getExec(true);
    }

    /**
     * Converts the path based on the O.S.
     * @param s is the path.
     * @return the converted path. 
     */
    public static String pathConvert(final String s) {
        // On Windows every '/' becomes '\', e.g. "bin/run" becomes "bin\run"; elsewhere the path
        // is returned unchanged.
        String w = s;
        if (IS_WINDOWS) {
            w = UNIX_FILE_SEP_PATTERN.matcher(w).
                replaceAll(WIN_FILE_SEP_LITERAL);
        }
        return w;
    }

    /**
     * Accessor.
     * @return the params
     */
    public String[] getParams() {
        return getParams0();
    }

    /**
     * Accessor.
     * @return the params with substitutions applied.
     */
    private String[] getParams0() {
        // Substitutions are applied again on each call, so the values reflect the configuration at
        // the time of the call.
        String[] tmp = new String[params.length];
        for (int i = 0; i < params.length; i++) {
                tmp[i] = URLSubstitutionParser.
                    applySubstitutions(params[i], "@");
        }
        return tmp;
    }

    /**
     * Accessor.
     * @return the host
     */
    public String getHost() {
        return host;
    }

    /**
     * Accessor.
     * @return the groups (comma separated values).
     */
    public String getGroups() {
        // Rejoined from the trimmed names, so "a , b" reads back as "a,b".
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < groups.length; i++) {
            if (i > 0) {
                buffer.append(",");
            }
            buffer.append(groups[i]);
        }
        return buffer.toString();
    }

    /**
     * Indicates if this process is in the specified group.
     * @param group is the name of a group.
     * @return true if the process is in the specified group.
     */
    public boolean isInGroup(final String group) {
        for (int i = 0; i < groups.length; i++) {
            // Exact, case-sensitive match against the trimmed names.
            if (groups[i].equals(group)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends to a group list, the specified group.
     * @param list is a list of comma separated group names.
     * @param group is the name of a group.
     * @return the modified list.
     */
    public static String appendGroup(final String list, final String group) {
        // Appends without checking for duplicates, e.g. "a,b" with "c" gives "a,b,c".
        return list + GROUP_SEPARATOR + group;        
    }

    /**
     * @return a print out of this instance.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer("[ProcessAttributes:");
        buffer.append(" name=").append(name);
        buffer.append(", exec=").append(exec);
        buffer.append(", params=").append(Arrays.asList(params));
        buffer.append(", host=").append(host);
        buffer.append(", groups=").append(getGroups());
        buffer.append(']');
        return buffer.toString();
    }

    /**
     * Validates parameters.
     * @param n is the process name.
     * @param e is the executable.
     * @param h is the host.
     * @param p are the program parameters.
     * @throws ProcessConfigurationException if any of the parameters is 
     *  considered invalid.
     */
    private void validateParams(final String n, final String e, 
            final String[] p, final String h)
            throws ProcessConfigurationException {
        if ((n == null) || (n.length() == 0)) {
            throw new ProcessConfigurationException("The name is null or " +
                        "zero length.");
        }
        if ((e == null) || (e.length() == 0)) {
            throw new ProcessConfigurationException("The exec is null or " +
                        "zero length.");
        }
        // An empty array is accepted; only null is rejected. The group is not checked here.
        if (p == null) {
            throw new ProcessConfigurationException(
                "The params is null");
        }
        if ((h == null) || (h.length() == 0)) {
            throw new ProcessConfigurationException("The host is null " +
                        "or zero length.");
        }
    }
}
