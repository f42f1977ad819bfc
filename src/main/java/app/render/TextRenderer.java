package app.render;

/**
 * The preset shape renderer base (BaseShape), under the name some of the shape classes extend.
 */
public class TextRenderer extends BaseShape {

    public TextRenderer(AbstractCanvas canvas, float originX, float originY, Widget node) {
        super(canvas, originX, originY, node);
    }
}
