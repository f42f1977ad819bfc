package pdf;

import app.brush.ColorBrush;
import brush.ShapePath;
import app.geometry.Fill;
import app.graphics.Paint2;

public final class ShapeCopy extends Fill implements ShapeSource {
    public ShapePath path;

    @Override
    public void reset() {
        // only checks that the brush is set
        this.brush.getClass();
    }
    
    public ColorBrush brush;
    public int index;

    public ShapeCopy() {
        super();
    }

    public ShapeCopy(final ShapePath path, final int index) {
        super();
        this.path = path;
        this.brush = new ColorBrush(path);
        this.index = index;
    }

    @Override
    public Object copy() {
        final ShapeCopy clone = new ShapeCopy();
        clone.brush = this.brush.copy();
        clone.path = (ShapePath) this.path.clone();
        clone.index = this.index;
        return clone;
    }

    @Override
    public Paint2 getBounds() {
        return this.brush.getPaint();
    }

    @Override
    public Fill getSegment() {
        return this.brush;
    }

    @Override
    public void close() {
        this.reset();
    }
}
