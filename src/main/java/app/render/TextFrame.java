package app.render;

/**
 * A Widget's text frame settings: WordArt's fit-to-shape stretch, the horizontal and vertical fit
 * (0 none, 1 shrink the text, 2 grow the frame to the text) and the text layout made for the
 * current shape, dropped by invalidateLayout so the text is laid out again.
 */
public final class TextFrame {
    public boolean fitToShape;
    public int horizontalFit;
    public int verticalFit;
    public TextLayout layout;

    public boolean isFitToShape() {
        return this.fitToShape;
    }

    public int getHorizontalFit() {
        return this.horizontalFit;
    }

    public int getVerticalFit() {
        return this.verticalFit;
    }

    public void invalidateLayout() {
        // Call this after the shape or the fit settings change, so the next use lays the text out
        // again.
        this.layout = null;
    }
}
