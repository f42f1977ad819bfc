package pdf;

import app.geometry.Bounds;

/**
 * A link area of a page: its bounds and the destination name or address it leads to.
 */
public final class TextNode extends Drawable {
    public Bounds bounds;
    public String destName;

    public TextNode(Bounds bounds, String destName) {
        this.bounds = bounds;
        this.destName = destName;
    }

    @Override
    public void accept(PathVisitor visitor) {
        visitor.visitTextNode(this);
    }
}
