package app.render;

/**
 * The text layout of a sheet shape, with the theme font it refers to.
 */
public final class TextLayer {
    public FontSchemeRef fontRef;
}
