package ads;

/** Builds a handle. */
public interface Builder {
    /**
     * Each call returns the handle the builder makes.
     */
    Handle build();
}
