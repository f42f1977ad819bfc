/*
 * Holds the state of one drawn shape or form control and paints it on an AbstractCanvas. paint
 * switches on kind, and for kind 30 on visibility. It draws groups by recursing into children, and
 * draws ellipses with labels, pictures, 3D panels, check boxes, radio buttons, spin buttons, list
 * boxes and group boxes itself; other kinds go to StringUtil helpers and painter classes.
 * updateLayoutBounds and updateRenderBounds derive the area a shape covers from posX/posY,
 * width/height, rotation and the stroke width; layoutBounds is built lazily, guarded by
 * layoutDone. The RenderListener entry draw() checks isVisible and paints on the canvas given to
 * setCanvas with clip true, so the one-time position shift in paint happens only for the top-level
 * widget.
 */
package app.render;

import app.brush.PathBuilder;
import app.geometry.Bounds;
import app.geometry.EmptyShader;
import app.geometry.Fill;
import app.geometry.FloatPoint;
import app.geometry.ImageDecoder;
import app.geometry.IntRect;
import app.geometry.IntSize;
import app.geometry.Size;
import app.geometry.TextOptions;
import app.io.AbstractByteStream;
import app.io.ByteStream;
import app.math.ArcMath;
import app.model.AdjustmentSet;
import app.model.CustomGeometry;
import app.shapes.StringUtil;
import app.convert.ConversionUtils;
import java.util.ArrayList;
import java.util.List;
import pdf.Paint2;
import pdf.SolidPaint;

/**
 * Instances are built with the kind constructor, which also creates the mask and stroke objects
 * that paint, scaleBounds and both bounds updaters dereference without null checks.
 */
public final class Widget implements RenderListener {

    public boolean focusable;
    /**
     * Only read when this widget is a group child with rawImage set: the group copies its own
     * flags into it, renders it into a byte stream and draws the result as an image.
     */
    public LayoutSystem content = null;
    /**
     * For a group (kind 0) its angle, fill and drawable state decide whether a transform is
     * appended, so it must be non-null when a group paints. The picture kind casts it to
     * SegmentReader, and getDocumentWidth/getDocumentHeight read its extents.
     */
    public SheetShape document = null;
    /**
     * Copied into a raw-image child's layout as hasFocus. For kind 2, a true value makes
     * updateLayoutBounds skip the rotated bounds.
     */
    public boolean finished = false;
    /**
     * Top-left corner used by getBounds and most painters. When paint is called with clip true, it
     * is moved once by the offset to the layout origin.
     */
    public float posX, posY;
    public float width, height;
    /**
     * Selects the painter in paint and the branch in both bounds updaters. A kind with no case
     * there paints nothing and keeps the plain getBounds rectangle.
     */
    public int kind;
    /**
     * Copied into a raw-image child's layout as hovered when the group paints.
     */
    public boolean hidden = false;
    /**
     * Degrees, kept in 0..360 by setRotation. The bounds updaters treat 0 and 180 as unrotated,
     * and isRotatedSideways tests it against fixed ranges.
     */
    public int rotation = 0;
    /**
     * Fill source for kinds 3 and 8. It is created in the constructor with a back-reference to
     * this widget, and an empty mask means no fill is painted.
     */
    public ShapeMask mask = null;
    /**
     * Outline settings. Its scale is the line width used to widen or inset bounds. When isSet() is
     * true, scaleBounds leaves bounds unchanged and kinds 3 and 8 draw no outline.
     */
    public FormatState stroke = null;
    public app.geometry.SizedFont font = DrawUtil.defaultFont;
    public Color2 color = Color2.black();
    /**
     * Horizontal and vertical gravity passed to DrawUtil.drawLabel. In kind 3, the horizontal
     * value 7 or 9 and the values 0 or 8 choose which side gets font-based padding.
     */
    public int gravityH = 7;
    public int gravityV = 9;
    /**
     * Line limit passed to DrawUtil.drawLabel for kinds 3, 7 and 14.
     */
    public int maxLines = 2;
    /**
     * In kind 3, true pads the label from the font size, and false applies the margins offsets
     * instead.
     */
    public boolean textAligned = true;
    public FontSpec handle = null;
    public BoundingBox parentRef = null;
    /**
     * Read by kind 3 on both of its text paths, so it must be set before such a widget paints.
     */
    public Offset margins = null;
    /**
     * Label or caption text. Kinds 11 and 12 measure its first character, or "a" when it is empty,
     * to size the text limit.
     */
    public String text = "";
    public ArrayList tags = new ArrayList();
    /**
     * Check state for kinds 11 and 12. For a check box, 1 draws a check mark and 2 a pattern fill.
     * For a radio button, 1 draws the centre dot. Any other value leaves the box or circle empty.
     */
    public int iconType = 0;
    /**
     * Rows of the list box (kind 18), each turned into text by ConversionUtils.toStringValue. null
     * or empty draws no rows and no scroll thumb.
     */
    public ArrayList lines = new ArrayList();
    /**
     * Row indexes that kind 18 outlines as selected. Each entry is compared through
     * ConversionUtils.toInt, so a duplicated index draws the same outline twice.
     */
    public List items = new ArrayList();
    public String description = "";
    public int scale = 1;
    /**
     * Members of a group (kind 0), painted in list order, so later children draw over earlier
     * ones.
     */
    public ArrayList children = new ArrayList();
    public boolean pressed = false;
    /**
     * Set on a group child to have it drawn from its content's rendered bytes instead of through
     * its own paint.
     */
    public boolean rawImage = false;
    public boolean focused = false;
    /**
     * True once updateLayoutBounds has run. getLayoutBounds and paint use it to compute
     * layoutBounds only once.
     */
    public boolean layoutDone = false;
    /**
     * Ensures the clip shift in paint is applied at most once per widget, even if paint(canvas,
     * true) is called repeatedly.
     */
    private boolean clipShifted = false;
    /**
     * Target of the no-argument draw(). It is null until setCanvas is called.
     */
    public AbstractCanvas canvas;
    /**
     * Preset selector read only when kind is 30, both in paint and in the bounds updaters.
     * isVisible, however, checks it for every kind: 20 and 32 count as visible at any size.
     */
    public int visibility;
    public int anchorX;
    public int anchorY;
    public int zIndex;
    public float textX;
    public float textY;
    /**
     * For kind 30 presets with no explicit case, the shape is painted through
     * StringUtil.renderGeometry only when this reader has at least one entry.
     */
    public FixedReader queue;
    public boolean enabled;
    /**
     * Passed to DrawUtil.geometryBounds for preset 13 when the shape is rotated.
     */
    public CustomGeometry pivot = null;
    /** The preset shape's adjust values (delegate holds them in order). */
    public AdjustmentSet bridge = null;
    public boolean flipH;
    public boolean flipV;
    /**
     * Covered area computed by updateLayoutBounds. It is null until then, so read it through
     * getLayoutBounds.
     */
    public Bounds layoutBounds;
    /**
     * Covered area written by updateRenderBounds. It starts as an empty rectangle at the origin.
     */
    public Bounds renderBounds = new Bounds(0.0F, 0.0F, 0.0F, 0.0F);
    // The shape's text rectangle and its last outline path, as the shape painters (BaseShape) read
    // and set them.
    public Bounds textRect;
    public PathBuilder path;
    // DrawingML text body and placement settings the shape painters (BaseShape and its relatives)
    // read; defaults are a plain, unrotated, wrapped, left-aligned single-column text body.
    // 0 vertical (270 degrees), 1 vertical (90), 3 stacked; any other value is horizontal text.
    public int textDirection = 2;
    public int textAlign = 0;
    public int textAnchor = 0;
    public int textColumns = 1;
    public int indentLevel = 0;
    public double textRotation = 0.0;
    public double rotationAngle = 0.0;
    public boolean wordWrap = true;
    public boolean wrapText = true;
    public boolean textWrap = true;
    public boolean autoFit = false;
    public boolean rotateText = false;
    public boolean bold = false;
    public boolean fixedSize = false;
    // Placement flags: anchored to cells, attached/in a group, fixed or custom position.
    public boolean anchored = false;
    public boolean attached = false;
    public boolean inGroup = false;
    public boolean customPosition = false;
    public boolean absolutePosition = false;
    public boolean fixed = false;
    public boolean fixedX = false;
    public boolean fixedY = false;
    public boolean relative = false;
    public boolean pinned = false;
    public boolean linked = false;
    public boolean selected = false;
    public boolean visible = true;
    public boolean flipped = false;
    public boolean flipApplied = false;
    public boolean hasRotation = false;
    public boolean rotated = false;
    public boolean rotatedBounds = false;
    public boolean wrapped = false;
    public int corner = 0;
    public int direction = 0;
    public int baseShapeType = 0;
    public float sizeX = 0.0F;
    public float sizeY = 0.0F;
    public float rectX, rectY, rectW, rectH;
    public float strokeInset = 0.0F;
    public float strokeAdjust = 0.0F;
    /** The group's offset: a shape in a group is drawn shifted back by its x / y. */
    public Bounds groupBounds = new Bounds(0.0F, 0.0F, 0.0F, 0.0F);
    public BoundingBox box = null;
    public CustomGeometry customGeometry = null;
    public LineStyle line = null;
    public ArrayList properties = null;
    /** The custom geometry's paths (null: no custom geometry). */
    public app.model.CounterGroup counters = null;
    /** The shape effect (outline / glow); kind 0 while there is none. */
    public Transform transform = new Transform();
    /** The outline effect of the shape's text; null while there is none. */
    public ShapeEffect outlineEffect = null;
    /** The WordArt warp of the text, null while the text is not warped. */
    public TextWarp warp = null;
    public TextFrame textFrame = new TextFrame();
    /** Extra line spacing of the label text (0: the font's own). */
    public float spacing = 0.0F;

    public Widget() {
        throw null;
    }

    /**
     * The mask gets a reference to this widget, and the stroke starts as a new FormatState. Every
     * other field keeps its declared default until the caller sets it.
     */
    public Widget(int kind) {
        this.kind = kind;
        this.mask = new ShapeMask(this);
        this.stroke = new FormatState();
    }

    /**
     * When stroke.isSet() is true, returns the argument itself, not a copy. Otherwise it copies
     * the bounds and insets them by the stroke width: by the full width for widths up to 1, by
     * half above that. For example, width 0.5 gives inset(0.5, 0.5) and width 3 gives inset(1.5,
     * 1.5).
     */
    public final Bounds scaleBounds(Bounds inBounds) {
        if (stroke.isSet()) {
            return inBounds;
        }
        Bounds bounds = new Bounds(inBounds.x, inBounds.y, inBounds.width, inBounds.height);
        float strokeWidth = this.stroke.scale;
        if (strokeWidth <= 1.0F) {
            bounds.inset(strokeWidth, strokeWidth);
        } else {
            bounds.inset(strokeWidth / 2.0F, strokeWidth / 2.0F);
        }
        return bounds;
    }

    /**
     * True for 45..134 and 225..314 degrees. For example, 90 and 270 are sideways, while 0, 180,
     * 135 and 315 are not. It assumes rotation was normalized by setRotation.
     */
    public final boolean isRotatedSideways() {
        int angle = this.rotation;
        return angle >= 45 && angle < 135 || angle >= 225 && angle < 315;
    }

    /** The widget's size (width, height), as ShapeTool mirrors across it. */
    public final Size getSize() {
        return new Size(this.width, this.height);
    }

    /** True when the text is warped (WordArt). */
    public final boolean isWarped() {
        return this.warp != null;
    }

    /** True for the vertical text directions (0, 1 and 3). */
    public final boolean isVerticalText() {
        return this.textDirection == 0 || this.textDirection == 1 || this.textDirection == 3;
    }

    /** The painters' names for isRotatedSideways: the box is laid out with width and height swapped. */
    public final boolean isTransposed() {
        return isRotatedSideways();
    }

    /**
     * Same test as isRotatedSideways; the wrap fields play no part.
     */
    public final boolean isWrapped() {
        return isRotatedSideways();
    }

    /**
     * Same test as isRotatedSideways.
     */
    public final boolean isCentered() {
        return isRotatedSideways();
    }

    /** The flip as the shapes number it: 1 none, 2 vertical, 3 both (a half turn), 4 horizontal. */
    public final int getFlipMode() {
        // For example, flipH alone gives 4, flipV alone gives 2, both give 3 and neither gives 1.
        return this.flipH ? (this.flipV ? 3 : 4) : (this.flipV ? 2 : 1);
    }

    /**
     * Returns a fresh Bounds on each call, so callers may inset or move the result without
     * touching posX/posY.
     */
    public final Bounds getBounds() {
        return new Bounds(this.posX, this.posY, this.width, this.height);
    }

    public final float getX() {
        return this.posX;
    }

    public final float getY() {
        return this.posY;
    }

    public final float getWidth() {
        return this.width;
    }

    public final float getHeight() {
        return this.height;
    }

    /** The outline style; its width is the stroke's scale. */
    public final FormatState getLineStyle() {
        return this.stroke;
    }

    /** Page's drawing of its shapes on the given canvas: paint(canvas, clip). */
    public final void draw(AbstractCanvas canvas, boolean clip) {
        paint(canvas, clip);
    }

    /**
     * Ensures layoutBounds exists, applies the optional one-time shift, then dispatches on kind.
     * Each case returns, so exactly one painter runs per call.
     */
    public final void paint(AbstractCanvas canvas, boolean clip) {
        if (!this.layoutDone) {
            updateLayoutBounds();
        }
        // Moves the position and layout bounds once by the distance between posX/posY and the
        // current layout origin; only the top-level call from draw() passes true, so children
        // painted by a group are not moved.
        if (clip && !this.clipShifted) {
            this.clipShifted = true;
            float dx = this.posX - getLayoutBounds().x;
            float dy = this.posY - getLayoutBounds().y;
            this.posX += dx;
            this.posY += dy;
            this.layoutBounds.x += dx;
            this.layoutBounds.y += dy;
        }
        switch (this.kind) {
            case 0:
                // group: paint every child, pre-rendered ones as images
                if (this.document.getNormalizedAngle() > 0.0 || this.document.isFilled() || this.document.isDrawable()) {
                    // The group transform is appended only when the document reports a positive
                    // angle, a fill or a drawable state. A null document fails here for any group.
                    canvas.appendTransform(StringUtil.transformOf(this), 0);
                }
                for (int i = 0; i < this.children.size(); i++) {
                    // Each child is wrapped in save/restore so a child's transform or clip does
                    // not carry over to its siblings.
                    canvas.save();
                    Widget child = (Widget) this.children.get(i);
                    if (child.rawImage) {
                        LayoutSystem layoutManager = child.content;
                        // The raw-image child's layout takes the group's finished and hidden flags
                        // before rendering.
                        layoutManager.hasFocus = this.finished;
                        layoutManager.hovered = this.hidden;
                        ByteStream byteStream = new ByteStream();
                        try {
                            layoutManager.renderTo(byteStream, NodeVisitor.DEFAULT);
                            // Empty output, or an image with a zero width or height, draws nothing
                            // for this child. The finally blocks still reset the decoder and close
                            // the stream when rendering throws.
                            if (byteStream.length() > 0L) {
                                ImageDecoder image = ImageDecoder.create(byteStream);
                                try {
                                    if (image.getWidth() > 0 && image.getHeight() > 0) {
                                        float imageWidth = image.getWidth();
                                        float imageHeight = image.getHeight();
                                        Bounds bounds = child.getBounds();
                                        // The whole image (0, 0, imageWidth, imageHeight) is
                                        // stretched onto the child's bounds truncated to ints. For
                                        // example, a child at x 10.7 with width 50.9 lands at 10
                                        // with width 50.
                                        canvas.drawImageRect(image, new IntRect((int) bounds.x, (int) bounds.y,
                                                (int) bounds.width, (int) bounds.height), 0.0F, 0.0F, imageWidth, imageHeight);
                                    }
                                } finally {
                                    image.reset();
                                }
                            }
                        } finally {
                            byteStream.close();
                        }
                    } else {
                        // Children get clip false, so they never apply the one-time shift to their
                        // own position.
                        child.paint(canvas, false);
                    }
                    canvas.restore();
                }
                return;
            case 1:
                StringUtil.renderKind1(canvas, this);
                return;
            case 2:
                new ShapePainter(canvas, this.posX, this.posY, this, 0).drawDecorations();
                return;
            // Ellipse with a label. A zero or negative width or height returns before anything is
            // drawn.
            case 3: {
                Bounds bounds = getBounds();
                int mode = MathUtil.mode;
                if (bounds.width <= 0.0F || bounds.height <= 0.0F) {
                    return;
                }
                Bounds outline = getBounds();
                if (!this.mask.isEmpty()) {
                    // The mask's shade fills a full 360-degree arc path spanning the outline
                    // bounds.
                    Fill fill = DrawUtil.createShade(this.mask, getBounds(), 1F, 0F);
                    PathBuilder path = new PathBuilder();
                    path.addArc(outline.x, outline.y, outline.width, outline.height, 0.0F, 360.0F);
                    path.close();
                    canvas.fillPath(fill, path);
                }
                // The pen is built with leftIndent and spaceBefore set to 0 on the widget's own
                // stroke. These values stay 0 after paint returns; the picture kind, by contrast,
                // restores them.
                if (!this.stroke.isSet()) {
                    FormatState nodeStyle = this.stroke;
                    nodeStyle.leftIndent = 0;
                    nodeStyle.spaceBefore = 0;
                    canvas.drawEllipse(Clipper.createPen(nodeStyle), null, outline.x, outline.y, outline.width, outline.height);
                }
                Bounds textBounds = StringUtil.copyBounds(getBounds());
                if (!this.stroke.isSet()) {
                    // Passes minus half the stroke width to inset. For example, stroke scale 2
                    // gives inset(-1, -1) on the text rectangle.
                    float strokeInset = -(this.stroke.scale / 2.0F);
                    textBounds.inset(strokeInset, strokeInset);
                }
                if (this.textAligned) {
                    float fontSize = this.font.getFontSize();
                    app.geometry.SizedFont defaultFont = DrawUtil.defaultFont;
                    // Padding is a quarter of the font size: a 12 pt font gives 3. With horizontal
                    // gravity 7 or 9 and a zero left margin, the text moves right by 3. With 0 or
                    // 8 and a zero right margin, the width shrinks by 3. Other values leave the
                    // bounds as they are.
                    float padding = fontSize / 4.0F;
                    int alignment = this.gravityH;
                    if (alignment != 7 && alignment != 9) {
                        // The margins are cast to int, so a margin of 0.4 still counts as zero
                        // here.
                        if ((alignment == 0 || alignment == 8) && (int) this.margins.right == 0) {
                            textBounds.width -= padding;
                        }
                    } else if ((int) this.margins.left == 0) {
                        textBounds.x += padding;
                    }
                } else {
                    // Margins shrink the text rectangle on every side. For left 2, top 3, right 4
                    // and bottom 5: x moves by 2, width drops by 6, y moves by 3 and height drops
                    // by 8. A top margin of exactly 0 first moves y up by 1.
                    Offset offset = this.margins;
                    double marginTop = offset.top;
                    if (0.0 == marginTop) {
                        textBounds.y -= 1.0F;
                    }
                    float left = textBounds.x;
                    double marginLeft = offset.left;
                    textBounds.x = left + (float) marginLeft;
                    textBounds.width -= (float) (marginLeft + offset.right);
                    textBounds.y += (float) marginTop;
                    textBounds.height -= (float) (marginTop + offset.bottom);
                }
                // The text rectangle is at least one font line high (truncated to int) and keeps
                // its vertical centre. For example, height 10 with line height 14 moves y up by 2
                // and sets the height to 14.
                int lineHeight = (int) this.font.lineHeight();
                float boundsHeight = textBounds.height;
                float minHeight = lineHeight;
                if (boundsHeight < minHeight) {
                    textBounds = new Bounds(textBounds.x, textBounds.y - (minHeight - boundsHeight) / 2.0F,
                            textBounds.width, minHeight);
                }
                DrawUtil.drawLabel(canvas, this, textBounds, this.text, this.maxLines, this.font, this.color,
                        this.gravityH, this.gravityV);
                return;
            }
            case 6:
                StringUtil.renderKind6(canvas, this);
                return;
            case 7: {
                // raised 3D panel
                Color2 controlColor = SystemColors.controlColor;
                Color2 controlDarkColor = SystemColors.controlDarkColor;
                Color2 whiteColor = Color2.white();
                Color2 blackColor = Color2.black();
                Bounds bounds = getBounds();
                canvas.fillRectCoords(new EmptyShader(controlColor), bounds.x, bounds.y, bounds.width, bounds.height);
                PathBuilder path = new PathBuilder();
                float left = bounds.x;
                float bottom = bounds.y + bounds.height - 1.0F;
                // Dark inner shadow: the bottom and right lines are pulled in by one pixel, and
                // each stops one pixel short of the corners.
                path.addLine(left + 1.0F, bottom, left + bounds.width - 1.0F, bottom);
                float right = bounds.x + bounds.width - 1.0F;
                float top = bounds.y;
                path.addLine(right, top + 1.0F, right, top + bounds.height - 1.0F);
                canvas.strokePath(new Paint2(controlDarkColor), path);
                PathBuilder path2 = new PathBuilder();
                float left2 = bounds.x;
                float top2 = bounds.y;
                // White highlight along the full top and left outer edges.
                path2.addLine(left2, top2, bounds.width + left2, top2);
                float left3 = bounds.x;
                float top3 = bounds.y;
                path2.addLine(left3, top3, left3, bounds.height + top3);
                canvas.strokePath(new Paint2(whiteColor), path2);
                PathBuilder path3 = new PathBuilder();
                float left4 = bounds.x;
                float bottom2 = bounds.y + bounds.height;
                // Black outer edge along the bottom and right, at y + height and x + width.
                path3.addLine(left4, bottom2, bounds.width + left4, bottom2);
                float right2 = bounds.x + bounds.width;
                float top4 = bounds.y;
                path3.addLine(right2, top4, right2, bounds.height + top4);
                canvas.strokePath(new Paint2(blackColor), path3);
                // The label is clipped to the widget's bounds inside save/restore so the clip ends
                // with this case.
                canvas.save();
                canvas.clipRect(getBounds());
                DrawUtil.drawLabel(canvas, this, getBounds(), this.text, this.maxLines, this.font, this.color,
                        this.gravityH, this.gravityV);
                canvas.restore();
                return;
            }
            case 8: {
                // picture
                canvas.appendTransform(StringUtil.transformOf(this), 0);
                Bounds bounds2 = new Bounds(this.posX, this.posY, this.width, this.height);
                if (!this.mask.isEmpty()) {
                    canvas.fillBox(DrawUtil.maskFill(this.mask, bounds2), bounds2);
                }
                // The cast requires the document to be a SegmentReader whenever it is non-null. A
                // null document draws only the mask fill.
                SegmentReader anchor = (SegmentReader) this.document;
                int mode = MathUtil.mode;
                AbstractByteStream imageData = null;
                if (anchor != null) {
                    imageData = anchor.decodeImage();
                }
                // A null or empty image stream draws no picture and no outline. A non-null empty
                // stream is still closed before returning.
                if (imageData != null && imageData.length() != 0L) {
                    AbstractByteStream convertedData;
                    // When the detected format needs conversion, the converted stream replaces the
                    // original. The original is closed and the new stream is rewound to 0 before
                    // decoding.
                    if (PageRenderTask.needsConversion(ImageFormats.detectFromStream(imageData), anchor)) {
                        convertedData = PageRenderTask.convertStream(anchor, imageData);
                        imageData.close();
                        convertedData.seek(0L);
                    } else {
                        convertedData = imageData;
                    }
                    ImageDecoder image = ImageDecoder.create(convertedData);
                    Margins crop = anchor.getMargins();
                    double cropLeft = crop.getLeft();
                    double cropRight = crop.getRight();
                    double cropTop = crop.getTop();
                    double cropBottom = crop.getBottom();
                    IntSize imageDimensions = image.size;
                    double imageWidth = imageDimensions.width;
                    double imageHeight = imageDimensions.height;
                    // Crop fractions select a source rectangle in image pixels. For a 200x100
                    // image with left 0.1, right 0.2, top 0 and bottom 0.5, this gives x 20, y 0,
                    // width 140 and height 50.
                    float clipX = (float) (imageWidth * cropLeft);
                    float clipY = (float) (imageHeight * cropTop);
                    float clipWidth = (float) (imageWidth * (1.0 - cropLeft - cropRight));
                    float clipHeight = (float) (imageHeight * (1.0 - cropTop - cropBottom));
                    // With any crop, the destination is the widget's box truncated to ints. With
                    // no crop, the whole image is drawn at the float position and size.
                    if (cropLeft + cropRight + cropTop + cropBottom != 0.0) {
                        int x = (int) this.posX;
                        int y = (int) this.posY;
                        int w = (int) this.width;
                        int h = (int) this.height;
                        canvas.drawImageRect(image, new IntRect(x, y, w, h), clipX, clipY, clipWidth, clipHeight);
                    } else {
                        canvas.drawImage(this.posX, this.posY, this.width, this.height, image);
                    }
                    image.dispose();
                    convertedData.close();
                    // The outline is drawn only after an image was painted. leftIndent and
                    // spaceBefore are zeroed just while the pen is built, then restored. The
                    // rectangle is inset by half the stroke width first.
                    if (!this.stroke.isSet()) {
                        FormatState nodeStyle = this.stroke;
                        int savedIndent = nodeStyle.leftIndent;
                        int savedSpace = nodeStyle.spaceBefore;
                        nodeStyle.leftIndent = 0;
                        nodeStyle.spaceBefore = 0;
                        Paint2 paintFor = Clipper.createPen(nodeStyle);
                        float strokeScale = this.stroke.scale / 2.0F;
                        bounds2.inset(strokeScale, strokeScale);
                        canvas.drawRect(paintFor, null, bounds2.x, bounds2.y, bounds2.width, bounds2.height);
                        FormatState nodeStyle2 = this.stroke;
                        nodeStyle2.leftIndent = savedIndent;
                        nodeStyle2.spaceBefore = savedSpace;
                    }
                    return;
                }
                if (imageData != null) {
                    imageData.close();
                }
                return;
            }
            case 9:
                StringUtil.renderGeometry(canvas, this);
                return;
            case 11: {
                // check box
                float startX = this.posX;
                float startY = this.posY;
                float boxHeight = this.height;
                StringUtil.drawOptionBackground(canvas, this);
                float boxX = startX + 5.0F;
                float boxY = ArcMath.interpolate(boxHeight, 10.0F, 2.0F, startY);
                canvas.fillRectCoords(new EmptyShader(Color2.white()), boxX, boxY, 10.0F, 10.0F);
                int state = this.iconType;
                if (state == 1) {
                    PathBuilder check = new PathBuilder();
                    float midX = boxX + 5.0F;
                    float midY = boxY + 8.0F;
                    // The check mark runs through box-relative points (3, 6), (5, 8) and (7, 4).
                    check.addLine(3.0F + boxX, 6.0F + boxY, midX, midY);
                    check.addLine(midX, midY, 7.0F + boxX, 4.0F + boxY);
                    canvas.strokePath(new Paint2(Color2.black()), check);
                } else if (state == 2) {
                    Color2 foreground = Color2.black();
                    Color2 background = Color2.white();
                    // State 2 fills the box with a two-colour SolidPaint pattern instead of the
                    // check mark.
                    canvas.fillRectCoords(new SolidPaint(12, foreground, background), boxX, boxY, 10.0F, 10.0F);
                }
                // The black border is drawn last so it stays on top of the fill or mark.
                canvas.drawRect(new Paint2(Color2.black()), null, boxX, boxY, 10.0F, 10.0F);
                // default options plus an extra layout flag
                TextOptions defaults = TextOptions.defaults();
                TextOptions textOptions = new TextOptions(defaults);
                textOptions.flags |= 0x2000;
                // The measure limit is the wider of width + 1 and the first character's width, and
                // one character high. For example, width 40 with a 7-pixel character gives 41.
                float minWidth = this.width + 1.0F;
                Size measureText = canvas.measureText(this.text.length() > 0 ? this.text.substring(0, 1) : "a", this.font);
                float charWidth = measureText.width;
                float limitWidth = minWidth < charWidth ? charWidth : minWidth;
                Size limit = new Size(limitWidth, measureText.height);
                Size textSize = canvas.getTextBoundsIn(this.text, this.font, limit, textOptions);
                // The label starts after the 10-pixel box plus the font-dependent gap from
                // MathUtil.measureGap.
                float labelX = boxX + 10.0F + MathUtil.measureGap(canvas, this.font);
                float labelHeight = textSize.height;
                float labelY = ArcMath.interpolate(boxHeight, labelHeight, 2.0F, startY);
                float labelWidth = textSize.width;
                // A measured width or height of 0 is passed as positive infinity, so the text is
                // then drawn without a limit in that direction.
                canvas.drawTextInternal(this.text, this.font, new EmptyShader(this.color), labelX, labelY,
                        labelWidth == 0.0F ? Float.POSITIVE_INFINITY : labelWidth,
                        labelHeight == 0.0F ? Float.POSITIVE_INFINITY : labelHeight, textOptions);
                return;
            }
            case 12: {
                // radio button
                float startX = this.posX;
                float startY = this.posY;
                float boxHeight = this.height;
                StringUtil.drawOptionBackground(canvas, this);
                float circleX = startX + 5.0F;
                float circleY = ArcMath.interpolate(boxHeight, 10.0F, 2.0F, startY);
                canvas.drawArc(new Paint2(Color2.black()), circleX, circleY, 10.0F, 10.0F, 0.0F, 360.0F);
                // The white inner fill is inset by 1 on each side and sweeps 450 degrees starting
                // at -90.
                canvas.fillArc(new EmptyShader(Color2.white()), circleX + 1.0F, circleY + 1.0F, 8.0F, 8.0F, -90.0F, 450.0F);
                if (this.iconType == 1) {
                    // The selected dot is 5x5, inset 2.5 so it is centred in the 10x10 circle.
                    canvas.fillArc(new EmptyShader(Color2.black()), circleX + 2.5F, circleY + 2.5F, 5.0F, 5.0F, 0.0F, 360.0F);
                }
                // default options plus an extra layout flag
                TextOptions defaults = TextOptions.defaults();
                TextOptions textOptions = new TextOptions(defaults);
                textOptions.flags |= 0x2000;
                float minWidth = this.width + 1.0F;
                Size measureText = canvas.measureText(this.text.length() > 0 ? this.text.substring(0, 1) : "a", this.font);
                float charWidth = measureText.width;
                float limitWidth = minWidth < charWidth ? charWidth : minWidth;
                Size limit = new Size(limitWidth, measureText.height);
                Size textSize = canvas.getTextBoundsIn(this.text, this.font, limit, textOptions);
                float labelX = circleX + 10.0F + MathUtil.measureGap(canvas, this.font);
                float labelHeight = textSize.height;
                float labelY = ArcMath.interpolate(boxHeight, labelHeight, 2.0F, startY);
                float labelWidth = textSize.width;
                canvas.drawTextInternal(this.text, this.font, new EmptyShader(this.color), labelX, labelY,
                        labelWidth == 0.0F ? Float.POSITIVE_INFINITY : labelWidth,
                        labelHeight == 0.0F ? Float.POSITIVE_INFINITY : labelHeight, textOptions);
                return;
            }
            case 14: {
                // Plain label in black with gravity 7 and 9. It uses the same one-line minimum
                // height rule as kind 3.
                Bounds bounds = getBounds();
                int lineHeight = (int) this.font.lineHeight();
                float boundsHeight = bounds.height;
                float minHeight = lineHeight;
                if (boundsHeight < minHeight) {
                    bounds = new Bounds(bounds.x, bounds.y - (minHeight - boundsHeight) / 2.0F, bounds.width, minHeight);
                }
                DrawUtil.drawLabel(canvas, this, bounds, this.text, this.maxLines, this.font, Color2.black(), 7, 9);
                return;
            }
            case 16: {
                // spin buttons: an up arrow in the upper half, a down arrow in the lower half
                Bounds bounds = getBounds();
                canvas.fillRectCoords(new EmptyShader(Color2.white()), bounds.x, bounds.y, bounds.width, bounds.height);
                Bounds upper = new Bounds(bounds.x, bounds.y, bounds.width, bounds.height / 2.0F);
                StringUtil.paintFrame(canvas, upper);
                float upperWidth = upper.width;
                float halfWidth = upperWidth / 2.0F;
                float upperHeight = upper.height;
                // For example, on a 20x40 widget the upper half is 20x20, so the arrow size is 5.
                // The centre is (x + 10, y + 10), the shift is 2, the tip is at y + 8, and the
                // base runs from x + 5 to x + 15 at y + 13.
                float arrowSize = (upperHeight < upperWidth ? upperHeight / 2.0F : halfWidth) / 2.0F;
                float centerX = halfWidth + upper.x;
                float centerY = upperHeight / 2.0F + upper.y;
                float arrowShift = 0.4F * arrowSize;
                FloatPoint upTip = new FloatPoint(centerX, centerY - arrowShift);
                float tipX = upTip.xCoord;
                float baseY = upTip.yCoord + arrowSize;
                FloatPoint upLeft = new FloatPoint(tipX - arrowSize, baseY);
                float upBaseY = upLeft.yCoord;
                FloatPoint upRight = new FloatPoint(tipX + arrowSize, upBaseY);
                canvas.fillPolygon(new EmptyShader(Color2.black()), new FloatPoint[]{upTip, upLeft, upRight});
                float lowerLeft = bounds.x;
                float lowerTop = bounds.y;
                float halfHeight = bounds.height / 2.0F;
                float lowerWidth = bounds.width;
                Bounds lower = new Bounds(lowerLeft, lowerTop + halfHeight, lowerWidth, halfHeight);
                StringUtil.paintFrame(canvas, lower);
                float lowerX = lower.x;
                float downX = lower.width / 2.0F + lowerX;
                float lowerY = lower.y;
                // The down tip's y comes from a helper over the lower half's height, its top and
                // the same shift. The base then sits arrowSize above the tip.
                float downY = androidx.recyclerview.widget.n_2.c(lower.height, 2.0F, lowerY, arrowShift);
                FloatPoint downTip = new FloatPoint(downX, downY);
                float downTipX = downTip.xCoord;
                float downBaseY = downTip.yCoord - arrowSize;
                FloatPoint downLeft = new FloatPoint(downTipX - arrowSize, downBaseY);
                float downLeftY = downLeft.yCoord;
                FloatPoint downRight = new FloatPoint(downTipX + arrowSize, downLeftY);
                canvas.fillPolygon(new EmptyShader(Color2.black()), new FloatPoint[]{downTip, downLeft, downRight});
                return;
            }
            case 17:
                StringUtil.renderKind17(canvas, this);
                return;
            case 18: {
                // list box with a 14 pixel wide scroll bar on the right
                Bounds bounds = getBounds();
                float startX = bounds.x;
                float startY = bounds.y;
                float listWidth = bounds.width - 14.0F;
                float listHeight = bounds.height;
                canvas.fillRectCoords(new EmptyShader(Color2.white()), startX, startY, listWidth, listHeight);
                PathBuilder path = new PathBuilder();
                float listRight = startX + listWidth;
                path.addLine(startX, startY, listRight, startY);
                float listBottom = listHeight + startY;
                path.addLine(startX, startY, startX, listBottom);
                path.addLine(startX, listBottom, listRight, listBottom);
                canvas.strokePath(new Paint2(Color2.black()), path);
                // The row height is the measured height of the letter "a". The first row starts 1
                // pixel below the top.
                float lineHeight = canvas.measureText("a", this.font).height;
                float lineTop = bounds.y + 1.0F;
                int index = 0;
                while (true) {
                    ArrayList list = this.lines;
                    // Rows stop when the list runs out or a row's top would reach 1 pixel above
                    // the bottom. For example, height 50 with 12-pixel rows draws rows at y + 1,
                    // 13, 25 and 37.
                    if (list == null || index >= list.size() || !(lineTop < bounds.y + bounds.height - 1.0F)) {
                        break;
                    }
                    String line = ConversionUtils.toStringValue(this.lines.get(index));
                    float lineLeft = bounds.x + 1.0F;
                    float lineWidth = listWidth - 2.0F;
                    canvas.drawTextInternal(line, this.font, new EmptyShader(this.color), lineLeft, lineTop, lineWidth, lineHeight, null);
                    List selected = this.items;
                    if (selected != null) {
                        for (Object item : selected) {
                            if (ConversionUtils.toInt(item) == index) {
                                canvas.drawRect(new Paint2(Color2.black()), null, lineLeft, lineTop, lineWidth, lineHeight);
                            }
                        }
                    }
                    lineTop += lineHeight;
                    index++;
                }
                // The index of the last drawn row, or -1 when no row was drawn.
                int lastIndex = index - 1;
                float barLeft = listRight + 1.0F;
                float barHeight = bounds.height;
                // The bar background is one pixel taller than the widget. An 11-pixel top button
                // is then drawn over it with highlight and shadow lines, and a 2x2 black marker.
                canvas.fillRectCoords(new EmptyShader(Color2.fromRgb(212, 208, 200)), barLeft, startY, 14.0F, barHeight + 1.0F);
                canvas.fillRectCoords(new EmptyShader(SystemColors.controlColor), barLeft, startY, 14.0F, 11.0F);
                Paint2 highlightPaint = new Paint2(Color2.white());
                float innerLeft = barLeft + 1.0F;
                float innerTop = startY + 1.0F;
                float buttonBottom = 11.0F + startY;
                float innerBottom = buttonBottom - 1.0F;
                canvas.drawLine(highlightPaint, innerLeft, innerTop, innerLeft, innerBottom);
                Color2 controlDarkColor = SystemColors.controlDarkColor;
                Paint2 shadowPaint = new Paint2(controlDarkColor);
                float barRight = barLeft + 14.0F;
                canvas.drawLine(shadowPaint, innerLeft, buttonBottom, barRight - 2.0F, buttonBottom);
                Paint2 shadowPaint2 = new Paint2(controlDarkColor);
                float innerRight = barRight - 1.0F;
                canvas.drawLine(shadowPaint2, innerRight, innerTop, innerRight, innerBottom);
                PathBuilder edge = new PathBuilder();
                edge.addLine(barRight, startY, barRight, buttonBottom);
                edge.addLine(innerRight, buttonBottom, barRight, buttonBottom);
                canvas.strokePath(new Paint2(Color2.black()), edge);
                canvas.fillRectCoords(new EmptyShader(Color2.black()), barLeft + 5.0F, startY + 5.0F, 2.0F, 2.0F);
                // The bottom button takes the last 11 pixels of the bar height, with the same 2x2
                // marker.
                Bounds downButton = new Bounds(barLeft, barHeight + startY - 11.0F, 14.0F, 11.0F);
                StringUtil.paintSmallBox(canvas, downButton);
                canvas.fillRectCoords(new EmptyShader(Color2.black()), downButton.x + 5.0F, downButton.y + 5.0F, 2.0F, 2.0F);
                ArrayList list = this.lines;
                // A thumb appears only when some rows did not fit. Its height is the track (height
                // minus 22) times drawn rows over total rows. For example, 4 of 10 rows on a
                // 50-high box gives 28 × 0.4 = 11.2.
                if (list != null && lastIndex < list.size() - 1) {
                    lastIndex++;
                    float visibleFraction = (float) lastIndex / this.lines.size();
                    float thumbHeight = (bounds.height - 11.0F - downButton.height) * visibleFraction;
                    float offsetFraction = 1 / this.lines.size();
                    float thumbTop = buttonBottom + (bounds.height - 11.0F - downButton.height) * offsetFraction;
                    StringUtil.paintSmallBox(canvas, new Bounds(barLeft, thumbTop, 14.0F, thumbHeight));
                }
                return;
            }
            case 19: {
                // group box: frame with the caption cut into the top edge
                Paint2 paint = new Paint2(Color2.black());
                Size textSize = canvas.measureText(this.text, this.font);
                float startX = this.posX;
                float startY = this.posY;
                float boxWidth = this.width;
                float boxHeight = this.height;
                float captionWidth = textSize.width;
                float gap;
                // For example, width 100 with a 30-wide caption gives a gap of 62, so the top line
                // resumes at x + 38. If the caption plus 16 exceeds the width, the caption is
                // clamped to width - 16 and the gap becomes 8.
                if (captionWidth + 8.0F + 8.0F > boxWidth) {
                    textSize.width = boxWidth - 8.0F - 8.0F;
                    gap = 8.0F;
                } else {
                    gap = boxWidth - 8.0F - captionWidth;
                }
                PathBuilder path = new PathBuilder();
                float captionLeft = startX + 8.0F;
                path.addLine(startX, startY, captionLeft, startY);
                float bottom = boxHeight + startY - 1.0F;
                path.addLine(startX, startY, startX, bottom);
                float right = boxWidth + startX;
                path.addLine(startX, bottom, right, bottom);
                path.addLine(right, bottom, right, startY);
                path.addLine(right, startY, right - gap, startY);
                canvas.strokePath(paint, path);
                float captionHeight = textSize.height;
                float clippedWidth = textSize.width;
                // The caption is drawn centred vertically on the top edge, at startY minus half
                // its height.
                canvas.drawTextInternal(this.text, this.font, new EmptyShader(Color2.black()), captionLeft,
                        startY - captionHeight / 2.0F, clippedWidth, captionHeight, null);
                return;
            }
            case 20:
                StringUtil.renderKind20(canvas, this);
                return;
            case 24:
                StringUtil.renderKind24(canvas, this);
                return;
            case 25:
                StringUtil.renderKind25(canvas, this);
                return;
            case 30:
                // preset shapes
                switch (this.visibility) {
                    case 0:
                        StringUtil.renderGeometry(canvas, this);
                        return;
                    case 1:
                        StringUtil.renderPreset1(canvas, this);
                        return;
                    case 2:
                        new ShapePathBuilder(canvas, this.posX, this.posY, this, 4).drawDecorations();
                        return;
                    case 3:
                        new Preset3Painter(canvas, this.posX, this.posY, this, 2).drawDecorations();
                        return;
                    case 4:
                        new PanelShape(canvas, this.posX, this.posY, this, 2).drawDecorations();
                        return;
                    case 5:
                        new ShapePainter(canvas, this.posX, this.posY, this, 3).drawDecorations();
                        return;
                    case 6:
                        StringUtil.renderPreset6(canvas, this);
                        return;
                    case 7:
                        StringUtil.renderPreset7(canvas, this);
                        return;
                    case 8:
                        StringUtil.renderPreset8(canvas, this);
                        return;
                    case 9:
                        StringUtil.renderPreset9(canvas, this);
                        return;
                    case 10:
                        StringUtil.renderPreset10(canvas, this);
                        return;
                    case 11:
                        StringUtil.renderPreset11(canvas, this);
                        return;
                    case 12:
                        StringUtil.renderPreset12(canvas, this);
                        return;
                    case 13:
                        StringUtil.renderPreset13(canvas, this);
                        return;
                    case 15:
                        StringUtil.renderPreset15(canvas, this);
                        return;
                    case 16:
                        StringUtil.renderPreset16(canvas, this);
                        return;
                    case 19:
                        StringUtil.renderPreset19(canvas, this);
                        return;
                    case 20:
                    case 32:
                        StringUtil.renderKind1(canvas, this);
                        return;
                    case 21:
                        StringUtil.renderPreset21(canvas, this);
                        return;
                    case 22:
                        StringUtil.renderPreset22(canvas, this);
                        return;
                    case 23:
                        StringUtil.renderPreset23(canvas, this);
                        return;
                    case 33:
                        StringUtil.renderPreset33(canvas, this);
                        return;
                    case 34:
                        StringUtil.renderPreset34(canvas, this);
                        return;
                    case 35:
                        StringUtil.renderPreset35(canvas, this);
                        return;
                    case 36:
                        StringUtil.renderPreset36(canvas, this);
                        return;
                    case 37:
                        StringUtil.renderPreset37(canvas, this);
                        return;
                    case 38:
                        StringUtil.renderPreset38(canvas, this);
                        return;
                    case 39:
                        StringUtil.renderPreset39(canvas, this);
                        return;
                    case 40:
                        StringUtil.renderPreset40(canvas, this);
                        return;
                    case 41:
                        StringUtil.renderPreset41(canvas, this);
                        return;
                    case 42:
                        StringUtil.renderPreset42(canvas, this);
                        return;
                    case 43:
                        StringUtil.renderPreset43(canvas, this);
                        return;
                    case 44:
                        StringUtil.renderPreset44(canvas, this);
                        return;
                    case 45:
                        StringUtil.renderPreset45(canvas, this);
                        return;
                    case 46:
                        StringUtil.renderPreset46(canvas, this);
                        return;
                    case 47:
                        StringUtil.renderPreset47(canvas, this);
                        return;
                    case 48:
                        StringUtil.renderPreset48(canvas, this);
                        return;
                    case 49:
                        StringUtil.renderPreset49(canvas, this);
                        return;
                    case 50:
                        StringUtil.renderPreset50(canvas, this);
                        return;
                    case 51:
                        StringUtil.renderPreset51(canvas, this);
                        return;
                    case 52:
                        StringUtil.renderPreset52(canvas, this);
                        return;
                    case 53:
                        StringUtil.renderPreset53(canvas, this);
                        return;
                    case 54:
                        StringUtil.renderPreset54(canvas, this);
                        return;
                    case 55:
                        StringUtil.renderPreset55(canvas, this);
                        return;
                    case 56:
                        StringUtil.renderPreset56(canvas, this);
                        return;
                    case 57:
                        StringUtil.renderPreset57(canvas, this);
                        return;
                    case 58:
                        StringUtil.renderPreset58(canvas, this);
                        return;
                    case 59:
                        StringUtil.renderPreset59(canvas, this);
                        return;
                    case 60:
                        StringUtil.renderPreset60(canvas, this);
                        return;
                    case 61:
                        StringUtil.renderPreset61(canvas, this);
                        return;
                    case 62:
                        StringUtil.renderPreset62(canvas, this);
                        return;
                    case 63:
                        StringUtil.renderPreset63(canvas, this);
                        return;
                    case 64:
                        StringUtil.renderPreset64(canvas, this);
                        return;
                    case 65:
                        StringUtil.renderPreset65(canvas, this);
                        return;
                    case 66:
                        StringUtil.renderPreset66(canvas, this);
                        return;
                    case 67:
                        StringUtil.renderPreset67(canvas, this);
                        return;
                    case 68:
                        StringUtil.renderPreset68(canvas, this);
                        return;
                    case 69:
                        StringUtil.renderPreset69(canvas, this);
                        return;
                    case 70:
                        StringUtil.renderPreset70(canvas, this);
                        return;
                    case 71:
                        StringUtil.renderPreset71(canvas, this);
                        return;
                    case 72:
                        StringUtil.renderPreset72(canvas, this);
                        return;
                    case 73:
                        StringUtil.renderPreset73(canvas, this);
                        return;
                    case 74:
                        StringUtil.renderPreset74(canvas, this);
                        return;
                    case 76:
                        StringUtil.renderPreset76(canvas, this);
                        return;
                    case 77:
                        StringUtil.renderPreset77(canvas, this);
                        return;
                    case 78:
                        StringUtil.renderPreset78(canvas, this);
                        return;
                    case 79:
                        StringUtil.renderPreset79(canvas, this);
                        return;
                    case 80:
                        StringUtil.renderPreset80(canvas, this);
                        return;
                    case 81:
                        StringUtil.renderPreset81(canvas, this);
                        return;
                    case 82:
                        StringUtil.renderPreset82(canvas, this);
                        return;
                    case 83:
                        StringUtil.renderPreset83(canvas, this);
                        return;
                    case 84:
                        StringUtil.renderPreset84(canvas, this);
                        return;
                    case 85:
                        StringUtil.renderPreset85(canvas, this);
                        return;
                    case 86:
                        StringUtil.renderPreset86(canvas, this);
                        return;
                    case 87:
                        StringUtil.renderPreset87(canvas, this);
                        return;
                    case 88:
                        StringUtil.renderPreset88(canvas, this);
                        return;
                    case 89:
                        StringUtil.renderPreset89(canvas, this);
                        return;
                    case 90:
                        StringUtil.renderPreset90(canvas, this);
                        return;
                    case 91:
                        StringUtil.renderPreset91(canvas, this);
                        return;
                    case 92:
                        StringUtil.renderPreset92(canvas, this);
                        return;
                    case 93:
                        StringUtil.renderPreset93(canvas, this);
                        return;
                    case 94:
                        StringUtil.renderPreset94(canvas, this);
                        return;
                    case 95:
                        StringUtil.renderPreset95(canvas, this);
                        return;
                    case 96:
                        StringUtil.renderPreset96(canvas, this);
                        return;
                    case 97:
                        StringUtil.renderPreset97(canvas, this);
                        return;
                    case 98:
                        StringUtil.renderPreset98(canvas, this);
                        return;
                    case 99:
                        StringUtil.renderPreset99(canvas, this);
                        return;
                    case 101:
                        StringUtil.renderPreset101(canvas, this);
                        return;
                    case 102:
                        StringUtil.renderPreset102(canvas, this);
                        return;
                    case 103:
                        StringUtil.renderPreset103(canvas, this);
                        return;
                    case 104:
                        StringUtil.renderPreset104(canvas, this);
                        return;
                    case 105:
                        StringUtil.renderPreset105(canvas, this);
                        return;
                    case 106:
                        StringUtil.renderPreset106(canvas, this);
                        return;
                    case 107:
                        StringUtil.renderPreset107(canvas, this);
                        return;
                    case 108:
                        StringUtil.renderPreset108(canvas, this);
                        return;
                    case 109:
                        StringUtil.renderPreset109(canvas, this);
                        return;
                    case 110:
                        StringUtil.renderPreset110(canvas, this);
                        return;
                    case 111:
                        StringUtil.renderPreset111(canvas, this);
                        return;
                    case 112:
                        StringUtil.renderPreset112(canvas, this);
                        return;
                    case 113:
                        StringUtil.renderPreset113(canvas, this);
                        return;
                    case 114:
                        StringUtil.renderPreset114(canvas, this);
                        return;
                    case 115:
                        StringUtil.renderPreset115(canvas, this);
                        return;
                    case 116:
                        StringUtil.renderPreset116(canvas, this);
                        return;
                    case 117:
                        StringUtil.renderPreset117(canvas, this);
                        return;
                    case 118:
                        StringUtil.renderPreset118(canvas, this);
                        return;
                    case 119:
                        StringUtil.renderPreset119(canvas, this);
                        return;
                    case 120:
                        StringUtil.renderPreset120(canvas, this);
                        return;
                    case 121:
                        StringUtil.renderPreset121(canvas, this);
                        return;
                    case 122:
                        StringUtil.renderPreset122(canvas, this);
                        return;
                    case 123:
                        StringUtil.renderPreset123(canvas, this);
                        return;
                    case 124:
                        StringUtil.renderPreset124(canvas, this);
                        return;
                    case 125:
                        StringUtil.renderPreset125(canvas, this);
                        return;
                    case 126:
                        StringUtil.renderPreset126(canvas, this);
                        return;
                    case 127:
                        StringUtil.renderPreset127(canvas, this);
                        return;
                    case 128:
                        StringUtil.renderPreset128(canvas, this);
                        return;
                    case 130:
                        StringUtil.renderPreset130(canvas, this);
                        return;
                    case 131:
                        StringUtil.renderPreset131(canvas, this);
                        return;
                    case 132:
                        StringUtil.renderPreset132(canvas, this);
                        return;
                    case 133:
                        StringUtil.renderPreset133(canvas, this);
                        return;
                    case 134:
                        StringUtil.renderPreset134(canvas, this);
                        return;
                    case 135:
                        StringUtil.renderPreset135(canvas, this);
                        return;
                    case 136:
                    case 172:
                        StringUtil.renderPreset136(canvas, this);
                        return;
                    case 176:
                        StringUtil.renderPreset176(canvas, this);
                        return;
                    case 177:
                        StringUtil.renderPreset177(canvas, this);
                        return;
                    case 178:
                        StringUtil.renderPreset178(canvas, this);
                        return;
                    case 179:
                        StringUtil.renderPreset179(canvas, this);
                        return;
                    case 180:
                        StringUtil.renderPreset180(canvas, this);
                        return;
                    case 181:
                        StringUtil.renderPreset181(canvas, this);
                        return;
                    case 182:
                        StringUtil.renderPreset182(canvas, this);
                        return;
                    case 183:
                        StringUtil.renderPreset183(canvas, this);
                        return;
                    case 184:
                        StringUtil.renderPreset184(canvas, this);
                        return;
                    case 185:
                        StringUtil.renderPreset185(canvas, this);
                        return;
                    case 186:
                        StringUtil.renderPreset186(canvas, this);
                        return;
                    case 187:
                        StringUtil.renderPreset187(canvas, this);
                        return;
                    case 188:
                        StringUtil.renderPreset188(canvas, this);
                        return;
                    case 202:
                        StringUtil.renderKind6(canvas, this);
                        return;
                    default: {
                        FixedReader reader = this.queue;
                        // A null queue or one with no entries leaves an unlisted preset unpainted.
                        if (reader != null && reader.entries.size() > 0) {
                            StringUtil.renderGeometry(canvas, this);
                            return;
                        }
                        return;
                    }
                }
            // Kinds with no case, such as 4, 5, 10 or 13, paint nothing.
            default:
                return;
        }
    }

    @Override
    public final void draw() {
        // setCanvas must have been called first, because painting uses the canvas field. The
        // top-level call passes clip true so the one-time shift applies.
        if (!isVisible()) {
            return;
        }
        paint(this.canvas, true);
    }

    public final boolean isVisible() {
        int presetType = this.visibility;
        // Presets 20 and 32 count as visible regardless of size, and for them the layout bounds
        // are not computed. Otherwise both layout width and height must be positive, and the check
        // computes layoutBounds if needed.
        return presetType == 20 || presetType == 32
                || !(getLayoutBounds().width <= 0.0F) && !(getLayoutBounds().height <= 0.0F);
    }

    public final void updateLayoutBounds() {
        // Starts from the plain position and size, which kinds without a case keep. Every path
        // ends by setting layoutDone; an exception in a helper leaves it false.
        Bounds bounds = getBounds();
        this.layoutBounds = bounds;
        switch (this.kind) {
            case 0:
                // The group box is widened by the stroke width, then passed through scaleBounds.
                // For 100x50 with stroke 2, this gives 102x52 and then inset(1, 1).
                bounds = new Bounds(getBounds().x, getBounds().y, getBounds().width + stroke.scale,
                        getBounds().height + stroke.scale);
                this.layoutBounds = bounds;
                this.layoutBounds = scaleBounds(bounds);
                break;
            case 1: {
                Bounds lineBounds = DrawUtil.lineBounds(this);
                this.layoutBounds = lineBounds;
                int angle = this.rotation;
                // shift the line slightly so it does not sit exactly on the edge
                if (angle != 0 && angle != 270) {
                    if (angle == 180 || angle == 90) {
                        lineBounds.y -= 0.001F;
                    }
                } else {
                    lineBounds.y += 0.001F;
                }
                break;
            }
            case 2:
                this.layoutBounds = new Bounds(getBounds().x, getBounds().y, getBounds().width, getBounds().height);
                // Rotated bounds are used for angles other than 0 and 180 unless finished is true;
                // the stroke inset follows either way.
                if (this.rotation != 0 && this.rotation != 180 && !this.finished) {
                    Bounds current = getBounds();
                    this.layoutBounds = DrawUtil.rotatedBounds(this.rotation, current, current);
                }
                this.layoutBounds = scaleBounds(this.layoutBounds);
                break;
            case 3:
            case 6:
            case 8:
            case 11:
            case 12:
            case 24:
                this.layoutBounds = scaleBounds(bounds);
                break;
            case 7:
            case 18:
            case 20:
                // These kinds are widened by the stroke width, then inset by a fixed 0.5 whatever
                // the stroke is.
                this.layoutBounds = new Bounds(getBounds().x, getBounds().y, getBounds().width + stroke.scale,
                        getBounds().height + stroke.scale);
                this.layoutBounds.inset(0.5F, 0.5F);
                break;
            case 19: {
                // A non-empty caption adds 12. Half of it, 6, raises the top edge, and the height
                // grows by the same 6.
                float captionHeight = !app.util.StringUtil.isEmptyText(this.text) ? 12.0F : 0.0F;
                this.layoutBounds = new Bounds(getBounds().x, getBounds().y, getBounds().width + stroke.scale,
                        getBounds().height + stroke.scale);
                this.layoutBounds.inset(0.5F, 0.5F);
                Bounds groupBounds = this.layoutBounds;
                float halfCaption = captionHeight / 2.0F;
                groupBounds.y = groupBounds.y - halfCaption;
                groupBounds.height += halfCaption;
                break;
            }
            case 25:
                // The flag passed here is false; updateRenderBounds passes true for the same
                // helper.
                this.layoutBounds = DrawUtil.boundsForKind25(this, false);
                break;
            case 30:
                switch (this.visibility) {
                    case 13:
                        this.layoutBounds = new Bounds(getBounds().x, getBounds().y, getBounds().width, getBounds().height);
                        // For rotated preset 13, the custom geometry bounds are computed from
                        // pivot, scale and rotation. In both cases the result is then inset by
                        // half the stroke width.
                        if (this.rotation > 0 && this.rotation != 180) {
                            this.layoutBounds = DrawUtil.geometryBounds(getBounds(), this.pivot, this.scale, this.rotation);
                        }
                        this.layoutBounds.inset(stroke.scale / 2.0F, stroke.scale / 2.0F);
                        break;
                    case 87: {
                        Bounds copy = new Bounds(getBounds().x, getBounds().y, getBounds().width, getBounds().height);
                        this.layoutBounds = copy;
                        // Unrotated preset 87 is inset by the full stroke width. When rotated, it
                        // takes the rotated bounds with no stroke adjustment.
                        if (this.rotation <= 0 || this.rotation == 180) {
                            copy.inset(stroke.scale, stroke.scale);
                        } else {
                            Bounds current = getBounds();
                            this.layoutBounds = DrawUtil.rotatedBounds(this.rotation, current, current);
                        }
                        break;
                    }
                    case 136:
                        this.layoutBounds = new Bounds(getBounds().x, getBounds().y, getBounds().width, getBounds().height);
                        if (this.rotation > 0 && this.rotation != 180) {
                            Bounds current = getBounds();
                            this.layoutBounds = DrawUtil.rotatedBounds(this.rotation, current, current);
                        }
                        break;
                    case 180:
                        this.layoutBounds = DrawUtil.boundsForPreset180(this);
                        break;
                    case 32:
                        this.layoutBounds = DrawUtil.lineBounds(this);
                        break;
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                        if (this.rotation > 0 && this.rotation != 180) {
                            this.layoutBounds = DrawUtil.rotatedPresetBounds(this);
                        } else {
                            this.layoutBounds = DrawUtil.boundsForPreset33(this);
                        }
                        break;
                    case 37:
                    case 38:
                    case 39:
                    case 40:
                        if (this.rotation > 0 && this.rotation != 180) {
                            this.layoutBounds = DrawUtil.rotatedPresetBounds(this);
                        } else {
                            this.layoutBounds = DrawUtil.boundsForPreset37(this);
                        }
                        break;
                    case 61:
                    case 62:
                    case 63:
                        // The flag passed here is false; updateRenderBounds passes true.
                        this.layoutBounds = DrawUtil.boundsForPreset61(this, false);
                        break;
                    case 66:
                    case 67:
                    case 68:
                        this.layoutBounds = new Bounds(getBounds().x, getBounds().y, getBounds().width + stroke.scale,
                                getBounds().height + stroke.scale);
                        break;
                    default:
                        // Widened by the stroke and then always inset by half of it, even when
                        // stroke.isSet() is true. The render counterpart uses scaleBounds here
                        // instead.
                        this.layoutBounds = new Bounds(getBounds().x, getBounds().y, getBounds().width + stroke.scale,
                                getBounds().height + stroke.scale);
                        this.layoutBounds.inset(stroke.scale / 2.0F, stroke.scale / 2.0F);
                        break;
                }
                break;
            default:
                break;
        }
        this.layoutDone = true;
    }

    /**
     * Same cases as updateRenderBounds' layout counterpart but writes renderBounds. It then makes
     * sure layoutBounds is computed (getLayoutBounds), which sets layoutDone.
     */
    public final void updateRenderBounds() {
        Bounds bounds = getBounds();
        this.renderBounds = bounds;
        switch (this.kind) {
            case 0:
                // Unlike the layout version, the group is inset by half the stroke explicitly,
                // without scaleBounds. Kind 1 gets no 0.001 nudge and kind 2 no rotated bounds.
                this.renderBounds = new Bounds(getBounds().x, getBounds().y, getBounds().width + stroke.scale,
                        getBounds().height + stroke.scale);
                this.renderBounds.inset(stroke.scale / 2.0F, stroke.scale / 2.0F);
                break;
            case 1:
                this.renderBounds = DrawUtil.lineBounds(this);
                break;
            case 2:
            case 3:
            case 6:
            case 8:
            case 11:
            case 12:
            case 24:
                this.renderBounds = scaleBounds(bounds);
                break;
            case 7:
            case 18:
            case 20:
                this.renderBounds = new Bounds(getBounds().x, getBounds().y, getBounds().width + stroke.scale,
                        getBounds().height + stroke.scale);
                this.renderBounds.inset(0.5F, 0.5F);
                break;
            case 19: {
                float captionHeight = !app.util.StringUtil.isEmptyText(this.text) ? 12.0F : 0.0F;
                this.renderBounds = new Bounds(getBounds().x, getBounds().y, getBounds().width + stroke.scale,
                        getBounds().height + stroke.scale);
                this.renderBounds.inset(0.5F, 0.5F);
                Bounds groupBounds = this.renderBounds;
                float halfCaption = captionHeight / 2.0F;
                groupBounds.y = groupBounds.y - halfCaption;
                groupBounds.height += halfCaption;
                break;
            }
            case 25:
                this.renderBounds = DrawUtil.boundsForKind25(this, true);
                break;
            case 30:
                switch (this.visibility) {
                    case 13:
                        this.renderBounds = new Bounds(getBounds().x, getBounds().y, getBounds().width, getBounds().height);
                        if (this.rotation > 0 && this.rotation != 180) {
                            this.renderBounds = DrawUtil.geometryBounds(getBounds(), this.pivot, this.scale, this.rotation);
                        }
                        this.renderBounds.inset(stroke.scale / 2.0F, stroke.scale / 2.0F);
                        break;
                    case 87: {
                        Bounds copy = new Bounds(getBounds().x, getBounds().y, getBounds().width, getBounds().height);
                        this.renderBounds = copy;
                        if (this.rotation <= 0 || this.rotation == 180) {
                            copy.inset(stroke.scale, stroke.scale);
                        } else {
                            Bounds current = getBounds();
                            this.renderBounds = DrawUtil.rotatedBounds(this.rotation, current, current);
                        }
                        break;
                    }
                    case 136:
                        this.renderBounds = new Bounds(getBounds().x, getBounds().y, getBounds().width, getBounds().height);
                        if (this.rotation > 0 && this.rotation != 180) {
                            Bounds current = getBounds();
                            this.renderBounds = DrawUtil.rotatedBounds(this.rotation, current, current);
                        }
                        break;
                    case 180:
                        this.renderBounds = DrawUtil.boundsForPreset180(this);
                        break;
                    case 32:
                        this.renderBounds = DrawUtil.lineBounds(this);
                        break;
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                        if (this.rotation > 0 && this.rotation != 180) {
                            this.renderBounds = DrawUtil.rotatedPresetBounds(this);
                        } else {
                            this.renderBounds = DrawUtil.boundsForPreset33(this);
                        }
                        break;
                    case 37:
                    case 38:
                    case 39:
                    case 40:
                        if (this.rotation > 0 && this.rotation != 180) {
                            this.renderBounds = DrawUtil.rotatedPresetBounds(this);
                        } else {
                            this.renderBounds = DrawUtil.boundsForPreset37(this);
                        }
                        break;
                    case 61:
                    case 62:
                    case 63:
                        this.renderBounds = DrawUtil.boundsForPreset61(this, true);
                        break;
                    case 66:
                    case 67:
                    case 68:
                        this.renderBounds = new Bounds(getBounds().x, getBounds().y, getBounds().width + stroke.scale,
                                getBounds().height + stroke.scale);
                        break;
                    default: {
                        // Uses scaleBounds, so when stroke.isSet() is true the widened box is kept
                        // as is.
                        Bounds expanded = new Bounds(getBounds().x, getBounds().y, getBounds().width + stroke.scale,
                                getBounds().height + stroke.scale);
                        this.renderBounds = expanded;
                        this.renderBounds = scaleBounds(expanded);
                        break;
                    }
                }
                break;
            default:
                break;
        }
        // Called for its side effect: layoutBounds is computed if it has not been already.
        getLayoutBounds();
    }

    @Override
    public final void setVisible(boolean z) {
        throw null;
    }

    @Override
    public final boolean isFinished() {
        return this.finished;
    }

    @Override
    public final void setCanvas(AbstractCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Brings angles into 0..360. For example, -90 becomes 270 and 450 becomes 90. -360 becomes
     * 360, and 360 itself is kept.
     */
    public final void setRotation(int angle) {
        if (angle < 0) {
            angle = angle % 360 + 360;
        } else if (angle > 360) {
            angle %= 360;
        }
        this.rotation = angle;
    }

    public final int getAnchorX() {
        return this.anchorX;
    }

    public final int getAnchorY() {
        return this.anchorY;
    }

    @Override
    public final void setFocused(boolean focused) {
        throw null;
    }

    public final int getZIndex() {
        return this.zIndex;
    }

    /**
     * Lazily computes the layout bounds on first use. Later changes to position, size or stroke
     * are not reflected until updateLayoutBounds runs again.
     */
    public final Bounds getLayoutBounds() {
        if (!this.layoutDone) {
            updateLayoutBounds();
        }
        return this.layoutBounds;
    }

    /**
     * Both document extents require document to be non-null.
     */
    public final int getDocumentWidth() {
        return this.document.getExtentX();
    }

    public final int getDocumentHeight() {
        return this.document.getExtentY();
    }
}
