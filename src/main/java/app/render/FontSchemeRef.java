package app.render;

/**
 * A shape text's theme font reference (DrawingML a:fontRef in the shape style): schemeName is its
 * idx, "major" or "minor" (null for "none"), and color the colour given inside it (a ColorValue, or
 * null), which CellNode applies to the text when the text sets no colour of its own.
 */
public final class FontSchemeRef {
    public Object schemeName;
    public Object color;
}
