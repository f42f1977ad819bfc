package app.geometry;

import app.graphics.Paint2;
import app.render.Color2;

/**
 * A brush of one solid colour.
 */
public final class EmptyShader extends Fill {
    /**
     * The brush holds only its colour, so reset and release have nothing to do.
     */
    public Color2 color;

    public EmptyShader(Color2 color) {
        this.color = color;
    }

    @Override
    public void reset() {
    }

    @Override
    public Object duplicate() {
        // The duplicate gets its own colour object from color.copy().
        return new EmptyShader(color.copy());
    }

    @Override
    public Paint2 createPaint() {
        return color.toCmyk();
    }

    @Override
    public void release() {
    }

    /** A copy of this brush (= duplicate()). */
    public Object copy() {
        return duplicate();
    }
}
