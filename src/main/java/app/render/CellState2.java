/*
 * Holds the render state of one sheet cell. The CellRange constructor copies its row, column,
 * style id and format and looks up a cache key in the StateMap entries. The coordinate constructor
 * sets only row and column, so cell stays null and the other fields keep their defaults.
 */
package app.render;

import java.util.ArrayList;
import java.util.HashMap;

public final class CellState2
{
	public CellRange    cell;
	public int          column     = -1;
	public int          row        = -1;
	public boolean      dirty      = false;
	public boolean      locked     = false;
	public int          rowSpan    = 1;
	public int          colSpan    = 1;
	public HyperlinkInfo        style      = null;
	public HashMap      cache;
	public int          depth      = -1;
	public CellFormat   formula    = null;
	public boolean      hidden     = false;
	public ArrayList    children = null;

	public CellState2(CellRange cell, StateMap stateMap)
	{
		this.cell = cell;
		this.row  = cell.getRow();
		this.column = cell.getColumn();
		this.depth  = cell.getStyleId();
		this.formula = cell.getFormat();
		// The lookup key joins the sheet name, column and row with '#', for example sheet S1,
		// column 2 and row 5 give "S1#2#5".
		this.cacheKey = (String)stateMap.entries.get(cell.sheet.sheet.name
				+ "#" + cell.getColumn() + "#" + cell.getRow());
	}

	public CellState2(int rowIndex, int columnIndex)
	{
		this.column = columnIndex;
		this.row    = rowIndex;
	}
	public String cacheKey = null;
}
