package app.codec;

/** Angle conversion of 3D shape rotations. */
public final class DoubleCodec {

    /** A rotation angle stored in 60000ths of a degree, in radians. */
    public static double readCoordinate(double angle) {
        // E.g. 5400000 is 90 degrees, about 1.5708 radians.
        return Math.toRadians(angle / 60000.0);
    }
}
