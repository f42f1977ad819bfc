/*
 * Revision record with a cell position and target area, default size 3.
 */
package app.render;

public final class ReferenceRecord extends RevisionRecord {
    public int rowIndex;
    public int columnIndex;
    public CellArea target;


    @Override
    public final int getDefaultSize() {
        return 3;
    }

}
