/*
 * Binds the report field currently being parsed to a column of the current KPI table when a
 * resource element starts, working from the report, table and field that the ReportParser broker
 * holds. It scans the table's fields in order and stops at the first match. A custom-resource
 * field matches on its resource type name alone; any other field must be a resource-id field whose
 * type, rollup level and role all match, as checked by isMatchingResourceField. On a match it
 * builds a ResourceSpec, records the KPI field index, sets the field type and picks an SQL data
 * type from the resolved attribute. A missing type or a scan with no match throws
 * ParsingException, with the message built by the logger's error call.
 */
package com.ibm.sa.sqm.dseng.report.loader;

import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.rm.dom.type.RTAttribute;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;
import com.ibm.sa.cem.common.kpitables.api.KPITable;
import com.ibm.sa.cem.common.kpitables.api.KPITableField;
import com.ibm.sa.sqm.dseng.report.api.Field;
import com.ibm.sa.sqm.dseng.report.api.ReportDefinition;
import com.ibm.sa.sqm.dseng.report.api.ResourceSpec;
import com.ibm.sa.sqm.dseng.util.ErrorCodes;
import com.ibm.sa.sqm.dseng.util.ParsingHelper;

import java.sql.Types;

import org.xml.sax.Attributes;

public final class XMLResource extends GenericSAXElement {
    
    /**
     * Type given to every field this element binds; RESOURCEID forces an INTEGER data type, and
     * any other value takes the data type from the resolved attribute.
     */
    private final Field.Type fieldType;
    private CTLogger logger = null;
    
    public XMLResource(String tag,
                       Field.Type type,
                       CTLogger logger) {
        super(tag);
        this.fieldType = type;
        this.logger = logger;
    }
    
    public void handleStart(GenericSAXBroker broker,
                            Attributes attrs)
            throws ParsingException {
        // get broker
        ReportParser reportSAXBroker = (ReportParser)broker;
        
        // get parent objects from broker
        com.ibm.sa.sqm.dseng.report.api.ReportDefinition report = reportSAXBroker.getReport();
        // The enclosing elements must already have set the table and field on the broker, because
        // both are dereferenced below without a check.
        KPITable currentTable = reportSAXBroker.getCurrentTable();
        Field currentField = reportSAXBroker.getCurrentField();
        
        // retrieve attribute values
        String type = attrs.getValue("type");
        String level = attrs.getValue("level");
        String role = attrs.getValue("role");
        String attribute = attrs.getValue("attribute");
        
        // Without a type there is nothing to match, so the error is raised before the scan; the
        // field label in the message comes from the current field.
        if (ParsingHelper.isNullOrEmpty(type)) {
            Object[] params = {report.getLabel(), currentField.getLabel()};
            throw new ParsingException(this.logger.error(ErrorCodes.MISSING_OR_EMPTY_RESOURCE_TYPE, params));
        }
        
        // Order matters: the first field that matches, by either rule, wins and the method
        // returns, so a later field with the same resource type is never bound.
        for (int iter = 0; iter < currentTable.getFields().length; iter++) {
            KPITableField field = currentTable.getFields()[iter];
            // Custom fields skip the level and role checks; the spec's level is copied from the
            // matched field's rollup level instead of coming from the level attribute.
            if (field.isCustomResourceType()) {

                if (field.getResourceType().getName().equals(type)) {
                
                    // The attributeType attribute is read only here, because a custom resource has
                    // no resource-type definition to look the attribute's type up in.
                    String attributeType = attrs.getValue("attributeType");

                    ResourceSpec resource = new ResourceSpec();

                    resource.setType(type);
                    resource.setCustomResourceType( true);
                    resource.setLevel(field.getRollupLevel()); 
                    // XMLTargetLevel later reads this index to get the same KPI field back, so it
                    // must be set whenever a binding succeeds.
                    currentField.setKpiFieldIndex(iter);
                    currentField.setResourceType(resource);
                    currentField.setType(this.fieldType);

                    // resource ids are integer values
                    if (fieldType == Field.Type.RESOURCEID) {
                        currentField.setDataType(Types.INTEGER);
                    }
                    else {
                        // setCustomAttribute throws IllegalArgumentException rather than
                        // ParsingException, and by then the kind, index and resource spec of
                        // currentField are already set.
                        setCustomAttribute(resource, attribute, attributeType);
                        currentField.setDataType(resource.getAttributeType());
                    }

                    return;
                }
            }
            else if (isMatchingResourceField(field, type, level, role)) {
                // resource found
                ResourceSpec resource = new ResourceSpec();
                resource.setType(type);
                // Role is recorded only for standard resources; custom bindings leave it unset.
                resource.setRole(role);
                resource.setLevel(field.getRollupLevel());
                currentField.setKpiFieldIndex(iter);
                currentField.setResourceType(resource);
                currentField.setType(this.fieldType);
                
                // resource ids are integer values
                if (fieldType == Field.Type.RESOURCEID) {
                    currentField.setDataType(Types.INTEGER);
                }
                else {
                    // May throw ParsingException when the named attribute is not on the resource
                    // type; the data type set on the next line comes from what this call stored.
                    setAttribute(field,
                                 resource,
                                 attribute,
                                 report,
                                 currentField);
                    currentField.setDataType(resource.getAttributeType());
                }
                return;
            }
        }
        
        // Reached only when no field of the table matched; type, level and role go into the
        // message so the failing binding can be identified.
        Object[] params = {report.getLabel(), currentField.getLabel(), type, level, role};
        throw new ParsingException(this.logger.error(ErrorCodes.UNKNOWN_RESOURCE_BINDING, params));
    }
    
    /**
     * Test whether the kpitablefield matches the resource type, level, and role.
     */
    private boolean isMatchingResourceField(KPITableField field, String type, String level, String role) {
        
        // check type or field is a resource
        if (!field.getType().equals(KPITableField.Type.RESOURCEID)) {
            return false;
        }
        //check type
        if (!field.getResourceType().getName().equals(type)) {
            return false;
        }
        // check level
        if (level == null) {
            // With no level attribute, only a field at rollup level 0 matches; for example, a
            // field rolled up to level 2 is rejected.
            if (field.getRollupLevel().getLevel() != 0) {
                return false;
            }
        }
        else {
            // A level given by name is compared with the rollup level's name only, not its display
            // label, and the comparison is case-sensitive.
            if (!field.getRollupLevel().getName().equals(level)) {
                return false;
            }            
        }
        // check role
        if (role == null) {
            // A missing role attribute matches only fields that have no role, so an unqualified
            // binding never lands on a role-specific field.
            if (field.getResourceRole() != null) {
                return false;
            }
        }
        else {
            // Calling equals on the attribute value means a field with a null role simply fails to
            // match.
            if (!role.equals(field.getResourceRole())) {
                return false;
            }            
        }
        
        return true;
    }

    /**
     * With no attribute, the spec defaults to the attribute named userlabel as VARCHAR; otherwise
     * the name is looked up on the field's resource type, and its name and SQL type are copied.
     */
    private void setAttribute(KPITableField field,
                              ResourceSpec resource,
                              String attribute,
                              ReportDefinition report,
                              Field currentField)
            throws ParsingException {
        if (attribute == null) {
            resource.setAttributeName("userlabel");
            resource.setAttributeType(Types.VARCHAR);
        }
        else {
            RTAttribute attr = field.getResourceType().findAttribute(attribute);
            if (attr == null) {
                Object[] params = {report.getLabel(), currentField.getLabel(), resource.getType(), attribute};
                throw new ParsingException(this.logger.error(ErrorCodes.UNDEFINED_RESOURCE_ATTRIBUTE, params));
            }
            resource.setAttributeName(attr.getName());
            resource.setAttributeType(attr.getType());
        }
    }
    
    /**
     * Unlike setAttribute, the attribute name is taken as given and not checked against any type
     * definition; the type string is matched, ignoring case, against the SupportedTypes constants
     * and mapped to the java.sql.Types code of the same name.
     */
    private void setCustomAttribute(ResourceSpec resource,  String attribute, String attributeType) {
        if (attribute == null || attribute.trim().length() == 0) {
            throw new IllegalArgumentException("The attribute is expected for a custom resource");
        }
        // The name is stored before the type is checked, so a bad or missing type still leaves the
        // name set on the spec when the exception is thrown.
        resource.setAttributeName(attribute);
        if (attributeType == null || attributeType.trim().length() == 0) {
            throw new IllegalArgumentException("The attribute type is expected for a custom resource");
        }
        if (SupportedTypes.VARCHAR.equalsIgnoreCase(attributeType)) {
            resource.setAttributeType(Types.VARCHAR);
        }
        else if (SupportedTypes.INTEGER.equalsIgnoreCase(attributeType)) {
            resource.setAttributeType(Types.INTEGER);
        }
        else if (SupportedTypes.DOUBLE.equalsIgnoreCase(attributeType)) {
            resource.setAttributeType(Types.DOUBLE);
        }
        else if (SupportedTypes.FLOAT.equalsIgnoreCase(attributeType)) {
            resource.setAttributeType(Types.FLOAT);
        }
        else if (SupportedTypes.DECIMAL.equalsIgnoreCase(attributeType)) {
            resource.setAttributeType(Types.DECIMAL);
        }
        else if (SupportedTypes.NUMERIC.equalsIgnoreCase(attributeType)) {
            resource.setAttributeType(Types.NUMERIC);
        }
        else if (SupportedTypes.SMALLINT.equalsIgnoreCase(attributeType)) {
            resource.setAttributeType(Types.SMALLINT);
        }
        else if (SupportedTypes.DATE.equalsIgnoreCase(attributeType)) {
            resource.setAttributeType(Types.DATE);
        }
        else if (SupportedTypes.TIMESTAMP.equalsIgnoreCase(attributeType)) {
            resource.setAttributeType(Types.TIMESTAMP);
        }
        else if (SupportedTypes.TIME.equalsIgnoreCase(attributeType)) {
            resource.setAttributeType(Types.TIME);
        }
        else {
            // Any string that matches no SupportedTypes constant, ignoring case, ends here.
            throw new IllegalArgumentException("The attribute type is not supported for a custom resource: " + attributeType);
        }
        
    }
}
