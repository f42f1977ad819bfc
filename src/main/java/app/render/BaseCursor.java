/*
 * A cursor view that always reports no content, not empty and not a single cell, and exposes depth
 * as its end row and mark as its style index. Its clearCache also clears the delegate and rewinds
 * the cursor to depth 0 and mark -1, with both end flags set.
 */
package app.render;

public abstract class BaseCursor extends DelegatingView {
    public int depth;
    public boolean atEnd;
    public boolean atStart;
    public int mark;

    public BaseCursor(CellRangeView cellRangeView) {
        super(0, cellRangeView);
    }

    @Override
    public final boolean hasContent() {
        return false;
    }

    @Override
    public final boolean isEmptyRow() {
        return false;
    }

    @Override
    public final boolean isSingleCell() {
        return false;
    }

    @Override
    public final int getEndRow() {
        return this.depth;
    }

    @Override
    public final int getStyleIndex() {
        return this.mark;
    }

    @Override
    public void clearCache() {
        this.delegate.clearCache();
        this.depth = 0;
        this.mark = -1;
        this.atStart = true;
        this.atEnd = true;
    }
}
