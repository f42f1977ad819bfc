// Shape geometry: the start of a centred span inside a size.
package a7;

public final class ArcMath {
    private ArcMath() {
    }

    /** (size - inner) / divisor + origin: with divisor 2, where a centred span of length inner starts. */
    public static float arcPoint(float size, float inner, float divisor, float origin) {
        // With size 100, inner 40, divisor 2 and origin 10 the result is 40. A divisor of 0 gives
        // an infinite or NaN float and does not throw.
        return (size - inner) / divisor + origin;
    }
}
