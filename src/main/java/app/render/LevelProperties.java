package app.render;

/**
 * Outline levels of a chart category axis and the layout host they belong to.
 */
public final class LevelProperties {
    public LayoutHost host;
    public int[] levels;
}
