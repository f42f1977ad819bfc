package app.ads.client;

/** An ads error as the client reports it: its code, its message and the domain the code belongs to. */
public final class ErrorInfo {
    public final int code;
    public final String message;
    public final String domain;

    /**
     * Stored as given, nulls included; the fields are final.
     */
    public ErrorInfo(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }
}
