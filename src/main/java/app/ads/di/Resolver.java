package app.ads.di;

/** Resolves what it is asked for. */
public interface Resolver {
    /** Hands this resolver's name/value pair to target (a PropertyWriter). */
    void writeMeta(Object target);
}
