package app.render;

/**
 * A workbook's cell formats by index, as the writers see them.
 */
public interface TypeTable extends CellIndex {
    /**
     * Index lookups by format object; findNode looks up by name.
     */
    int indexOf(CellFormat style);

    int lastIndexOf(CellFormat style);

    CellFormat getNode(int index);

    CellFormat findNode(String name);

    int size();

    boolean isEmpty();
}
