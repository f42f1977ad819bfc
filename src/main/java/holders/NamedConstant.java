package holders;

/** Holds a value. */
public final class NamedConstant {
    /**
     * Public and mutable; null until assigned.
     */
    public Object value;
}
