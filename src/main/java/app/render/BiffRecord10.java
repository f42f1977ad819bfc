/*
 * Revision record holding a count and a cell area; default size 10.
 */
package app.render;

public final class BiffRecord10 extends RevisionRecord {

    public int count;
    public CellArea sheet;

    @Override
    public final int getDefaultSize() {
        return 10;
    }

}
