package app.outline;

import app.brush.AffineMatrix;
import app.brush.PathBuilder;

/**
 * Something with an outline: gives its path, moved by the matrix when one is given.
 */
public interface OutlineSource {
    /**
     * With a null transform the path comes back as it is.
     */
    PathBuilder createPath(AffineMatrix transform);
}
