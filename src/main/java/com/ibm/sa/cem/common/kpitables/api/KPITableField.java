/*
 * Describes one column of a KPI table: its name, SQL type descriptor, role (Type), resource and
 * rollup information, visibility, source expression and aggregator, cause settings, table name and
 * partition. Values are set one at a time through setters after the no-argument constructor. Type
 * starts as NONE and visible as true, and the other fields start as null or false. KPITableCache
 * collects visible RESOURCEID fields as resource fields and takes cause code and cause type from
 * the first field whose causeCode is set.
 */
package com.ibm.sa.cem.common.kpitables.api;

import com.caldazo.jdbc.type.dictionary.TypeDescriptor;
import com.caldazo.sm.rm.cache.spi.CachedResourceType;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;

public class KPITableField {

    public static enum Type {NONE,STARTTIME,ENDTIME,STARTTIME_FK,ENDTIME_FK,STARTTIME_ID,ENDTIME_ID,RESOURCEID,ATTRIBUTE,BATCHID,GI,KPI, CUSTOMER};
    
    private String name;
    
    private TypeDescriptor typeDescriptor;

    private Type type = Type.NONE;
    
    private CachedResourceType resourceType;
    
    /**
     * Null until setRollupLevel is called, and getRollupLevelName throws NullPointerException
     * while it is null.
     */
    private RollupLevel rollupLevel = null;
    
    /**
     * Defaults to true; a RESOURCEID field set invisible is left out of the resource types
     * KPITableCache returns for its table.
     */
    private boolean visible = true;
    
    private String sourceFieldExpression;
    
    private String sourceAggregator;
    
    private CachedResourceType causeType;

    /**
     * Setting this to non-null is what marks the field as a cause context field.
     */
    private CachedResourceType causeCode = null;
    
    private String resourceRole;
    
    private boolean customResourceType = false;
    
    private String tableName = null;
    
    private String partition = null;
    
    public KPITableField() {
        
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public TypeDescriptor getTypeDescriptor() {
        return typeDescriptor;
    }

    public void setTypeDescriptor(TypeDescriptor typeDescriptor) {
        this.typeDescriptor = typeDescriptor;
    }
    
    public String getResourceRole() {
        return resourceRole;
    }

    public void setResourceRole(String resourceRole) {
        this.resourceRole = resourceRole;
    }

    public CachedResourceType getResourceType() {
        return resourceType;
    }

    public void setResourceType(CachedResourceType resourceType) {
        this.resourceType = resourceType;
    }

    public RollupLevel getRollupLevel() {
        return rollupLevel;
    }

    public void setRollupLevel(RollupLevel rollup) {
        this.rollupLevel = rollup;
    }

    public String getRollupLevelName() {
        return rollupLevel.getName();
    }
    
    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean isVisible) {
        this.visible = isVisible;
    }

    public String getSourceAggregator() {
        return sourceAggregator;
    }

    public void setSourceAggregator(String sourceAggregator) {
        this.sourceAggregator = sourceAggregator;
    }

    public String getSourceFieldExpression() {
        return sourceFieldExpression;
    }

    public void setSourceFieldExpression(String sourceFieldExpression) {
        this.sourceFieldExpression = sourceFieldExpression;
    }

    public CachedResourceType getCauseType() {
        return causeType;
    }

    public void setCauseType(CachedResourceType causeType) {
        this.causeType = causeType;
    }

    public CachedResourceType getCauseCode() {
        return causeCode;
    }

    public void setCauseCode(CachedResourceType causeCode) {
        this.causeCode = causeCode;
    }

    /**
     * Depends only on causeCode, so a field with a cause type but no cause code does not count,
     * and its cause type is ignored by KPITableCache.
     */
    public boolean isCauseContextField() {
        return causeCode != null;
    }
    
    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public boolean isCustomResourceType() {
        return customResourceType;
    }

    public void setCustomResourceType(boolean customResourceType) {
        this.customResourceType = customResourceType;
    }

    public String getPartition() {
        return partition;
    }

    public void setPartition(String partition) {
        this.partition = partition;
    }
    
}
