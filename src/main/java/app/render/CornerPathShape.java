/*
 * Builds outline paths and decorations for a few preset shapes; the int kind fixed at construction
 * picks the branch each override runs. For kind 2, newPath returns a five-point outline with one
 * corner cut off, and paintContent gives the base class a box without its top fifth; kind 3 gives
 * a sixteen-spike star. For kind 0, drawDecorations builds five sub-paths through buildCornerPath,
 * fills and strokes them, then calls paintAll; for kind 1 it measures a text shape, scales the
 * canvas so the shape fills the node, and paints it between save and restore. Other kinds get an
 * empty path or the ElementRenderer behaviour. Both path builders read node.scale for orientation
 * and the first pivot item for size.
 */
package app.render;

import androidx.appcompat.widget.PathBuilder;
import app.convert.ConversionUtils;
import app.brush.AffineMatrix;
import app.draw.ArcMath;
import app.geometry.TextOptions;
import app.geometry.IntPoint;
import app.geometry.FloatPoint;
import app.geometry.Bounds;
import app.geometry.RectF;
import app.geometry.FontInfo;
import app.geometry.Fill;
import app.geometry.Size;
import java.util.Objects;
import pdf.Paint2;

public final class CornerPathShape extends ElementRenderer {

    /**
     * Chooses the branch in newPath (2 or 3), drawDecorations (0 or 1) and paintContent (2); any
     * other value takes the default branch of each switch.
     */
    public final int kind;

    /**
     * Canvas, position and widget go unchanged to ElementRenderer; kind is stored without a range
     * check, so any int is accepted.
     */
    public CornerPathShape(AbstractCanvas canvas, float x, float y, Widget el, int kind) {
        super(canvas, x, y, el);
        this.kind = kind;
    }

    @Override
    public final app.brush.PathBuilder newPath(Bounds r) {
        switch (kind) {
            case 2: {
                float x = r.x;
                float y = r.y;
                float w = r.width;
                float h = r.height;
                FloatPoint[] points = new FloatPoint[5];
                // node.scale is read as a direction from 1 to 4 here, the same field
                // buildCornerPath uses to pick its orientation.
                int dir = node.scale;
                // Pentagon with one corner cut off, the cut corner depends on the direction
                if (dir == 1) {
                    // With x = 0, y = 0, w = 100, h = 50 this gives (20,0), (100,0), (100,50),
                    // (0,50), (0,10), so the top-left corner is cut from (20,0) to (0,10);
                    // directions 2, 3 and 4 cut the bottom-left, bottom-right and top-right
                    // corners instead, each by a fifth of the width and height.
                    points[0] = new FloatPoint(w * 0.2f + x, y);
                    points[1] = new FloatPoint(w + x, y);
                    points[2] = new FloatPoint(w + x, y + h);
                    points[3] = new FloatPoint(x, y + h);
                    points[4] = new FloatPoint(x, h * 0.2f + y);
                } else if (dir == 2) {
                    points[0] = new FloatPoint(x, y);
                    points[1] = new FloatPoint(x + w, y);
                    points[2] = new FloatPoint(x + w, y + h);
                    points[3] = new FloatPoint(w * 0.2f + x, y + h);
                    points[4] = new FloatPoint(x, h * 0.8f + y);
                } else if (dir == 3) {
                    points[0] = new FloatPoint(x, y);
                    points[1] = new FloatPoint(x + w, y);
                    points[2] = new FloatPoint(x + w, h * 0.8f + y);
                    points[3] = new FloatPoint(w * 0.8f + x, y + h);
                    points[4] = new FloatPoint(x, y + h);
                } else if (dir == 4) {
                    points[0] = new FloatPoint(x, y);
                    points[1] = new FloatPoint(0.8f * w + x, y);
                    points[2] = new FloatPoint(w + x, 0.2f * h + y);
                    points[3] = new FloatPoint(w + x, y + h);
                    points[4] = new FloatPoint(x, y + h);
                }
                // The points are joined in array order, so each branch lists its corners clockwise
                // starting at the top-left area.
                return PathBuilder.fromPoints(points);
            }
            case 3: {
                float x = r.x;
                float y = r.y;
                float w = r.width;
                float h = r.height;
                // Inner ring size from the first adjustment value, or the default when there is none
                float innerHalf = node.pivot.items.size() > 0
                        ? (1.0f - ConversionUtils.toFloat(Integer.valueOf(((app.render.Point) node.pivot.items.get(0)).x)) / 10800.0f)
                        * (h / 2.0f) : 0.7708333f * (h / 2.0f);
                // This works out to twice innerHalf; with h = 100 and an adjustment of 2700,
                // innerHalf = (1 - 0.25) * 50 = 37.5, so innerH = 100 - (50 - 37.5) * 2 = 75.
                float innerH = h - (r.height / 2.0f - innerHalf) * 2.0f;
                // The inner width keeps the element's aspect ratio, so the valleys lie on an
                // ellipse shaped like the outer one.
                float innerW = innerH * w / h;
                app.brush.PathBuilder path = new app.brush.PathBuilder();
                FloatPoint[] points = new FloatPoint[3];
                // 16 spikes: two outer points joined through an inner point halfway between them
                for (int i = 0; i < 16; i++) {
                    double outerW = w;
                    double cx = w / 2.0f + x;
                    double cy = h / 2.0f + y;
                    double outerH = h;
                    // Sixteen steps of 22.5 degrees cover the full 360 degrees, so the last spike
                    // ends where the first one starts.
                    double start = i * 22.5;
                    // The sine is negated because y grows downward, which makes increasing angles
                    // run counter-clockwise on screen; the end point's x spells out the same form
                    // inline as cos(angle) * w / 2 + cx, and each coordinate is truncated to a
                    // whole number by the int cast.
                    points[0] = new FloatPoint((int) CoordMath.scaleAdd(Math.cos(Math.toRadians(start)), outerW, 2.0, cx),
                            (int) CoordMath.scaleAdd(-Math.sin(Math.toRadians(start)), outerH, 2.0, cy));
                    double end = (i + 1) * 22.5;
                    points[2] = new FloatPoint((int) (Math.cos(Math.toRadians(end)) * outerW / 2.0 + cx),
                            (int) CoordMath.scaleAdd(-Math.sin(Math.toRadians(end)), outerH, 2.0, cy));
                    double mid = start + 11.25;
                    // The valley point sits half a step (11.25 degrees) past the start on the
                    // smaller inner ellipse, and is kept in points[1] so the second line can start
                    // from it.
                    FloatPoint inner = points[1] = new FloatPoint((int) CoordMath.scaleAdd(Math.cos(Math.toRadians(mid)), innerW, 2.0, cx),
                            (int) CoordMath.scaleAdd(-Math.sin(Math.toRadians(mid)), innerH, 2.0, cy));
                    // Each spike is two separate line segments, outer start to valley and valley
                    // to outer end, rather than one connected polyline.
                    path.addLine(points[0], inner);
                    path.addLine(points[1], points[2]);
                }
                return path;
            }
            default:
                // Kinds other than 2 and 3 get an empty path, so nothing is outlined for them.
                return new app.brush.PathBuilder();
        }
    }

    @Override
    public final void drawDecorations() {
        switch (kind) {
            // The five pieces all come from buildCornerPath with the node's position and size; the
            // variable names do not match the piece meanings given in the comment below.
            case 0: {
                final float x = node.posX;
                final float y = node.posY;
                final float w = node.width;
                final float h = node.height;
                final Paint2 fp = Clipper.createPen(node.stroke);
                // Positions 0 to 4 are the body, the top curl, the curl's back, the side roll and
                // the connecting diagonal. Their exact geometry depends on node.scale.
                app.brush.PathBuilder tlPath = buildCornerPath(x, y, w, h, 0); 
                Fill tlBrush = DrawUtil.createFill(node.mask, tlPath);
                
                app.brush.PathBuilder trPath = buildCornerPath(x, y, w, h, 1); 
                Fill trBrush = DrawUtil.createFill(node.mask, trPath);
                
                app.brush.PathBuilder blPath = buildCornerPath(x, y, w, h, 2);  
                // Pieces 2 and 4 get their fill through createFillScaled with 0.8 and 0.0, while
                // pieces 0, 1 and 3 use the plain fill of the same mask.
                Fill blBrush = DrawUtil.createFillScaled(node.mask, blPath, 0.8f, 0.0f);
                
                app.brush.PathBuilder brPath = buildCornerPath(x, y, w, h, 3); 
                Fill brBrush = DrawUtil.createFill(node.mask, brPath);
                
                app.brush.PathBuilder diagPath = buildCornerPath(x, y, w, h, 4); 
                Fill diagBrush = DrawUtil.createFillScaled(node.mask, diagPath, 0.8f, 0.0f);
                
                // Fills are drawn in the order 0, 1, 3, 2, 4, so each later piece covers earlier
                // ones where they overlap; an empty mask skips all five fills but not the strokes.
                if(!node.mask.isEmpty()) {
                    canvas.drawPath(null, tlBrush, tlPath);
                    canvas.drawPath(null, trBrush, trPath);
                    canvas.drawPath(null, brBrush, brPath);
                    canvas.drawPath(null, blBrush, blPath);
                    canvas.drawPath(null, diagBrush, diagPath);
                }
                
                // All five strokes share the single pen fp built from node.stroke, and follow the
                // order 0, 1, 2, 3, 4.
                if(!node.stroke.isSet()) {
                    canvas.strokePath(fp, tlPath);
                    canvas.strokePath(fp, trPath);
                    canvas.strokePath(fp, blPath); 
                    canvas.strokePath(fp, brPath);
                    canvas.strokePath(fp, diagPath);
                }  
                // paintAll runs after the shape, so whatever it draws lands on top of the fills
                // and strokes.
                paintAll();
                break;
            }
            
            case 1: {
                AbstractCanvas canvas = this.canvas;
                // The save is matched by the restore at the end of this case, which undoes the
                // scale transform appended below.
                canvas.save();
                BoundingBox frame = this.node.parentRef;
                FontSpec ce = this.node.handle;
                // The style passed to measureShape and paintShape is 2 when the font spec is
                // enabled and 0 otherwise.
                int style = ce.enabled ? 2 : 0;
                // frame.x0 is used as a fraction turned into an 8-bit alpha, e.g. 0.4 gives (int)
                // 102.0 = 102; the depth is the difference y0 - y1, truncated.
                int shadowStrength = (int) (frame.x0 * 255.0);
                int shadowDepth = (int) (frame.y0 - frame.y1);
                // Throws NullPointerException when the mask has no owner, before any fill or
                // stroke is set up.
                Objects.requireNonNull(this.node.mask.owner);
                ShapeBuilder2 pp = new ShapeBuilder2();
                Color2 strokeColor = this.node.stroke.defaultStyle;
                // A zero-width stroke gets a fully transparent colour
                Color2 replaceColor = this.node.stroke.scale == 0.0f ? Color2.withAlpha(0, strokeColor) : strokeColor;
                Color2 fillColor = (Color2) this.node.mask.color;
                // The stroke scale is truncated to an int here and again when the fill is
                // replaced, e.g. 1.5 becomes 1.
                pp.setFill((int) this.node.stroke.scale, fillColor, replaceColor);
                // When the frame is valid a shadow is added with its colour, depth and an offset
                // of (y0, x1); otherwise the shape is marked as unshadowed.
                if(frame.valid) {
                    pp.shadowed = true;
                    pp.strokeStyle = null; 
                    // Alpha comes from shadowStrength, red and green from the source colour, and
                    // blue from the low byte of its argb value; each channel is masked to the 0 to
                    // 255 range.
                    pp.setStroke(Color2.fromArgb(shadowStrength, frame.source.getRed() & 0xFF, frame.source.getGreen() & 0xFF, (byte)(frame.source.argb & 0xFF) & 0xFF), shadowDepth, new IntPoint((int)frame.y0, (int)frame.x1));
                } else {
                    pp.shadowed = false;
                }
                FontInfo lb = new FontInfo(ce.name);
                TextOptions rc = new TextOptions();
                // One-element arrays act as out-parameters: measureShape writes the measured width
                // and height into them.
                float[] fw = new float[]{0.0f};
                float[] fh = new float[]{0.0f};          
                // The font size is ce.size + 12 here and in paintShape below; both calls must use
                // the same size so the measured box matches what is painted.
                boolean bd = pp.measureShape(canvas, lb, style, ce.size + 12, ce.altName, new IntPoint(0, 0), rc, fw, fh);
                float fw1 = fw[0];
                float fh1 = fh[0];             
                if(bd) {
                    // These factors stretch the measured shape to the node's size; e.g. a node 200
                    // wide and a measured width of 50 give sx = 4.
                    float sx = this.node.width / fw1;
                    float sy = this.node.height / fh1;            
                    AffineMatrix transform = new AffineMatrix();
                    transform.scaleOrdered(sx, sy , 0);
                    canvas.appendTransform(transform, 0);
                    // The rectangle is in the unscaled units of the measured shape, so after the
                    // transform it covers the whole node; it only serves as the area for the mask
                    // fill.
                    app.brush.PathBuilder ap = new app.brush.PathBuilder();
                    ap.path.moveTo(0.0f, 0.0f);
                    ap.path.lineTo(0.0f + fw1, 0.0f);
                    ap.path.lineTo(0.0f + fw1, 0.0f + fh1);
                    ap.path.lineTo(0.0f, 0.0f + fh1);
                    ap.path.close();                
                    Fill ab = DrawUtil.createFill(this.node.mask, ap);
                    pp.setFillWithColor(ab, replaceColor, (int)this.node.stroke.scale);                
                    // The node's position is divided by the scale factors because the canvas
                    // transform multiplies it back; with sx = 4, a bounds x of 40 becomes 10,
                    // which lands at 40 on the canvas.
                    pp.paintShape(canvas, lb, style, ce.size + 12, ce.altName, new IntPoint((int)(this.node.getBounds().x / sx), (int)(this.node.getBounds().y / sy)), rc);
                }
                // Restoring here runs whether or not the measure succeeded, keeping the save at
                // the start of this case balanced.
                this.canvas.restore();
                break;
            }
            
            default:
                // Kinds other than 0 and 1 draw the decorations of ElementRenderer.
                super.drawDecorations();
        }
    }

    /**
     * The pos values follow the same meanings used in drawDecorations. node.scale picks one of four
     * orientations, and other values return an empty path.
     */
    public final app.brush.PathBuilder buildCornerPath(float x, float y, float w, float h, int pos) {
        app.brush.PathBuilder path = new app.brush.PathBuilder();
        float radius;
        // Curl size relative to the smaller side of the element
        if (node.pivot.items.size() > 0) {
            app.render.Point adj = node.pivot.items.get(0);
            float val = ConversionUtils.toFloat(adj.x);
            // The adjustment is read on a 21600 scale of the shorter side, e.g. an adjustment of
            // 5400 on a 200 by 100 node gives 5400 * 100 / 21600 = 25.
            radius = val * (node.width > node.height ? node.height : node.width) / 21600.0f;
        } else {
            // Without an adjustment the default fraction 2588 / 21600 is used; for a shorter side
            // of 100 this is about 11.98.
            radius = (node.width > node.height ? node.height : node.width) * 2588.0f / 21600.0f;
        }

        // Orientations 2, 3 and 4 mirror orientation 1: 2 flips top and bottom, 4 flips left and
        // right, and 3 flips both, with arc sweeps negated to match.
        switch (node.scale) {
            case 1:
                // Piece 0 is the main outline: a curled edge one radius in from the top, a roll
                // along the left edge, and the far edges, built as arcs of size radius or radius /
                // 2 joined by straight segments.
                if (pos == 0) {
                    path.addArc(x + w - radius, y, radius, radius, 0.0f, 90.0f);
                    path.addLineCoords(x + w - radius / 2.0f, y + radius, x + radius / 2.0f, y + radius);
                    path.addArc(x, y + radius, radius, radius, 270.0f, -180.0f);
                    path.addLineCoords(x + radius / 2.0f, y + 2.0f * radius, x + radius / 2.0f, y + radius * 1.5f);
                    path.addArc(x + 0.5f * radius, y + 1.25f * radius, radius / 2.0f, radius / 2.0f, 180.0f, 180.0f);
                    path.addLineCoords(x + radius, y + h - radius, x + w - radius / 2.0f, y + h - radius);
                    path.addArc(x + w - radius, y + h - 2.0f * radius, radius, radius, 90.0f, -90.0f);
                    path.addLineCoords(x + w, y + h - radius * 1.5f, x + w, y + radius / 2.0f);
                } else if (pos == 1) {
                    // Pieces 1 and 2 sit in a radius-sized square at the top-right corner; piece 1
                    // is a half-size arc plus three segments along x + w - radius / 2 and x + w -
                    // radius.
                    path.addArc(x + w - radius, y + 0.25f * radius, radius / 2.0f, radius / 2.0f, 180.0f, -180.0f);
                    path.invalidateCache();
                    path.addLineCoords(x + w - radius / 2.0f, y + radius / 2.0f, x + w - radius / 2.0f, y + radius);
                    path.addLineCoords(x + w - radius / 2.0f, y + radius, x + w - radius, y + radius);
                    path.addLineCoords(x + w - radius, y + radius, x + w - radius, y + radius / 2.0f);
                } else if (pos == 2) {
                    path.addArc(x + w - radius, y + 0.25f * radius, radius / 2.0f, radius / 2.0f, 0.0f, 180.0f);
                    path.addArc(x + w - radius, y, radius, radius, 180.0f, 270.0f);
                    path.invalidateCache();
                    path.addLineCoords(x + w - radius / 2.0f, y + radius, x + w - radius / 2.0f, y + radius / 2.0f);
                } else if (pos == 3) {
                    // Piece 3 is the roll along the left edge, a strip one radius wide running
                    // from y + 1.5 * radius down to y + h - radius / 2, capped by full-radius
                    // arcs.
                    path.addLineCoords(x + radius, radius * 1.5f + y, x + radius, y + h - radius / 2.0f);
                    path.addArc(x, y + h - radius, radius, radius, 0.0f, 180.0f);
                    path.addLineCoords(x, y + h - radius / 2.0f, x, radius * 1.5f + y);
                    path.invalidateCache();
                    path.addArc(x, y + radius, radius, radius, 180.0f, -180.0f);
                } else {
                    // Any pos other than 0 to 3, including the 4 used by drawDecorations, builds
                    // this closed piece from a half-size arc and a quarter arc.
                    path.addArc(x + 0.5f * radius, y + 1.25f * radius, radius / 2.0f, radius / 2.0f, 180.0f, 180.0f);
                    path.addArc(x, y + radius, radius, radius, 0.0f, 90.0f);
                    path.closeSubpath();
                }
                break;
            // The same five pieces with the curled edge at the bottom, so y offsets are taken from
            // y + h instead of y.
            case 2:
                if (pos == 0) {
                    path.addArc(x + w - radius, y + h - radius, radius, radius, 0.0f, -90.0f);
                    path.addLineCoords(x + w - radius / 2.0f, y + h - radius, x + radius / 2.0f, y + h - radius);
                    path.addArc(x, y + h - 2.0f * radius, radius, radius, 90.0f, 180.0f);
                    path.addLineCoords(x + radius / 2.0f, y + h - 2.0f * radius, x + radius / 2.0f, y + h - radius * 1.5f);
                    path.addArc(x + 0.5f * radius, y + h - 1.75f * radius, radius / 2.0f, radius / 2.0f, 180.0f, -180.0f);
                    path.addLineCoords(x + radius, y + radius, x + w - radius / 2.0f, y + radius);
                    path.addArc(x + w - radius, y + radius, radius, radius, 270.0f, 90.0f);
                    path.addLineCoords(x + w, y + radius * 1.5f, x + w, y + h - radius / 2.0f);
                } else if (pos == 1) {
                    path.addArc(x + w - radius, y + h - 0.75f * radius, radius / 2.0f, radius / 2.0f, 180.0f, 180.0f);
                    path.invalidateCache();
                    path.addLineCoords(x + w - radius / 2.0f, y + h - radius / 2.0f, x + w - radius / 2.0f, y + h - radius);
                    path.addLineCoords(x + w - radius / 2.0f, y + h - radius, x + w - radius, y + h - radius);
                    path.addLineCoords(x + w - radius, y + h - radius, x + w - radius, y + h - radius / 2.0f);
                } else if (pos == 2) {
                    path.addArc(x + w - radius, y + h - 0.75f * radius, radius / 2.0f, radius / 2.0f, 0.0f, -180.0f);
                    path.addArc(x + w - radius, y + h - radius, radius, radius, 180.0f, -270.0f);
                    path.addLineCoords(x + w - radius / 2.0f, y + h - radius, x + w - radius / 2.0f, y + h - radius / 2.0f);
                } else if (pos == 3) {
                    float y1 = y + h - radius * 1.5f;
                    // The returned value is used as the starting y of the vertical segment along x
                    // + radius, ending at y1 = y + h - 1.5 * radius.
                    float yStart = ArcMath.computeArcY(radius, 2.0f, y, path, x, y1, x);
                    path.addArc(x, y, radius, radius, 180.0f, 180.0f);
                    path.addLineCoords(x + radius, yStart, x + radius, y1);
                    path.invalidateCache();
                    path.addArc(x, y + h - 2.0f * radius, radius, radius, 0.0f, -180.0f);
                } else {
                    path.addArc(x + 0.5f * radius, y + h - 1.75f * radius, radius / 2.0f, radius / 2.0f, 180.0f, -180.0f);
                    path.addArc(x, y + h - 2.0f * radius, radius, radius, 0.0f, -90.0f);
                    path.closeSubpath();
                }
                break;
            // The curled edge is at the bottom and the roll runs along the right edge.
            case 3:
                if (pos == 0) {
                    path.addArc(x, y + h - radius, radius, radius, 180.0f, 90.0f);
                    path.addLineCoords(x + radius / 2.0f, y + h - radius, x + w - radius / 2.0f, y + h - radius);
                    path.addArc(x + w - radius, y + h - 2.0f * radius, radius, radius, 90.0f, -180.0f);
                    path.addLineCoords(x + w - radius / 2.0f, y + h - 2.0f * radius, x + w - radius / 2.0f, y + h - 1.5f * radius);
                    path.addArc(x + w - radius, y + h - 1.75f * radius, radius / 2.0f, radius / 2.0f, 0.0f, 180.0f);
                    path.addLineCoords(x + w - radius, y + radius, x + radius / 2.0f, y + radius);
                    path.addArc(x, y + radius, radius, radius, 270.0f, -90.0f);
                    path.addLineCoords(x, y + 1.5f * radius, x, y + h - radius / 2.0f);
                } else if (pos == 1) {
                    path.addArc(x + 0.5f * radius, y + h - 0.75f * radius, radius / 2.0f, radius / 2.0f, 180.0f, 180.0f);
                    path.invalidateCache();
                    path.addLineCoords(x + radius, y + h - radius / 2.0f, x + radius, y + h - radius);
                    path.addLineCoords(x + radius, y + h - radius, x + radius / 2.0f, y + h - radius);
                    path.addLineCoords(x + radius / 2.0f, y + h - radius, x + radius / 2.0f, y + h - radius / 2.0f);
                } else if (pos == 2) {
                    path.addArc(x + radius / 2.0f, y + h - 0.75f * radius, radius / 2.0f, radius / 2.0f, 180.0f, 180.0f);
                    path.addArc(x, y + h - radius, radius, radius, 0.0f, 270.0f);
                } else if (pos == 3) {
                    float y1 = y + h - 1.5f * radius;
                    // Same use as in orientation 2, with the roll on the right edge at x + w.
                    float yStart = ArcMath.computeArcY(radius, 2.0f, y, path, x + w, y1, x + w);
                    path.addArc(x + w - radius, y, radius, radius, 0.0f, -180.0f);
                    path.addLineCoords(x + w - radius, yStart, x + w - radius, y1);
                    path.invalidateCache();
                    path.addArc(x + w - radius, y + h - 2.0f * radius, radius, radius, 180.0f, 180.0f);
                } else {
                    path.addArc(x + w - radius, y + h - 1.75f * radius, radius / 2.0f, radius / 2.0f, 0.0f, 180.0f);
                    path.addArc(x + w - radius, y + h - 2.0f * radius, radius, radius, 180.0f, 90.0f);
                    path.closeSubpath();
                }
                break;
            // The curled edge is at the top and the roll runs along the right edge, with the small
            // corner pieces at the top-left.
            case 4:
                if (pos == 0) {
                    path.addArc(x, y, radius, radius, 180.0f, -90.0f);
                    path.addLineCoords(x + radius / 2.0f, y + radius, x + w - radius / 2.0f, y + radius);
                    path.addArc(x + w - radius, y + radius, radius, radius, 270.0f, 180.0f);
                    path.addLineCoords(x + w - radius / 2.0f, y + 2.0f * radius, x + w - radius / 2.0f, y + 1.5f * radius);
                    path.addArc(x + w - radius, y + 1.25f * radius, radius / 2.0f, radius / 2.0f, 0.0f, -180.0f);
                    path.addLineCoords(x + w - radius, y + h - radius, x + radius / 2.0f, y + h - radius);
                    path.addArc(x, y + h - 2.0f * radius, radius, radius, 90.0f, 90.0f);
                    path.addLineCoords(x, y + h - 1.5f * radius, x, y + radius / 2.0f);
                } else if (pos == 1) {
                    path.addArc(x + 0.5f * radius, y + 0.25f * radius, radius / 2.0f, radius / 2.0f, 180.0f, -180.0f);
                    path.invalidateCache();
                    path.addLineCoords(x + radius, y + radius / 2.0f, x + radius, y + radius);
                    path.addLineCoords(x + radius, y + radius, x + radius / 2.0f, y + radius);
                    path.addLineCoords(x + radius / 2.0f, y + radius, x + radius / 2.0f, y + radius / 2.0f);
                } else if (pos == 2) {
                    path.addArc(x + radius / 2.0f, y + 0.25f * radius, radius / 2.0f, radius / 2.0f, 180.0f, -180.0f);
                    path.addArc(x, y, radius, radius, 0.0f, -270.0f);
                } else if (pos == 3) {
                    path.addLineCoords(x + w, 1.5f * radius + y, x + w, y + h - radius / 2.0f);
                    path.addArc(x + w - radius, y + h - radius, radius, radius, 0.0f, 180.0f);
                    path.addLineCoords(x + w - radius, y + h - radius / 2.0f, x + w - radius, 1.5f * radius + y);
                    path.invalidateCache();
                    path.addArc(x + w - radius, y + radius, radius, radius, 180.0f, -180.0f);
                } else {
                    path.addArc(x + w - radius, y + 1.25f * radius, radius / 2.0f, radius / 2.0f, 0.0f, -180.0f);
                    path.addArc(x + w - radius, y + radius, radius, radius, 180.0f, -90.0f);
                    path.closeSubpath();
                }
                break;
        }
        return path;
    }

    @Override
    public final void paintContent(Bounds r) {
        switch (kind) {
            // Kind 2 paints content in the lower four fifths of the box; e.g. y = 0, h = 50 gives
            // a box at y = 10 with height 40.
            case 2: {
                float x = r.x;
                float y = r.y;
                float w = r.width;
                float h = r.height;
                super.paintContent(new Bounds(x, y+h*0.2f, w, h*0.8f));
                break;
            }
            default:
                super.paintContent(r);
        }
    }
}
