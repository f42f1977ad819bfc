package app.ads.di;

/** An ad view in the Registry: its view id and its node. */
public final class Entry {
    public final String viewId;
    public final Node node;

    /**
     * Both fields are stored as given; neither is checked for null.
     */
    public Entry(String viewId, Node node) {
        this.viewId = viewId;
        this.node = node;
    }
}
