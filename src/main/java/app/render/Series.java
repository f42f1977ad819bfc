/*
 * Series is a value node with a count that can give a subset and read or set its number format at
 * a cursor.
 */
package app.render;

public interface Series extends ValueNode
{
	int getCount();

	Series getSubset(ScriptCursor cursor);

	CellRangeView getNumFormat(ScriptCursor cursor);

	void setFormat(ScriptCursor cursor, CellRangeView color);
}
