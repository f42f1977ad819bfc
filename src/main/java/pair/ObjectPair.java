package pair;

/** Two values. */
public final class ObjectPair {
    /**
     * Both fields are public and mutable, and the constructor accepts null for either.
     */
    public Object primary;
    public Object secondary;

    public ObjectPair(Object primary, Object secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }
}
