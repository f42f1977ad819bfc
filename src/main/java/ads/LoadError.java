package ads;

/** Why an ad failed to load: a message and an error type. */
public final class LoadError {
    public final String message;
    /**
     * A plain int code; no range is checked here.
     */
    public final int type;

    public LoadError(String message, int type) {
        this.message = message;
        this.type = type;
    }
}
