package app.ads.di;

/** A response, as handed to a response callback: its status code and message. */
public final class ResponseParcel {
    /**
     * Fixed at construction, so a callback sees exactly the values it was given.
     */
    public final int code;
    public final String message;

    public ResponseParcel(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
