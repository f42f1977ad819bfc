package ads;

/** Takes a visitor-like value to apply, and resolves a selection key to its result. */
public interface Presenter {
    void apply(Object value);

    /**
     * Same shape as Resolver.resolve, but Presenter does not extend Resolver.
     */
    Result resolve(SelectionKey key);
}
