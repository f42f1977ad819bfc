package app.render;

/**
 * The font catalog of the current thread, and that thread's font substitution options; the
 * catalog is made on first initialize and kept until current is cleared.
 */
public final class FontCatalog {
    public static final ThreadLocal current = new ThreadLocal();
    public static final ThreadLocal currentOptions = new ThreadLocal();

    public static void initialize() {
        if (current.get() == null) {
            current.set(new FontCatalog());
        }
    }

    public static FontCatalog getInstance() {
        initialize();
        return (FontCatalog) current.get();
    }
}
