package measurementinternal;

import java.util.function.Supplier;

/** Supplies the measurement service's initializer. */
public final class ServiceRegistry {
    public static final ServiceRegistry instance = new ServiceRegistry();

    private final ServiceInitializer initializer = new ServiceInitializer();
    /**
     * Every get returns the same initializer instance, held by this registry.
     */
    public final Supplier<Object> supplier = () -> initializer;
}
