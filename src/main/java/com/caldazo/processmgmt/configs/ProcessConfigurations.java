package com.caldazo.processmgmt.configs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Collection of process configurations.
 */
public final class ProcessConfigurations {
    /**
     * Keyed by external name, not internal name. HashMap iteration order is unspecified; use
     * getSequenced when order matters.
     */
    private HashMap configs = null;

    /**
     * Construtor.
     */
    public ProcessConfigurations() {
        configs = new HashMap();
    }

    /**
     * Insert the ProcessConfiguration.
     * @param config is the ProcessConfiguration.
     * @throws ProcessConfigurationException if a process of the same name has
     *  already been added.
     */
    public void add(final ProcessConfiguration config)
            throws ProcessConfigurationException {
        if (config == null) {
            throw new NullPointerException("The ProcessConfiguration is null");
        }
        String key = config.getExternalName();
        // A second configuration with the same external name is rejected, not replaced.
        if (configs.containsKey(key)) {
            throw new ProcessConfigurationException
                ("Duplicate key.");
        }
        configs.put(key, config);
    }

    /**
     * Removes if the process identified by the specified key.
     * @param key identfies the process.
     * @throws NullPointerException if the key is null.
     */
    public void remove(final String key) {
        if (key == null) {
            throw new NullPointerException("The key is null.");
        }
        // Removing an unknown key does nothing.
        if (configs.containsKey(key)) {
            configs.remove(key);
        }
    }

    /**
     * @param key identifies the ProcessConfiguration,
     * @return the ProcessConfiguration identified.
     * @throws NullPointerException if the key is null.
     * @throws ProcessConfigurationException if the process is not registered.
     */
    public ProcessConfiguration getProcessConfiguration(final String key)
            throws ProcessConfigurationException {
        if (key == null) {
            throw new NullPointerException("The key is null.");
        }
        // An unknown key throws rather than returning null.
        if (configs.containsKey(key)) {
            return (ProcessConfiguration) configs.get(key);
        } else {
            throw new ProcessConfigurationException
                ("The process is not registered: " + key);
        }
    }

    /**
     * @return a print out of this collection.
     */
    public String toString() {
        if (configs == null) {
            return null;
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append("[ProcessConfigurations: ");
        Iterator iter = iterator();
        while (iter.hasNext()) {
            buffer.append(iter.next());
            if (iter.hasNext()) {
                buffer.append(",\n");
            }
        }
        buffer.append(']');
        return buffer.toString();
    }

    /**
     * The iterator will not allow external changes.
     * @return an iterator over the collection.
     */
    public Iterator iterator() {
        // The unmodifiable view makes the iterator's remove() throw UnsupportedOperationException.
        Map map = Collections.unmodifiableMap(configs);
        return map.values().iterator();
    }

    /**
     * @return a List of the distinct hosts of the configured processes.
     */
    public List getHosts() {
        List hosts = new ArrayList();
        Iterator it = iterator();
        ProcessConfiguration config = null;
        String host = null;
        while (it.hasNext()) {
            config = (ProcessConfiguration) it.next();
            host = config.getHost();
            // Keeps the first occurrence of each host, compared with equals.
            if (!hosts.contains(host)) {
                hosts.add(host);
            }
        }
        return hosts;
    }

    /**
     * @param host is the host to which the process is associated.
     * @return ProcessConfigurations with the specified host, or null if the
     *  host is null.
     */
    public ProcessConfigurations getHostConfigurations(String host) {
        if (host == null) {
            return null;
        }
        ProcessConfigurations hostConfigs = new ProcessConfigurations();
        Iterator it = iterator();
        ProcessConfiguration config = null;
        while (it.hasNext()) {
            config = (ProcessConfiguration) it.next();
            try {
                if (host.equals(config.getHost())) {
                    // The source keys are unique, so adding to a fresh collection cannot hit a
                    // duplicate.
                    hostConfigs.add(config);
                }
            } catch (ProcessConfigurationException pce) {
                // cannot get here
            }
        }
        return hostConfigs;
    }

    /**
     * Returns a collection of ProcessConfigurations sorted by startup
     *  sequence.
     * @param configs is a ProcessConfigurations type.
     * @return List of sorted ProcessConfigurations.
     */
    public static List getSequenced(final ProcessConfigurations configs) {
        if (configs == null) {
            return null;
        }
        // Sorts a copy, so the source collection is not affected.
        List list = new ArrayList();
        list.addAll(configs.getCollection());
        Collections.sort(list);
        return list;
    }

    /**
     * @return a collection of the ProcessConfigurations.
     */
    public Collection getCollection() {
        if (configs == null) {
            return null;
        }
        // A live view of the map's values: later add and remove calls show through it, and
        // removing from it changes this collection.
        return configs.values();
    }

    /**
     * Returns the ProcessConfigurations associated to a process group.
     * @param group is the name of a process group.
     * @return ProcessConfigurations for the group.
     */
    public ProcessConfigurations getGroupConfigurations(
            final String group) throws ProcessConfigurationException {
        if (group == null) {
            // A null group returns null, but a group with no members throws.
            return null;
        }
        ProcessConfigurations configs = new ProcessConfigurations();
        Iterator it = iterator();
        while (it.hasNext()) {
            ProcessConfiguration config = 
                (ProcessConfiguration) it.next();
            try {
                if (config.isInGroup(group)) {
                    configs.add(config);
                }
            } catch (ProcessConfigurationException pce) {
                // cannot get here
            }
        }
        if (configs.size() == 0) {
            throw new ProcessConfigurationException("No such group: " + group);
        }
        return configs;
    }
    
    /**
     * @param externalName is the external name of a process.
     * @return true if a process with the external name is present.
     */
    public boolean containsExternalName(String externalName) {
        return this.configs.containsKey(externalName);    
    }
    
    /**
     * @return the number of process configurations.
     */
    public int size() {
        return this.configs.size();
    }
}
