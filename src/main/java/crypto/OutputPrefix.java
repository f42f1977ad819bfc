package crypto;

import java.util.concurrent.atomic.AtomicReference;

/** The global key parser a keyset's keys are parsed with (ComponentFactory2.addPrimitive reads registry). */
public final class OutputPrefix {
    public static final OutputPrefix INSTANCE = new OutputPrefix();

    /**
     * AtomicReference lets the parser be swapped at run time, with the change seen by all threads.
     */
    public final AtomicReference<KeyManagerFactory> registry = new AtomicReference<KeyManagerFactory>(new KeyManagerFactory());

    /**
     * Private, so INSTANCE is the only instance.
     */
    private OutputPrefix() {
    }
}
