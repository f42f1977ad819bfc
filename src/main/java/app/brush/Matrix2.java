package app.brush;

/**
 * An affine transformation matrix (AffineMatrix under the name the shape painters use).
 */
public final class Matrix2 extends AffineMatrix {

    public Matrix2() {
    }

    /** Argument order is m00, m10, m01, m11, m02, m12. */
    public Matrix2(float m00, float m10, float m01, float m11, float m02, float m12) {
        super(m00, m10, m01, m11, m02, m12);
    }
}
