package result;

/** A verification result: its token. */
public final class FilterSpec {
    /**
     * Public and mutable, and null until set, since no constructor assigns it.
     */
    public String token;
}
