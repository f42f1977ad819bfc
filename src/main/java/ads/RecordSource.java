package ads;

/** The stored pings an entry is built from. */
public final class RecordSource {
}
