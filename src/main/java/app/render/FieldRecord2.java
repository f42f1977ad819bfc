package app.render;

/**
 * A web query connection: its list of web tables.
 */
public final class FieldRecord2 extends ElementBase2 {
    /**
     * The connection's web tables; null until a list is set.
     */
    public BaseList style;
}
