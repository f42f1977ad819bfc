/*
 * Converts values with one scale factor: charWidth multiplies by it, descent divides by it, scale
 * divides by 20 times it, and ascent and leading return their input.
 */
package app.render;

public final class ScaleConverter implements TextMeasurer {
    public double scale;
    public double scaledBase;

    public ScaleConverter(double scaleFactor) {
        scale = scaleFactor;
        scaledBase = scale * 20d;
    }

    @Override
    public final int ascent(int value) {
        return value;
    }

    @Override
    public final int charWidth(int twips) {
        // Adds one before scaling and truncates the result, so with scale 1.5 an input of 9 gives
        // 15.
        return (int) ((twips + 1) * scale);
    }

    @Override
    public final int leading(int value) {
        return value;
    }

    @Override
    public final int descent(int value) {
        return (int) (value / scale);
    }

    @Override
    public final double scale(int offset) {
        return offset / scaledBase;
    }

    /**
     * Recomputes scaledBase so that scale(int) follows the new factor.
     */
    @Override
    public final void setScale(double factor) {
        scale = factor;
        scaledBase = (this.scale * 20d);
    }

}
