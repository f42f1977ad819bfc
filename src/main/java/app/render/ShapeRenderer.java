/*
 * Builds and paints outlines for several shape kinds, chosen by the integer kind fixed at
 * construction; each override switches on it and hands the kinds it does not handle to ShapeBase.
 * newPath turns the bounds, the node's direction and the adjustment list in node.bridge.delegate
 * into a PathBuilder for kinds 2 to 5, and kind 5 is delegated to buildOutline. drawDecorations
 * fills and strokes a divided frame (kind 0) or the node's custom geometry scaled into its bounds
 * (kind 1), then runs the base paintAll between canvas.save and canvas.restore. paintAll draws the
 * kind 2 label in a text area trimmed by stroke, anchor and margins, and paintContent keeps kind 0
 * content to the right of the frame's divider.
 */
package app.render;

import java.util.ArrayList;
import a7.ArcMath;
import c6.BoundsMath;
import app.calc.AngleCalc;
import app.convert.ConversionUtils;
import e6.OffsetMath;
import pdf.Paint2;
import app.geometry.Bounds;
import app.render.Color2;
import app.geometry.Fill;
import app.geometry.FloatPoint;
import app.geometry.IntPoint;
import app.brush.PathBuilder;
import app.model.CustomGeometry;

/**
 * Every override below switches on kind and passes the remaining kinds to ShapeBase, so a new kind
 * needs a case in each switch that should treat it differently.
 */
public final class ShapeRenderer extends ShapeBase {
    /**
     * Set once in the constructor and read by all four overrides: newPath handles 2 to 5, paintAll
     * 2, drawDecorations 0 and 1, paintContent 0, and any other value takes the default branch of
     * each.
     */
    public final int kind;

    /**
     * Passes canvas, start point and node to ShapeBase; the methods below read them back as
     * canvas, startX, startY and node.
     */
    public ShapeRenderer(AbstractCanvas canvas, float startX, float startY, Widget node, int kind) {
        super(canvas, startX, startY, node);
        this.kind = kind;
    }

    @Override
    public final PathBuilder newPath(Bounds bounds) {
        // Each case builds a fresh PathBuilder for the caller, and a kind with no case gets an
        // empty path rather than null.
        switch (kind) {
            case 2: {
                PathBuilder path = new PathBuilder();
                float inset;
                // The adjustment list holds Point entries whose x carries the value and, in cases
                // 4 and 5, whose y carries a tag naming the adjustment it replaces. Case 2 reads
                // only the first entry's x and ignores its tag.
                ArrayList values = (ArrayList) node.bridge.delegate;
                if (values.size() > 0) {
                    // With an entry, the inset comes from its x through ScaleMath.mulDiv against
                    // the width and 21600. Without one it defaults to 0.25444445 of the width,
                    // e.g. 54.96 for a width of 216.
                    inset = ScaleMath.mulDiv(((Point) values.get(0)).x, bounds.width, 21600.0F);
                } else {
                    inset = bounds.width * 0.25444445F;
                }
                // A zero or negative inset leaves no slant, so a plain rectangle of the bounds is
                // added instead of the four corner segments.
                if (inset <= 0.0F) {
                    path.addRectangle(bounds);
                } else {
                    FloatPoint[] corners = new FloatPoint[4];
                    int direction = node.direction;
                    // Directions 2 and 4 put the inset on the top right and bottom left. For x 0,
                    // width 100 and inset 25 the corners are (0, y), (75, y), (100, bottom) and
                    // (25, bottom). Directions 1 and 3 mirror this: the top edge starts at x +
                    // inset and the bottom edge ends at width - inset.
                    if (direction == 2 || direction == 4) {
                        // The corners are placed from the renderer's startX and startY, while the
                        // width, height and inset come from the bounds argument.
                        float x = startX;
                        float y = startY;
                        float width = bounds.width;
                        float bottom = bounds.height + y;
                        corners[0] = new FloatPoint(x, y);
                        corners[1] = new FloatPoint(width - inset + x, y);
                        corners[2] = new FloatPoint(width + x, bottom);
                        corners[3] = new FloatPoint(inset + x, bottom);
                    } else if (direction == 1 || direction == 3) {
                        float x = startX;
                        float y = startY;
                        float width = bounds.width;
                        float bottom = bounds.height + y;
                        corners[0] = new FloatPoint(inset + x, y);
                        corners[1] = new FloatPoint(width + x, y);
                        corners[2] = new FloatPoint(width - inset + x, bottom);
                        corners[3] = new FloatPoint(x, bottom);
                    }
                    // The segments join the corners in array order and then back to the first, so
                    // the corner order set above fixes the winding of the outline.
                    path.addSegment(corners[0], corners[1]);
                    path.addSegment(corners[1], corners[2]);
                    path.addSegment(corners[2], corners[3]);
                    path.addSegment(corners[3], corners[0]);
                }
                // Both branches reach this call, so the plain rectangle path is closed as well.
                path.closePath();
                return path;
            }
            case 3: {
                float x = startX;
                float y = startY;
                float width = node.getBounds().width;
                float height = node.getBounds().height;
                ArrayList values = (ArrayList) node.bridge.delegate;
                // The ratio comes from the first entry's x through AngleMath.ratio with 21600, or
                // is 0.25 when the list is empty. Unlike case 2, the size comes from
                // node.getBounds() and the bounds argument is not read.
                float ratio = values.size() > 0 ? AngleMath.ratio(((Point) values.get(0)).x, 21600.0F) : 0.25F;
                PathBuilder path = new PathBuilder();
                // The outer rectangle covers the whole node area at the start point.
                path.addRect(x, y, width, height);
                // offsetX and offsetY are negative, so subtracting them moves the second rectangle
                // inward and adding twice their value shrinks it. With width 100, height 40 and
                // ratio 0.25, the offsets are -25 and -10 and the inner rectangle is (x + 25, y +
                // 10, 50, 20), nested inside the first.
                float negativeRatio = -ratio;
                float offsetX = negativeRatio * width;
                float offsetY = negativeRatio * height;
                path.addRect(x - offsetX, y - offsetY, offsetX * 2.0F + width, offsetY * 2.0F + height);
                return path;
            }
            // Case 4 reads its origin and size from the bounds argument, not from startX and
            // startY.
            case 4: {
                float x = bounds.x;
                float y = bounds.y;
                float width = bounds.width;
                float height = bounds.height;
                ArrayList values = (ArrayList) node.bridge.delegate;
                int size = values.size();
                float innerAdjust;
                float depthAdjust;
                float outerAdjust;
                // Three lengths shape the outline: outerAdjust and innerAdjust against the width,
                // and depthAdjust against the height. A single entry replaces one of them by its
                // tag. Tag 327 feeds outerAdjust through AngleCalc.toAngle, 328 feeds innerAdjust,
                // and any other tag feeds depthAdjust; the other two keep their defaults.
                if (size == 1) {
                    Point first = (Point) values.get(0);
                    if (first.y == 327) {
                        outerAdjust = AngleCalc.toAngle(first.x, 21600.0F, width);
                        innerAdjust = 0.40097222F * width;
                        depthAdjust = 0.28800926F * height;
                    } else if (first.y == 328) {
                        outerAdjust = width * 0.29833335F;
                        innerAdjust = ScaleMath.mulDiv(first.x, width, 21600.0F);
                        depthAdjust = 0.28800926F * height;
                    } else {
                        outerAdjust = 0.29833335F * width;
                        innerAdjust = 0.40097222F * width;
                        depthAdjust = ScaleMath.mulDiv(first.x, height, 21600.0F);
                    }
                } else if (size == 2) {
                    Point first = (Point) values.get(0);
                    Point second = (Point) values.get(1);
                    if (first.y == 327 && second.y == 328) {
                        outerAdjust = AngleCalc.toAngle(first.x, 21600.0F, width);
                        innerAdjust = ScaleMath.mulDiv(second.x, width, 21600.0F);
                        depthAdjust = 0.28800926F * height;
                    } else if (first.y == 327 && second.y == 329) {
                        outerAdjust = AngleCalc.toAngle(first.x, 21600.0F, width);
                        innerAdjust = width * 0.40097222F;
                        depthAdjust = ScaleMath.mulDiv(second.x, height, 21600.0F);
                    } else if (first.y == 328 && second.y == 329) {
                        outerAdjust = 0.29833335F * width;
                        innerAdjust = ScaleMath.mulDiv(first.x, width, 21600.0F);
                        depthAdjust = ScaleMath.mulDiv(second.x, height, 21600.0F);
                    } else {
                        innerAdjust = 0.0F;
                        depthAdjust = 0.0F;
                        outerAdjust = 0.0F;
                    }
                } else if (size == 3) {
                    outerAdjust = AngleCalc.toAngle(((Point) values.get(0)).x, 21600.0F, width);
                    innerAdjust = ScaleMath.mulDiv(((Point) values.get(1)).x, width, 21600.0F);
                    depthAdjust = ScaleMath.mulDiv(((Point) values.get(2)).x, height, 21600.0F);
                } else {
                    outerAdjust = 0.29833335F * width;
                    innerAdjust = 0.40097222F * width;
                    depthAdjust = 0.28800926F * height;
                }
                // Traced for a 100 by 100 bounds with the defaults (outer 29.83, inner 40.10,
                // depth 28.80), the derived lengths are: innerSpan 19.81, outerOffset 20.17,
                // halfWidth 50, tipOffset 21.20, halfInnerSpan 9.90, depthExcess 18.90 and
                // innerOffset 40.10. Because depthAdjust equals depthExcess plus halfInnerSpan,
                // the vertical positions below reduce to multiples of depthAdjust.
                float innerSpan = width - innerAdjust * 2.0F;
                float outerOffset = (width - outerAdjust * 2.0F) / 2.0F;
                float halfWidth = width / 2.0F;
                float tipOffset = halfWidth - depthAdjust;
                float halfInnerSpan = innerSpan / 2.0F;
                float depthExcess = depthAdjust - halfInnerSpan;
                float innerOffset = halfWidth - halfInnerSpan;
                // Seventeen vertices are walked in order around the outline and passed to
                // polygonPath, and each of the two direction branches below sets every slot.
                FloatPoint[] points = new FloatPoint[17];
                int direction = node.direction;
                // Directions 2 and 3 put the point at the bottom centre (points[1]), with side
                // points at depthY on the right edge (points[7]) and the left edge (points[12]).
                // In the 100 by 100 example at y 0, this gives baseY 79.83, upperY 18.90, lowerY
                // 38.71, depthY 28.80 and doubleDepthY 57.60.
                if (direction == 2 || direction == 3) {
                    float bottom = height + y;
                    float baseY = bottom - outerOffset;
                    points[0] = new FloatPoint(x + tipOffset, baseY);
                    points[1] = new FloatPoint(halfWidth + x, bottom);
                    float right = width + x;
                    points[2] = new FloatPoint(right - tipOffset, baseY);
                    float innerRight = right - innerOffset;
                    points[3] = new FloatPoint(innerRight, baseY);
                    float upperY = y + depthExcess;
                    float lowerY = innerSpan + upperY;
                    points[4] = new FloatPoint(innerRight, lowerY);
                    float outerRight = right - outerOffset;
                    points[5] = new FloatPoint(outerRight, lowerY);
                    float doubleDepthY = 2.0F * depthAdjust + y;
                    points[6] = new FloatPoint(outerRight, doubleDepthY);
                    float depthY = depthAdjust + y;
                    points[7] = new FloatPoint(right, depthY);
                    points[8] = new FloatPoint(outerRight, y);
                    points[9] = new FloatPoint(outerRight, upperY);
                    float outerLeft = outerOffset + x;
                    points[10] = new FloatPoint(outerLeft, upperY);
                    points[11] = new FloatPoint(outerLeft, y);
                    points[12] = new FloatPoint(x, depthY);
                    points[13] = new FloatPoint(outerLeft, doubleDepthY);
                    // innerY works out to y + depthAdjust + halfInnerSpan, the same as lowerY, so
                    // points 14 to 16 close the left side at the height of points 4 and 5 on the
                    // right.
                    float innerY = doubleDepthY - depthExcess;
                    points[14] = new FloatPoint(outerLeft, innerY);
                    float innerLeft = x + innerOffset;
                    points[15] = new FloatPoint(innerLeft, innerY);
                    points[16] = new FloatPoint(innerLeft, baseY);
                    return androidx.appcompat.widget.e_2.polygonPath(points);
                }
                if (direction != 1 && direction != 4) {
                    return androidx.appcompat.widget.e_2.polygonPath(points);
                }
                // Directions 1 and 4 flip the same outline vertically, with the point at the top
                // centre and each y measured up from the bottom. In the 100 by 100 example, baseY
                // is 20.17, upperY 61.29, lowerY 81.10, farY 42.40 and middleY 71.20, which are
                // the direction 2 values mirrored about y 50.
                float baseY = y + outerOffset;
                points[0] = new FloatPoint(x + tipOffset, baseY);
                points[1] = new FloatPoint(halfWidth + x, y);
                float right = width + x;
                points[2] = new FloatPoint(right - tipOffset, baseY);
                float innerRight = right - innerOffset;
                points[3] = new FloatPoint(innerRight, baseY);
                float bottom = y + height;
                float lowerY = bottom - depthExcess;
                float innerSpanHeight = halfInnerSpan * 2.0F;
                float upperY = lowerY - innerSpanHeight;
                points[4] = new FloatPoint(innerRight, upperY);
                float outerRight = right - outerOffset;
                points[5] = new FloatPoint(outerRight, upperY);
                // Since depthExcess plus halfInnerSpan is depthAdjust, farY equals bottom - 2 *
                // depthAdjust, and middleY below equals bottom - depthAdjust.
                float farY = bottom - depthExcess * 2.0F - innerSpanHeight;
                points[6] = new FloatPoint(outerRight, farY);
                float middleY = lowerY - halfInnerSpan;
                points[7] = new FloatPoint(right, middleY);
                points[8] = new FloatPoint(outerRight, bottom);
                points[9] = new FloatPoint(outerRight, lowerY);
                float outerLeft = outerOffset + x;
                points[10] = new FloatPoint(outerLeft, lowerY);
                points[11] = new FloatPoint(outerLeft, bottom);
                points[12] = new FloatPoint(x, middleY);
                points[13] = new FloatPoint(outerLeft, farY);
                points[14] = new FloatPoint(outerLeft, upperY);
                float innerLeft = x + innerOffset;
                points[15] = new FloatPoint(innerLeft, upperY);
                points[16] = new FloatPoint(innerLeft, baseY);
                return androidx.appcompat.widget.e_2.polygonPath(points);
            }
            case 5: {
                // Case 5 takes position and size from the bounds argument; its eight adjustment
                // lengths are worked out in buildOutline.
                return buildOutline(bounds);
            }
            default: {
                return new PathBuilder();
            }
        }
    }

    @Override
    public final void paintAll() {
        // Only kind 2 replaces the base painting, drawing a label into a trimmed text area; other
        // kinds defer to ShapeBase.paintAll.
        switch (kind) {
            case 2: {
                // The text area starts from the node bounds and is adjusted in three steps:
                // stroke, horizontal anchor, then margins.
                Bounds textBounds = this.node.getBounds();
                if (!this.node.stroke.isSet()) {
                    // When stroke.isSet() is false, the area is passed to inset with minus half
                    // the stroke scale on both axes, e.g. -1.5 for a scale of 3.
                    float outset = -(this.node.stroke.scale / 2.0F);
                    textBounds.inset(outset, outset);
                }
                // quarterWidth uses the node width before any adjustment, and quarterFont is a
                // quarter of the font size; width 200 and font size 16 give 50 and 4.
                float quarterWidth = this.node.getBounds().width / 4.0F;
                float fontSize = this.node.font.getFontSize();
                app.geometry.SizedFont defaultFont = DrawUtil.defaultFont;
                float quarterFont = fontSize / 4.0F;
                Widget context = this.node;
                int anchor = context.gravityH;
                // A gravityH of 7 or 9 moves x right by quarterWidth, plus quarterFont when the
                // left margin truncates to 0 (54 in the example). A value of 0 or 8 instead
                // shortens the width by the same amounts, checking the right margin. Any other
                // value leaves x and width unchanged.
                if (anchor != 7 && anchor != 9) {
                    if (anchor == 0 || anchor == 8) {
                        if ((int) context.margins.right == 0) {
                            textBounds.width -= quarterFont;
                        }
                        textBounds.width -= quarterWidth;
                    }
                } else {
                    if ((int) context.margins.left == 0) {
                        textBounds.x += quarterFont;
                    }
                    textBounds.x += quarterWidth;
                }
                // Margins apply after the anchor shift: left is added to x and top to y. The right
                // margin only feeds the check above, and the bottom margin is not read here.
                float x = textBounds.x;
                Offset insets = context.margins;
                textBounds.x = x + (float) insets.left;
                textBounds.y += (float) insets.top;
                // A text consisting only of a single newline is not drawn. Any other text goes to
                // DrawUtil.drawLabel with the node's line limit, font, colour and both gravities.
                if (!context.text.equals("\n")) {
                    Widget current = this.node;
                    DrawUtil.drawLabel(this.canvas, current, textBounds, current.text, current.maxLines, current.font,
                            current.color, current.gravityH, current.gravityV);
                }
                return;
            }
            default: {
                super.paintAll();
                return;
            }
        }
    }

    @Override
    public final void drawDecorations() {
        // Kinds 0 and 1 draw their own fill and stroke, then the base paintAll, inside one canvas
        // save and restore; other kinds defer to ShapeBase.drawDecorations.
        switch (kind) {
            case 0: {
                // The frame sits at startX and startY with the node's size. The path built here
                // only serves to create the fill; the drawing itself uses the rectangle calls.
                float x = startX;
                float y = startY;
                float width = node.getBounds().width;
                float height = node.getBounds().height;
                PathBuilder path = new PathBuilder();
                path.path.moveTo(x, y);
                app.path.PathBuilder outline = path.path;
                float right = width + x;
                outline.lineTo(right, y);
                app.path.PathBuilder outline1 = path.path;
                float bottom = y + height;
                outline1.lineTo(right, bottom);
                path.path.lineTo(x, bottom);
                path.path.close();
                Fill fill = Clipper.createFill(node.mask, path);
                // save here and restore after super.paintAll bracket the fill, the frame, the
                // divider lines and the base painting.
                this.canvas.save();
                Paint2 stroke = Clipper.createStroke(node.stroke);
                // An empty mask skips the fill, and a set stroke skips both the frame and the two
                // divider lines.
                if (!node.mask.isEmpty()) {
                    this.canvas.fillRectCoords(fill, x, y, width, height);
                }
                if (!node.stroke.isSet()) {
                    this.canvas.strokeRect(stroke, x, y, width, height);
                    // The divider lines run the full height at one eighth of the width and the
                    // full width at one eighth of the height; for an 80 by 40 node at 0, 0 they
                    // fall at x = 10 and y = 5. paintContent for kind 0 starts the content at that
                    // same x.
                    float lineX = width / 8.0F + x;
                    this.canvas.drawLine(stroke, lineX, y, lineX, bottom);
                    float lineY = height / 8.0F + y;
                    this.canvas.drawLine(stroke, x, lineY, right, lineY);
                }
                super.paintAll();
                this.canvas.restore();
                return;
            }
            case 1: {
                // Kind 1 reads the node bounds rather than startX and startY, and reuses one
                // stroke paint for every entry.
                float x = node.getBounds().x;
                float y = node.getBounds().y;
                float width = node.getBounds().width;
                float height = node.getBounds().height;
                Paint2 stroke = Clipper.createStroke(node.stroke);
                CustomGeometry geometry = node.customGeometry;
                PathEntry[] entries;
                // Without custom geometry, entries stays null and nothing is drawn, not even the
                // base painting. Otherwise there is one PathEntry per geometry path, in list
                // order.
                if (geometry == null) {
                    entries = null;
                } else {
                    int size = ((ArrayList) geometry.paths).size();
                    entries = new PathEntry[size];
                    for (int i = 0; i < size; i++) {
                        entries[i] = new PathEntry();
                    }
                    // The target area is truncated to ints, so any fractional position or size is
                    // dropped before scaling.
                    int left = (int) x;
                    int top = (int) y;
                    int areaWidth = (int) width;
                    int areaHeight = (int) height;
                    // The pen position is declared outside the loop over paths, so it carries from
                    // one path into the next until a move command resets it. Before any move it is
                    // 0, 0.
                    float currentX = 0.0F;
                    float currentY = 0.0F;
                    for (int index = 0; index < size; index++) {
                        GeometryPath spec = (GeometryPath) ((ArrayList) geometry.paths).get(index);
                        // Each path has its own coordinate space of spec.width by spec.height,
                        // truncated to int. A zero side becomes 1, so the scaling below does not
                        // divide by zero.
                        int pathWidth = (int) spec.width;
                        int pathHeight = (int) spec.height;
                        if (pathWidth == 0) {
                            pathWidth = 1;
                        }
                        if (pathHeight == 0) {
                            pathHeight = 1;
                        }
                        PathBuilder path = new PathBuilder();
                        for (PathCommand command : (ArrayList<PathCommand>) ((GeometryPath) ((ArrayList) geometry.paths).get(index)).commands) {
                            // Only commands with 1, 2 or 4 points fill this array. The slot read
                            // later depends on the type: slot 1 for a line, slots 1 to 3 for a
                            // curve, slot 0 for a move.
                            IntPoint[] commandPoints = new IntPoint[4];
                            command.points.size();
                            if (command.points.size() == 1) {
                                commandPoints[0] = command.points.get(0).toIntPoint();
                            } else if (command.points.size() == 2) {
                                commandPoints[0] = command.points.get(0).toIntPoint();
                                commandPoints[1] = command.points.get(1).toIntPoint();
                            } else if (command.points.size() == 4) {
                                commandPoints[0] = command.points.get(0).toIntPoint();
                                commandPoints[1] = command.points.get(1).toIntPoint();
                                commandPoints[2] = command.points.get(2).toIntPoint();
                                commandPoints[3] = command.points.get(3).toIntPoint();
                            }
                            // 0: line, 1: cubic curve, 2: move, 3: close
                            int type = command.type;
                            if (type == 0) {
                                IntPoint target = commandPoints[1];
                                // Each coordinate maps from path space to the area as value /
                                // pathSize * areaSize + areaOrigin. With a 1000 by 500 path and a
                                // 200 by 100 area at (10, 20), the point (500, 250) lands at (110,
                                // 70). The value is cast to float first, so the division keeps its
                                // fraction.
                                float targetX = (float) target.x / pathWidth * areaWidth + left;
                                float targetY = (float) target.y / pathHeight * areaHeight + top;
                                path.addLine(currentX, currentY, targetX, targetY);
                                currentY = targetY;
                                currentX = targetX;
                            } else if (type == 1) {
                                IntPoint control = commandPoints[1];
                                float controlX = control.x;
                                float scaleX = pathWidth;
                                float spanX = areaWidth;
                                float offsetX = left;
                                float controlY = control.y;
                                float scaleY = pathHeight;
                                float spanY = areaHeight;
                                float offsetY = top;
                                IntPoint control2 = commandPoints[2];
                                float control2X = androidx.appcompat.widget.a_2.g(control2.x, scaleX, spanX, offsetX);
                                float control2Y = androidx.appcompat.widget.a_2.g(control2.y, scaleY, spanY, offsetY);
                                IntPoint end = commandPoints[3];
                                float endX = androidx.appcompat.widget.a_2.g(end.x, scaleX, spanX, offsetX);
                                float endY = androidx.appcompat.widget.a_2.g(end.y, scaleY, spanY, offsetY);
                                // The curve starts at the current pen position, and its first
                                // control point is scaled inline with the same formula as a line
                                // target. Its end point becomes the new pen position.
                                path.addCubic(currentX, currentY, controlX / scaleX * spanX + offsetX,
                                        controlY / scaleY * spanY + offsetY, control2X, control2Y, endX, endY);
                                currentY = endY;
                                currentX = endX;
                            } else if (type == 2) {
                                // A move opens a new subpath and sets the pen position without
                                // drawing.
                                path.startSubpath();
                                IntPoint start = commandPoints[0];
                                currentX = left + (float) start.x / pathWidth * areaWidth;
                                currentY = top + (float) start.y / pathHeight * areaHeight;
                            } else if (type == 3) {
                                path.closePath();
                            }
                        }
                        // The entry stores the built path together with the spec's filled and
                        // stroked flags, which decide below whether it is filled, stroked, both or
                        // neither.
                        PathEntry entry = entries[index];
                        entry.path = path;
                        entry.filled = spec.filled;
                        entry.stroked = spec.stroked;
                    }
                }
                if (entries != null) {
                    int length = entries.length;
                    // The canvas is saved, painted and restored only when there is at least one
                    // entry; with no geometry or an empty list nothing is drawn.
                    if (length != 0) {
                        this.canvas.save();
                        for (int i = 0; i < length; i++) {
                            // A fill is created for each entry from the mask and that entry's
                            // path, but only when the mask is not empty and the entry is marked
                            // filled. Each entry is filled before it is stroked, and entries are
                            // drawn in list order.
                            if (!node.mask.isEmpty()) {
                                PathEntry entry = entries[i];
                                if (entry.filled) {
                                    Fill fill = Clipper.createFill(node.mask, entry.path);
                                    this.canvas.fillPath(fill, entries[i].path);
                                }
                            }
                            if (!node.stroke.isSet()) {
                                PathEntry entry = entries[i];
                                if (entry.stroked) {
                                    this.canvas.strokePath(stroke, entry.path);
                                }
                            }
                        }
                        // The base painting runs once, after all entries, while the canvas state
                        // is still saved.
                        super.paintAll();
                        this.canvas.restore();
                    }
                }
                return;
            }
            default: {
                super.drawDecorations();
                return;
            }
        }
    }

    @Override
    public final void paintContent(Bounds bounds) {
        switch (kind) {
            // Kind 0 hands the base content area the bounds without their left eighth, matching
            // the vertical divider drawn in drawDecorations; x 0 and width 80 become x 10 and
            // width 70.
            case 0: {
                float x = bounds.x;
                float width = bounds.width;
                float y = bounds.y;
                super.paintContent(new Bounds(width / 8.0F + x, y, width * 7.0F / 8.0F, bounds.height));
                return;
            }
            default: {
                super.paintContent(bounds);
                return;
            }
        }
    }

    /**
     * Builds a closed 32-point polygon from the bounds and four pairs of adjustment lengths, with
     * dxN measured against the width and dyN against the height. Each pair an entry replaces takes
     * both lengths from that entry's x.
     */
    private PathBuilder buildOutline(Bounds bounds) {
        PathBuilder path = new PathBuilder();
        FloatPoint[] points = new FloatPoint[32];
        ArrayList values = (ArrayList) node.bridge.delegate;
        int size = values.size();
        // Adjustment values are in 1/21600 of the shape size: dyN scale with the height, dxN with the width
        float dy0;
        float dx0;
        float dy1;
        float dx1;
        float dy2;
        float dx2;
        float dy3;
        float dx3;
        // A single entry replaces one pair by its tag: 327 sets pair 0 through AngleCalc.toAngle,
        // 328 sets pair 1, 329 sets pair 2, and any other tag sets pair 3. The other pairs keep
        // their defaults.
        if (size == 1) {
            Point first = (Point) values.get(0);
            if (first.y == 327) {
                dy0 = AngleCalc.toAngle(first.x, 21600.0F, bounds.height);
                dx0 = AngleCalc.toAngle(first.x, 21600.0F, bounds.width);
                dy1 = bounds.height * 8048.0F / 21600.0F;
                dx1 = bounds.width * 8048.0F / 21600.0F;
                dy2 = bounds.height * 2716.0F / 21600.0F;
                dx2 = bounds.width * 2716.0F / 21600.0F;
                dy3 = bounds.height * 9468.0F / 21600.0F;
                dx3 = bounds.width * 9468.0F / 21600.0F;
            } else if (first.y == 328) {
                dx0 = bounds.width * 5368.0F / 21600.0F;
                dy1 = ScaleMath.mulDiv(first.x, bounds.height, 21600.0F);
                dy0 = bounds.height * 0.24851851F;
                dx1 = ScaleMath.mulDiv(first.x, bounds.width, 21600.0F);
                dy2 = bounds.height * 2716.0F / 21600.0F;
                dx2 = bounds.width * 2716.0F / 21600.0F;
                dy3 = bounds.height * 9468.0F / 21600.0F;
                dx3 = bounds.width * 9468.0F / 21600.0F;
            } else if (first.y == 329) {
                dy0 = bounds.height * 0.24851851F;
                dy2 = ScaleMath.mulDiv(first.x, bounds.height, 21600.0F);
                dx1 = bounds.width * 8048.0F / 21600.0F;
                dx0 = 5368.0F * bounds.width / 21600.0F;
                dy1 = bounds.height * 8048.0F / 21600.0F;
                dx2 = ScaleMath.mulDiv(first.x, bounds.width, 21600.0F);
                dy3 = bounds.height * 9468.0F / 21600.0F;
                dx3 = bounds.width * 9468.0F / 21600.0F;
            } else {
                dy0 = 0.24851851F * bounds.height;
                dy1 = bounds.height * 8048.0F / 21600.0F;
                dy2 = bounds.height * 2716.0F / 21600.0F;
                dy3 = ScaleMath.mulDiv(first.x, bounds.height, 21600.0F);
                dx2 = bounds.width * 2716.0F / 21600.0F;
                dx0 = 5368.0F * bounds.width / 21600.0F;
                dx1 = 8048.0F * bounds.width / 21600.0F;
                dx3 = ScaleMath.mulDiv(first.x, bounds.width, 21600.0F);
            }
        } else if (size == 2) {
            Point first = (Point) values.get(0);
            Point second = (Point) values.get(1);
            if (first.y == 327 && second.y == 328) {
                dy0 = AngleCalc.toAngle(first.x, 21600.0F, bounds.height);
                dx0 = AngleCalc.toAngle(first.x, 21600.0F, bounds.width);
                dy1 = ScaleMath.mulDiv(second.x, bounds.height, 21600.0F);
                dx1 = ScaleMath.mulDiv(second.x, bounds.width, 21600.0F);
                dy2 = bounds.height * 2716.0F / 21600.0F;
                dx2 = bounds.width * 2716.0F / 21600.0F;
                dy3 = bounds.height * 9468.0F / 21600.0F;
                dx3 = bounds.width * 9468.0F / 21600.0F;
            } else if (first.y == 327 && second.y == 329) {
                dy0 = ConversionUtils.toFloat(first.x) / 21600.0F * bounds.getHeight();
                dx0 = ConversionUtils.toFloat(first.x) / 21600.0F * bounds.getWidth();
                dy1 = bounds.getHeight() * 8048.0F / 21600.0F;
                dx1 = bounds.getWidth() * 8048.0F / 21600.0F;
                dy2 = ConversionUtils.toFloat(second.x) * bounds.getHeight() / 21600.0F;
                dx2 = ScaleMath.mulDiv(second.x, bounds.getWidth(), 21600.0F);
                dy3 = bounds.height * 9468.0F / 21600.0F;
                dx3 = bounds.width * 9468.0F / 21600.0F;
            } else if (first.y == 327 && second.y == 330) {
                dy0 = ConversionUtils.toFloat(first.x) / 21600.0F * bounds.getHeight();
                dx0 = ConversionUtils.toFloat(first.x) / 21600.0F * bounds.getWidth();
                dy1 = bounds.getHeight() * 8048.0F / 21600.0F;
                dx1 = bounds.getWidth() * 8048.0F / 21600.0F;
                dy2 = bounds.getHeight() * 2716.0F / 21600.0F;
                dx2 = bounds.getWidth() * 2716.0F / 21600.0F;
                dy3 = ConversionUtils.toFloat(second.x) * bounds.getHeight() / 21600.0F;
                dx3 = ScaleMath.mulDiv(second.x, bounds.getWidth(), 21600.0F);
            } else if (first.y == 328 && second.y == 329) {
                dy0 = bounds.getHeight() * 0.24851851F;
                dx0 = bounds.getWidth() * 5368.0F / 21600.0F;
                dy1 = ConversionUtils.toFloat(first.x) * bounds.getHeight() / 21600.0F;
                dx1 = ConversionUtils.toFloat(first.x) * bounds.getWidth() / 21600.0F;
                dy2 = ConversionUtils.toFloat(second.x) * bounds.getHeight() / 21600.0F;
                dx2 = ScaleMath.mulDiv(second.x, bounds.getWidth(), 21600.0F);
                dy3 = bounds.height * 9468.0F / 21600.0F;
                dx3 = bounds.width * 9468.0F / 21600.0F;
            } else if (first.y == 328 && second.y == 330) {
                dy0 = bounds.getHeight() * 0.24851851F;
                dx0 = bounds.getWidth() * 5368.0F / 21600.0F;
                dy1 = ConversionUtils.toFloat(first.x) * bounds.getHeight() / 21600.0F;
                dx1 = ConversionUtils.toFloat(first.x) * bounds.getWidth() / 21600.0F;
                dy2 = bounds.getHeight() * 2716.0F / 21600.0F;
                dx2 = bounds.getWidth() * 2716.0F / 21600.0F;
                dy3 = ConversionUtils.toFloat(second.x) * bounds.getHeight() / 21600.0F;
                dx3 = ScaleMath.mulDiv(second.x, bounds.getWidth(), 21600.0F);
            } else if (first.y == 329 && second.y == 330) {
                dy0 = bounds.getHeight() * 0.24851851F;
                dx0 = bounds.getWidth() * 5368.0F / 21600.0F;
                dy1 = bounds.getHeight() * 8048.0F / 21600.0F;
                dx1 = bounds.getWidth() * 8048.0F / 21600.0F;
                dy2 = ConversionUtils.toFloat(first.x) * bounds.getHeight() / 21600.0F;
                dx2 = ConversionUtils.toFloat(first.x) * bounds.getWidth() / 21600.0F;
                dy3 = ConversionUtils.toFloat(second.x) * bounds.getHeight() / 21600.0F;
                dx3 = ScaleMath.mulDiv(second.x, bounds.getWidth(), 21600.0F);
            } else {
                dy1 = 0.0F;
                dy0 = 0.0F;
                dx0 = 0.0F;
                dy2 = 0.0F;
                dx2 = 0.0F;
                dy3 = 0.0F;
                dx1 = 0.0F;
                dx3 = 0.0F;
            }
        } else if (size == 3) {
            Point first = (Point) values.get(0);
            Point second = (Point) values.get(1);
            Point third = (Point) values.get(2);
            if (first.y == 327 && second.y == 328 && third.y == 329) {
                dy0 = ConversionUtils.toFloat(first.x) / 21600.0F * bounds.getHeight();
                dx0 = ConversionUtils.toFloat(first.x) / 21600.0F * bounds.getWidth();
                dy1 = ConversionUtils.toFloat(second.x) * bounds.getHeight() / 21600.0F;
                dx1 = ConversionUtils.toFloat(second.x) * bounds.getWidth() / 21600.0F;
                dy2 = ConversionUtils.toFloat(third.x) * bounds.getHeight() / 21600.0F;
                dx2 = ScaleMath.mulDiv(third.x, bounds.getWidth(), 21600.0F);
                dy3 = bounds.height * 9468.0F / 21600.0F;
                dx3 = bounds.width * 9468.0F / 21600.0F;
            } else if (first.y == 327 && second.y == 329 && third.y == 330) {
                dy0 = ConversionUtils.toFloat(first.x) / 21600.0F * bounds.getHeight();
                dx0 = ConversionUtils.toFloat(first.x) / 21600.0F * bounds.getWidth();
                dy1 = bounds.getHeight() * 8048.0F / 21600.0F;
                dx1 = bounds.getWidth() * 8048.0F / 21600.0F;
                dy2 = ConversionUtils.toFloat(second.x) * bounds.getHeight() / 21600.0F;
                dx2 = ConversionUtils.toFloat(second.x) * bounds.getWidth() / 21600.0F;
                dy3 = ConversionUtils.toFloat(third.x) * bounds.getHeight() / 21600.0F;
                dx3 = ScaleMath.mulDiv(third.x, bounds.getWidth(), 21600.0F);
            } else if (first.y == 328 && second.y == 329 && third.y == 330) {
                dy0 = bounds.getHeight() * 0.24851851F;
                dx0 = bounds.getWidth() * 5368.0F / 21600.0F;
                dy1 = ConversionUtils.toFloat(first.x) * bounds.getHeight() / 21600.0F;
                dx1 = ConversionUtils.toFloat(first.x) * bounds.getWidth() / 21600.0F;
                dy2 = ConversionUtils.toFloat(second.x) * bounds.getHeight() / 21600.0F;
                dx2 = ConversionUtils.toFloat(second.x) * bounds.getWidth() / 21600.0F;
                dy3 = ConversionUtils.toFloat(third.x) * bounds.getHeight() / 21600.0F;
                dx3 = ScaleMath.mulDiv(third.x, bounds.getWidth(), 21600.0F);
            } else if (first.y == 327 && second.y == 328 && third.y == 330) {
                dy0 = ConversionUtils.toFloat(first.x) / 21600.0F * bounds.getHeight();
                dx0 = ConversionUtils.toFloat(first.x) / 21600.0F * bounds.getWidth();
                dy1 = ConversionUtils.toFloat(second.x) * bounds.getHeight() / 21600.0F;
                dx1 = ConversionUtils.toFloat(second.x) * bounds.getWidth() / 21600.0F;
                dy2 = bounds.getHeight() * 2716.0F / 21600.0F;
                dx2 = bounds.getWidth() * 2716.0F / 21600.0F;
                dy3 = ConversionUtils.toFloat(third.x) * bounds.getHeight() / 21600.0F;
                dx3 = ScaleMath.mulDiv(third.x, bounds.getWidth(), 21600.0F);
            } else {
                dy1 = 0.0F;
                dy0 = 0.0F;
                dx0 = 0.0F;
                dy2 = 0.0F;
                dx2 = 0.0F;
                dy3 = 0.0F;
                dx1 = 0.0F;
                dx3 = 0.0F;
            }
        } else if (size == 4) {
            dy0 = AngleCalc.toAngle(((Point) values.get(0)).x, 21600.0F, bounds.height);
            dx0 = AngleCalc.toAngle(((Point) values.get(0)).x, 21600.0F, bounds.width);
            dy1 = ScaleMath.mulDiv(((Point) values.get(1)).x, bounds.height, 21600.0F);
            dx1 = ScaleMath.mulDiv(((Point) values.get(1)).x, bounds.width, 21600.0F);
            dy2 = ScaleMath.mulDiv(((Point) values.get(2)).x, bounds.height, 21600.0F);
            dx2 = ScaleMath.mulDiv(((Point) values.get(2)).x, bounds.width, 21600.0F);
            dy3 = ScaleMath.mulDiv(((Point) values.get(3)).x, bounds.height, 21600.0F);
            dx3 = ScaleMath.mulDiv(((Point) values.get(3)).x, bounds.width, 21600.0F);
        } else {
            // These defaults apply to an empty list or more than four entries. 0.24851851 equals
            // 5368 / 21600, so pair 0 uses the same fraction on both axes, as do the other pairs;
            // for a 216 by 216 bounds the pairs come to 53.68, 80.48, 27.16 and 94.68.
            dy0 = 0.24851851F * bounds.height;
            dx0 = 5368.0F * bounds.width / 21600.0F;
            dy1 = bounds.height * 8048.0F / 21600.0F;
            dx1 = 8048.0F * bounds.width / 21600.0F;
            dy2 = bounds.height * 2716.0F / 21600.0F;
            dx2 = 2716.0F * bounds.width / 21600.0F;
            dy3 = bounds.height * 9468.0F / 21600.0F;
            dx3 = bounds.width * 9468.0F / 21600.0F;
        }
        // The vertices walk from the middle of the left edge round by the top, right and bottom.
        // Points 1 to 7 lie upper left, 8 on the top edge, 9 to 15 upper right, 16 on the right
        // edge, 17 to 23 lower right, 24 on the bottom edge and 25 to 31 lower left. Each quarter
        // mirrors the upper left one, using width - dx or height - dy in place of dx or dy.
        float left = bounds.x;
        float top = bounds.y;
        float height = bounds.height;
        points[0] = new FloatPoint(left, height / 2.0F + top);
        points[1] = new FloatPoint(left + dx2, top + dy1);
        points[2] = new FloatPoint(left + dx2, top + dy3);
        float width = bounds.width;
        // doubleDx0 and doubleDy0 size a central block: (width - doubleDx0) / 2 from either side
        // leaves width / 2 ± dx0. For a 216-wide bounds with the default dx0 of 53.68, points 12
        // and 28 sit at x + 161.68 and x + 54.32.
        float doubleDx0 = dx0 * 2.0F;
        points[3] = new FloatPoint(ArcMath.arcPoint(width, doubleDx0, 2.0F, left), top + dy3);
        float doubleDy0 = dy0 * 2.0F;
        points[4] = new FloatPoint(ArcMath.arcPoint(width, doubleDx0, 2.0F, left), ArcMath.arcPoint(height, doubleDy0, 2.0F, top));
        points[5] = new FloatPoint(left + dx3, ArcMath.arcPoint(height, doubleDy0, 2.0F, top));
        points[6] = new FloatPoint(bounds.getX() + dx3, bounds.getY() + dy2);
        points[7] = new FloatPoint(bounds.getX() + dx1, bounds.getY() + dy2);
        points[8] = new FloatPoint(BoundsMath.computeX(bounds, 2.0F, bounds.getX()), bounds.getY());
        points[9] = new FloatPoint(bounds.getWidth() + bounds.getX() - dx1, bounds.getY() + dy2);
        points[10] = new FloatPoint(bounds.getWidth() + bounds.getX() - dx3, bounds.getY() + dy2);
        points[11] = new FloatPoint(bounds.getWidth() + bounds.getX() - dx3,
                (bounds.getHeight() - doubleDy0) / 2.0F + bounds.getY());
        points[12] = new FloatPoint(bounds.getWidth() - (bounds.getWidth() - doubleDx0) / 2.0F + bounds.getX(),
                (bounds.getHeight() - doubleDy0) / 2.0F + bounds.getY());
        points[13] = new FloatPoint(bounds.getWidth() - (bounds.getWidth() - doubleDx0) / 2.0F + bounds.getX(),
                bounds.getY() + dy3);
        points[14] = new FloatPoint(bounds.getWidth() + bounds.getX() - dx2, bounds.getY() + dy3);
        points[15] = new FloatPoint(bounds.getWidth() + bounds.getX() - dx2, bounds.getY() + dy1);
        points[16] = new FloatPoint(bounds.getWidth() + bounds.getX(), OffsetMath.computeY(bounds, 2.0F, bounds.getY()));
        points[17] = new FloatPoint(bounds.getWidth() + bounds.getX() - dx2, bounds.getHeight() + bounds.getY() - dy1);
        points[18] = new FloatPoint(bounds.getWidth() + bounds.getX() - dx2, bounds.getHeight() + bounds.getY() - dy3);
        points[19] = new FloatPoint(bounds.getWidth() + bounds.getX() - (bounds.getWidth() - doubleDx0) / 2.0F,
                bounds.getHeight() + bounds.getY() - dy3);
        points[20] = new FloatPoint(bounds.getWidth() - (bounds.getWidth() - doubleDx0) / 2.0F + bounds.getX(),
                bounds.getHeight() + bounds.getY() - (bounds.getHeight() - doubleDy0) / 2.0F);
        points[21] = new FloatPoint(bounds.getWidth() - dx3 + bounds.getX(),
                bounds.getHeight() + bounds.getY() - (bounds.getHeight() - doubleDy0) / 2.0F);
        points[22] = new FloatPoint(bounds.getWidth() + bounds.getX() - dx3, bounds.getHeight() + bounds.getY() - dy2);
        points[23] = new FloatPoint(bounds.getWidth() + bounds.getX() - dx1, bounds.getHeight() + bounds.getY() - dy2);
        points[24] = new FloatPoint(BoundsMath.computeX(bounds, 2.0F, bounds.getX()), bounds.getHeight() + bounds.getY());
        points[25] = new FloatPoint(bounds.getX() + dx1, bounds.getHeight() + bounds.getY() - dy2);
        points[26] = new FloatPoint(bounds.getX() + dx3, bounds.getHeight() + bounds.getY() - dy2);
        points[27] = new FloatPoint(bounds.getX() + dx3,
                bounds.getHeight() + bounds.getY() - (bounds.getHeight() - doubleDy0) / 2.0F);
        points[28] = new FloatPoint((bounds.getWidth() - doubleDx0) / 2.0F + bounds.getX(),
                bounds.getHeight() + bounds.getY() - (bounds.getHeight() - doubleDy0) / 2.0F);
        points[29] = new FloatPoint((bounds.getWidth() - doubleDx0) / 2.0F + bounds.getX(),
                bounds.getHeight() + bounds.getY() - dy3);
        points[30] = new FloatPoint(bounds.getX() + dx2, bounds.getHeight() + bounds.getY() - dy3);
        points[31] = new FloatPoint(bounds.getX() + dx2, bounds.getHeight() + bounds.getY() - dy1);
        // Every slot from 0 to 31 is set above, so the polygon has 32 vertices in array order.
        path.addPolygon(points);
        return path;
    }

}
