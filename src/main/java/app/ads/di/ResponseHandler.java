package app.ads.di;

import java.util.regex.Pattern;

/**
 * Handles responses and keeps their network stats. STATUS_PATTERN reads the three-digit status
 * code (group 1) out of an error message.
 */
public abstract class ResponseHandler {
    /**
     * \b keeps the digits whole: "error 404 here" gives 404, while "12345" does not match.
     */
    public static final Pattern STATUS_PATTERN = Pattern.compile(".*\\b(\\d{3})\\b.*");

    public final NetworkStats stats = new NetworkStats();

    public abstract void handle(ResponseCallback callback);
}
