package pdf;

import app.brush.AffineMatrix;

/**
 * Pairs an image stream with an affine matrix.
 */
public final class ResourceEntry2 {

    public ImageStream content;
    public AffineMatrix resource;
}
