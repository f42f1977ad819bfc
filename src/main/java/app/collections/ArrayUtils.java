package app.collections;

/**
 * Array copies.
 */
public final class ArrayUtils {

    public static float[] copyArray(float[] array) {
        // A new array holding the same values; a null array throws NullPointerException.
        return array.clone();
    }
}
