package app.render;

/**
 * Base of the objects that report a fixed type code.
 */
public abstract class KindBase {
    /**
     * Each subclass returns the same constant on every call.
     */
    public abstract int getTypeCodeValue();
}
