package ads;

/** A factory of the ads runtime; kind tells which of its products it makes. */
public final class ListFactory {
    public final int kind;

    public ListFactory(int kind) {
        this.kind = kind;
    }
}
