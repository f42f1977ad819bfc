/*
 * Sets up and draws one shape described by a Widget onto an AbstractCanvas. The constructor picks
 * a transform from the widget's visibility code, flips, rotation and grouping, and appends it to
 * the canvas before anything is drawn. The matrix helpers also set the rotated and flipped flags,
 * which drawText later reads to counter-rotate text. render saves the canvas, then draws the
 * shadow and fill when the mask is not empty, the outline when the stroke is not set, and finally
 * the text through renderBlock, before restoring the canvas. Every outline, fill and shadow path
 * is obtained through createBounds(Bounds).
 */
package app.render;

import app.brush.AffineMatrix;
import app.brush.PathBuilder;
import app.chart.ChartBase;
import app.geometry.Bounds;
import app.geometry.EmptyShader;
import app.geometry.TextOptions;
import app.geometry.FontInfo;
import app.geometry.FloatPoint;
import app.geometry.RectF;
import app.geometry.Size;
import app.util.ImageCodecs;
import app.util.MathUtil;
import app.util.StringUtil;
import java.util.ArrayList;

public class BaseShape implements ChartBase {
    /**
     * Canvas that the constructor appends its transform to, and that drawText, fitTextHorizontally
     * and render draw on; drawOutline, drawBorder and drawShadow draw on the canvas passed to
     * them.
     */
    public AbstractCanvas canvas;
    public Widget block;
    public float originX;
    public float originY;
    /**
     * Set once by markReady and never cleared in this class.
     */
    public boolean ready = false;

    /**
     * Set by every matrix helper and by the inline rotation branches of the constructor; drawText
     * applies the document rotation to the text only while this is true.
     */
    public boolean rotated = false;
    /**
     * Set by createBounds, createBounds2 and the visibility 33 to 38 branch; while set, drawText
     * mirrors the text axes according to the document's isFilled and isDrawable flags.
     */
    public boolean flipped = false;
    /**
     * True only while drawBorder builds and paints the fill path, and reset on both of its exits.
     */
    public boolean drawingFill = false;
    /** While set, the first outline entry is drawn thinned by Widget.strokeAdjust (ShapeGeometry2/3). */
    public boolean drawn;
    /**
     * Keep the constructor's x and y next to originX and originY.
     */
    public float startX;
    public float startY;

    public BaseShape(AbstractCanvas ctx, float x, float y, Widget block) {
        canvas = ctx;

        this.block = block;

        originX = x;
        originY = y;
        startX = x;
        startY = y;

        // If no branch below replaces this matrix, the default-constructed matrix is the one
        // appended to the canvas.
        AffineMatrix transform = new AffineMatrix();

        // the transform depends on the shape type, its flips and its rotation
        switch (block.visibility) {
            case 0:
            case 19:
                // Visibility 0 and 19 get a flip and rotation matrix only when the widget is
                // mirrored or rotated.
                if (block.flipH || block.flipV || block.rotation != 0) {
                    transform = createBounds(block);
                }
                break;
            case 1:
                // For a grouped shape, flipH is forced from the group's horizontal flip and the
                // shape's own flipV only for the duration of createBounds. The saved value is
                // written back afterwards, so the widget keeps its own flag. Example: an unflipped
                // group and flipV set give flipH true, so both axes are mirrored.
                if (block.document.isGrouped()) {
                    boolean flipH = block.flipH;
                    Object anchor = block.document.anchor;
                    if (anchor instanceof GroupShape) {
                        if (!((GroupShape) anchor).isFlippedHorizontally() && this.block.flipV) {
                            this.block.flipH = true;
                        } else if (((GroupShape) this.block.document.anchor).isFlippedHorizontally() && !this.block.flipV && !this.block.rotateText) {
                            this.block.flipH = true;
                        } else if (this.block.kind == 6) {
                            this.block.flipH = false;
                        }
                    }
                    transform = createBounds(this.block);
                    this.block.flipH = flipH;
                } else if (block.rotation > 0 && !(block.rotation == 180 && block.flipV)) {
                    if (block.anchored) {
                        transform = createRotation(block.rotation);
                    } else {
                        transform = createRotationBounds(block);
                    }
                }
                break;
            case 2:
            case 13:
            case 20:
            case 66:
            case 67:
            case 68:
            case 87:
            case 2061:
                // Rotation about the center of the target rect. With origin (10,20) and bounds
                // 100x50, the center is (60,45); translating there, rotating and translating back
                // turns the shape about that point. A zero width or height switches to the bounds'
                // own x and y instead of the origin.
                if (block.rotation != 0) {
                    RectF targetRect = null;
                    if (block.getBounds().height == 0 || block.getBounds().width == 0) {
                        targetRect = new RectF(block.getBounds().x, block.getBounds().y, block.getBounds().width, block.getBounds().height);
                    } else {
                        targetRect = new RectF(originX, originY, block.getBounds().width, block.getBounds().height);
                    }

                    float tx = targetRect.x + targetRect.width / 2.0f;
                    float ty = targetRect.y + targetRect.height / 2.0f;

                    transform.translate(tx, ty);
                    transform.rotate(block.rotation);
                    transform.translate(-tx, -ty);

                    rotated = true;
                }
                break;
            case 3:
                // Grouped shapes use createBounds, anchored shapes rotate about their center, and
                // the rest use createBounds2 with its sideways offset.
                if (block.document.isGrouped()) {
                    transform = createBounds(block);
                } else if (block.anchored) {
                    if (block.rotation != 0) {
                        RectF targetRect = null;
                        if (block.getBounds().height == 0 || block.getBounds().width == 0) {
                            targetRect = new RectF(block.getBounds().x, block.getBounds().y, block.getBounds().width, block.getBounds().height);
                        } else {
                            targetRect = new RectF(originX, originY, block.getBounds().width, block.getBounds().height);
                        }

                        float tx = targetRect.x + targetRect.width / 2.0f;
                        float ty = targetRect.y + targetRect.height / 2.0f;

                        transform.translate(tx, ty);
                        transform.rotate(block.rotation);
                        transform.translate(-tx, -ty);

                        rotated = true;
                    }
                } else {
                    transform = createBounds2(block);
                }
                break;
            case 33:
            case 34:
            case 35:
            case 38:
                if (block.document.isGrouped()) {
                    transform = createBounds(block);
                } else {
                    // Builds the mirror matrix in place. The translation of twice the center keeps
                    // the mirror about the center: with center x 60 and flipH, x maps to 120 - x.
                    // The rotation is negated when exactly one axis is mirrored, because a single
                    // mirror reverses the direction of rotation.
                    FloatPoint pointF = computeCenter(block);

                    float hh = block.flipH ? -1f : 1f;
                    float ww = block.flipV ? -1f : 1;
                    float tX = block.flipH ? pointF.xCoord * 2.0f : 0;
                    float tY = block.flipV ? pointF.yCoord * 2.0f : 0;

                    transform = new AffineMatrix(hh, 0.0f, 0.0f, ww, tX, tY);
                    flipped = true;

                    float degree = block.flipH ^ block.flipV ? -block.rotation : block.rotation;

                    transform.matrix.rotateAround(degree, pointF.xCoord, pointF.yCoord);
                    rotated = true;

                    Size c = new Size();

                    int degrees = block.rotation;
                    float h;
                    float w;
                    // A sideways shape swaps width and height before its rotated extent is
                    // measured.
                    if (block.isRotatedSideways()) {
                        w = (float) block.getBounds().height;
                        h = (float) block.getBounds().width;
                    } else {
                        h = (float) block.getBounds().height;
                        w = (float) block.getBounds().width;
                    }

                    boolean horizontal = block.flipH;
                    boolean vertical = block.flipV;

                    // size of the rotated frame, used to keep it inside its original bounds
                    Size rectSize = new Size();
                    // The rotated bounding box is w*|cos| + h*|sin| wide and w*|sin| + h*|cos|
                    // tall. With w 100, h 50 and 90 degrees this gives 50x100, so dh = -25 and dw
                    // = 25. Then dx = 0 + 25 = 25 and dy = 25 + 0 = 25, and that shift is appended
                    // after the rotation. Negative flip factors invert the shift.
                    double radians = degrees / 180.0 * Math.PI;

                    double sin = Math.abs(Math.sin(radians));
                    double cos = Math.abs(Math.cos(radians));
                    rectSize.width = (float) (w * cos + h * sin);
                    rectSize.height = (float) (w * sin + h * cos);

                    float dh = (rectSize.width - w) / 2f;
                    float dw = (rectSize.height - h) / 2f;

                    float ch = 1;
                    float cw = 1;

                    if (horizontal) ch = -1;
                    if (vertical) cw = -1;

                    float dx = (float) (ch * (dh * Math.cos(radians) + dw * Math.sin(radians)));
                    float dy = (float) (cw * (-dh * Math.sin(radians) + dw * Math.cos(radians)));

                    rectSize.width = dx;
                    rectSize.height = dy;

                    transform.translate(dx, dy);
                }

                break;
            case 36:
            case 37:
            case 39:
            case 40:
            case 41:
            case 47:
            case 184:
                // Grouped shapes get the plain flip and rotation matrix; ungrouped ones get
                // createBounds2, which adds the sideways correction.
                if (block.document.isGrouped()) {
                    transform = createBounds(block);
                } else {
                    transform = createBounds2(block);
                }
                break;
            case 104:
            case 105:
                // Visibility 104 and 105 always use createBounds2, whether or not the shape is
                // grouped.
                transform = createBounds2(block);

                break;
            case 32:
                // Grouped shapes get a matrix only when mirrored or rotated; ungrouped ones only
                // when rotated.
                if (block.document.isGrouped()) {
                    if (block.flipH || block.flipV || block.rotation != 0) {
                        transform = createBounds(block);
                    }
                } else if (block.rotation != 0) {
                    RectF targetRect = null;
                    if (block.getBounds().height == 0 || block.getBounds().width == 0) {
                        targetRect = new RectF(block.getBounds().x, block.getBounds().y, block.getBounds().width, block.getBounds().height);
                    } else {
                        targetRect = new RectF(originX, originY, block.getBounds().width, block.getBounds().height);
                    }

                    float tx = targetRect.x + targetRect.width / 2.0f;
                    float ty = targetRect.y + targetRect.height / 2.0f;

                    transform.translate(tx, ty);
                    transform.rotate(block.rotation);
                    transform.translate(-tx, -ty);

                    rotated = true;
                }
                break;
            case 53:
                // When flipV is not set, the widget's stored rotation is raised by 180 through
                // setRotation. That change stays on the widget after construction. The new value
                // is read back from the block before it is rotated.
                if (!block.flipV) {
                    block.setRotation(block.rotation + 180);
                    transform = createRotation(this.block.rotation);
                } else if (block.rotation > 0) {
                    transform = createRotation(block.rotation);
                }

                break;
            case 54:
                // Same as visibility 53 with the flipV condition reversed.
                if (block.flipV) {
                    block.setRotation(block.rotation + 180);
                    transform = createRotation(this.block.rotation);
                } else if (block.rotation > 0) {
                    transform = createRotation(block.rotation);
                }

                break;
            default:
                // Ungrouped, unanchored shapes rotate about their posX/posY center; the rest
                // rotate about the origin-based center.
                if (block.rotation > 0) {
                    if (!block.document.isGrouped() && !block.anchored) {
                        transform = createRotationBounds(block);
                    } else {
                        transform = createRotation(block.rotation);
                    }
                }
                break;
        }

        // Appended before any drawing, so every later draw on this canvas is placed by the shape's
        // transform.
        canvas.appendTransform(transform, 0);
    }

    /**
     * Fills block.path with the mask's fill, so block.path must already be set; drawBorder sets it
     * before calling this method.
     */
    public final void drawSelectionHighlight(AbstractCanvas canvas) {
        this.block.document.getTextStyle().getHighlight();
        PathBuilder path = this.block.path;
        canvas.drawPath(null, Clipper.createFill(block.mask, path), path);
    }

    /**
     * Same mirror and rotation as createBounds, except that a sideways shape always uses the
     * swapped center whether or not it is grouped. A sideways shape also gets an extra shift
     * afterwards.
     */
    public final AffineMatrix createBounds2(Widget shape) {
        AffineMatrix transform;
        float centerX = 0;
        float centerY = 0;

        if (shape.isRotatedSideways()) {
            centerX = shape.posY + shape.height / 2.0f;
            centerY = shape.posX + shape.width / 2.0f;
        } else {
            centerX = shape.posX + shape.width / 2.0f;
            centerY = shape.posY + shape.height / 2.0f;
        }

        float hh = shape.flipH ? -1f : 1f;
        float ww = shape.flipV ? -1f : 1;
        float tX = shape.flipH ? centerX * 2.0f : 0;
        float tY = shape.flipV ? centerY * 2.0f : 0;

        transform = new AffineMatrix(hh, 0.0f, 0.0f, ww, tX, tY);
        flipped = true;

        float degree = shape.flipH ^ shape.flipV ? -shape.rotation : shape.rotation;

        transform.matrix.rotateAround(degree, centerX, centerY);
        rotated = true;

        if (shape.isRotatedSideways()) {
            // Example: width 100 and height 50, unanchored and ungrouped, shift by (25 - 50, 50 -
            // 25) = (-25, 25). Anchored or grouped shapes are shifted only at exactly 270 degrees
            // with no flips, and that y shift includes posX.
            if (!shape.anchored && !shape.document.isGrouped()) {
                transform.translate(shape.height / 2.0f - shape.width / 2.0f, shape.width / 2.0f - shape.height / 2.0f);
            } else if (shape.rotation == 270 && !shape.flipV && !shape.flipH) {
                transform.translate(shape.height / 2.0f - shape.width / 2.0f, shape.width / 2.0f + shape.posX);
            }
        }
        return transform;
    }

    /**
     * Grouped shapes never swap the center axes. The mirror is applied about the center: flipH
     * with center x 60 gives the matrix (-1, 0, 0, 1, 120, 0), so x becomes 120 - x.
     */
    public final AffineMatrix createBounds(Widget shape) {
        AffineMatrix transform;
        float centerX = 0;
        float centerY = 0;

        if (!shape.document.isGrouped() && shape.isRotatedSideways()) {
            centerX = shape.posY + shape.height / 2.0f;
            centerY = shape.posX + shape.width / 2.0f;
        } else {
            centerX = shape.posX + shape.width / 2.0f;
            centerY = shape.posY + shape.height / 2.0f;
        }

        float hh = shape.flipH ? -1f : 1f;
        float ww = shape.flipV ? -1f : 1;
        float tX = shape.flipH ? centerX * 2.0f : 0;
        float tY = shape.flipV ? centerY * 2.0f : 0;

        transform = new AffineMatrix(hh, 0.0f, 0.0f, ww, tX, tY);
        flipped = true;

        float degree = shape.flipH ^ shape.flipV ? -shape.rotation : shape.rotation;

        transform.matrix.rotateAround(degree, centerX, centerY);
        rotated = true;
        return transform;
    }

    /**
     * Rotates by the given angle about the center taken from originX/originY and the bounds size,
     * not from posX/posY. No flip is applied.
     */
    public final AffineMatrix createRotation(int degrees) {
        AffineMatrix transform = new AffineMatrix();
        float centerX = originX + block.getBounds().width / 2.0f;
        float centerY = originY + block.getBounds().height / 2.0f;

        transform.translate(centerX, centerY);
        transform.rotate(degrees);
        transform.translate(-centerX, -centerY);
        rotated = true;
        return transform;
    }

    /**
     * Pure rotation without flips; the center axes swap, and the sideways shift is added, only
     * when the shape is both sideways and has rotatedBounds set.
     */
    public final AffineMatrix createRotationBounds(Widget shape) {
        AffineMatrix transform = new AffineMatrix();
        float centerX = 0;
        float centerY = 0;

        if (shape.isRotatedSideways() && shape.rotatedBounds) {
            centerX = shape.posY + shape.height / 2.0f;
            centerY = shape.posX + shape.width / 2.0f;
        } else {
            centerX = shape.posX + shape.width / 2.0f;
            centerY = shape.posY + shape.height / 2.0f;
        }

        transform.matrix.rotateAround(shape.rotation, centerX, centerY);

        if (shape.isRotatedSideways() && shape.rotatedBounds) {
            transform.translate(shape.height / 2.0f - shape.width / 2.0f, shape.width / 2.0f - shape.height / 2.0f);
        }
        rotated = true;
        return transform;
    }

    // offsets a relative gradient angle by the shape rotation and reports whether it did
    public static boolean isBlockHidden(Widget block) {
        boolean shouldRenderBlock;
        // Applies only to a non-empty mask whose brush type is 0 and whose gradient does not
        // rotate with the shape. Example: gradient angle 45 on a shape rotated 30 becomes 15. The
        // caller must put the angle back, as drawBorder does.
        if (!block.mask.isEmpty() && block.mask.getBrush().type == 0 && !block.mask.getBrush().getGradient().rotateWithShape) {
            shouldRenderBlock = true;
        } else {
            shouldRenderBlock = false;
        }

        if (shouldRenderBlock) {
            block.mask.getBrush().getGradient().angle = block.mask.getBrush().getGradient().angle - block.rotation;
        }
        return shouldRenderBlock;
    }

    public final void drawShadow(AbstractCanvas canvas, float offsetX, float offsetY, float width, float height) {
        FrameHolder outline = this.block.document.getTextStyle().getShadow();
        // Draws nothing without a shadow style or for grouped shapes.
        if (outline != null) {
            if (!block.document.isGrouped()) {
                canvas.save();
                double shadowDistance = ImageCodecs.toPixels(outline.x);

                // The distance is scaled by sqrt(2), so 10 px becomes about 14.14. The document
                // rotation is subtracted because the canvas is already rotated. At an angle of 0
                // the shadow moves about 14.14 along x and 0 along y.
                double offsetDistance = Math.sqrt(2) * shadowDistance;
                double angle = ImageCodecs.toDegrees(outline.y) - this.block.document.getRotation();

                float x = (float) (offsetDistance * Math.cos(MathUtil.toRadians(angle)));
                float y = (float) (offsetDistance * Math.sin(MathUtil.toRadians(angle)));

                Bounds shadowBounds = new Bounds(offsetX + x, offsetY + y, width, height);
                // The shadow is filled with its color along the createBounds(Bounds) path at the
                // offset position; save and restore keep the draw scoped.
                canvas.drawPath(null, new EmptyShader(outline.getColor()), createBounds(shadowBounds));
                canvas.restore();
            }
        }
    }

    /**
     * The one-element array lets resolveTextRect swap in the widget's text rect. When it returns
     * false, the argument comes back unchanged.
     */
    public Bounds unrotatedBounds(Bounds rectF) {
        Bounds[] rect = {rectF};
        resolveTextRect(rect);
        return rect[0];
    }

    public void drawText(Bounds proposedRect) {
        // Text that is only a line break is skipped.
        if ("\n".equals(this.block.text)) return;

        app.geometry.SizedFont font = this.block.font;

        RectF r = unrotatedBounds(proposedRect);

        // An empty or inverted text rect draws nothing.
        if (r.height <= 0f || r.width <= 0f) return;

        if (this.block.isWarped()) {
            canvas.save();

            RectF textRect = new RectF(r.x, r.y, r.width, r.height);
            float SCALE = 2048f;

            // The text is measured at unlimited width. The descent, scaled by textScale and
            // divided by 2048, is taken off the height so that only the part above the baseline is
            // stretched.
            Size textSize = canvas.getTextBounds(this.block.text, font, Integer.MAX_VALUE, new TextOptions(TextOptions.defaults()));
            float baseline = (float) font.textScale() * (font.fontInfo.descent(font.getStyle()));
            font.getStyle();
            font.fontInfo.getClass();
            float baselineOffset = (float) (baseline / SCALE);
            textSize.height -= baselineOffset;

            TextWarp effect = this.block.warp;
            if (effect != null) {
                int index = effect.presetType;
                // Presets 172 and 173 skew the text along a line, using the first adjustment as a
                // fraction that defaults to 0.5. Example for 172: r 200x100 and fraction 0.5 give
                // atan(50/200), about 14 degrees. The rect then starts 50 lower, is about 206 wide
                // and about 48.5 tall. The matrix both shears and rescales y by 1/cos.
                if (index == 172 || index == 173) {
                    float concat = effect.getAdjustments().getCount() > 0 ? (float) effect.getAdjustments().getItem(0).getValue() : 0.5f;
                    double angle = 0;
                    if (effect.presetType == 172) {
                        angle = Math.atan(r.height * concat / r.width);

                        textRect.y = r.y + r.height * concat;
                        textRect.width = (float) (r.width / Math.cos(angle));
                        textRect.height = (float) (r.height * (1 - concat) * Math.cos(angle));
                    } else if (effect.presetType == 173) {
                        angle = -Math.atan((1 - concat) * r.height / r.width);
                        textRect.y = r.y;
                        textRect.width = (float) (r.width / Math.cos(-angle));
                        textRect.height = (float) (r.height * concat * Math.cos(-angle));
                    }

                    AffineMatrix curveTransform = new AffineMatrix((float) Math.cos(angle), (float) -Math.sin(angle), 0f, (float) (1 / (Math.cos(angle))), textRect.x, textRect.y);
                    canvas.appendTransform(curveTransform, 0);
                } else {
                    // Other presets, and warped text without a warp effect, pass the text rect
                    // origin to plotPoint instead of skewing.
                    canvas.plotPoint(textRect.x, textRect.y, 0);
                }
            } else {
                canvas.plotPoint(textRect.x, textRect.y, 0);
            }

            // The text is stretched to fill the rect less 2 units. Example: rect width 202 and
            // text width 100 give an xScale of 2. A zero text width or a rect 2 units wide or less
            // keeps the scale at 1, which avoids a division by zero.
            float xScale = textSize.width > 0 && textRect.width > 2.0f ? (textRect.width - 2.0f) / textSize.width : 1;
            float yScale = textSize.height > 0 ? textRect.height / textSize.height : 1;

            canvas.scale(xScale, yScale);

            // After scaling, the rect sits at the origin and its size is divided by the scales, so
            // it covers the same area on screen.
            textRect.x = 0;
            textRect.y = baselineOffset * -0.7f;
            textRect.width /= xScale;
            textRect.height /= yScale;

            // Effect transforms are divided by the larger scale so shadows and outlines do not
            // grow with the stretched text; the division is undone once the text is drawn.
            float yOffset = Math.max(xScale, yScale);
            ArrayList<Transform> scaled = new ArrayList<>();
            ShapeEffect blockshape = this.block.outlineEffect;
            if (blockshape != null) {
                Transform transform = (Transform) blockshape.transform;
                if (!transform.isIdentity()) {
                    // The effect transforms are shared objects changed in place. That is why each
                    // one is recorded and multiplied back after the text is drawn.
                    transform.scale /= yOffset;
                    scaled.add(transform);
                }
            }

            if (this.block.properties != null) {
                for (ShapeProperties2 shapeEffect : (ArrayList<ShapeProperties2>) this.block.properties) {
                    ShapeEffect shapeframe = shapeEffect.effects;
                    if (shapeframe != null) {
                        Transform transform = (Transform) shapeframe.transform;
                        if (!transform.isIdentity()) {
                            transform.scale /= yOffset;
                            scaled.add(transform);
                        }
                    }
                }
            }

            Clipper.drawTextBlock(canvas, this.block, textRect, this.block.text, this.block.textDirection, font, this.block.textAlign, this.block.wordWrap, this.block.autoFit, this.block.textColumns);

            for (Transform transform : scaled) {
                transform.scale *= yOffset;
            }

            // Pairs with the save at the start of the warped branch, undoing the skew and the
            // scale.
            canvas.restore();
        } else {
            BodyProperties body = this.block.document.getTextBody().getBodyProperties();
            int preset;
            // A body without a preset is treated as preset 202.
            if (body.preset == null) {
                preset = 202;
            } else {
                preset = body.getPreset().id;
            }

            // Presets 168 to 171 bypass margin fitting; grouped shapes only shift back by the left
            // and top margins.
            if (preset == 170 || preset == 171 || preset == 169 || preset == 168) {
                if (block.document.isGrouped()) {
                    r.x -= (float) block.margins.left;
                    r.y -= (float) block.margins.top;
                }
            } else {
                r = fitTextHorizontally(r);
                float fontSize = font.textScale();
                // A rect shorter than the font size, with no text rotation, grows to the font size
                // around its vertical center. Example: y 10 and height 8 with font 12 give y 8 and
                // height 12.
                if (r.height < fontSize && (int) this.block.textRotation == 0) {
                    r = new RectF(r.x, r.y - (fontSize - r.height) / 2, r.width, fontSize);
                }

                if (this.block.rotation == 0) {
                    boolean sideways = false;
                    int direction = this.block.textDirection;
                    if (direction != 3) {
                        // Direction 0 maps to -90, direction 1 to 90 and any other direction to 0,
                        // while direction 3 is skipped. Example: direction 1 with text rotation 0
                        // gives |90 - 0| % 360 = 90, so the text is sideways and its rect is
                        // widened to the font size around its center.
                        int directionAngle = direction != 0 ? (direction != 1 ? 0 : 90) : -90;
                        int offset = Math.abs(directionAngle - (int) this.block.textRotation) % 360;
                        if (offset == 90 || offset == 270) {
                            sideways = true;
                        }
                    }

                    if (sideways) {
                        if (r.width < fontSize) {
                            r = new RectF(r.x - (fontSize - r.width) / 2, r.y, fontSize, r.height);
                        }
                    }
                }
            }

            // each indent level shifts the text by 48 units
            if (block.indentLevel != 0) {
                r.x += (float) (block.indentLevel * 48);
            }

            // The text is turned back by the total rotation of the document and of every enclosing
            // group, with the sign flipped by each mirrored axis. Example: a document rotated 30
            // inside an unmirrored group rotated 15 gives a rotation of -45 about the text center.
            if (this.block.rotateText) {
                canvas.save();

                float centerX = r.x + r.width / 2.0f;
                float centerY = r.y + r.height / 2.0f;

                double degrees = rotated ? this.block.document.getRotation() : 0;

                int scaleX = 1;
                int scaleY = 1;

                if (flipped) {
                    if (this.block.document.isFilled()) scaleX = -1;
                    if (this.block.document.isDrawable()) scaleY = -1;
                }

                double flipDegrees = scaleX * scaleY * degrees;

                // accumulate the rotation of every enclosing container
                SheetShape parent = this.block.document;
                // Walks up through every anchor; each must be a GroupShape or the cast fails.
                while (parent.isGroupMember()) {
                    parent = (GroupShape) parent.anchor;

                    if (parent.isFilled()) scaleX = -scaleX;
                    if (parent.isDrawable()) scaleY = -scaleY;

                    int curScale = scaleX * scaleY;

                    double rotation2 = parent.getRotation();
                    flipDegrees += rotation2 * curScale;
                }

                AffineMatrix m = new AffineMatrix();
                m.translate(centerX, centerY);
                m.rotate(-((float) (flipDegrees % 360)));
                // The accumulated mirror sits between the two translations, so it applies about
                // the text center.
                m.concat(new AffineMatrix(scaleX, 0, 0, scaleY, 0, 0), 0);
                m.translate(-centerX, -centerY);

                canvas.appendTransform(m, 0);
            }

            boolean maxBounds = false;

            // Single-line auto-size candidates are measured inside a 10000x10000 box. The rect is
            // widened only if the measured text is wider than the rect and also taller than 1.5
            // times the font size, which is 18 for a 12 pt font.
            if (!block.fixedSize && block.document.getVerticalAlign() == 2 &&
                    (block.textRotation == 0) && block.textDirection != 3 && block.textDirection != 0 && block.textDirection != 1
                    && block.text != null && block.text.length() > 1) {
                maxBounds = true;
            }

            if (maxBounds) {
                RectF shape = new RectF(r.x, r.y, r.width, r.height);
                shape.width = 10000;
                shape.height = 10000;

                Size newBounds = Clipper.measureTextBlock(canvas, this.block, (shape), this.block.text, this.block.textDirection, this.block.font, this.block.wordWrap, this.block.autoFit);
                if (newBounds.width > r.width) {
                    if (newBounds.height > block.font.getFontSize() * 3.0f / 2.0f) {
                        r.width = newBounds.width;
                        r.height = newBounds.height;
                    }
                }
            }

            Clipper.drawTextBlock(canvas, this.block, r, this.block.text, this.block.textDirection, this.block.font, this.block.textAlign, this.block.wordWrap, this.block.autoFit, this.block.textColumns);

            // Pairs with the save made when rotateText was applied.
            if (this.block.rotateText) {
                canvas.restore();
            }
        }
    }

    /**
     * When block.textRect has a positive width and height, it replaces rects[0] and true is
     * returned. The rect's own x and y are moved in place to the origin that
     * DrawUtil.rotatedBounds gives for the text rotation. A null text rect, or one with no area,
     * returns false and leaves the array untouched.
     */
    public final boolean resolveTextRect(Bounds[] rects) {
        Bounds targetRect = block.textRect;

        if (targetRect == null) {
            return false;
        }

        if (targetRect.width > 0 && targetRect.height > 0) {
            rects[0] = targetRect;

            RectF bounds = block.getBounds();
            FloatPoint point = DrawUtil.rotatedBounds((int) block.textRotation, block.getBounds(), block.textRect).getOrigin();
            targetRect.x = point.xCoord;
            targetRect.y = point.yCoord;
            return true;
        }
        return false;
    }

    public void render() {
        // A zero width or height draws nothing, not even text.
        if (block.getBounds().width == 0f || block.getBounds().height == 0f) {
            return;
        }

        canvas.save();
        // Shadow comes before fill so the fill covers it, the outline follows the fill, and the
        // text is drawn last, all within one save and restore.
        if (!block.mask.isEmpty()) {
            drawShadow(canvas, originX, originY, block.getBounds().width, block.getBounds().height);
            drawBorder(canvas, originX, originY, block.getBounds().width, block.getBounds().height);
        }

        if (!block.stroke.isSet()) {
            drawOutline(canvas, originX, originY, block.getBounds().width, block.getBounds().height);
        }

        renderBlock();
        canvas.restore();
    }

    /**
     * The text is laid out in the full widget bounds.
     */
    public void renderBlock() {
        drawText(block.getBounds());
    }

    public void drawOutline(AbstractCanvas ctx, float x, float y, float width, float height) {
        Bounds bounds = new Bounds(x, y, width, height);
        // The outline path is stored on the widget, so later fills and highlights read the same
        // path.
        block.path = createBounds(bounds);
        ctx.save();
        ctx.strokePath(Clipper.createStroke(block.stroke), block.path);
        ctx.restore();
    }

    public void drawBorder(AbstractCanvas ctx, float x, float y, float width, float height) {
        Bounds rect = new Bounds(x, y, width, height);
        drawingFill = true;
        PathBuilder path = createBounds(rect);
        if (path == null) {
            drawingFill = false;
            return;
        }

        ctx.save();
        // The gradient angle is saved before isBlockHidden can offset it, so it can be written
        // back once the fill is drawn.
        float degree = block.mask.getBrush().getGradient().angle;

        boolean draw = isBlockHidden(this.block);
        this.block.path = path;

        // Without a highlight the mask fill is drawn directly; with one, drawSelectionHighlight
        // draws the same path.
        if (this.block.document.getTextStyle().getHighlight() == null) {
            ctx.drawPath(null, Clipper.createFill(block.mask, this.block.path), this.block.path);
        } else {
            drawSelectionHighlight(ctx);
        }

        // The angle is put back whenever isBlockHidden offset it, so the fill keeps its stored
        // angle.
        if (draw) {
            block.mask.getBrush().getGradient().angle = degree;
        }
        ctx.restore();
        drawingFill = false;
    }

    /**
     * Like createBounds2's center, but taken from getBounds x and y instead of posX/posY. Sideways
     * shapes swap width and height.
     */
    public FloatPoint computeCenter(Widget shape) {
        float centerX = 0;
        float centerY = 0;

        if (shape.isRotatedSideways()) {
            centerX = shape.getBounds().x + shape.getBounds().height / 2.0f;
            centerY = shape.getBounds().y + shape.getBounds().width / 2.0f;
        } else {
            centerX = shape.getBounds().x + shape.getBounds().width / 2.0f;
            centerY = shape.getBounds().y + shape.getBounds().height / 2.0f;
        }

        return new FloatPoint(centerX, centerY);
    }

    /**
     * Returns a new, empty PathBuilder on each call; every outline, fill and shadow path in this
     * class comes from here.
     */
    public PathBuilder createBounds(Bounds sz) {
        return new PathBuilder();
    }

    @Override
    public final void markReady() {
        // Safe to call more than once; only the first call changes the flag.
        if (!ready) {
            ready = true;
        }
    }

    @Override
    public final void finalize() {
        markReady();
    }

    /**
     * Measures the first character of the text, or "A" when the text is null or empty. If that
     * glyph is wider than the space inside the left and right margins, the rect becomes exactly
     * the glyph's width, centered on the old rect. Example: x 0, width 20, margins 5 and 5, glyph
     * 14 give x 3 and width 14. Otherwise the rect is inset by both margins. The top and bottom
     * margins are always removed, and the same rect object is changed and returned.
     */
    public RectF fitTextHorizontally(RectF r) {
        String txt = "A";
        if (this.block.text != null && !StringUtil.areEqual("", this.block.text)) {
            txt = Character.toString(this.block.text.charAt(0));
        }

        float expectedWidth = canvas.measureText(txt, this.block.font).width;

        if (expectedWidth > r.width - this.block.margins.left - this.block.margins.right) {
            r.x = (r.width / 2f + r.x) - (expectedWidth / 2f);
            r.width = expectedWidth;
        } else {
            r.x += (float) this.block.margins.left;
            r.width = r.width - (float) (this.block.margins.left + this.block.margins.right);
        }

        r.y += (float) this.block.margins.top;
        r.height -= (float) (this.block.margins.top + this.block.margins.bottom);

        return r;
    }
}
