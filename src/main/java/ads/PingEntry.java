package ads;

/** One ping of a query: its query, its index among the pings, its kind and its state. */
public final class PingEntry {
    public final int qid;
    public final RecordSource pings;
    public final int index;
    public final PingKind kind;
    public final int state;
    public final String queryId;

    /**
     * All fields are final and set once; pings is stored as given, not copied.
     */
    public PingEntry(int qid, RecordSource pings, int index, PingKind kind, int state, String queryId) {
        this.qid = qid;
        this.pings = pings;
        this.index = index;
        this.kind = kind;
        this.state = state;
        this.queryId = queryId;
    }
}
