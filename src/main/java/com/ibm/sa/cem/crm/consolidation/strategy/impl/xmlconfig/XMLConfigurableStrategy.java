package com.ibm.sa.cem.crm.consolidation.strategy.impl.xmlconfig;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.util.NUDependency;
import com.caldazo.xml.common.ParsingException;
import com.ibm.sa.cem.crm.consolidation.strategy.impl.xmlconfig.comparator.ObjectEqualityComparator;
import com.ibm.sa.cem.crm.consolidation.strategy.impl.xmlconfig.comparator.StringComparator;
import com.ibm.sa.cem.crm.consolidation.strategy.impl.xmlconfig.merge.MapMergeHandler;
import com.ibm.sa.cem.crm.consolidation.strategy.impl.xmlconfig.model.CopyField;
import com.ibm.sa.cem.crm.consolidation.strategy.impl.xmlconfig.model.DropField;
import com.ibm.sa.cem.crm.consolidation.strategy.impl.xmlconfig.model.FieldComparator;
import com.ibm.sa.cem.crm.consolidation.strategy.impl.xmlconfig.model.MergeField;
import com.ibm.sa.cem.crm.consolidation.strategy.impl.xmlconfig.model.MergeHandler;
import com.ibm.sa.cem.crm.consolidation.strategy.impl.xmlconfig.model.MergeRule;
import com.ibm.sa.cem.crm.consolidation.strategy.impl.xmlconfig.spi.IFieldComparator;
import com.ibm.sa.cem.crm.consolidation.strategy.impl.xmlconfig.spi.IMergeHandler;
import com.ibm.sa.cem.crm.service.spi.transfer.ICustomerRecord;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * This class is a consolidation strategy that is configurable with an XML file.
 */
public final class XMLConfigurableStrategy extends BaseConsolidationStrategy {
    private static final String FIELD_COMPARATOR_STRING = "string";
    private static final String FIELD_COMPARATOR_OBJECT_EQUALITY = "objectEquality";

    /**
     * The numeric error calls return the message text, which is then used to build the thrown
     * exception or error.
     */
    private CTLogger LOGGER = LoggingManager
            .getLogger(XMLConfigurableStrategy.class);

    /**
     * The object that encapsulates the strategy configuration file. Is loaded when running <code>initialize</code>.
     */
    private XMLMergeConfiguration configuration;

    /**
     * The default merge handler if no other merge handler is specified.
     */
    private IMergeHandler defaultMergeHandler = new MapMergeHandler();

    /**
     * Cache of merge handlers. Is a sync'd map.
     */
    private Map<String, IMergeHandler> mergeHandlerCache;

    /**
     * Cache of field comparators. Is a sync'd map.
     */
    private final Map<String, IFieldComparator> fieldComparatorCache;
    /**
     * Cache of field comparators that are installed by default.
     */
    private final Map<String, IFieldComparator> predefinedComparatorCache;

    /**
     * Class constructor.
     */
    public XMLConfigurableStrategy() {
        this(new XMLMergeConfiguration());
    }

    /**
     * Constructor with an XML merge configuration object.
     * @param config XML merge configuration
     */
    public XMLConfigurableStrategy(final XMLMergeConfiguration config) {
        configuration = config;

        this.mergeHandlerCache = Collections.synchronizedMap(new HashMap<String, IMergeHandler>());
        this.fieldComparatorCache = Collections.synchronizedMap(new HashMap<String, IFieldComparator>());
        this.predefinedComparatorCache = Collections.synchronizedMap(new HashMap<String, IFieldComparator>());
        // These are installed here rather than in initialize, so field comparison still works when
        // initialize returns early without loading a file.
        this.initialisePredefinedComparators();
    }

    /**
     * {@inheritDoc}
     */
    public void initialize(final Properties properties) {
        if (properties == null) {
            throw new NullPointerException();
        }

        String configDir = properties.getProperty("consolidation.module.strategy.config.dir");
        String configFile = properties.getProperty("consolidation.module.strategy.config.file");

        // If either property is missing, the method returns without reading any file, and the
        // configuration passed to the constructor is left as it is.
        if (configDir == null || configFile == null) {
            if (LOGGER.isDebug4On()) {
                LOGGER.debug4("XMLConfigurableStrategy: no configuration provided");
            }

            return;
        }
        InputStream configInputStream = null;

        try {
            String strategyXmlDirectory = properties.getProperty("consolidation.module.strategy.config.dir");
            String strategyXMLFile = properties.getProperty("consolidation.module.strategy.config.file");

            if (strategyXmlDirectory == null) {
                if (LOGGER.isDebug4On()) {
                    LOGGER.debug4("XMLConfigurableStrategy: the strategy configuration directory is not set.");
                }

                return;
            }

            if (strategyXMLFile == null) {
                if (LOGGER.isDebug4On()) {
                    LOGGER.debug4("XMLConfigurableStrategy: the strategy configuration file is not set.");
                }

                return;
            }

            File strategyConfigDir = new File(strategyXmlDirectory);

            if (!strategyConfigDir.exists()) {
                if (LOGGER.isDebug4On()) {
                    LOGGER.debug4("XMLConfigurableStrategy: the strategy configuration directory does not exist.");
                }

                // A missing or unreadable directory or file is raised as an Error, not an
                // Exception, so callers that catch Exception do not handle it.
                throw new Error(LOGGER.error(54));
            }

            if (!strategyConfigDir.canRead()) {
                if (LOGGER.isDebug4On()) {
                    LOGGER.debug4("XMLConfigurableStrategy: cannot read strategy configuration directory.");
                }

                throw new Error(LOGGER.error(55));
            }

            File strategyConfigFile = new File(strategyConfigDir, strategyXMLFile);

            if (!strategyConfigFile.exists()) {
                if (LOGGER.isDebug4On()) {
                    LOGGER.debug4("XMLConfigurableStrategy: the strategy configuration file does not exist.");
                }

                throw new Error(LOGGER.error(56));
            }

            if (!strategyConfigFile.canRead()) {
                if (LOGGER.isDebug4On()) {
                    LOGGER.debug4("XMLConfigurableStrategy: cannot read strategy configuration file.");
                }

                throw new Error(LOGGER.error(57));
            }

            configInputStream = new FileInputStream(strategyConfigFile);
            // Validation runs only after a successful parse. Any failure in either step is logged
            // and rethrown as an Error.
            configuration.parse(configInputStream);
            configuration.validate();
            if (LOGGER.isDebug4On()) {
                LOGGER.debug4("XMLConfigurableStrategy: configuration loaded.");
            }
        } catch (IOException ex) {
            LOGGER.error(ex);
            throw new Error(ex);
        } catch (ParsingException ex) {
            LOGGER.error(ex);
            throw new Error(ex);
        } catch (MergeConfigurationException ex) {
            LOGGER.error(ex);
            throw new Error(ex);
        } finally {
            // A failure to close the stream is only logged, so it cannot hide an exception already
            // thrown from the try block.
            if (null != configInputStream) {
                try {
                    configInputStream.close();
                } catch (IOException e) {
                    LOGGER.error(e);
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public List<ICustomerRecord> consolidate(final List<ICustomerRecord> records) {
        // Rules are applied in configuration order, and each rule works on the graph left by the
        // previous one.
        List<MergeRule> mergeRules = this.configuration.getMergeRules();
        NUDependency dependency = new NUDependency();

        // Map the records to their module names.
        for (int i = 0; i < records.size(); i++) {
            ICustomerRecord record = records.get(i);

            // Null records are dropped. Each remaining record starts under a single-entry key made
            // of its own module name.
            if (record != null) {
                String moduleName = record.getModuleName();
                HashMap<String, String> modules = new HashMap<String, String>();
                modules.put(moduleName, moduleName);
                dependency.add(modules, record);
            }
        }

        // Apply the merge rules sequentially.

        for (int i = 0; i < mergeRules.size(); i++) {
            MergeRule rule = mergeRules.get(i);

            dependency = this.merge(rule, dependency);
        }

        // Unpack the records from the dependency management graph.

        Iterator iterator = dependency.iterator();
        // The output holds unmerged originals and merged records, in the order the graph's keys
        // are iterated. It does not keep the input order.
        ArrayList<ICustomerRecord> results = new ArrayList<ICustomerRecord>();

        while (iterator.hasNext()) {
            // Keys in the graph are always module-name maps, as built in consolidate and merge.
            Map<String, String> names = (Map<String, String>) iterator.next();
            List<ICustomerRecord> list = (List<ICustomerRecord>) dependency.getDependants(names);

            results.addAll(list);
        }

        return results;
    }

    /**
     * Merge the records in a NUDependency object, given a specified rule.
     * @param rule The merge rule applied
     * @param modulesToRecords The records to merge
     * @return the remaining records
     */
    private NUDependency merge(final MergeRule rule, final NUDependency modulesToRecords) {
        // Keeps a list of records that have already been merged (meaning these shouldn't be merged again).
        HashMap<ICustomerRecord, ICustomerRecord> mergedCandidates = new HashMap<ICustomerRecord, ICustomerRecord>();
        // The records merged by this rule join the graph after its loops, so this rule does not
        // take them as sources or candidates again.
        NUDependency mergedRecords = new NUDependency();

        // Look up the records of each module type in the dependency graph. As the graph also stores the module names
        // that each record's module has been merged with, the specific combination of modules is found as well.

        List<RecordWrapper> sourceWrappers = getRecordsOfType(modulesToRecords, rule.getModuleA());
        List<RecordWrapper> targetWrappers = getRecordsOfType(modulesToRecords, rule.getModuleB());

        // Merge records of type A that match type B.
        for (int i = 0; i < sourceWrappers.size(); i++) {
            RecordWrapper wrapper = sourceWrappers.get(i);
            Map<String, String> moduleNames = wrapper.getModuleNames();
            List<ICustomerRecord> sourceList = wrapper.getCustomerRecords();

            // Walking from the end lets each source record be removed and, if unmatched, put back
            // at the end without being visited twice. For [r0, r1, r2] with no matches: j=2 gives
            // [r0, r1, r2], j=1 gives [r0, r2, r1], j=0 gives [r2, r1, r0]. A source record that
            // merged with anything is not put back.
            List<ICustomerRecord> sourceRecords = new ArrayList<ICustomerRecord>(sourceList);

            for (int j = (sourceRecords.size() - 1); j >= 0; j--) {
                boolean merged = false;
                ICustomerRecord mergeRecord = sourceRecords.get(j);

                if (!sourceList.remove(mergeRecord)) {
                    continue;
                }

                for (int k = 0; k < targetWrappers.size(); k++) {
                    RecordWrapper targetWrapper = targetWrappers.get(k);
                    List<ICustomerRecord> targetList = targetWrapper.getCustomerRecords();
                    Map<String, String> targetNames = targetWrapper.getModuleNames();

                    ArrayList<ICustomerRecord> unmergedTarget = new ArrayList<ICustomerRecord>();

                    for (int m = (targetList.size() - 1); m >= 0; m--) {
                        ICustomerRecord candidate = targetList.remove(m);
                        // This lookup uses the records' equals and hashCode, so a candidate equal
                        // to one already merged in this pass is also skipped.
                        ICustomerRecord mc = mergedCandidates.get(candidate);
                        ICustomerRecord mergedRecord;

                        // One source record is tried against every target list, so it can merge
                        // with several candidates in the same pass. Each match adds a separate
                        // merged record, but each candidate can be used only once per rule.
                        if (mc == null && canMerge(mergeRecord, candidate, rule, moduleNames, targetNames)
                                && (mergedRecord = merge(mergeRecord, candidate, rule)) != null) {
                            mergedCandidates.put(candidate, candidate);
                            // The merged record is keyed by the union of both sides' module names.
                            // For example, {X=X} and {Y=Y} give {X=X, Y=Y}, so later rules for X
                            // or for Y both find it.
                            HashMap<String, String> names = new HashMap<String, String>();
                            names.putAll(moduleNames);
                            names.putAll(targetNames);

                            mergedRecords.add(names, mergedRecord);
                            merged = true;
                        } else {
                            unmergedTarget.add(candidate);
                        }
                    }

                    // Candidates that merged are left out, so they drop out of their list. The
                    // rest go back, in reverse of their earlier order.
                    targetList.addAll(unmergedTarget);
                }

                if (!merged) {
                    sourceList.add(mergeRecord);
                }
            }
        }

        Iterator iterator = mergedRecords.iterator();

        while (iterator.hasNext()) {
            Map<String, String> names = (Map<String, String>) iterator.next();
            List records = mergedRecords.getDependants(names);

            for (int i = 0; i < records.size(); i++) {
                modulesToRecords.add(names, records.get(i));
            }
        }

        return modulesToRecords;
    }

    /**
     * Returns a list of wrapper objects containing the module names and any records these objects represent.
     * @param modulesToRecords The graph to take the list out of
     * @param moduleName The name of the module to check in the graph.
     * @return a list of merge candidates, wrapped up with additional names via a RecordWrapper object.
     */
    private List<RecordWrapper> getRecordsOfType(final NUDependency modulesToRecords, final String moduleName) {
        List<RecordWrapper> result = new ArrayList<RecordWrapper>();
        Iterator iterator = modulesToRecords.iterator();

        while (iterator.hasNext()) {
            Map<String, String> moduleNames = (Map<String, String>) iterator.next();
            String name = moduleNames.get(moduleName);

            // The key matches if it holds the module name anywhere, so records merged by earlier
            // rules still count as this module's type. This is what lets rules chain.
            if (name != null) {
                List records = modulesToRecords.getDependants(moduleNames);
                RecordWrapper wrapper = new RecordWrapper(moduleNames, records);
                result.add(wrapper);
            }
        }

        return result;
    }

    /**
     * Merge two records. The copy and drop fields of the rule are then applied to the merged record.
     * @param record to merge
     * @param candidate to merge
     * @param rule merge rule
     * @return merged record, or null if merging failed.
     */
    private ICustomerRecord merge(final ICustomerRecord record, final ICustomerRecord candidate, final MergeRule rule) {
        ICustomerRecord mergedRecord = null;

        try {
            // If copying or dropping fields fails, the handler's record is still returned, with
            // whatever fields were changed before the failure. Only a failure before or inside the
            // handler gives null.
            IMergeHandler handler = this.getMergeHandler(rule);

            mergedRecord = handler.merge(record, candidate, rule);

            List<CopyField> copyFields = rule.getCopyFields();

            // Copies run before drops, so a field that is both copied and dropped ends up removed.
            if (copyFields != null && !copyFields.isEmpty()) {
                this.applyCopyField(mergedRecord, record, candidate, copyFields);
            }

            List<DropField> dropFields = rule.getDropFields();

            if (dropFields != null && !dropFields.isEmpty()) {
                this.applyDropField(mergedRecord, dropFields);
            }
        } catch (Exception e) {
            LOGGER.error(e);
            LOGGER.error(58);
        }

        return mergedRecord;
    }

    /**
     * Determines whether two records can be merged based on the rule.
     * @param recordA record to merge
     * @param recordB record to merge
     * @param rule merge rule
     * @param recordTypes The module types for record A
     * @param candidateTypes The module types for record B.
     * @return true if the two records meet the merge rule.
     */
    private boolean canMerge(final ICustomerRecord recordA, final ICustomerRecord recordB, final MergeRule rule, final Map<String, String> recordTypes,
                             final Map<String, String> candidateTypes) {
        if (recordTypes.get(rule.getModuleA()) == null) {
            if (LOGGER.isDebug4On()) {
                LOGGER.debug4("XMLConfigurableStrategy : canMerge : [ " + recordTypes + "] does not contain A [" + rule.getModuleA() + "], returning false.");
            }

            return false;
        }

        if (candidateTypes.get(rule.getModuleB()) == null) {
            if (LOGGER.isDebug4On()) {
                LOGGER.debug4("XMLConfigurableStrategy : canMerge : [ " + candidateTypes + "] does not contain B [" + rule.getModuleB() + "], returning false.");
            }

            return false;
        }

        // Every merge field must match. An empty list means any A record can merge with any B
        // record.
        List<MergeField> mergeFields = rule.getMergeFields();

        for (int i = 0; i < mergeFields.size(); i++) {
            MergeField mergeField = mergeFields.get(i);
            Object fieldAValue = null;
            Object fieldBValue = null;

            try {
                fieldAValue = getPropertyValue(recordA, mergeField.getFieldA());
                fieldBValue = getPropertyValue(recordB, mergeField.getFieldB());

                if (!compareFieldValues(fieldAValue, fieldBValue, mergeField)) {
                    return false;
                }
            } catch (Exception e) {
                LOGGER.error(e);
                LOGGER.error(63);
                return false;
            }
        }

        return true;
    }

    /**
     * Copy field information from one record to another. The <code>targetRecord</code>, if specified in the rule,
     * has to be a map of fields/values.
     * @param targetRecord record to copy field info into
     * @param recordA merge source
     * @param recordB merge target
     * @param copyFields a list of fields to copy info from.
     * @throws MergeException if any exception occurs
     */
    private void applyCopyField(final ICustomerRecord targetRecord, final ICustomerRecord recordA, final ICustomerRecord recordB, final List<CopyField> copyFields)
            throws MergeException {
        // Copying writes fields directly into the merged record, so the handler must return a Map.
        // Otherwise the rule fails with an exception.
        if (!(targetRecord instanceof Map)) {
            throw new MergeException(LOGGER.error(61));
        }

        Map targetMap = (Map) targetRecord;

        for (CopyField copyField : copyFields) {
            ICustomerRecord sourceRecord = null;

            // Record A is checked first, so when both records have the source module name, the
            // value comes from A.
            if (recordA.getModuleName().equals(copyField.getSourceType())) {
                sourceRecord = recordA;
            } else if (recordB.getModuleName().equals(copyField.getSourceType())) {
                sourceRecord = recordB;
            }

            if (sourceRecord == null) {
                throw new MergeException(LOGGER.error(62, new Object[] {copyField.getSourceType()}));
            }

            try {
                String fieldName = copyField.getField();
                Object propValue = getPropertyValue(sourceRecord, fieldName);
                // The value is stored under the same field name, even when the source value is
                // null.
                targetMap.put(fieldName, propValue);
            } catch (Exception e) {
                LOGGER.error(e);
                throw new MergeException(e);
            }
        }
    }

    /**
     * Drop (remove) fields from a record. The <code>targetRecord</code> must be a map.
     * @param targetRecord target record to remove values
     * @param dropFields list of field
     * @throws MergeException if any exception occurs
     */
    private void applyDropField(final ICustomerRecord targetRecord, final List<DropField> dropFields)
            throws MergeException {
        // Dropping removes keys from the merged record, so it must be a Map. Missing fields are
        // ignored.
        if (!(targetRecord instanceof Map)) {
            throw new MergeException(LOGGER.error(60));
        }

        Map targetMap = (Map) targetRecord;

        for (DropField dropField : dropFields) {
            String fieldName = dropField.getField();
            targetMap.remove(fieldName);
        }
    }

    /**
     * Compare fields. This method gets the comparer specified in the merge field
     * object and uses it to compare the fields.
     * @param fieldA one of the fields to be compared
     * @param fieldB the other field to be compared
     * @param field the configuration object for the current merge field.
     * @return true when the values match according to the specified comparator.
     * @throws ClassNotFoundException Exception
     * @throws InstantiationException Exception
     * @throws IllegalAccessException Exception
     * @throws MergeException if any exception occurs
     */
    private boolean compareFieldValues(final Object fieldA, final Object fieldB, final MergeField field)
            throws ClassNotFoundException, InstantiationException, IllegalAccessException, MergeException {
        IFieldComparator comparator = getFieldComparator(field);

        return comparator.compare(fieldA, fieldB, field);
    }

    /**
     * Reflection/caching method used to get the correct merge handler. If no merge handler is specified, a map merge handler is used.
     * @param rule containing merge handler info
     * @return the correct merge handler
     * @throws IllegalAccessException Exception
     * @throws ClassNotFoundException Exception
     * @throws InstantiationException Exception
     */
    private IMergeHandler getMergeHandler(final MergeRule rule) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        MergeHandler handler = rule.getMergeHandler();

        // Rules without a handler all share the single default handler instance.
        if (handler == null) {
            return this.defaultMergeHandler;
        }

        String handlerClass = handler.getClassname();

        if (!this.mergeHandlerCache.containsKey(handlerClass)) {
            // The class needs an accessible no-argument constructor. Each instance is created once
            // per class name and then shared by all rules that name it.
            IMergeHandler instance = (IMergeHandler) Class.forName(handlerClass).newInstance();
            this.mergeHandlerCache.put(handlerClass, instance);
        }

        return this.mergeHandlerCache.get(handlerClass);
    }

    /**
     * Reflection/caching method used to get the correct field comparator. If no comparator is specified, the object equality
     * comparator is used.
     * @param field config bean
     * @return field comparator
     * @throws IllegalArgumentException non implemented comparator specified
     * @throws IllegalAccessException Exception
     * @throws ClassNotFoundException Exception
     * @throws InstantiationException Exception
     */
    private IFieldComparator getFieldComparator(final MergeField field)
            throws ClassNotFoundException, InstantiationException, IllegalAccessException, IllegalArgumentException {
        FieldComparator comparator = field.getComparator();

        // A merge field without a comparator falls back to object equality.
        if (comparator == null) {
            return this.predefinedComparatorCache.get(FIELD_COMPARATOR_OBJECT_EQUALITY);
        }

        String comparatorClass = comparator.getClassname();

        // A class name takes precedence over a type. Only when no class name is given is the type
        // looked up among the predefined comparators.
        if (comparatorClass != null) {
            if (!this.fieldComparatorCache.containsKey(comparatorClass)) {
                IFieldComparator instance = (IFieldComparator) Class.forName(comparatorClass).newInstance();
                this.fieldComparatorCache.put(comparatorClass, instance);
            }

            return this.fieldComparatorCache.get(comparatorClass);
        }

        String comparatorType = comparator.getType();
        IFieldComparator instance = this.predefinedComparatorCache.get(comparatorType);

        if (instance == null) {
            throw new IllegalArgumentException(LOGGER.error(59, new Object[] {comparatorType}));
        }

        return instance;
    }

    /**
     * Install the default (out of the box) comparator implementations. The installed comparators are stored in
     * <code>predefinedComparatorCache</code>. Currently: string and objectEquality.
     */
    private void initialisePredefinedComparators() {
        this.predefinedComparatorCache.put(FIELD_COMPARATOR_STRING, new StringComparator());
        this.predefinedComparatorCache.put(FIELD_COMPARATOR_OBJECT_EQUALITY, new ObjectEqualityComparator());
    }

    /**
     * Utility class that stores a map of module names together with the records belonging to them.
     */
    public class RecordWrapper {
        private Map<String, String> moduleNames = null;
        private List<ICustomerRecord> records = null;

        /**
         * Class constructor.
         * @param moduleNames currently merged modules
         * @param records records with that module mergedRecords
         */
        public RecordWrapper(final Map<String, String> moduleNames, final List<ICustomerRecord> records) {
            // The map and list are stored as given, not copied. Changes made through the getters
            // therefore act on the caller's objects.
            this.moduleNames = moduleNames;
            this.records = records;
        }

        /**
         * Returns merged module names.
         * @return module's merged that compose the record
         */
        public Map<String, String> getModuleNames() {
            return this.moduleNames;
        }

        /**
         * Returns the records are composing the module.
         * @return merged records for that module
         */
        public List<ICustomerRecord> getCustomerRecords() {
            return this.records;
        }
    }
}
