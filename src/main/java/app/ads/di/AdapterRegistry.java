package app.ads.di;

/** Finds the adapters by name; null when none is known under it. */
public interface AdapterRegistry {
    /**
     * A null result means no adapter is known under that name; check before use.
     */
    AdapterInfo find(String name);
}
