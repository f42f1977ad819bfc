package app.render;

/**
 * One run of like columns on an exported page (PageLayout.segments): the first column
 * (alignment), its format index (width, 15 = the normal style), its width in pixels (level),
 * visible set for a hidden column (level 0 then), locked for a column at the default width, and
 * spacing, the number of further columns the run covers.
 */
public final class TextOptions {
    public int alignment;
    public int width;
    public int level;
    public boolean visible;
    public boolean locked;
    /**
     * A run of a single column has spacing 0.
     */
    public int spacing;
}
