package app.client;

/** Client options: the value handed to options listeners. */
public final class Options {
    /**
     * Public and mutable; listeners read whatever was last assigned, possibly null.
     */
    public Object value;
}
