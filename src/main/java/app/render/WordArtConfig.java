package app.render;

/**
 * The shadow of a WordArt text: whether it is drawn, its opacity (x0, 0 to 1), its offsets and
 * its colour.
 */
public final class WordArtConfig {
    public double x0;
    public double x1;
    public double y0;
    public double y1;
    public boolean valid;
    public Color2 source;
}
