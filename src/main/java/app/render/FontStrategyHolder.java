package app.render;

/**
 * Readies the global key parser (crypto.OutputPrefix.registry) before a key set's primitives are
 * added with it (ComponentFactory2.addPrimitive): a parser taken away is put back.
 */
public final class FontStrategyHolder {

    private FontStrategyHolder() {
    }

    public static void check() {
        // compareAndSet fills only an empty slot, so a parser that is already set is kept.
        crypto.OutputPrefix.INSTANCE.registry.compareAndSet(null, new crypto.KeyManagerFactory());
    }
}
