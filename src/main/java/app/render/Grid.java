/*
 * Grid exposes a sheet's rows, cells, items and counts by index, along with range creation and
 * cell-value merging.
 */
package app.render;

public interface Grid
{
	LayoutCursorBase createRange(int offset, int start, boolean flag);

	boolean hasData();

	int getCount2();

	RowCursor2 getRow(int index);

	CellRange getCell(int row, int column);

	int getSize();

	CellValue3 merge(int column, int row, CellValue3 value);

	AbstractStore getItem(int index);
}
