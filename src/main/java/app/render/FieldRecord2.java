package app.render;

/**
 * A web query connection: its list of web tables.
 */
public final class FieldRecord2 extends DataConnection {
    public BaseList style;
}
