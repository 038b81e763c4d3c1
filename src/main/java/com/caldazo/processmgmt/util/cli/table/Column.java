package com.caldazo.processmgmt.util.cli.table;

import java.util.ArrayList;
import java.util.List;

/**
 * A Column in a Table. 
 * <p/>
 * A column has a heading and a width.
 * The width of the column is the width of the widest Cell
 * in the column.
 * 
 *
 */
public class Column
{
    /**
     * The Column heading.
     */
    private final String heading;
    
    /**
     * The column width.
     */
    private int width;
    
    /**
     * A list of Cells for this Column.
     */
    private List cells;
    
    /**
     * Create a Column with a heading.
     * @param heading
     */
    public Column(String heading)
    {
        // heading must be unique
        this.heading = heading;
        
        // The width only grows, as addCell sees each wider cell.
        this.width = 0;
        this.cells = new ArrayList();
    }
    
    /**
     * Add a new Cell to this Column.
     * @param cell the new Cell
     */
    public void addCell(Cell cell)
    {
        // get the width right
        if (cell.getWidth() > this.width)
            this.width = cell.getWidth();
        
        // The width is updated before the cell is stored. It is final only once every row is
        // added, but rows read it at print time.
        this.cells.add(cell);
    }
    
    /**
     * @return the column heading
     */
    public String getHeading()
    {
        return this.heading;
    }
    
    /**
     * @return the column width
     */
    public int getWidth()
    {
        // Adds two spaces between columns. For example, a widest cell "first" (5) gives 7.
        return this.width + 2;
    }
    
    /**
     * The Cell at row 'row'
     * @param row the row
     * @return the Cell located at row 'row'
     */
    public Cell getCell(int row)
    {
        // Row 0 is the heading cell, so data rows start at 1. An index past the last added cell
        // throws IndexOutOfBoundsException.
        return (Cell) this.cells.get(row);
    }
}
