package app.ads.di;

/** A seed constant of the chart utilities; kind 0 is the default seed. */
public final class SeedValue {
    public final int kind;

    public SeedValue(int kind) {
        this.kind = kind;
    }
}
