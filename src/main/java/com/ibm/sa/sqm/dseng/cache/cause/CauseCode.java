package com.ibm.sa.sqm.dseng.cache.cause;

/**
 * Representation of a cause code
 * 
 * Note that causeId is the identity of the cause item (cause code, category, outcome, type) and id refers to the unique identifier
 * assigned by the collective set of cause tables i.e. the unique id for the cause code table, category table etc are unique. 
 * 
 * 
 */
public class CauseCode {

    /**
     * Plain holder filled by CauseCodeCache. A cached code always has a cause type, but its
     * category stays null when its row names a category that was not loaded.
     */
    private CauseCategory category;
    private CauseType causeType;
    private String label;
    private String description;
    /**
     * id is the row's ID column. causeId is the CODE_ID column, which is the key CauseCodeCache
     * stores and looks codes up by.
     */
    private long id;
    private long causeId;

    
    /**
     * @return the category
     */
    public CauseCategory getCategory() {
        return category;
    }
    
    /**
     * @param category the category to set
     */
    public void setCategory(CauseCategory category) {
        this.category = category;
    }

    /**
     * @param label the label to set
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    
    /**
     * @param id the id to set
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * @return the id
     */
    public long getId() {
        return id;
    }

    /**
     * @param causeId the causeId to set
     */
    public void setCauseId(long causeId) {
        this.causeId = causeId;
    }
    
    /**
     * @return the causeId
     */
    public long getCauseId() {
        return causeId;
    }

    /**
     * @param causeType the causeType to set
     */
    public void setCauseType(CauseType causeType) {
        this.causeType = causeType;
    }
    
    /**
     * @return the causeType
     */
    public CauseType getCauseType() {
        return causeType;
    }
    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }
    
    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }
}
