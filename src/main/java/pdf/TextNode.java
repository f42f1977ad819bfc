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

    /**
     * Whether the link leads to a place in the document (a sheet and cell such as "Sheet2!A1", or
     * "#name") rather than to an address with a scheme (http:, mailto:, file:) or a file path.
     */
    public boolean isInternal() {
        if (this.destName == null) {
            return false;
        }
        if (this.destName.startsWith("#")) {
            return true;
        }
        return this.destName.indexOf(':') < 0 && this.destName.indexOf('/') < 0 && this.destName.indexOf('!') > 0;
    }

    @Override
    public void accept(PathVisitor visitor) {
        visitor.visitLink(this);
    }
}
