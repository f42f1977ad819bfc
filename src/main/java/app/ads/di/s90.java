package app.ads.di;

/** A configuration value of the shared utilities; a holds it. */
public final class s90 {
    public final int a;

    /**
     * a is final, so the value is fixed at construction.
     */
    public s90(int value) {
        a = value;
    }
}
