/*
 * Pairs an ImageStream with an AffineMatrix; both fields start null.
 */
package pdf;

import app.brush.AffineMatrix;

public final class PlacedImage {

    public ImageStream content;
    public AffineMatrix resource;
}
