package ads;

/** Looks up the result for a selection key. */
public interface Resolver {
    /**
     * The only abstract method, so a lambda or method reference fits.
     */
    Result resolve(SelectionKey key);
}
