package components;

/** Gives a value, made or kept by the provider. */
public interface Provider<T> {
    /**
     * Whether each call makes a new value or returns a kept one is the implementation's choice.
     */
    T get();
}
