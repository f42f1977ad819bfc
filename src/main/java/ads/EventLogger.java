package ads;

/** Where the native-library checks (app.util2.Listener.detectNativeArch) report what they find, by event code. */
public interface EventLogger {
    void log(String message, int code);

    /**
     * The error comes with the event code and a value.
     */
    void logError(int code, long value, Throwable error);
}
