package com.caldazo.processmgmt.util.cli.table;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Common table formats for reporting data.
 * <p/>
 * The headings are the first row; each column is padded to the
 * width of its widest cell.
 * <p/>
 * 1. Define the headers with Column[] or String[]:
 * <pre>
 *  String[] headers = new String[] {"Name", "Id"};
 *  Table table = new Table(headers);
 * </pre>
 * 2. Add content:
 * <pre>
 *   Object[] record = new Object[headers.length];
 *   record[0] = "first";
 *   record[1] = new Integer(1);
 *   table.addRow(record);
 *   
 *   ... rinse, lather, repeat.
 *   
 *   table.print();
 * </pre>
 * 
 *
 */
public class Table
{
	/**
	 * The list of Rows in the Table.
	 */
	private List rows;
	
	/**
	 * The Columns in the Table, keyed by heading.
	 */
	private Map columns;
	
	/**
	 * The number of Columns in the Table, make sure all Rows
	 * have the same number.
	 */
	private int numColumns = 0;
	
	/**
	 * The number of Rows.
	 */
	private int numRows = 0;
	
	/**
	 * Create a Table with the Columns
	 * @param columns
	 */
	public Table(Column[] columns)
	{
		this();
		// The Columns passed in must hold no cells yet, because the heading row is assumed to be
		// cell 0 in each.
		init(columns);
	}
	
	/**
	 * Create a Table with Columns based on the Strings. 
	 * @param headings the String Column headings
	 */
	public Table(String[] headings)
	{
		this();
		init(headings);
	}
	
	private Table()
	{
		this.rows = new ArrayList();
		// LinkedHashMap keeps insertion order, so getColumns returns columns in heading order.
		// This matches the order of values passed to addRow.
		this.columns = new LinkedHashMap();
	}
	
	/**
	 * Add the Column objects to the table.
	 * @param columns the Columns in this Table
	 */
	private void init(Column[] columns)
	{
		// add each column
		String[] headings = new String[columns.length];
		for (int i = 0; i < columns.length; i++)
		{
			addColumn(columns[i]);
			// The headings are taken from the Columns themselves, so row 0 lines up with the map
			// order.
			headings[i] = columns[i].getHeading();
		}
		
		// add the headings as the first row
		addRow(headings);
	}
	
	/**
	 * Create Column objects, using the String as the Column heading.
	 * @param headings the String Column headings
	 */
	private void init(String[] headings)
	{
		// add each column
		for (int i = 0; i < headings.length; i++)
		{
			addColumn(new Column(headings[i]));
		}
		
		// add the headings as the first row
		addRow(headings);
	}
	
	/**
	 * Add a Column.
	 * @param column the new Column
	 */
	protected void addColumn(Column column)
	{
		// Keyed by heading. The map holds the Columns in the order they were added.
		this.columns.put(column.getHeading(), column);
		// Counts every addColumn call, and addRow requires exactly this many values.
		numColumns++;
	}
	
	/**
	 * Add a row of objects to the Table.
	 * @param row the Row objects to be added to the Table
	 * @return the new Row just created
	 */
	public Row addRow(Object[] row)
	{
		// Rejects a wrong length before numRows advances, so a failed add leaves row indexes
		// unchanged.
		if (row.length != this.numColumns)
			throw new IllegalArgumentException("expected " + numColumns + " columns, got " + row.length);
		
		// numRows increments after use, so the new Row's index equals the cell index its values
		// get in each Column.
		Row r = new Row(this.numRows++, getColumns());
		r.setContents(row);
		this.rows.add(r);
		
		return r;
	}
	
	/**
	 * Get all the Columns.
	 * @return all Columns
	 */
	private Column[] getColumns()
	{
		// Builds a new array on each call, but the Column objects in it are the shared ones.
		return (Column[]) this.columns.values().toArray(new Column[0]);
	}
	
	/**
	 * Print all the Rows in the Table.
	 */
	public void print()
	{
		// Prints rows in insertion order, so the heading row comes first.
		for (Iterator iter = this.rows.iterator(); iter.hasNext(); )
		{
			Row row = (Row) iter.next();
			row.print();
		}
	}
	
	/**
	 * Print the Row contents.
	 * @param row the index of the Row in the Table 
	 */
	public void print(int row)
	{
		// Index 0 is the heading row and the first data row is 1.
		Row r = (Row) this.rows.get(row);
		r.print();
	}
}
