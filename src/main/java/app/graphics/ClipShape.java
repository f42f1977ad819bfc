package app.graphics;

import geom.Rect2D;

/**
 * Clip shapes handed to a graphics' setClip.
 */
public final class ClipShape {
    /**
     * Only a holder for the nested clip types.
     */
    private ClipShape() {
    }

    /** A rectangular clip of float coordinates. */
    public static class ClipRect extends Rect2D.FloatRect {
        /**
         * x and y are the top-left corner.
         */
        public ClipRect(float x, float y, float width, float height) {
            super(x, y, width, height);
        }
    }
}
