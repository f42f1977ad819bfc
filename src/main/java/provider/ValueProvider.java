package provider;

/** Gives a value, made or kept by the provider. */
public interface ValueProvider {
    /**
     * Whether each call makes a new value or hands back a kept one is up to the implementation.
     */
    Object get();
}
