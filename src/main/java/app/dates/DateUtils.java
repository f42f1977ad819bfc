package app.dates;

/**
 * Stored numbers as the doubles that records hold.
 */
public final class DateUtils {

    public static double toSerial(Integer value) {
        // A null value throws NullPointerException when it is unboxed.
        return value.doubleValue();
    }
}
