package ads;

/** The extensions a message is parsed with; none are known. */
public final class ProtoRegistry {
    /**
     * The constructor is private, so EMPTY is the only instance.
     */
    public static final ProtoRegistry EMPTY = new ProtoRegistry();

    private ProtoRegistry() {
    }
}
