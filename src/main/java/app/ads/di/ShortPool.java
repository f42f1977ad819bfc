package app.ads.di;

/** A shared pool constant of the chart utilities; kind names which pool. */
public final class ShortPool {
    /**
     * Fixed at construction; it is the only field that tells pools apart.
     */
    public final int kind;

    public ShortPool(int kind) {
        this.kind = kind;
    }
}
