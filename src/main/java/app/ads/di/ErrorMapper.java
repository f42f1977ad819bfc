package app.ads.di;

/** Maps an error message to the reason code to report, or null. */
public interface ErrorMapper {
    /**
     * Null means the message has no reason code to report.
     */
    String map(String message);
}
