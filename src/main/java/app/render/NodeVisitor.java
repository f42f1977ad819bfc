package app.render;

/**
 * Render settings with the defaults used for drawing into an image: PNG output.
 */
public final class NodeVisitor extends RenderOptions {
    public static final ImageFormat defaultFormat = ImageFormat.PNG;
    /**
     * One instance shared by every caller that takes the defaults.
     */
    public static final NodeVisitor DEFAULT = new NodeVisitor();
}
