package app.util;

/**
 * The code of the last error that was caught and passed over.
 */
public class ErrorCodes {
    public static int code;
}
