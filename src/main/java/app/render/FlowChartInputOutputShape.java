package app.render;

import app.brush.PathBuilder;
import app.geometry.Bounds;
import app.geometry.FloatPoint;

/** A four-corner shape whose top and bottom edges are shifted against each
 *  other by 0.2 * width, chosen by the node's flip mode:
 *    kind 1 or 3 -> top edge shifted right
 *    kind 2 or 4 -> bottom edge shifted right
 *    otherwise   -> corners left null.
 *  The content bounds are inset by 0.2 * width on each horizontal side. */
public final class FlowChartInputOutputShape extends ElementRenderer {

    public FlowChartInputOutputShape(AbstractCanvas canvas, float x, float y, Widget ui) {
        super(canvas, x, y, ui);
    }

    @Override
    public final PathBuilder newPath(Bounds r) {
        // For example, with a width of 100 the taper is 20, so one edge runs from x+20 to x+100
        // and the other from x to x+80.
        float taper = 0.2f * r.width;
        FloatPoint[] corners = new FloatPoint[4];
        switch (this.node.getFlipMode()) {
            case 1:
            case 3: // top edge shifted right
                corners[0] = new FloatPoint(this.startX + taper,             this.startY);
                corners[1] = new FloatPoint(this.startX + r.width,           this.startY);
                corners[2] = new FloatPoint(this.startX + (r.width - taper), this.startY + r.height);
                corners[3] = new FloatPoint(this.startX,                     this.startY + r.height);
                break;
            case 2:
            case 4: // bottom edge shifted right
                corners[0] = new FloatPoint(this.startX,                       this.startY);
                corners[1] = new FloatPoint(this.startX + (r.width - taper),   this.startY);
                corners[2] = new FloatPoint(this.startX + r.width,             this.startY + r.height);
                corners[3] = new FloatPoint(this.startX + taper,               this.startY + r.height);
                break;
            default: // corners stay null
                break;
        }
        // For other shape kinds all four corners stay null when they are passed on.
        return androidx.appcompat.widget.e_2.polygonPath(corners);
    }

    @Override
    public final void paintContent(Bounds r) {
        // inner Bounds: inset by 0.2*width on each side.
        float taper = 0.2f * r.width;
        // For example, a width of 100 gives an inner box starting 20 further right with a width of
        // 60.
        Bounds inner = new Bounds(
            r.x + taper,
            r.y,
            r.width - 2.0f * taper,
            r.height);
        super.paintContent(inner);
    }
}
