package app.geometry;

import app.graphics.Paint2;

/**
 * A brush that a shape is filled with; each kind makes the paint it draws with.
 */
public abstract class Fill {

    /**
     * Subclasses put their cleanup in release(); dispose() only calls it.
     */
    public abstract void reset();

    /** A copy of this brush. */
    public abstract Object duplicate();

    public abstract Paint2 createPaint();

    public abstract void release();

    /**
     * dispose() is release(), so no clean-up needs doing twice.
     */
    public void dispose() {
        release();
    }
}
