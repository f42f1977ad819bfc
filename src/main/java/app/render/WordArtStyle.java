package app.render;

/**
 * The text of a WordArt shape with its font size, width and weight.
 */
public final class WordArtStyle {
    public String text;
    public int fontSize;
    public int width;
    public boolean bold;
}
