/*
 * Pairs a sheet index with a visibility flag that starts out true.
 */
package app.render;

public final class SheetIndexState
{
    public int index;
    public boolean visible;
    
    public SheetIndexState(final OrderedRowList list, final int index) {
        this.visible = true;
        this.index = index;
    }
}
