package crypto;

/** The extensions a key message is parsed with; none are known. */
public final class ProtoExtensions {
    public static final ProtoExtensions EMPTY = new ProtoExtensions();

    /**
     * Private constructor, so EMPTY is the only instance.
     */
    private ProtoExtensions() {
    }
}
