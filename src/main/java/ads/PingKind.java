package ads;

/** The kind of a ping. */
public final class PingKind {
}
