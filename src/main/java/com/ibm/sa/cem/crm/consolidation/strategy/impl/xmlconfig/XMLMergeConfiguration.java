/*
 * Reads an XML merge configuration with SAX and turns it into a list of MergeRule objects, sorted
 * by their natural ordering once the document has been read. The outer class acts as the broker:
 * its constructor registers one inner element handler per tag, and parse hands this instance to a
 * GenericSAXParser so that every callback works on the same state. Each start handler checks its
 * attributes and that the top of the shared parseStack holds the expected parent, then pushes its
 * own model object. The matching end handler pops that object and attaches it to the parent it
 * peeks. A mergerule end moves the finished rule into mergeRules after rejecting a repeated
 * precedence, and parse requires the stack to be empty afterwards.
 */
package com.ibm.sa.cem.crm.consolidation.strategy.impl.xmlconfig;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;
import com.caldazo.xml.sax.GenericSAXParser;
import com.ibm.sa.cem.crm.consolidation.strategy.impl.xmlconfig.model.ComparatorParameter;
import com.ibm.sa.cem.crm.consolidation.strategy.impl.xmlconfig.model.ConcatenateField;
import com.ibm.sa.cem.crm.consolidation.strategy.impl.xmlconfig.model.CopyField;
import com.ibm.sa.cem.crm.consolidation.strategy.impl.xmlconfig.model.DropField;
import com.ibm.sa.cem.crm.consolidation.strategy.impl.xmlconfig.model.DuplicateParameterException;
import com.ibm.sa.cem.crm.consolidation.strategy.impl.xmlconfig.model.FieldComparator;
import com.ibm.sa.cem.crm.consolidation.strategy.impl.xmlconfig.model.MergeField;
import com.ibm.sa.cem.crm.consolidation.strategy.impl.xmlconfig.model.MergeHandler;
import com.ibm.sa.cem.crm.consolidation.strategy.impl.xmlconfig.model.MergeRule;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

import org.xml.sax.Attributes;

/**
 * This class parses the XML merge rule configuration file taking care of
 * precedence. Rules sharing the same precedence are rejected and the parsed
 * rules are sorted after parsing.
 */
public class XMLMergeConfiguration extends GenericSAXBroker {
    /**
     * Shared by the outer class and all inner element handlers; each validation failure is logged
     * through it, and the value returned by error(...) becomes the ParsingException message.
     */
    private static final CTLogger LOGGER = LoggingManager
            .getLogger(XMLMergeConfiguration.class);

    /**
     * Holds only rules whose closing tag has been reached. It is cleared at the start of each
     * parse and sorted only when a parse completes without an exception.
     */
    private List<MergeRule> mergeRules; // ordered on precedence

    /**
     * Holds the chain of open elements as model objects, from the outermost mergerule down to the
     * element being read. Start handlers push and end handlers pop, so a well-formed document
     * leaves it empty.
     */
    private Stack<Object> parseStack;

    /**
     * Constructs an XML merge rule configuration file parser that will build
     * the merge rules according to the configuration set by the user. Merge
     * rule precedence is taken care of in this object itself.
     */
    public XMLMergeConfiguration() {
        // Both collections are created here and reused across parses; parse clears them rather
        // than replacing them.
        parseStack = new Stack<Object>();
        mergeRules = new ArrayList<MergeRule>();
        // Each handler is an inner class bound to this instance, so its push and peek calls reach
        // this object's parseStack.
        try {
            super.addGenericSAXElement(new MergeRuleElement());
            super.addGenericSAXElement(new MergeFieldElement());
            super.addGenericSAXElement(new CopyFieldElement());
            super.addGenericSAXElement(new ConcatenateFieldElement());
            super.addGenericSAXElement(new DropFieldElement());
            super.addGenericSAXElement(new ComparatorElement());
            super.addGenericSAXElement(new ParameterElement());
            super.addGenericSAXElement(new MergeHandlerElement());
        } catch (Exception e) {
            // A registration failure is only logged, so construction still succeeds with whatever
            // handlers were added before the failure, and tags without a handler are not turned
            // into model objects.
            LOGGER.error(e);
        }
    }

    /**
     * Returns the merge rules after a successful parse of the configuration
     * file. If no parse has been performed yet, the list will be empty.
     *
     * @return The merge rules as parsed from the XML file.
     */
    public List<MergeRule> getMergeRules() {
        // return a copy;
        return new ArrayList<MergeRule>(mergeRules);
    }

    /**
     * This method will parse the XML configuration file from the inputStream
     * and register the different merge rules.
     *
     * @param is
     *            The inputstream with the XML content.
     * @throws ParsingException
     *             If the XML cannot be parsed, this exception is thrown.
     */
    public void parse(InputStream is) throws ParsingException {
        // Clearing here lets one instance be parsed repeatedly; a second parse replaces the
        // earlier rules instead of adding to them.
        mergeRules.clear();
        // A parse that threw midway can leave objects on the stack, so it is reset before reuse.
        parseStack.clear();
        if (LOGGER.isDebug4On()) {
            LOGGER
                    .debug4("XMLMergeConfiguration: parsing configuration...");
        }
        // The handler is given this broker, so the element callbacks registered in the constructor
        // fire while handler.parse runs.
        GenericSAXParser handler = new GenericSAXParser();
        handler.getGenericSAXHandler().setGenericSAXBroker(this);
        handler.parse(is);
        // An object still on the stack means some handleStart ran without its handleEnd, so the
        // result is refused even though the SAX parse returned.
        if (!parseStack.isEmpty()) {
            // something is wrong!
            throw new ParsingException(LOGGER.error(25));
        }
        // order the lists based on precedence
        Collections.sort(mergeRules);
    }

    /**
     * Verifies that the merge rules are sound by validating each rule.
     * 
     * @throws MergeConfigurationException
     *             When not well defined.
     */
    public void validate() throws MergeConfigurationException {
        // Stops at the first rule whose validate throws; later rules are not checked. Calling this
        // before parse checks nothing because the list is empty.
        for (MergeRule rule : mergeRules) {
            rule.validate();
        }
    }

    /**
     * These four wrappers give the inner element classes access to the outer instance's
     * parseStack.
     */
    private void pushStack(Object obj) {
        parseStack.push(obj);
    }

    private Object popStack() {
        return parseStack.pop();
    }

    /**
     * Throws EmptyStackException on an empty stack, which is why every start handler checks
     * getStackSize before peeking.
     */
    private Object peekStack() {
        return parseStack.peek();
    }

    private int getStackSize() {
        return parseStack.size();
    }

    /************************* PARSING CALLBACKS *******************************/

    public class MergeRuleElement extends GenericSAXElement {
        /**
         * Tag and attribute names are matched as written, so they are case sensitive in the
         * configuration file.
         */
        private static final String ELEMENT_MERGERULE = "mergerule";

        private static final String ATTRIBUTE_PRECEDENCE = "precedence";

        private static final String ATTRIBUTE_MODULEA = "moduleA";

        private static final String ATTRIBUTE_MODULEB = "moduleB";

        public MergeRuleElement() {
            super(ELEMENT_MERGERULE);
        }

        @Override
        public void handleStart(GenericSAXBroker broker, Attributes attributes)
                throws ParsingException {

            // The rule is built in full here, but it only reaches mergeRules in handleEnd, after
            // its child elements have been attached.
            MergeRule rule = new MergeRule();

            String moduleA = attributes.getValue(ATTRIBUTE_MODULEA);
            // A missing or blank moduleA or moduleB gives the same logged error.
            if (moduleA == null || moduleA.trim().length() == 0) {
                throw new ParsingException(LOGGER.error(69));
            }
            rule.setModuleA(moduleA);

            String moduleB = attributes.getValue(ATTRIBUTE_MODULEB);
            if (moduleB == null || moduleB.trim().length() == 0) {
                throw new ParsingException(LOGGER.error(69));
            }
            rule.setModuleB(moduleB);

            // Precedence is required and must be a non-negative int: "0" and "12" are accepted,
            // "-1" fails the range check, and "abc" or " 5" fail inside parseInt because it does
            // not trim.
            String precendenceStr = attributes.getValue(ATTRIBUTE_PRECEDENCE);

            if (precendenceStr == null || precendenceStr.trim().length() == 0) {
                throw new ParsingException(LOGGER.error(27));
            }
            try {
                int precendence = Integer.parseInt(precendenceStr);
                if (precendence < 0) {
                    // This ParsingException is not a NumberFormatException, so it passes the catch
                    // below unchanged and carries the same error as an unparsable value.
                    throw new ParsingException(LOGGER.error(28));
                }
                rule.setPrecendence(precendence);
            } catch (NumberFormatException e) {
                throw new ParsingException(LOGGER.error(28));
            }

            // Unlike the child elements, no parent is checked here, so a mergerule can start at
            // any depth.
            pushStack(rule);
        }

        @Override
        public void handleEnd(GenericSAXBroker broker, String value)
                throws ParsingException {
            // The broker is the instance passed in parse, so the cast lets this handler reach its
            // rule list.
            XMLMergeConfiguration config = (XMLMergeConfiguration) broker;
            // The popped object is this element's own rule, because each child handler removes
            // what it pushed before this end tag is reached.
            MergeRule rule = (MergeRule) popStack();

            // check that there is no other mergerule with the same precedence
            for (MergeRule existingRule : config.mergeRules) {
                if (existingRule.getPrecendence() == rule.getPrecendence()) {
                    throw new ParsingException(LOGGER.error(29));
                }
            }
            config.mergeRules.add(rule);
        }
    }

    public class MergeFieldElement extends GenericSAXElement {
        private static final String ELEMENT_MERGEFIELD = "mergeField";

        private static final String ATTRIBUTE_FIELDA = "propertyA";

        private static final String ATTRIBUTE_FIELDB = "propertyB";

        public MergeFieldElement() {
            super(ELEMENT_MERGEFIELD);
        }

        @Override
        public void handleStart(GenericSAXBroker broker, Attributes attributes)
                throws ParsingException {
            // A mergeField is accepted only directly inside a mergerule, so the MergeRule cast in
            // handleEnd holds.
            if (getStackSize() < 1 || !(peekStack() instanceof MergeRule)) {
                throw new ParsingException(LOGGER.error(34));
            }
            MergeField mergeField = new MergeField();

            String fieldA = attributes.getValue(ATTRIBUTE_FIELDA);
            // propertyA is required; it is stored as given, including surrounding spaces.
            if (fieldA == null || fieldA.trim().length() == 0) {
                throw new ParsingException(LOGGER.error(35));
            }

            String fieldB = attributes.getValue(ATTRIBUTE_FIELDB);
            // A missing or blank propertyB falls back to propertyA, so propertyA="email" alone
            // gives a field with email on both sides.
            if (fieldB == null || fieldB.trim().length() == 0) {
                // same as a!
                fieldB = fieldA;
            }
            mergeField.setFieldA(fieldA);
            mergeField.setFieldB(fieldB);

            // now put it in the stack
            pushStack(mergeField);
        }

        @Override
        public void handleEnd(GenericSAXBroker broker, String value)
                throws ParsingException {
            // Pops this field and leaves the parent rule on the stack so that the rule's own end
            // handler can pop it later.
            MergeField field = (MergeField) popStack();
            MergeRule rule = (MergeRule) peekStack();

            rule.addMergeField(field);
        }
    }

    public class ComparatorElement extends GenericSAXElement {
        private static final String ELEMENT_COMPARATOR = "comparator";

        private static final String ATTRIBUTE_CLASSNAME = "classname";

        private static final String ATTRIBUTE_TYPE = "type";

        public ComparatorElement() {
            super(ELEMENT_COMPARATOR);
        }

        @Override
        public void handleStart(GenericSAXBroker broker, Attributes attributes)
                throws ParsingException {
            // A comparator is accepted only inside a mergeField, so the MergeField cast in
            // handleEnd holds.
            if (getStackSize() < 1 || !(peekStack() instanceof MergeField)) {
                throw new ParsingException(LOGGER.error(36));
            }
            FieldComparator comparator = new FieldComparator();

            String className = attributes.getValue(ATTRIBUTE_CLASSNAME);
            String type = attributes.getValue(ATTRIBUTE_TYPE);

            // At least one of classname and type must be non-blank.
            if ((className == null || className.trim().length() == 0)
                    && (type == null || type.trim().length() == 0)) {
                throw new ParsingException(LOGGER.error(37));
            }

            // Any use of both attributes is refused, even when one of them is blank; classname=""
            // with type="t" passes the check above but fails here.
            if (className != null && type != null) {
                throw new ParsingException(LOGGER.error(38));
            }
            // After the two checks exactly one attribute is present, so only one of these setters
            // runs.
            if (className != null) {
                comparator.setClassname(className);
            }
            if (type != null) {
                comparator.setType(type);
            }

            // now put it in the stack
            pushStack(comparator);
        }

        @Override
        public void handleEnd(GenericSAXBroker broker, String value)
                throws ParsingException {
            FieldComparator comparator = (FieldComparator) popStack();
            MergeField field = (MergeField) peekStack();

            // Nested comparators are not possible because the start check requires a MergeField on
            // top, so the comparator is attached once its parameters have been added.
            field.setComparator(comparator);
        }
    }

    public class ParameterElement extends GenericSAXElement {
        private static final String ELEMENT_PARAMETER = "parameter";

        private static final String ATTRIBUTE_NAME = "name";

        private static final String ATTRIBUTE_VALUE = "value";

        public ParameterElement() {
            super(ELEMENT_PARAMETER);
        }

        /**
         * A parameter is accepted only directly inside a comparator. handleEnd casts the element
         * below the parameter to FieldComparator.
         */
        @Override
        public void handleStart(GenericSAXBroker broker, Attributes attributes)
                throws ParsingException {
            // The logged error used here is the same as for an unbalanced stack at the end of
            // parse.
            if (getStackSize() < 1 || !(peekStack() instanceof FieldComparator)) {
                throw new ParsingException(LOGGER.error(25));
            }
            ComparatorParameter comparatorParam = new ComparatorParameter();

            String name = attributes.getValue(ATTRIBUTE_NAME);
            String value = attributes.getValue(ATTRIBUTE_VALUE);

            // Both name and value must be non-blank; they are stored untrimmed.
            if (name == null || name.trim().length() == 0) {
                throw new ParsingException(LOGGER.error(39));
            }
            if (value == null || value.trim().length() == 0) {
                throw new ParsingException(LOGGER.error(40));
            }

            comparatorParam.setName(name);
            comparatorParam.setValue(value);

            // now put it in the stack
            pushStack(comparatorParam);
        }

        @Override
        public void handleEnd(GenericSAXBroker broker, String value)
                throws ParsingException {
            ComparatorParameter param = (ComparatorParameter) popStack();
            FieldComparator fieldComp = (FieldComparator) peekStack();

            try {
                // A parameter whose name has already been bound on the same comparator is refused
                // through DuplicateParameterException, which is rethrown as a parse error.
                fieldComp.addParameter(param);
            } catch (DuplicateParameterException e) {
                // already bound
                throw new ParsingException(LOGGER.error(41));
            }
        }
    }

    public class CopyFieldElement extends GenericSAXElement {
        private static final String ELEMENT_COPY_FIELD = "copyField";

        private static final String ATTRIBUTE_FIELD = "property";
        
        /**
         * The module attribute is stored as the copy field's source type.
         */
        private static final String ATTRIBUTE_SOURCE_TYPE = "module";

        public CopyFieldElement() {
            super(ELEMENT_COPY_FIELD);
        }

        @Override
        public void handleStart(GenericSAXBroker broker, Attributes attributes)
                throws ParsingException {
            // A copyField is accepted only directly inside a mergerule, so the MergeRule cast in
            // handleEnd holds.
            if (getStackSize() < 1 || !(peekStack() instanceof MergeRule)) {
                throw new ParsingException(LOGGER.error(42));
            }
            CopyField copyField = new CopyField();

            String field = attributes.getValue(ATTRIBUTE_FIELD);
            String sourceType = attributes.getValue(ATTRIBUTE_SOURCE_TYPE);

            // Both property and module are required and non-blank.
            if (field == null || field.trim().length() == 0) {
                throw new ParsingException(LOGGER.error(43));
            }

            if (sourceType == null || sourceType.trim().length() == 0) {
                throw new ParsingException(LOGGER.error(44));
            }

            copyField.setField(field);
            copyField.setSourceType(sourceType);

            // now put it in the stack
            pushStack(copyField);

        }

        @Override
        public void handleEnd(GenericSAXBroker broker, String value)
                throws ParsingException {
            // Pops this copy field and attaches it to the enclosing rule, which stays on the
            // stack.
            CopyField field = (CopyField) popStack();
            MergeRule rule = (MergeRule) peekStack();

            rule.addCopyField(field);
        }
    }

    public class DropFieldElement extends GenericSAXElement {
        private static final String ELEMENT_DROP_FIELD = "dropField";

        private static final String ATTRIBUTE_FIELD = "property";

        public DropFieldElement() {
            super(ELEMENT_DROP_FIELD);
        }

        @Override
        public void handleStart(GenericSAXBroker broker, Attributes attributes)
                throws ParsingException {
            // A dropField is accepted only directly inside a mergerule.
            if (getStackSize() < 1 || !(peekStack() instanceof MergeRule)) {
                throw new ParsingException(LOGGER.error(45));
            }
            DropField dropField = new DropField();

            String field = attributes.getValue(ATTRIBUTE_FIELD);

            // The property attribute is the only data a drop field carries, so a blank value is
            // refused.
            if (field == null || field.trim().length() == 0) {
                throw new ParsingException(LOGGER.error(46));
            }

            dropField.setField(field);

            // now put it in the stack
            pushStack(dropField);

        }

        @Override
        public void handleEnd(GenericSAXBroker broker, String value)
                throws ParsingException {
            // Pops this drop field and hands it to the enclosing rule, which stays on the stack.
            DropField field = (DropField) popStack();
            MergeRule rule = (MergeRule) peekStack();

            rule.addDropField(field);
        }
    }

    public class MergeHandlerElement extends GenericSAXElement {
        private static final String ELEMENT_MERGE_HANDLER = "mergeHandler";

        private static final String ATTRIBUTE_CLASSNAME = "classname";

        public MergeHandlerElement() {
            super(ELEMENT_MERGE_HANDLER);
        }

        @Override
        public void handleStart(GenericSAXBroker broker, Attributes attributes)
                throws ParsingException {
            // A mergeHandler is accepted only directly inside a mergerule.
            if (getStackSize() < 1 || !(peekStack() instanceof MergeRule)) {
                throw new ParsingException(LOGGER.error(47));
            }
            MergeHandler mergeHandler = new MergeHandler();

            // The variable holds the classname attribute, which must be non-blank.
            String field = attributes.getValue(ATTRIBUTE_CLASSNAME);

            if (field == null || field.trim().length() == 0) {
                throw new ParsingException(LOGGER.error(48));
            }

            mergeHandler.setClassname(field);

            // now put it in the stack
            pushStack(mergeHandler);
        }

        @Override
        public void handleEnd(GenericSAXBroker broker, String value)
                throws ParsingException {
            // Pops this handler and sets it on the enclosing rule through setMergeHandler rather
            // than adding it to a list.
            MergeHandler handler = (MergeHandler) popStack();
            MergeRule rule = (MergeRule) peekStack();

            rule.setMergeHandler(handler);
        }
    }

    public class ConcatenateFieldElement extends GenericSAXElement {
        private static final String ELEMENT_CONCONCATENATE_FIELD = "concatenateField";

        private static final String ATTRIBUTE_FIELD = "field";

        private static final String ATTRIBUTE_CANDIDATE_FIELD = "candidateField";

        private static final String ATTRIBUTE_TARGET_FIELD = "targetField";

        public ConcatenateFieldElement() {
            super(ELEMENT_CONCONCATENATE_FIELD);
        }

        @Override
        public void handleStart(GenericSAXBroker broker, Attributes attributes)
                throws ParsingException {
            // A concatenateField is accepted only directly inside a mergerule.
            if (getStackSize() < 1 || !(peekStack() instanceof MergeRule)) {
                throw new ParsingException(LOGGER.error(49));
            }
            ConcatenateField concatField = new ConcatenateField();

            String field = attributes.getValue(ATTRIBUTE_FIELD);
            String candidateField = attributes.getValue(ATTRIBUTE_CANDIDATE_FIELD);
            String targetField = attributes.getValue(ATTRIBUTE_TARGET_FIELD);

            // All three attributes, field, candidateField and targetField, are required, and each
            // missing or blank one has its own logged error.
            if (field == null || field.trim().length() == 0) {
                throw new ParsingException(LOGGER.error(50));
            }

            if (candidateField == null || candidateField.trim().length() == 0) {
                throw new ParsingException(LOGGER.error(51));
            }

            if (targetField == null || targetField.trim().length() == 0) {
                throw new ParsingException(LOGGER.error(52));
            }

            concatField.setField(field);
            concatField.setCandidateField(candidateField);
            concatField.setTargetField(targetField);

            // now put it in the stack
            pushStack(concatField);

        }

        @Override
        public void handleEnd(GenericSAXBroker broker, String value)
                throws ParsingException {
            // Pops this concatenation and adds it to the enclosing rule, leaving the rule on the
            // stack for its own end tag.
            ConcatenateField field = (ConcatenateField) popStack();
            MergeRule rule = (MergeRule) peekStack();

            rule.addConcatenateField(field);
        }
    }
}
