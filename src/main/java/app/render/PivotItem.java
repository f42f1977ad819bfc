package app.render;

/**
 * One adjustment value of a shape: its id (y), its value (x) and the value it is read as.
 */
public final class PivotItem {
    public Object x;
    public int y;
    public Object value;
}
