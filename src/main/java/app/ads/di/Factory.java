package app.ads.di;

/** Makes a value from its dependencies on each get. */
public interface Factory extends Dependency {
    /**
     * May make a new value on every call, so callers get no shared instance.
     */
    Object get();
}
