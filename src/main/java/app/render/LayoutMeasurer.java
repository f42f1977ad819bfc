package app.render;

import app.geometry.Size;

/**
 * One measured cell of a report row: its text, font size, top margin, line height and the space
 * it takes.
 */
public final class LayoutMeasurer {
    public String text;
    public app.geometry.SizedFont font;
    public float marginTop;
    public float lineHeight;
    public float spaceWidth;
}
