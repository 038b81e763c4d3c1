package com.caldazo.processmgmt.util.cli.table;

/**
 * A Cell in a Table.
 * <p/>
 * The width of the cell is the width of the content object
 * as provided by String.length(). Typically, if one creates a
 * String[] array and creates a new Table(String[]) object,
 * there will be no need to handle cell width.
 * 
 *
 */
public class Cell
{
    /**
     * The contents.
     */
    private String content = null;
    
    /**
     * Create the Cell with the contents.
     * @param content
     */
    public Cell(Object content)
    {
    	// The text is fixed when the cell is created, so later changes to the object don't show. A
    	// null content stays null and has width 0.
    	this.content = (content == null) ? null : content.toString();
    }
    
    /**
     * Create the Cell with no contents.
     */
    public Cell()
    {
        this(null);
    }
    
    /**
     * Set the Cell contents.
     * @param content
     */
    public void setContent(String content)
    {
        this.content = content;
    }
    
    /**
     * Get the Cell contents.
     * @return the Cell contents
     */
    public String getContent()
    {
        return this.content;
    }
    
    /**
     * Get the Cell width.
     */
    public int getWidth()
    {
        if (this.content != null) {
            return this.content.length();
        }
        return 0;
    }
    
    /**
     * Print the Cell contents. Print spaces so 
     * that the total number of characters is
     * the given width.
     * @param width the cell width
     */
    public void print(int width)
    {
    	// Pads with spaces up to width. Example: "Id" at width 6 prints "Id" plus 4 spaces.
    	// Content wider than width gets no padding and is not truncated.
    	int spaces = width - getWidth();
    	StringBuffer buf = new StringBuffer();
    	
        buf.append(this.content == null ? "" : this.content);
        
        for (int i = 0; i < spaces; i++) {
            buf.append(' ');
        }
        
        System.out.print(buf.toString());
    }
}
