/*
 * Holds a weight (default 5), an index and an ExternSheetTable built from 0.
 */
package app.render;

public final class ChartCell {

	public byte weight = 5;

	public ExternSheetTable data;
	public int index;

	public ChartCell() {
		this.data = new ExternSheetTable(0);
	}
}
