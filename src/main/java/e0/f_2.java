// A number-conversion helper: an int as a float.
package e0;

public class f_2 {
    /** The whole number as a float. */
    public static float toFloat(int value) {
        return (float) value;
    }
}
