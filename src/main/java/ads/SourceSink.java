package ads;

/** Builds the entries of a query's pings. */
public interface SourceSink {
    /**
     * state is an array, so the builder can read or change it in place.
     */
    Entries buildEntries(int qid, RecordSource pings, int[] state);
}
