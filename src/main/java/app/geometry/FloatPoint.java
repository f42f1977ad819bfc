/*
 * A mutable pair of float coordinates with value equality. equals, sameValue and equal all compare
 * both coordinates exactly, and hashCode agrees with them by truncating each coordinate to a whole
 * number.
 */
package app.geometry;

public class FloatPoint {
    public float xCoord;
    public float yCoord;

    public FloatPoint() {
        this.xCoord = 0.0F;
        this.yCoord = 0.0F;
    }

    public FloatPoint(double x, double y) {
        this((float)x, (float)y);
    }

    public FloatPoint(float x, float y) {
        this.xCoord = x;
        this.yCoord = y;
    }

    public static FloatPoint origin() {
        return new FloatPoint(0.0F, 0.0F);
    }

    public static boolean sameValue(FloatPoint left, FloatPoint right) {
        boolean same;
        if (left == right) {
            same = true;
        } else {
            // The float comparison is exact, so 0.0 and -0.0 match, while a NaN coordinate never
            // matches, even against an identical copy. Two nulls match only through the reference
            // test above.
            same = left != null && right != null&& left.xCoord == right.xCoord && left.yCoord == right.yCoord;
        }

        return same;
    }

    public static boolean equal(FloatPoint left, FloatPoint right) {
        return sameValue(left, right);
    }

    public void setX(float value) {
        this.xCoord = value;
    }

    public void setY(float value) {
        this.yCoord = value;
    }

    public boolean isZero() {
        return this.xCoord == 0.0F && this.yCoord == 0.0F;
    }

    public boolean equals(Object obj) {
        return obj instanceof FloatPoint && sameValue(this, (FloatPoint)obj);
    }

    public float getX() {
        return this.xCoord;
    }

    public float getY() {
        return this.yCoord;
    }

    public int hashCode() {
        FloatPoint pt = this;
        // Truncation makes 1.2 and 1.9 share a hash; x = 3, y = 5 gives 3 ^ 5 = 6.
        long hash = (long)pt.xCoord ^ (long)pt.yCoord;
        return (int)hash;
    }

    public String toString() {
        return "X=" + this.xCoord + ", Y=" + this.yCoord;
    }
}
