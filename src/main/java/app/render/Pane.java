package app.render;

/**
 * Frozen or split panes of a sheet window: the split position, the first visible row and column
 * of the lower right pane, and the active pane.
 */
public final class Pane {
    public int splitX;
    public int splitY;
    public int topRow;
    public int leftColumn;
    public byte activePane;
}
