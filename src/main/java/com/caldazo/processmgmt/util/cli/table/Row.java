package com.caldazo.processmgmt.util.cli.table;

/**
 * A Row in a Table.
 * <p/>
 * A Row is a collection of Columns.
 * It contains all the row Cells and keeps track of its
 * index. The width of a row may vary for each cell. 
 * 
 *
 */
public class Row
{
    /**
     * The Column collection.
     */
    private final Column[] columns;
    
    /**
     * My index in the Table.
     */
    private final int index;
    
    /**
     * Create a Row with Columns to accomodate objects in the row.
     * @param columns an array of Columns all Rows in the Table
     * must have Cells for.
     */
    public Row(int index, Column[] columns)
    {
        // The Column array is shared by every Row of the Table. Cells live in the Columns, and a
        // Row keeps only its index.
        this.columns = columns;
        this.index = index;
    }
    
    /**
     * Set the contents for this row.
     * @param contents the contents, must match the number of Columns.
     */
    public void setContents(Object[] contents)
    {
        // Rejects a wrong length before any cell is added, so the columns stay the same length.
        if (contents.length != columns.length)
            throw new IllegalArgumentException();
        
        for (int i = 0; i < columns.length; i++)
        {
            Column col = columns[i];
            col.addCell(new Cell(contents[i]));
        }
    }
    
    /**
     * Print the Row.
     */
    public void print()
    {
    	for (int i = 0; i < columns.length; i++)
    	{
    		Column col = columns[i];
    		
            // This works only if index equals the number of cells each column held when this Row
            // was filled. Table assigns indexes in that order.
            Cell cell = col.getCell(this.index);
            // The width is read at print time, so every row is padded to the widest cell in the
            // column across all rows.
            cell.print(col.getWidth());
        }
        System.out.print('\n');
    }
}
