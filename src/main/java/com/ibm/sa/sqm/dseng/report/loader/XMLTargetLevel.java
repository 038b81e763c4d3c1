/*
 * Adds a target rollup level to a resource binding that XMLResource has already made on the
 * current field, when a target element starts. It checks that the field is a resource or
 * resource-attribute field with no target yet. It then uses the stored KPI field index to reach
 * the table field and its resource type's rollup levels, and finds the requested level by name or
 * display label. The level, the resolved target attribute and that attribute's SQL type are
 * written to the field's ResourceSpec and to the field, and each failed check throws
 * ParsingException.
 */
package com.ibm.sa.sqm.dseng.report.loader;

import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.rm.dom.type.RTAttribute;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;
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

public final class XMLTargetLevel extends GenericSAXElement {
    
    private CTLogger logger = null;
    
    public XMLTargetLevel(CTLogger logger) {
        super("target");
        this.logger = logger;
    }
    
    public void handleStart(GenericSAXBroker broker,
                            Attributes attrs)
            throws ParsingException {
        // get broker
        ReportParser reportSAXBroker = (ReportParser)broker;
        
        // get parent objects from broker
        com.ibm.sa.sqm.dseng.report.api.ReportDefinition report = reportSAXBroker.getReport();
        KPITable currentTable = reportSAXBroker.getCurrentTable();
        Field currentField = reportSAXBroker.getCurrentField();
        
        // retrieve attribute values
        String levelName = attrs.getValue("level");
        String attribute = attrs.getValue("attribute");
        
        // The level name is required before anything else is checked, so a missing level reports
        // that error even when the field is not a resource field.
        if (ParsingHelper.isNullOrEmpty(levelName)) {
            Object[] params = {report.getLabel(), currentField.getLabel()};
            throw new ParsingException(this.logger.error(ErrorCodes.MISSING_OR_EMPTY_RESOURCE_TARGET_LEVEL, params));
        }
        
        // validate that field must be a resource type
        if ((currentField.getType() != Field.Type.RESOURCE) && (currentField.getType() != Field.Type.RESOURCEATTR)) {
            Object[] params = {report.getLabel(), currentField.getLabel()};
            throw new ParsingException(this.logger.error(ErrorCodes.TARGET_TAG_OUTSIDE_RESOURCE, params));
        }
        
        // A field takes at most one target: a second target element on the same field fails here
        // instead of overwriting the first.
        if (currentField.getResourceType().getTargetLevel() != null) {
            Object[] params = {report.getLabel(), currentField.getLabel(), levelName};
            throw new ParsingException(this.logger.error(ErrorCodes.RESOURCE_WITH_MULTIPLE_TARGETS, params));
        }
        
        // check if specified level is valid
        ResourceSpec resource = currentField.getResourceType();
        // The index was recorded when the resource was bound, so this finds the same table field
        // whose resource type was matched.
        KPITableField field = currentTable.getFields()[currentField.getKpiFieldIndex()];
        RollupLevel[] levels = field.getResourceType().getLevels();
        RollupLevel level = null;
        boolean foundLevel = false;
        // Levels are tried in order and the first whose name or display label equals the text
        // exactly, including case, is used; for example, "Region" matches a level named "region"
        // only if its display label is "Region".
        for (int iter = 0; iter < levels.length; iter++) {
            level = levels[iter];
            if (levelName.equals(level.getName()) ||
                    levelName.equals(level.getDisplayLabel())) {
                foundLevel = true;
                resource.setTargetLevel(level);
                setTargetAttribute(field,
                                   resource,
                                   attribute,
                                   report,
                                   currentField);
                // The field's data type changes to the target attribute's type, for example
                // VARCHAR when no attribute is given, replacing the type set at binding.
                currentField.setDataType(resource.getTargetAttributeType());
                break;
            }
        }
        
        // Checked after the loop because a match breaks out early; no match leaves the resource
        // spec unchanged.
        if (!foundLevel) {
            Object[] params = {report.getLabel(), currentField.getLabel(), levelName, field.getResourceType().getName()};
            throw new ParsingException(this.logger.error(ErrorCodes.TARGET_LEVEL_NOT_FOUND, params));
        }
    }
    
    /**
     * Same resolution as the resource attribute, with the same userlabel/VARCHAR default and
     * undefined-attribute error, but the results are written to the target attribute slots of the
     * spec.
     */
    private void setTargetAttribute(KPITableField field,
                                    ResourceSpec resource,
                                    String attribute,
                                    ReportDefinition report,
                                    Field currentField)
            throws ParsingException {
        if (attribute == null) {
            resource.setTargetAttributeName("userlabel");
            resource.setTargetAttributeType(Types.VARCHAR);
        }
        else {
            RTAttribute attr = field.getResourceType().findAttribute(attribute);
            if (attr == null) {
                Object[] params = {report.getLabel(), currentField.getLabel(), resource.getType(), attribute};
                throw new ParsingException(this.logger.error(ErrorCodes.UNDEFINED_RESOURCE_ATTRIBUTE, params));
            }
            resource.setTargetAttributeName(attr.getName());
            resource.setTargetAttributeType(attr.getType());
        }
    }
}
