package ads;

/** A factory of the ads runtime; kind tells which of its products it makes. */
public final class ListBuilder {
    public final int kind;

    public ListBuilder(int kind) {
        this.kind = kind;
    }
}
