package ads;

/** Hands a response to its owner; kind tells the owner's role. */
public final class ResponseHandler {
    /**
     * Both are final; the owner is kept as given, typed only as Object.
     */
    public final int kind;
    public final Object owner;

    public ResponseHandler(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }
}
