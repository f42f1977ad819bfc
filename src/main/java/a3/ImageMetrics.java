// The bounds of a path, the area a gradient fill is built over (GradientFill2.buildPaint).
package a3;

import app.brush.AffineMatrix;
import app.brush.PathBuilder;
import app.geometry.Bounds;

public final class ImageMetrics {
    private ImageMetrics() {
    }

    /** The path's bounding box, untransformed. */
    public static Bounds getBounds(PathBuilder path) {
        // A fresh matrix is passed, so the box is in the path's own coordinates.
        return path.getBounds(new AffineMatrix());
    }
}
