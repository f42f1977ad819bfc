package app.state;

/** Keeps the last view state a publish task sent (a JSONObject), so an unchanged state is not sent again. */
public final class FileSet {
    /**
     * Null until the first state is kept; untyped, so any object may be stored.
     */
    public Object json;
}
