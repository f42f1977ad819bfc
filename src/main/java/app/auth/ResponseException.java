package app.auth;

/** A failed sign-in answer: its message, detail and additional info. */
public class ResponseException extends Exception {
    public final String detail;
    public final String additionalInfo;

    /**
     * The message goes to Exception's message; detail and additional info are stored as given.
     */
    public ResponseException(String message, String detail, String additionalInfo) {
        super(message);
        this.detail = detail;
        this.additionalInfo = additionalInfo;
    }
}
