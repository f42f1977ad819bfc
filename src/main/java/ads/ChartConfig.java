package ads;

/** A factory of the ads runtime; kind tells which of its products it makes. */
public final class ChartConfig {
    public final int kind;

    public ChartConfig(int kind) {
        // Set once; a factory's kind never changes.
        this.kind = kind;
    }
}
