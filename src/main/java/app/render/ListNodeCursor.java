package app.render;

/**
 * Presents the book's cell formats plus one extra slot at index size. lastIndexOf fills that slot,
 * and getNode returns it.
 */
public final class ListNodeCursor implements CellIndex
{
    public final FrameStack source;
    public CellFormat current;
    public final int size;
    
    public ListNodeCursor(final CellRemapper o) {
        this.source = o.owner.book.cellFormats;
        // The count is taken once, so formats added to the source later are not reachable by
        // index.
        this.size = this.source.size();
    }
    
    @Override
    public final CellFormat getNode(final int n) {
        // The extra slot holds null until lastIndexOf stores a format.
        if (n == this.size) {
            return this.current;
        }
        if (n > -1 && n < this.size) {
            return (CellFormat)this.source.items.get(n);
        }
        // Out-of-range indexes fall back to entry 15.
        return (CellFormat)this.source.items.get(15);
    }
    
    @Override
    public final int indexOf(final CellFormat cellFormat) {
        // Lookup by format is not supported here and always answers -1.
        return -1;
    }
    
    @Override
    public final int size() {
        // Counts the extra slot, so the size is never zero.
        return this.size + 1;
    }
    
    @Override
    public final boolean isEmpty() {
        return false;
    }
    
    @Override
    public final CellFormat findNode(final String s) {
        return this.source.findNode(s);
    }
    
    @Override
    public final int lastIndexOf(final CellFormat current) {
        // Stores the format in the extra slot and returns that slot's index; with 20 source
        // formats it returns 20.
        this.current = current;
        return this.size;
    }
}
