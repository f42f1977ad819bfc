package brush;

import app.brush.AffineMatrix;

/**
 * An affine transformation matrix: app.brush.AffineMatrix under the name these callers use.
 */
public final class Matrix2 extends AffineMatrix {

    public Matrix2() {
    }
}
