package geom;

/**
 * Shapes that a clip is made from.
 */
public final class Shapes {

    /** A clip rectangle of float coordinates. */
    public static final class ClipRect extends Rect2D.FloatRect {

        public ClipRect(float x, float y, float width, float height) {
            // Floats widen to double and narrow back to float without change.
            super(x, y, width, height);
        }
    }
}
