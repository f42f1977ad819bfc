/*
 * Declares lookup of cell formats by position, by name and by identity, plus size queries.
 */
package app.render;

public interface CellIndex{

	int indexOf(CellFormat format);

	CellFormat getNode(int index);

	int size();

	boolean isEmpty();

	CellFormat findNode(String name);

	int lastIndexOf(CellFormat format);

}
