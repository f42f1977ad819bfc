package app.render;

/**
 * A legend entry's text settings, as RenderState keeps them: its text colour (fixed once
 * overridden, else taken from the chart), its sized font, its font effects (sub/superscript flags)
 * and whether it is shown; disposed once with the legend.
 */
public interface RenderStateTarget {
    void dispose();

    /** Fixes the entry's text colour, which no longer follows the chart's. */
    void overrideBounds(Color2 color);

    /** Replaces the cached sized font. */
    void setCachedBox(app.geometry.SizedFont font);

    /** The entry's font effects. */
    ConditionState getState();

    void setVisible(boolean visible);
}
