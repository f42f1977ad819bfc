package app.ads.di;

/** A cursor over nodes of one type. */
public abstract class AbstractNodeCursor {
    /**
     * Null until it is set.
     */
    public String type;
}
