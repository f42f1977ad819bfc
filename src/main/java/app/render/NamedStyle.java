package app.render;

/**
 * A cell style name and the index of its format.
 */
public final class NamedStyle {
    public String name;
    public int styleIndex;
}
