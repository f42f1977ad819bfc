package ads;

/** A factory of the ads runtime; kind tells which of its products it makes. */
public final class IteratorFactory {
    /**
     * Fixed at construction; one class serves every kind.
     */
    public final int kind;

    public IteratorFactory(int kind) {
        this.kind = kind;
    }
}
