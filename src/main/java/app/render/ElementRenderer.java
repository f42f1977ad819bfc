/*
 * Prepares one widget for drawing and paints its outline and label. The constructor picks a flip
 * and/or rotation matrix from the widget's visibility code and flags, appends it to the canvas,
 * and transformed records whether any transform helper or the rotation case ran. drawDecorations
 * fills and strokes the path from newPath, then paints the label. paintContent narrows the clip by
 * stroke, font and margins and, when transformed is set, counter-rotates and flips the canvas
 * around the label before DrawUtil.drawLabel.
 */
package app.render;

import app.brush.AffineMatrix;
import app.brush.PathBuilder;
import app.geometry.Bounds;
import app.chart.ChartBase;
import app.geometry.RectF;
import app.geometry.Fill;
import pdf.Paint2;

/**
 * Base painter for canvas elements.
 * Handles transforms (rotation, flip).
 */
public class ElementRenderer implements ChartBase {

    public AbstractCanvas canvas;
    public Widget node;

    /**
     * Copies of the start position from the constructor; nothing in this class changes them later.
     */
    public float originX;
    public float originY;
    public float startX;
    public float startY;

    /**
     * paintContent reads this to decide whether to adjust the canvas around the label.
     */
    public boolean transformed;

    public boolean invalidated = false;

    public ElementRenderer(AbstractCanvas canvas, float startX, float startY, Widget node) {
        transformed = false;

        this.canvas = canvas;
        this.node = node;
        this.startX = startX;
        this.originX = startX;
        this.startY = startY;
        this.originY = startY;

        AffineMatrix xform = new AffineMatrix();

        // Pick the transform for the element's kind and state
        switch (node.visibility) {
            // Visibility 0: pressed nodes only flip; otherwise a flip-and-rotate is built when the
            // node is enabled, focusable or has any nonzero angle, negative included.
            case 0:
                if (node.pressed) {
                    xform = flipTransform(node);
                } else if (node.enabled || (node.focusable) || (0 != node.rotation)) {
                    xform = flipAndRotateTransform(node);
                }
                break;

            // Visibility 1: pressed nodes flip with enabled kept across the call; otherwise a
            // positive angle rotates, except exactly 180 on a focusable node. Focused nodes turn
            // about the start-based centre, others about the position-based one.
            case 1:
                if (node.pressed) {
                    boolean enabled = node.enabled;
                    xform = flipTransform(node);
                    node.enabled = enabled;
                } else if (node.rotation > 0 && (!(node.rotation == 180 && node.focusable))) {
                    if (node.pressed || node.focused) {
                        xform = rotationTransform(node.rotation);
                    } else {
                        xform = angleTransform(node);
                    }
                }
                break;

            // Same as visibility 1 without the 180 exception.
            case 4:
                if (node.pressed) {
                    boolean enabled = node.enabled;
                    xform = flipTransform(node);
                    node.enabled = enabled;
                } else if (node.rotation > 0) {
                    if (node.pressed || node.focused) {
                        xform = rotationTransform(node.rotation);
                    } else {
                        xform = angleTransform(node);
                    }
                }
                break;

            // These codes only rotate, about the centre of a box at the start point with the
            // node's size, or the node's own bounds if that size has a zero side. Example: start
            // (10, 20), 100 by 50, centre (60, 45).
            case 13:
            case 20:
            case 32:
            case 87:
            case 136:
                if (node.rotation != 0) {
                    RectF bounds = new RectF(startX, startY, node.getBounds().width, node.getBounds().height);
                    if (node.getBounds().height == 0f || node.getBounds().width == 0f) {
                        bounds = new RectF(node.getBounds().x, node.getBounds().y, node.getBounds().width,
                                node.getBounds().height);
                    }
                    float cx = bounds.x + bounds.width / 2f;
                    float cy = bounds.y + bounds.height / 2f;

                    xform.translate(cx, cy);
                    xform.rotate(node.rotation);
                    xform.translate(-cx, -cy);
                    transformed = true;
                }
                break;

            // Codes 53 and 54 add 180 degrees to the node itself, when it is not focusable or when
            // it is; the change stays on the node, so each new renderer for it adds another 180.
            case 53:
                if (!node.focusable) {
                    node.setRotation(node.rotation + 180);
                    xform = rotationTransform(node.rotation);
                } else if (node.rotation > 0) {
                    xform = rotationTransform(node.rotation);
                }
                break;

            case 54:
                if (node.focusable) {
                    node.setRotation(node.rotation + 180);
                    xform = rotationTransform(node.rotation);
                } else if (node.rotation > 0) {
                    xform = rotationTransform(node.rotation);
                }
                break;

            // These codes always transform, even at zero rotation.
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
                if (node.pressed) {
                    xform = flipTransform(node);
                } else {
                    xform = flipAndRotateTransform(node);
                }
                break;

            default:
                if (node.rotation > 0) {
                    if (node.pressed || node.focused) {
                        xform = rotationTransform(node.rotation);
                    } else {
                        xform = angleTransform(node);
                    }
                }
                break;
        }

        canvas.appendTransform(xform, 0);
    }

    // Pass rotation in degrees
    public final AffineMatrix rotationTransform(int rotation) {
        // Translate, rotate, translate back turns about the centre of the start-based box.
        // Example: start (0, 0), 100 by 50, centre (50, 25).
        AffineMatrix xform = new AffineMatrix();

        float bufW = node.getBounds().width;
        float bufH = node.getBounds().height;

        float cx = startX + bufW / 2f;
        float cy = startY + bufH / 2f;

        xform.translate(cx, cy);
        xform.rotate(rotation);
        xform.translate(-cx, -cy);
        transformed = true;

        return xform;
    }

    public final AffineMatrix flipTransform(Widget element) {
        AffineMatrix xform;
        // Pressed elements use the plain position-based centre; otherwise a sideways element swaps
        // axes, taking x from posY and height and y from posX and width.
        float cx = !element.pressed ?
                element.isRotatedSideways() ? element.posY + element.height / 2f : element.posX + element.width / 2f
                : element.posX + element.width / 2f;
        float cy = !element.pressed ?
                element.isRotatedSideways() ? element.posX + element.width / 2f : element.posY + element.height / 2f
                : element.posY + element.height / 2f;

        // A flipped axis scales by -1 and shifts by twice the centre, so x maps to 2cx - x: with
        // cx 60, x 10 becomes 110. enabled flips horizontally, focusable vertically.
        float sx = !element.enabled ? 1f : -1f;
        float sy = !element.focusable ? 1f : -1f;
        float tx = !element.enabled ? 0f : 2 * cx;
        float ty = !element.focusable ? 0f : 2 * cy;

        xform = new AffineMatrix(sx, 0f, 0f, sy, tx, ty);
        // Rotation is negated when exactly one axis is flipped
        float degree = !(element.enabled ^ element.focusable) ? element.rotation : -element.rotation;

        // One mirror reverses the turning direction, so the sign is changed to keep the visible
        // angle, and two mirrors cancel; preRotate puts the rotation about (cx, cy) before the
        // flip.
        xform.matrix.matrix.preRotate(degree, cx, cy);
        transformed = true;

        return xform;
    }

    // Flips and rotates about the element's center, then re-aligns sideways elements
    public final AffineMatrix flipAndRotateTransform(Widget element) {
        AffineMatrix xform;

        float cx = !element.isRotatedSideways() ? (element.posX + element.width / 2f) : element.height / 2f + 1;
        float cy = !element.isRotatedSideways() ? (element.posY + element.height / 2f) : element.width / 2f + 1;

        float sx = !element.enabled ? 1f : -1f;
        float sy = !element.focusable ? 1f : -1f;
        float tx = !element.enabled ? 0f : 2 * cx;
        float ty = !element.focusable ? 0f : 2 * cy;

        xform = new AffineMatrix(sx, 0f, 0f, sy, tx, ty);
        // Rotation is negated when exactly one axis is flipped
        float degree = !(element.enabled ^ element.focusable) ? element.rotation : -element.rotation;

        xform.matrix.matrix.preRotate(degree, cx, cy);

        // Sideways elements shift by half the size difference on each axis, (-25, 25) for 100 by
        // 50; pressed ones at 90 or 270 degrees also add posY on x and minus or plus posX on y.
        if (element.isRotatedSideways()) {
            if (element.pressed) {

                if (element.rotation == 90) {
                    xform.translate(element.height / 2f - element.width / 2f + element.posY, element.width / 2f - element.height / 2f + (-element.posX));
                } else if (element.rotation == 270) {
                    xform.translate(element.height / 2f - element.width / 2f + element.posY, element.width / 2f - element.height / 2f + element.posX);
                } else
                    xform.translate(element.height / 2f - element.width / 2f, element.width / 2f - element.height / 2f);

            } else
                xform.translate(element.height / 2f - element.width / 2f, element.width / 2f - element.height / 2f);

        } else {
            if (element.rotation == 180 || element.rotation == 0)
                xform.translate(element.posX, element.posY);
        }

        transformed = true;

        return xform;
    }

    /**
     * Fills and strokes the element's outline, then paints its content.
     */
    public void drawDecorations() {
        // Each step wraps its drawing in save and restore; the default newPath is empty, so
        // subclasses override it to give the outline.
        if (!node.mask.isEmpty()) {
            PathBuilder path = newPath(new Bounds(startX, startY, node.getBounds().width, node.getBounds().height));
            Fill fill = DrawUtil.createFill(node.mask, path);
            canvas.save();
            canvas.drawPath(null, fill, path);
            canvas.restore();
        }

        if (!node.stroke.isSet()) {
            PathBuilder path = newPath(new Bounds(startX, startY, node.getBounds().width, node.getBounds().height));
            Paint2 stroke = Clipper.createPen(node.stroke);
            canvas.save();
            canvas.strokePath(stroke, path);
            canvas.restore();
        }

        paintAll();
    }

    // painting methods

    /**
     * Paints element
     */
    public void paintAll() {
        paintContent(node.getBounds());
    }

    public void paintContent(Bounds clipArea) {
        if (node.text.equals("\n"))
            return;

        // Passes minus half the stroke scale as both insets. clipArea is changed in place, so the
        // caller's object carries this and the later adjustments.
        if (!node.stroke.isSet()) {
            float inset = -(node.stroke.scale / 2f);
            clipArea.inset(inset, inset);
        }

        // A quarter of the font size is removed for gravity 7 with no left margin, moving the left
        // edge in, or 8 with no right margin, only narrowing; font size 16 gives 4.
        float extra = node.font.getFontSize() / 4f;
        if (node.gravityH == 7 && (int) node.margins.left == 0) {
            clipArea.x += extra;
            clipArea.width -= extra;
        } else if (node.gravityH == 8 && (int) node.margins.right == 0) {
            clipArea.width -= extra;
        }

        clipArea.x += (float) node.margins.left;
        clipArea.width -= (float) (node.margins.left + node.margins.right);
        clipArea.y += (float) node.margins.top;
        clipArea.height -= (float) (node.margins.top + node.margins.bottom);

        int minLineH = (int) node.font.lineHeight();
        RectF adjustedClip = clipArea;
        // A clip shorter than a line becomes a line-high box with the same vertical centre: height
        // 10 and line height 16 move y up by 3.
        if (clipArea.height < minLineH) {
            adjustedClip = new RectF(clipArea.x, clipArea.y - (((float) minLineH - clipArea.height) / 2f), clipArea.width, minLineH);
        }

        if (transformed) {
            canvas.save();
            int cx = (int) (adjustedClip.x + adjustedClip.width / 2f);
            int cy = (int) (adjustedClip.y + adjustedClip.height / 2f);

            canvas.plotPoint(cx, cy, 0);

            final AffineMatrix[] xformContainer = new AffineMatrix[]{new AffineMatrix()};
            final double[] rotContainer = {0.0};
            // Unless the shape type is 4 or visibility is 1, the node's rotation is used without
            // flips; otherwise the document rotation is signed by the product of its flips.
            if (4 != node.document.getShapeType() && 1 != node.visibility) {
                rotContainer[0] = node.rotation;
            } else {
                rotContainer[0] = node.document.getRotation();
                float hFlip = node.document.isFilled() ? -1f : 1f;
                float vFlip = node.document.isDrawable() ? -1f : 1f;

                rotContainer[0] *= (hFlip * vFlip);
                SheetShape tmp01 = node.document;

                // Accumulate flips and rotation up the group chain
                while (tmp01.isGroupMember()) {
                    // Each ancestor toggles the flips, then adds its rotation signed by the new
                    // product. Example: document 30 with a horizontal flip gives -30; a parent at
                    // 10 adding a vertical flip makes the product 1, total -20.
                    tmp01 = (SheetShape) tmp01.anchor;

                    if (tmp01.isFilled()) {
                        hFlip = -hFlip;
                    }
                    if (tmp01.isDrawable()) {
                        vFlip = -vFlip;
                    }

                    rotContainer[0] += tmp01.getRotation() * (hFlip * vFlip);
                }

                // The remainder keeps the sum's sign, so the angle lies strictly between -360 and
                // 360.
                rotContainer[0] = (float) (rotContainer[0] % 360.0);
                xformContainer[0] = new AffineMatrix(hFlip, 0f, 0f, vFlip, 0f, 0f);
            }
            final AffineMatrix xform = xformContainer[0];
            final double rot = rotContainer[0];

            canvas.rotate(0, (float) -rot);
            canvas.appendTransform(xform, 0);
            canvas.plotPoint(-cx, -cy, 0);
        }
        {
            AbstractCanvas c = canvas;
            Widget el = node;
            DrawUtil.drawLabel(c, el, adjustedClip, el.text, el.maxLines, el.font, el.color, el.gravityH, el.gravityV);
        }

        if (transformed)
            canvas.restore();
    }

    // Rotates about the element's center
    public final AffineMatrix angleTransform(Widget element) {
        // Turns about the position-based centre; only a sideways hidden element swaps axes for the
        // centre and gets the half-size-difference shift.
        AffineMatrix xform = new AffineMatrix();

        int rotation = element.rotation;
        float difference = Math.abs(element.width - element.height);

        // get center of the element on which the rotation will be set
        float cx, cy;
        if (element.isRotatedSideways()) {
            if (element.hidden) {
                cx = element.posY + element.height / 2f;
                cy = element.posX + element.width / 2f;
            } else {
                cx = element.posX + element.width / 2f;
                cy = element.posY + element.height / 2f;
            }
        } else {
            cx = element.posX + element.width / 2f;
            cy = element.posY + element.height / 2f;
        }

        xform.matrix.matrix.preRotate(rotation, cx, cy);

        if (element.isRotatedSideways() && element.hidden) {
            xform.translate(element.height / 2f - element.width / 2f, element.width / 2f - element.height / 2f);
        }
        transformed = true;

        return xform;
    }

    @Override
    public final void finalize() {
        release();
    }

    // ChartBase's release hook: marks the renderer invalidated, once.
    @Override
    public final void release() {
        if (!invalidated) {
            invalidated = true;
        }
    }

    // Outline path used for fill and stroke; empty by default
    public PathBuilder newPath(Bounds clipBounds) {
        return new PathBuilder();
    }
}
