package app.render;

/**
 * The rotation of a shape's 3-D scene (CacheKey.style): the angles about x, y and z in 60000ths of
 * a degree, and flags, non-zero when a rotation is set (ShapeStyle then turns the shape by them).
 */
public final class ParamSet {
    public int flags;
    public int angleX;
    public int angleY;
    public int angleZ;

    public final boolean sameAs(ParamSet other) {
        return this.flags == other.flags && this.angleX == other.angleX && this.angleY == other.angleY
                && this.angleZ == other.angleZ;
    }
}
