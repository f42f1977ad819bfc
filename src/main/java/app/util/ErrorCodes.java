package app.util;

/**
 * The code of the last error that was caught and passed over.
 */
public class ErrorCodes {
    /**
     * One static value shared by every caller and thread, with no synchronization.
     */
    public static int code;

    public static int count;
    public static int level;
    public static int DEFAULT;
}
