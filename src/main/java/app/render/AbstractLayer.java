/*
 * Holds the shared state of a layer view: two Formattable cells, a column count, an array of
 * omitted indices and a boundary flag, all fixed at construction. It also holds mutable start and
 * end offsets and a visibility flag. The copy constructor takes every field from another layer
 * except the visibility flag, which it resets to false.
 */
package app.render;

public abstract class AbstractLayer extends AbstractView {

    public int startOffset;

    public int endOffset;

    public final Formattable first;

    public final Formattable second;

    public int lastIndex;

    public final int count;

    public final int[] indices;

    public final boolean flagged;

    public boolean visible;

    public AbstractLayer(Formattable firstCol, Formattable lastCol, int lastIndex, int[] omittedIndices, boolean flag) {
        this.visible = false;
        // The constructor parameter named lastIndex is stored in count, not here, so a new layer's
        // lastIndex field always starts at -1.
        this.lastIndex = -1;
        this.first = firstCol;
        this.second = lastCol;
        this.count = lastIndex;
        this.indices = omittedIndices;
        this.flagged = flag;
    }

    public AbstractLayer(AbstractLayer col) {
        this.visible = false;
        this.lastIndex = -1;
        this.first = col.first;
        this.second = col.second;
        this.count = col.count;
        // The array reference is shared with the source layer, not copied, so a change made
        // through either layer shows in both.
        this.indices = col.indices;
        this.startOffset = col.startOffset;
        this.endOffset = col.endOffset;
        this.lastIndex = col.lastIndex;
        this.flagged = col.flagged;
    }

    @Override
    public final Formattable getFirstCell() {
        return first;
    }

    @Override
    public final Formattable getLastCell() {
        return first;
    }

    @Override
    public final int getLastColumnIndex() {
        return count;
    }

    @Override
    public final boolean isEmpty2() {
        // Returns the flag set by setSparse, which stays false until setSparse is called.
        return visible;
    }

    @Override
    public final void setSparse(boolean type) {
        this.visible = type;
    }

    @Override
    public Formattable getFirstMatched() {
        return second;
    }

    @Override
    public final boolean isBoundary() {
        return flagged;
    }

}
