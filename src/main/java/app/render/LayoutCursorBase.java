package app.render;

import fonts.FontStrategy;

/**
 * Abstract cursor over rows of a frame, built with strategy code 18.
 */
public abstract class LayoutCursorBase extends FontStrategy {
    public abstract AbstractStore getFrame();

    public abstract int getIndex();

    public abstract RowCursor2 getCurrent();

    public abstract void reset2();

    public abstract void setIndex(int i);

    public abstract void setRange(int i, int i2);

    /**
     * Restarts the walk from the first row. As with FontStrategy's slots, only the cursors that can
     * (SpanTable's) override it.
     */
    public void reset() {
        throw new UnsupportedOperationException();
    }

    public LayoutCursorBase() {
        super(18);
    }
}
