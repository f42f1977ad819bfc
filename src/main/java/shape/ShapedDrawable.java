package shape;

import android.graphics.drawable.Drawable;

import elevation.ElevationOverlay;

/**
 * A drawable of a shaped surface whose shadow follows the elevation of the views it sits in.
 */
public abstract class ShapedDrawable extends Drawable {
    public final State state = new State();

    /** Redraws, so the shadow is drawn for the current elevation. */
    public void refreshShadow() {
        // invalidateSelf asks the drawable's callback to redraw; with no callback set, nothing is
        // redrawn.
        invalidateSelf();
    }

    /** What the drawable is drawn with: the elevation overlay and the summed elevation of its parents. */
    public static final class State {
        public ElevationOverlay elevationOverlay;
        /**
         * The parents' summed elevation; 0 until set.
         */
        public float parentElevation;
    }
}
