package app.render;

/**
 * Image attached to a chart layout.
 */
public final class ImageData {
}
