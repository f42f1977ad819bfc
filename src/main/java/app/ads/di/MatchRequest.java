package app.ads.di;

/** A request for nodes of one type; accepts says whether a node of that type is wanted. */
public abstract class MatchRequest {
    /**
     * Public and mutable. It may hold the type with or without its namespace prefix.
     */
    public String type;

    public abstract boolean accepts(AbstractNodeCursor cursor, boolean strict);
}
