package app.math;

/**
 * A 3D affine transform for row vectors (p' = p * M): rows 0-2 hold the linear part, row 3 the
 * translation (its z is 0).
 */
public final class Matrix3x3 {
    /**
     * The matrix is four rows of three: the linear rows 0 to 2, then translation.
     */
    public float[][] elements = new float[4][3];

    /** The identity. */
    public Matrix3x3() {
        this(1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f);
    }

    public Matrix3x3(float m00, float m01, float m02, float m10, float m11, float m12,
                     float m20, float m21, float m22, float dx, float dy) {
        this.elements[0] = new float[]{m00, m01, m02};
        this.elements[1] = new float[]{m10, m11, m12};
        this.elements[2] = new float[]{m20, m21, m22};
        // This constructor always sets the translation's z to 0.
        this.elements[3] = new float[]{dx, dy, 0.0f};
    }

    /** Appends other: this becomes this * other (other applied after this). */
    public void multiply(Matrix3x3 other) {
        float[][] a = this.elements;
        float[][] b = other.elements;
        float[][] r = new float[4][3];
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 3; j++) {
                // Row 3 also passes through other's linear part, so this translation is
                // transformed by other.
                r[i][j] = a[i][0] * b[0][j] + a[i][1] * b[1][j] + a[i][2] * b[2][j];
            }
        }
        // Other's translation is added last, so it applies after everything in this.
        r[3][0] += b[3][0];
        r[3][1] += b[3][1];
        r[3][2] += b[3][2];
        // The result goes into a fresh array, so multiplying by itself still reads the old values.
        this.elements = r;
    }

    /** Appends a rotation about the z axis by angle radians. */
    public void rotate(double angle) {
        float c = (float) Math.cos(angle);
        float s = (float) Math.sin(angle);
        // In row-vector form, (1, 0) maps to (cos, sin).
        multiply(new Matrix3x3(c, s, 0.0f, -s, c, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f));
    }
}
