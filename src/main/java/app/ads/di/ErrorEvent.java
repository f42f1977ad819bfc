package app.ads.di;

/** An error handed to a session: its code (4: the session is replaced) and detail. */
public final class ErrorEvent {
    public final int code;
    public final Object detail;

    /**
     * Code 4 means the session is replaced; the constructor checks no code.
     */
    public ErrorEvent(int code, Object detail) {
        this.code = code;
        this.detail = detail;
    }
}
