package pdf;

import app.geometry.Bounds;
import app.geometry.Size;

/**
 * A rectangle node: its bounds, the radii of its rounded corners and the pen it is outlined with.
 */
public final class RectNode extends Drawable {
    public Bounds bounds;
    public Size radius;
    public TextState stroke;

    @Override
    public void accept(PathVisitor visitor) {
        visitor.visitRect(this);
    }
}
