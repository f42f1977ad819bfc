package lazy;

import java.util.function.Supplier;

/** A value made on first use by its initializer, then kept. */
public final class Lazy<T> {
    private Supplier<T> initializer;
    private T value;

    public Lazy(Supplier<T> initializer) {
        this.initializer = initializer;
    }

    public synchronized T getValue() {
        // A null initializer marks the value as made, so it runs only once and is then dropped;
        // synchronized keeps two threads from both running it.
        if (initializer != null) {
            value = initializer.get();
            initializer = null;
        }
        return value;
    }
}
