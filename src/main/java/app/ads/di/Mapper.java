package app.ads.di;

/** Stand-in for the ads SDK factory that hands on its source's value (see AdFactory). */
public final class Mapper implements Provider {
    public final int kind;
    private final Provider source;

    public Mapper(int kind, Provider source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public Object get() {
        // Asks the source on every call and caches nothing. kind does not affect the result.
        return source.get();
    }
}
