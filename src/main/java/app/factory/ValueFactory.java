package app.factory;

/** Makes a value on request. */
public interface ValueFactory {
    Object get();
}
