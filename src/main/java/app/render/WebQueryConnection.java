package app.render;

/**
 * A web query connection: its list of web tables.
 */
public final class WebQueryConnection extends DataConnection {
    public BaseList style;
}
