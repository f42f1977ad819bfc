package app.ads.di;

/** A response's status code and message. */
public class ResponseInfo implements ResponseSource {
    /**
     * Both fields are open and mutable; code holds the status, message its text.
     */
    public int code;
    public String message;
}
