package geom;

import android.graphics.Matrix;

/**
 * A 2D affine transform, kept in an android Matrix.
 */
public class AffineTransform {
    public Matrix matrix;

    /** The identity transform. */
    public AffineTransform() {
        this.matrix = new Matrix();
    }

    public AffineTransform(AffineTransform other) {
        // The Matrix is copied, so changing one transform leaves the other as it was.
        this.matrix = new Matrix(other.matrix);
    }

    /**
     * The transform x' = m00 x + m01 y + m02, y' = m10 x + m11 y + m12.
     */
    public AffineTransform(double m00, double m10, double m01, double m11, double m02, double m12) {
        this.matrix = new Matrix();
        // Android's Matrix is row-major with the first row m00 m01 m02, while the parameters come
        // column by column; m02 of 5 lands at MTRANS_X.
        this.matrix.setValues(new float[] {(float) m00, (float) m01, (float) m02,
                (float) m10, (float) m11, (float) m12, 0.0f, 0.0f, 1.0f});
    }

    /** Maps count points, given as x, y pairs, from src into dst. */
    public void transform(double[] src, double[] dst, int count) {
        // mapPoints works on floats only, so doubles lose precision past about seven digits; src
        // and dst need 2 * count values.
        final float[] pts = new float[count * 2];
        for (int i = 0; i < pts.length; i++) {
            pts[i] = (float) src[i];
        }
        matrix.mapPoints(pts);
        for (int i = 0; i < pts.length; i++) {
            dst[i] = pts[i];
        }
    }

    /** Maps count points, given as x, y pairs, from src starting at srcOffset into dst. */
    public void transformFloats(float[] src, int srcOffset, float[] dst, int count) {
        // count is a number of points of two floats each, written into dst from index 0.
        matrix.mapPoints(dst, 0, src, srcOffset, count);
    }

    public void transform(float[] src, int srcOffset, float[] dst, int count) {
        transformFloats(src, srcOffset, dst, count);
    }
    /** Rotates by degrees about (cx, cy), applied before this transform (as AffineMatrix.rotate prepends). */
    public void rotateAround(float degrees, float cx, float cy) {
        matrix.preRotate(degrees, cx, cy);
    }

    public double getScaleX() {
        return value(Matrix.MSCALE_X);
    }

    public double getTranslateX() {
        return value(Matrix.MTRANS_X);
    }

    public double getTranslateY() {
        return value(Matrix.MTRANS_Y);
    }

    private float value(int index) {
        // All nine values are read on every call; index is one of Matrix's M constants.
        final float[] values = new float[9];
        matrix.getValues(values);
        return values[index];
    }
}
