/*
 * Records drawing calls as a tree of scene nodes instead of painting pixels: most draw methods
 * convert their coordinates with the abstract toPixels, copy the transform held in state, and
 * append a ShapeNode2 or ShapeNode under current. save opens a child group and pushes both the
 * current node and the current state, then works on a copy of the state; restore pops both back.
 * setClip nests a clip node that stays current until the next restore, so clipping is scoped by
 * save/restore pairs. Paints that isSpecialPaint flags are split by splitPaint into a plain copy
 * plus line-end counters; strokePath and drawLine feed those counters to AxisLayout's static
 * helpers, then stroke again with the plain copy. Text output, text measuring, clip bounds and
 * flush go either to the abstract drawTextInternal or to delegate.
 */
package app.render;

import app.geometry.Image;
import app.brush.AffineMatrix;
import app.brush.Counters;
import app.chart.ChartBase;
import app.chart3.AxisLayout;
import region.RegionBase;
import app.collections.ArrayUtils;
import app.curve.CubicCurve;
import app.geometry.BitmapBuffer;
import app.geometry.Bounds;
import app.render.Color2;
import app.geometry.DefaultStyle;
import app.geometry.EmptyShader;
import app.geometry.Fill;
import app.geometry.FloatPoint;
import app.geometry.ImageDecoder;
import app.geometry.IntPoint;
import app.geometry.IntRect;
import app.geometry.Size;
import app.geometry.StrokeStyle;
import app.geometry.TextOptions;
import app.geometry.TextRenderer;
import app.graphics.CanvasGraphics;
import app.io.AbstractByteStream;
import geom.AffineTransform;
import geom.ClipRegion;
import app.util.ShapeNode2Factory;
import app.util.StringUtils;
import app.vector.VectorImage;
import pdf.ArcElement;
import pdf.CurveSegment;
import pdf.DefaultDpi;
import pdf.ImageStream;
import pdf.Paint2;
import pdf.PathBuilder;
import pdf.PolyLine;
import pdf.ShapeNode;
import pdf.ShapeNode2;
import pdf.TextNode;
import pdf.TextState;
import java.util.Stack;

public abstract class AbstractCanvas implements ChartBase {
    public int height;
    public AbstractByteStream imageSource;
    public AxisLayout curveMath = new AxisLayout();
    /**
     * Starts at 96 on both axes, but the constructor replaces it with DefaultDpi's value; dpiX is
     * the value handed to TextState.fromFontState for every stroke brush.
     */
    public float dpiX = 96.0f;
    public float dpiY = 96.0f;
    /**
     * Top of the node tree, built by ensureRoot; drawings never go to it directly, only to the
     * group below it and that group's descendants.
     */
    public ShapeNode root;
    public ConverterOptions options;
    /**
     * Parent nodes pushed by save and popped by restore, kept in step with stateStack so both pop
     * together.
     */
    public Stack nodeStack;
    /**
     * Node that every new drawing is appended to; save and setClip move it down one level, and
     * restore moves it back up.
     */
    public ShapeNode current;
    public int quality;
    public int width;
    public ImageFormat resources;
    public RenderListener listener;
    /**
     * When true, filled rectangles, ellipses, round rects and paths also record their pixel bounds
     * on the node they create.
     */
    public boolean hasClip = false;
    public FontFamilyFallback settings;
    /**
     * Holds the transform, clip, window and position that new nodes copy; save swaps in a copy so
     * that later changes do not reach the pushed original.
     */
    public CanvasState state;
    public Stack stateStack;
    /**
     * Receives text measuring, clip-bound queries and flush; it starts null, so those calls need
     * it to be set first.
     */
    public GraphicsSink delegate = null;
    /** Gives a font's size in pixels, the scale of its 2048-unit metrics. */
    public final FontScaler fontScaler = new FontScaler();

    /** The colour text is drawn in when its font names none; black until set. */
    public app.render.Color2 textBrush;

    /** The canvas' current text colour (ResourceHolder3 takes it as the fallback font colour). */
    public final app.render.Color2 getBrush() {
        return this.textBrush != null ? this.textBrush : app.render.Color2.black();
    }

    public static final class FontScaler {
        public final float scale(app.geometry.SizedFont font) {
            return font.textScale();
        }
    }

    /**
     * A null options argument is replaced by a fresh ConverterOptions; every other argument is
     * stored as given.
     */
    public AbstractCanvas(int width, int height, ImageFormat format, ConverterOptions options, AbstractByteStream imageSource, RenderListener listener, FontFamilyFallback settings) {
        this.options = options == null ? new ConverterOptions() : options;
        this.width = width;
        this.height = height;
        this.resources = format;
        this.imageSource = imageSource;
        this.listener = listener;
        this.settings = settings;
        this.state = new CanvasState();
        // The cast means only a DeviceCanvas subclass can run this constructor.
        DeviceCanvas deviceCanvas = (DeviceCanvas) this;
        deviceCanvas.state.getClass();
        CanvasGraphics canvasGraphics = deviceCanvas.graphics;
        // A new canvas reports position 0 through getAlpha.
        this.state.position = 0;
        this.quality = 2;
        // The DefaultDpi value is cut to a whole number by the int cast (96.7 would become 96),
        // and the same value is then used for both axes.
        dpiY = (int) DefaultDpi.getDefaultDpi();
        dpiX = dpiY;
        this.stateStack = new Stack();
        this.nodeStack = new Stack();
        // The root tree and the listener hookup exist only when a listener is given; ensureRoot
        // runs before attach, so the listener already sees a root and a current node.
        if (this.listener != null) {
            ensureRoot();
            this.listener.attach(this);
        }
    }

    /**
     * Leaves state, both stacks and current null; every draw, save or restore call needs them
     * filled in first.
     */
    public AbstractCanvas() {
    }

    /**
     * A value of 255 in join or dashStyle is the marker that splitPaint looks for; the paint must
     * not be null, because its style is read directly.
     */
    public static boolean isSpecialPaint(Paint2 paint2) {
        StrokeStyle strokeStyle = paint2.style;
        return strokeStyle.join == 255 || strokeStyle.dashStyle == 255;
    }

    /**
     * Changes the caller's paint: each 255 marker is reset to 0 before the copy is taken, so the
     * copy in context is never special again, and the recursive calls in drawArc, drawLine,
     * strokePath and fillPolygonPoints take their plain branch. The counters placed in
     * fallbackDecoder and workbook are the caller's own objects, not copies.
     */
    public static FormulaDecoder3 splitPaint(Paint2 paint2) {
        FormulaDecoder3 formulaDecoder3 = new FormulaDecoder3();
        StrokeStyle strokeStyle = paint2.style;
        // The join marker is paired with the stroke counters, and the dash-style marker with the
        // fill counters.
        if (strokeStyle.join == 255) {
            formulaDecoder3.fallbackDecoder = paint2.strokeCounters;
            strokeStyle.join = 0;
        }
        if (strokeStyle.dashStyle == 255) {
            formulaDecoder3.workbook = paint2.fillCounters;
            strokeStyle.dashStyle = 0;
        }
        // A deep copy: the brush is duplicated, and the dash array, stroke cache and both counter
        // sets are copied field by field, so changes made while drawing with the copy do not reach
        // the caller's paint.
        Paint2 paint3 = new Paint2();
        StrokeStyle strokeStyle2 = paint2.style;
        StrokeStyle strokeStyle3 = new StrokeStyle((Fill) strokeStyle2.brush.duplicate(), strokeStyle2.width);
        strokeStyle3.align = strokeStyle2.align;
        strokeStyle3.miterLimit = strokeStyle2.miterLimit;
        float[] fArr = strokeStyle2.customDashes;
        if (fArr != null) {
            strokeStyle3.customDashes = ArrayUtils.copyArray(fArr);
        }
        strokeStyle3.cap = strokeStyle2.cap;
        strokeStyle3.dashStyle = strokeStyle2.dashStyle;
        strokeStyle3.dashOffset = strokeStyle2.dashOffset;
        strokeStyle3.dashScale = strokeStyle2.dashScale;
        strokeStyle3.join = strokeStyle2.join;
        AffineMatrix affineMatrix = strokeStyle2.strokeCache;
        if (affineMatrix != null) {
            strokeStyle3.strokeCache = affineMatrix.copy();
        }
        paint3.style = strokeStyle3;
        Counters counters = paint2.strokeCounters;
        if (counters != null) {
            Counters counters2 = new Counters();
            counters2.first = counters.first;
            counters2.second = counters.second;
            counters2.third = counters.third;
            paint3.strokeCounters = counters2;
        }
        Counters counters3 = paint2.fillCounters;
        if (counters3 != null) {
            Counters counters4 = new Counters();
            counters4.first = counters3.first;
            counters4.second = counters3.second;
            counters4.third = counters3.third;
            paint3.fillCounters = counters4;
        }
        formulaDecoder3.context = paint3;
        return formulaDecoder3;
    }

    public final void drawEllipseCoords(Fill fill, float f, float f2, float f3, float f4) {
        // A null paint makes drawEllipse fill the shape without stroking it.
        drawEllipse(null, fill, f, f2, f3, f4);
    }

    public final void fillEllipse(Fill fill, float x, float y, float width, float height) {
        drawEllipseCoords(fill, x, y, width, height);
    }

    public final void fillArea(Fill fill, IntRect intRect) {
        fillRectangle(fill, intRect);
    }

    public final void fillBox(Fill fill, Bounds bounds) {
        fillRect(fill, bounds);
    }

    public final void clipRect(Bounds bounds) {
        setClipBox(bounds);
    }

    public final void clip(IntRect intRect) {
        setClipRect(intRect);
    }

    public final void fillRectangle(Fill fill, IntRect intRect) {
        // A null paint means fill only; drawRect converts the integer rectangle to pixels.
        drawRect(null, fill, intRect.left, intRect.top, intRect.width, intRect.height);
    }

    public final void fillRect(Fill fill, Bounds bounds) {
        drawRect(null, fill, bounds.x, bounds.y, bounds.width, bounds.height);
    }

    public final void setClipBox(Bounds bounds) {
        // Goes through setClip, so the new clip nests under the current node instead of replacing
        // an earlier clip.
        setClip(new DefaultStyle(bounds));
    }

    public final Bounds currentClipBounds() {
        // The delegate computes the bounds of the clip held in the current state.
        return this.delegate.getShape(this.state.clip);
    }

    public final void scale(float f, float f2) {
        // The scale factors are unitless, so unlike translations they are not passed through
        // toPixels.
        this.state.transform.scale(f, f2);
    }

    /**
     * The first argument chooses the order: 0 pre-rotates, 1 post-rotates, and any other value
     * changes nothing. Converting to radians and back leaves the angle in degrees, so 90 rotates
     * by a quarter turn.
     */
    public final void rotate(int i, float f) {
        AffineMatrix affineMatrix = this.state.transform;
        if (i == 0) {
            AffineTransform affineTransform = affineMatrix.matrix;
            double radians = Math.toRadians(f);
            affineTransform.matrix.preRotate((float) Math.toDegrees(radians));
        } else if (i == 1) {
            AffineTransform affineTransform2 = affineMatrix.matrix;
            double radians2 = Math.toRadians(f);
            affineTransform2.matrix.postRotate((float) Math.toDegrees(radians2));
        } else {
            affineMatrix.getClass();
        }
    }

    public final void applyTransform(AffineMatrix affineMatrix) {
        // Order 0 is the order value handed to AffineMatrix.concat.
        appendTransform(affineMatrix, 0);
    }

    /**
     * Replaces the transform instead of combining with it; only the translation elements 4 and 5
     * go through toPixels, because the linear part has no units.
     */
    public final void setTransform(AffineMatrix affineMatrix) {
        float[] elements = affineMatrix.toArray();
        this.state.transform = new AffineMatrix(elements[0], elements[1], elements[2], elements[3], toPixels(elements[4]), toPixels(elements[5]));
    }

    // AppUtils' names: drawTextAtPosition, and drawText(.., Bounds, ..) with a shader.
    public final void drawText(String str, app.geometry.SizedFont font, EmptyShader emptyShader, float x, float y, TextOptions textOptions) {
        drawTextAtPosition(str, font, emptyShader, x, y, textOptions);
    }

    public final void drawTextInRect(String str, app.geometry.SizedFont font, EmptyShader emptyShader, Bounds bounds, TextOptions textOptions) {
        // Resolves to the Bounds overload of drawText, which treats a zero width or height as
        // unbounded.
        drawText(str, font, emptyShader, bounds, textOptions);
    }

    /** Back to the identity transform for what is drawn next. */
    public final void resetTransform() {
        setTransform(new AffineMatrix());
    }

    /** Strokes the outline of bounds. */
    public final void drawBox(Paint2 paint2, Bounds bounds) {
        strokeRect(paint2, bounds.x, bounds.y, bounds.width, bounds.height);
    }

    /** Drops the clip for what is drawn next (the default clip of a new state). */
    public final void resetClip() {
        this.state.clip = new DefaultStyle();
    }

    /** Text in a box of the given size (the same as drawTextInternal). */
    public final void drawTextInBox(String str, app.geometry.SizedFont font, EmptyShader shader, float x, float y, float width, float height, TextOptions textOptions) {
        drawTextInternal(str, font, shader, x, y, width, height, textOptions);
    }

    public final void setClipRect(IntRect intRect) {
        setClip(new DefaultStyle(intRect));
    }

    /**
     * Stores the clip on the state, then wraps its path, together with a copy of the current
     * transform, in a new group that becomes current. Everything drawn afterwards sits inside that
     * group until restore moves current back up; a second setClip nests one level deeper.
     */
    public final void setClip(DefaultStyle clipStyle) {
        AbstractCanvas canvas = (DeviceCanvas) this;
        canvas.state.clip = clipStyle;
        ShapeNode2 create = ShapeNode2Factory.create(clipStyle.toPathData(null), canvas);
        create.transform = canvas.state.transform.copy();
        ShapeNode shapeNode = new ShapeNode();
        shapeNode.content = create;
        canvas.current.addChild(shapeNode);
        canvas.current = shapeNode;
    }

    public final int getAlpha() {
        // Returns the state's position value, which save copies and restore brings back.
        return this.state.position;
    }

    public final void drawTextAt(String str, app.geometry.SizedFont font, EmptyShader emptyShader, FloatPoint floatPoint) {
        // Infinite width and height mean no box: the text is placed at the point and not limited
        // in size.
        drawTextInternal(str, font, emptyShader, floatPoint.xCoord, floatPoint.yCoord, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    public final void drawTextAtXY(String str, app.geometry.SizedFont font, Fill fill, float f, float f2) {
        drawTextInternal(str, font, fill, f, f2, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    public final void drawTextAtPosition(String str, app.geometry.SizedFont font, EmptyShader emptyShader, float f, float f2, TextOptions textOptions) {
        drawTextInternal(str, font, emptyShader, f, f2, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, textOptions);
    }

    public final void drawTextAtPoint(String str, app.geometry.SizedFont font, EmptyShader emptyShader, FloatPoint floatPoint, TextOptions textOptions) {
        drawTextInternal(str, font, emptyShader, floatPoint.xCoord, floatPoint.yCoord, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, textOptions);
    }

    /**
     * A zero side is passed on as unbounded: bounds 100 by 0 becomes maxWidth 100 and maxHeight
     * infinity.
     */
    public final void drawText(String str, app.geometry.SizedFont font, Fill fill, Bounds bounds, TextOptions textOptions) {
        float f = bounds.width;
        float f2 = f == 0.0f ? Float.POSITIVE_INFINITY : f;
        float f3 = bounds.height;
        drawTextInternal(str, font, fill, bounds.x, bounds.y, f2, f3 == 0.0f ? Float.POSITIVE_INFINITY : f3, textOptions);
    }

    public final void drawTextInRect(String str, app.geometry.SizedFont font, EmptyShader emptyShader, IntRect intRect, TextOptions textOptions) {
        float f = intRect.width;
        float f2 = f == 0.0f ? Float.POSITIVE_INFINITY : f;
        float f3 = intRect.height;
        drawTextInternal(str, font, emptyShader, intRect.left, intRect.top, f2, f3 == 0.0f ? Float.POSITIVE_INFINITY : f3, textOptions);
    }

    public final Size measureText(String str, app.geometry.SizedFont font) {
        // The four measuring methods all hand the work to delegate unchanged.
        return this.delegate.measureText(str, font);
    }

    public final Size getTextBounds(String str, app.geometry.SizedFont font, int i, TextOptions textOptions) {
        return this.delegate.drawIndexedText(str, font, i, textOptions);
    }

    public final Size getTextBoundsIn(String str, app.geometry.SizedFont font, Size size, TextOptions textOptions) {
        return this.delegate.drawRunText(str, font, size, textOptions);
    }

    public final Size measureTextAt(String str, app.geometry.SizedFont font, FloatPoint floatPoint, TextOptions textOptions) {
        return this.delegate.measureTextAt(str, font, floatPoint, textOptions);
    }

    /**
     * The four floats give a source rectangle inside the image, truncated to ints, and intRect is
     * the destination. Bitmaps are cropped into a new buffer; vector images become a clipped,
     * scaled node group. Any other decoder draws nothing.
     */
    public final void drawImageRect(ImageDecoder imageDecoder, IntRect intRect, float f, float f2, float f3, float f4) {
        int i = (int) f;
        int i2 = (int) f2;
        int i3 = (int) f3;
        int i4 = (int) f4;
        DeviceCanvas deviceCanvas = (DeviceCanvas) this;
        if (imageDecoder instanceof BitmapBuffer) {
            Image bitmap = imageDecoder.getBitmap();
            // A decoder without a bitmap draws nothing.
            if (bitmap == null) {
                return;
            }
            // Clamping example for a 100 by 80 bitmap with source (-5, 70, 120, 30): x becomes 0,
            // width is cut to 100, height stays 30 after the first check and is then cut to 80 -
            // 70 = 10, giving a 100 by 10 crop.
            if (i < 0) {
                i = 0;
            }
            if (i2 < 0) {
                i2 = 0;
            }
            if (i3 > bitmap.getWidth()) {
                i3 = bitmap.getWidth();
            }
            if (i4 > bitmap.getHeight()) {
                i4 = bitmap.getHeight();
            }
            if (i4 > bitmap.getHeight() - i2) {
                i4 = bitmap.getHeight() - i2;
            }
            if (i3 > bitmap.getWidth() - i) {
                i3 = bitmap.getWidth() - i;
            }
            // A crop with zero or negative width or height draws nothing.
            if (i3 > 0 && i4 > 0) {
                // The cropped buffer is filled by drawing the whole bitmap shifted by the clamped
                // source offsets, so only the requested source area is kept.
                BitmapBuffer bitmapBuffer = new BitmapBuffer(i3, i4, imageDecoder.getFormatCode());
                TextRenderer measureOf = TextRenderer.measureOf(bitmapBuffer);
                measureOf.graphics.drawImage(imageDecoder.getBitmap(), -i, -i2);
                measureOf.flush();
                deviceCanvas.drawImage(intRect.left, intRect.top, intRect.width, intRect.height, bitmapBuffer);
                return;
            }
            return;
        }
        // Built as three nested nodes: the outer one carries the canvas transform, the middle one
        // moves to the destination origin, and the inner one clips to the source rectangle while
        // scaling destination size over source size (a 50-wide source drawn 100 wide gives 2) and
        // shifting by minus the source origin.
        if (imageDecoder instanceof VectorImage) {
            try {
                Bounds bounds = new Bounds(deviceCanvas.toPixels(i), deviceCanvas.toPixels(i2), deviceCanvas.toPixels(i3), deviceCanvas.toPixels(i4));
                float pixels = deviceCanvas.toPixels(intRect.left);
                float pixels2 = deviceCanvas.toPixels(intRect.top);
                float pixels3 = deviceCanvas.toPixels(intRect.width);
                float pixels4 = deviceCanvas.toPixels(intRect.height);
                Size size = new Size(deviceCanvas.toPixels(imageDecoder.getWidth()), deviceCanvas.toPixels(imageDecoder.getHeight()));
                ImageStream imageStream = new ImageStream(new FloatPoint(0.0f, 0.0f), size, imageDecoder.imageData);
                ShapeNode shapeNode = new ShapeNode();
                shapeNode.transform = deviceCanvas.state.transform.copy();
                ShapeNode shapeNode2 = new ShapeNode();
                shapeNode2.transform = new AffineMatrix(1.0f, 0.0f, 0.0f, 1.0f, pixels, pixels2);
                ShapeNode shapeNode3 = new ShapeNode();
                shapeNode3.content = ShapeNode2.createRect(bounds);
                AffineMatrix affineMatrix = new AffineMatrix();
                affineMatrix.scale(pixels3 / bounds.width, pixels4 / bounds.height);
                affineMatrix.translate(-bounds.x, -bounds.y);
                shapeNode3.transform = affineMatrix;
                shapeNode3.addChild(imageStream);
                shapeNode2.addChild(shapeNode3);
                shapeNode.addChild(shapeNode2);
                // The outer node is attached only after the whole group is built, so when the
                // catch below swallows an exception the tree is left unchanged and the image is
                // simply not drawn.
                deviceCanvas.current.addChild(shapeNode);
            } catch (Exception unused) {
            }
        }
    }

    public final void drawEllipseBox(Paint2 paint2, Bounds bounds) {
        drawEllipse(paint2, null, bounds.x, bounds.y, bounds.width, bounds.height);
    }

    public final void fillEllipseBox(Fill fill, Bounds bounds) {
        drawEllipse(null, fill, bounds.x, bounds.y, bounds.width, bounds.height);
    }

    public final void plotPoint(float f, float f2, int i) {
        // The offsets are scaled with each axis' dpi, and the last argument selects the order in
        // which the translation is combined.
        this.state.transform.translateOrdered(scaleToPixels(f, this.dpiX), scaleToPixels(f2, this.dpiY), i);
    }

    public final void strokeLine(Paint2 paint2, FloatPoint floatPoint, FloatPoint floatPoint2) {
        drawLine(paint2, floatPoint.xCoord, floatPoint.yCoord, floatPoint2.xCoord, floatPoint2.yCoord);
    }

    /**
     * Needs at least two values, that is, one x,y pair. The caller's array is overwritten in place
     * with pixel values. The path is always closed, and a fill gets depth 0.
     */
    public final void drawPolyPath(Paint2 paint2, Fill fill, float[] fArr) {
        if (fArr.length >= 2) {
            for (int i = 0; i < fArr.length; i++) {
                fArr[i] = toPixels(fArr[i]);
            }
            ShapeNode2 shapeNode2 = new ShapeNode2();
            shapeNode2.transform = this.state.transform.copy();
            if (paint2 != null) {
                shapeNode2.brush = TextState.fromFontState(paint2, this.dpiX);
            }
            if (fill != null) {
                shapeNode2.shape = (Fill) fill.duplicate();
                shapeNode2.depth = 0;
            }
            PathBuilder pathBuilder = new PathBuilder();
            pathBuilder.closed = true;
            pathBuilder.addChild(new PolyLine(fArr));
            shapeNode2.addChild(pathBuilder);
            this.current.addChild(shapeNode2);
        }
    }

    public final void fillPolygon(Fill fill, FloatPoint[] floatPointArr) {
        if (floatPointArr.length == 0) {
            return;
        }
        // Flattens the points into x,y pairs; the new array protects the caller's points from the
        // in-place conversion in drawPolyPath.
        float[] fArr = new float[floatPointArr.length * 2];
        for (int i = 0; i < floatPointArr.length; i++) {
            int i2 = i * 2;
            FloatPoint floatPoint = floatPointArr[i];
            fArr[i2] = floatPoint.xCoord;
            fArr[i2 + 1] = floatPoint.yCoord;
        }
        drawPolyPath(null, fill, fArr);
    }

    @Override
    public final void flush() {
        this.delegate.flush();
    }

    /**
     * Like setTransform, only the translation is converted to pixels; the result is then combined
     * with the current transform in the given order.
     */
    public final void appendTransform(AffineMatrix affineMatrix, int i) {
        float[] elements = affineMatrix.toArray();
        AffineMatrix affineMatrix2 = new AffineMatrix(elements[0], elements[1], elements[2], elements[3], toPixels(elements[4]), toPixels(elements[5]));
        this.state.transform.concat(affineMatrix2, i);
    }

    /**
     * The paint must not be null here, because isSpecialPaint reads its style; drawPath itself
     * accepts a null paint.
     */
    public final void strokePath(Paint2 paint2, app.brush.PathBuilder pathBuilder) {
        if (isSpecialPaint(paint2)) {
            FormulaDecoder3 splitPaint = splitPaint(paint2);
            AxisLayout axisLayout = this.curveMath;
            Paint2 paint22 = (Paint2) splitPaint.context;
            Counters counters = (Counters) splitPaint.fallbackDecoder;
            Counters counters2 = (Counters) splitPaint.workbook;
            axisLayout.getClass();
            // A null or empty path draws nothing, not even a plain stroke.
            if (pathBuilder == null || pathBuilder.getPointCount() == 0) {
                return;
            }
            FloatPoint[] points = pathBuilder.getPoints();
            int pointCount = pathBuilder.getPointCount();
            while (true) {
                pointCount--;
                if (pointCount <= 0) {
                    break;
                } else if (129 == (pathBuilder.getPathData().pathTypes[pointCount] & 255)) {
                    // only the last subpath gets the custom line ends
                    int pointCount2 = (pathBuilder.getPointCount() - 1) - pointCount;
                    points = new FloatPoint[pointCount2];
                    System.arraycopy(pathBuilder.getPoints(), pointCount + 1, points, 0, pointCount2);
                    break;
                }
            }
            // A tail with fewer than two points cannot carry line ends, so the stroke is skipped
            // entirely.
            if (points == null || points.length < 2) {
                return;
            }
            app.brush.PathBuilder buildCustomLinePath = AxisLayout.buildCustomLinePath(counters, paint22);
            app.brush.PathBuilder buildCustomLinePath2 = AxisLayout.buildCustomLinePath(counters2, paint22);
            app.brush.PathBuilder buildLineCap = AxisLayout.buildLineCap(counters, paint22);
            app.brush.PathBuilder buildLineCap2 = AxisLayout.buildLineCap(counters2, paint22);
            double d = 0.0d;
            double d2 = 0.0d;
            int i = 0;
            int i2 = 0;
            if (2 > points.length) {
                return;
            }
            // Two points give directions straight from atan2: for (0,0) to (10,0), the start angle
            // is atan2(0, -10) = pi, pointing back out of the start, and the end angle is atan2(0,
            // 10) = 0.
            if (2 == points.length) {
                double atan2 = Math.atan2(points[0].yCoord - points[1].yCoord, points[0].xCoord - points[1].xCoord);
                FloatPoint floatPoint = points[1];
                d2 = Math.atan2(floatPoint.yCoord - points[0].yCoord, floatPoint.xCoord - points[0].xCoord);
                d = atan2;
            } else {
                // One-element arrays serve as out-parameters through which computeAngle returns an
                // angle and an int; the start uses the first three points and the start counters,
                // and the end uses the last three points, in reverse, with the end counters.
                double[] dArr = {0.0d};
                int[] iArr = {0};
                AxisLayout.computeAngle(paint22, points[0], points[1], points[2], counters, dArr, iArr);
                d = dArr[0];
                i = iArr[0];
                int length = points.length - 1;
                double[] dArr2 = {0.0d};
                int[] iArr2 = {0};
                AxisLayout.computeAngle(paint22, points[length], points[length - 1], points[length - 2], counters2, dArr2, iArr2);
                d2 = dArr2[0];
                i2 = iArr2[0];
            }
            AxisLayout.alignBoundaries(this, paint22, buildCustomLinePath, buildCustomLinePath2, buildLineCap, buildLineCap2, d, d2, counters, counters2, i, i2, points);
            // The possibly adjusted tail is copied back over the end of the full point array, and
            // the path is stroked again with the plain paint copy, which now takes the drawPath
            // branch.
            FloatPoint[] points2 = pathBuilder.getPoints();
            System.arraycopy(points, 0, points2, points2.length - points.length, points.length);
            strokePath(paint22, new app.brush.PathBuilder(points2, pathBuilder.getPathData().pathTypes));
            return;
        }
        drawPath(paint2, null, pathBuilder);
    }

    /**
     * Either paint or fill may be null, so this one method serves both strokePath and fillPath.
     */
    public final void drawPath(Paint2 paint2, Fill fill, app.brush.PathBuilder pathBuilder) {
        ShapeNode2 shapeNode2 = ShapeNode2Factory.create(pathBuilder.toPathData(null), this);
        shapeNode2.transform = this.state.transform.copy();
        if (paint2 != null) {
            shapeNode2.brush = TextState.fromFontState(paint2, this.dpiX);
        }
        if (fill != null) {
            shapeNode2.shape = (Fill) fill.duplicate();
            // Bounds are measured under an identity matrix, so they ignore the canvas transform,
            // and are then converted to pixels.
            if (this.hasClip) {
                Bounds transform = pathBuilder.getBounds(new AffineMatrix());
                shapeNode2.bounds = new Bounds(toPixels(transform.x), toPixels(transform.y), toPixels(transform.width), toPixels(transform.height));
            }
        }
        this.current.addChild(shapeNode2);
    }

    public final void fillPath(Fill fill, app.brush.PathBuilder pathBuilder) {
        drawPath(null, fill, pathBuilder);
    }

    /**
     * A special paint is only swapped for its plain copy; the split-off line-end counters play no
     * part in drawing arcs. The angles are used as given, while position and size are converted to
     * pixels.
     */
    public final void drawArc(Paint2 paint2, float f, float f2, float f3, float f4, float f5, float f6) {
        if (isSpecialPaint(paint2)) {
            FormulaDecoder3 splitPaint = splitPaint(paint2);
            AxisLayout axisLayout = this.curveMath;
            Paint2 paint22 = (Paint2) splitPaint.context;
            axisLayout.getClass();
            drawArc(paint22, f, f2, f3, f4, f5, f6);
            return;
        }
        ShapeNode2 shapeNode2 = new ShapeNode2();
        shapeNode2.transform = this.state.transform.copy();
        ArcElement arcElement = new ArcElement();
        arcElement.origin = new FloatPoint(toPixels(f), toPixels(f2));
        arcElement.size = new Size(toPixels(f3), toPixels(f4));
        arcElement.startAngle = f5;
        arcElement.sweepAngle = f6;
        PathBuilder pathBuilder = new PathBuilder();
        pathBuilder.addChild(arcElement);
        shapeNode2.addChild(pathBuilder);
        // The brush is set without a null check, so arcs need a paint.
        shapeNode2.brush = TextState.fromFontState(paint2, this.dpiX);
        this.current.addChild(shapeNode2);
    }

    /**
     * Builds the outline from four cubic Bezier quarters through 13 points, where point 0 and
     * point 12 are the same left-middle point. The path runs left, top, right, bottom and back,
     * with curves starting at indices 0, 3, 6 and 9.
     */
    public final void drawEllipse(Paint2 paint2, Fill fill, float f, float f2, float f3, float f4) {
        Bounds bounds = new Bounds(toPixels(f), toPixels(f2), toPixels(f3), toPixels(f4));
        ShapeNode2 shapeNode2 = new ShapeNode2();
        PathBuilder pathBuilder = new PathBuilder();
        pathBuilder.closed = true;
        shapeNode2.addChild(pathBuilder);
        // control point offset for approximating each quarter of the ellipse with a cubic Bezier
        float f5 = bounds.width * 0.2761424f;
        // 0.2761424 is half of the usual quarter-circle factor of about 0.5523, applied here to
        // the full size: a 100-wide ellipse puts its control points 27.6 on either side of the
        // centre x.
        float f6 = bounds.height * 0.2761424f;
        float f7 = (bounds.width / 2.0f) + bounds.x;
        float f8 = (bounds.height / 2.0f) + bounds.y;
        FloatPoint[] floatPointArr = new FloatPoint[13];
        for (int i = 0; i < 13; i++) {
            floatPointArr[i] = new FloatPoint();
        }
        floatPointArr[0].xCoord = bounds.x;
        floatPointArr[1].xCoord = bounds.x;
        floatPointArr[11].xCoord = bounds.x;
        floatPointArr[12].xCoord = bounds.x;
        floatPointArr[5].xCoord = bounds.x + bounds.width;
        floatPointArr[6].xCoord = floatPointArr[5].xCoord;
        floatPointArr[7].xCoord = floatPointArr[5].xCoord;
        floatPointArr[2].xCoord = f7 - f5;
        floatPointArr[10].xCoord = floatPointArr[2].xCoord;
        floatPointArr[4].xCoord = f7 + f5;
        floatPointArr[8].xCoord = floatPointArr[4].xCoord;
        floatPointArr[3].xCoord = f7;
        floatPointArr[9].xCoord = f7;
        floatPointArr[2].yCoord = bounds.y;
        floatPointArr[3].yCoord = floatPointArr[2].yCoord;
        floatPointArr[4].yCoord = floatPointArr[3].yCoord;
        floatPointArr[8].yCoord = bounds.y + bounds.height;
        floatPointArr[9].yCoord = floatPointArr[8].yCoord;
        floatPointArr[10].yCoord = floatPointArr[9].yCoord;
        floatPointArr[11].yCoord = f8 + f6;
        floatPointArr[7].yCoord = floatPointArr[11].yCoord;
        floatPointArr[5].yCoord = f8 - f6;
        floatPointArr[1].yCoord = floatPointArr[5].yCoord;
        floatPointArr[0].yCoord = f8;
        floatPointArr[12].yCoord = floatPointArr[0].yCoord;
        floatPointArr[6].yCoord = floatPointArr[0].yCoord;
        for (int i2 = 0; i2 < 12; i2 += 3) {
            CubicCurve cubicCurve = new CubicCurve(1);
            cubicCurve.start = floatPointArr[i2 + 0];
            cubicCurve.control1 = floatPointArr[i2 + 1];
            cubicCurve.control2 = floatPointArr[i2 + 2];
            cubicCurve.end = floatPointArr[i2 + 3];
            pathBuilder.addChild(new CurveSegment(cubicCurve));
        }
        shapeNode2.transform = this.state.transform.copy();
        if (paint2 != null) {
            shapeNode2.brush = TextState.fromFontState(paint2, this.dpiX);
        }
        if (fill != null) {
            shapeNode2.shape = (Fill) fill.duplicate();
            // The recorded bounds are already in pixels and ignore the transform.
            if (this.hasClip) {
                shapeNode2.bounds = bounds;
            }
        }
        this.current.addChild(shapeNode2);
    }

    /**
     * Draws an already prepared image into the destination box; drawImageRect calls it with the
     * cropped bitmap buffer.
     */
    public abstract void drawImage(float f, float f2, float f3, float f4, ImageDecoder imageDecoder);

    /**
     * In the special branch the coordinates stay in caller units; they are converted only when
     * strokeLine calls back into drawLine with the plain paint.
     */
    public final void drawLine(Paint2 paint2, float f, float f2, float f3, float f4) {
        if (isSpecialPaint(paint2)) {
            FormulaDecoder3 splitPaint = splitPaint(paint2);
            AxisLayout axisLayout = this.curveMath;
            Paint2 paint22 = (Paint2) splitPaint.context;
            Counters counters = (Counters) splitPaint.fallbackDecoder;
            Counters counters2 = (Counters) splitPaint.workbook;
            axisLayout.getClass();
            app.brush.PathBuilder buildCustomLinePath = AxisLayout.buildCustomLinePath(counters, paint22);
            app.brush.PathBuilder buildCustomLinePath2 = AxisLayout.buildCustomLinePath(counters2, paint22);
            app.brush.PathBuilder buildLineCap = AxisLayout.buildLineCap(counters, paint22);
            app.brush.PathBuilder buildLineCap2 = AxisLayout.buildLineCap(counters2, paint22);
            FloatPoint[] floatPointArr = {new FloatPoint(f, f2), new FloatPoint(f3, f4)};
            // Both ends are given directions from atan2, start pointing back past the first point
            // and end pointing past the second, and the point array may then be adjusted by
            // alignBoundaries before it is stroked.
            AxisLayout.alignBoundaries(this, paint22, buildCustomLinePath, buildCustomLinePath2, buildLineCap, buildLineCap2, Math.atan2(f2 - f4, f - f3), Math.atan2(f4 - f2, f3 - f), counters, counters2, 0, 0, floatPointArr);
            strokeLine(paint22, floatPointArr[0], floatPointArr[1]);
            return;
        }
        ShapeNode2 createLine = ShapeNode2.createLine(new FloatPoint(toPixels(f), toPixels(f2)), new FloatPoint(toPixels(f3), toPixels(f4)));
        createLine.transform = this.state.transform.copy();
        createLine.brush = TextState.fromFontState(paint2, this.dpiX);
        this.current.addChild(createLine);
    }

    public final void strokeSpline(Paint2 paint2, FloatPoint[] floatPointArr, float f) {
        // Passes the whole array as the range: start 0, last index length - 1; the array must hold
        // at least one point.
        fillPolygonPoints(paint2, floatPointArr, 0, floatPointArr.length - 1, f);
    }

    public final void drawRect(Paint2 paint2, Fill fill, float f, float f2, float f3, float f4) {
        // All four values are converted, so both position and size are in pixels in the node.
        Bounds bounds = new Bounds(toPixels(f), toPixels(f2), toPixels(f3), toPixels(f4));
        ShapeNode2 createRect = ShapeNode2.createRect(bounds);
        createRect.transform = this.state.transform.copy();
        if (paint2 != null) {
            createRect.brush = TextState.fromFontState(paint2, this.dpiX);
        }
        if (fill != null) {
            createRect.shape = (Fill) fill.duplicate();
            if (this.hasClip) {
                createRect.bounds = bounds;
            }
        }
        this.current.addChild(createRect);
    }

    public final void strokeRect(Paint2 paint2, float f, float f2, float f3, float f4) {
        drawRect(paint2, null, f, f2, f3, f4);
    }

    public final void paintRect(Paint2 paint2, float x, float y, float width, float height) {
        strokeRect(paint2, x, y, width, height);
    }

    public final void fillRectPaint(Paint2 paint2, float x, float y, float width, float height) {
        drawRect(paint2, null, x, y, width, height);
    }

    public final void drawRectangle(Paint2 paint2, Fill fill, float x, float y, float width, float height) {
        drawRect(paint2, fill, x, y, width, height);
    }

    public final void drawRectangleInt(Paint2 paint2, Fill fill, int x, int y, int width, int height) {
        // The ints are widened to floats and then converted the same way as the float overloads.
        drawRect(paint2, fill, x, y, width, height);
    }

    public final void fillBounds(Fill fill, Bounds bounds) {
        fillRect(fill, bounds);
    }

    public final void paintEllipse(Paint2 paint2, float x, float y, float width, float height) {
        strokeEllipse(paint2, x, y, width, height);
    }

    public final void transform(AffineMatrix affineMatrix, int order) {
        appendTransform(affineMatrix, order);
    }

    public final void strokeEllipse(Paint2 paint2, float f, float f2, float f3, float f4) {
        drawEllipse(paint2, null, f, f2, f3, f4);
    }

    public final void fillArc(Fill fill, float f, float f2, float f3, float f4, float f5, float f6) {
        drawRoundRect(null, fill, f, f2, f3, f4, f5, f6);
    }

    /**
     * Despite the name, the shape is a single ArcElement built from the box and the start and
     * sweep angles; the angles are not converted, the box is.
     */
    public final void drawRoundRect(Paint2 paint2, Fill fill, float f, float f2, float f3, float f4, float f5, float f6) {
        ShapeNode2 shapeNode2 = new ShapeNode2();
        shapeNode2.transform = this.state.transform.copy();
        PathBuilder pathBuilder = new PathBuilder();
        ArcElement arcElement = new ArcElement();
        arcElement.origin = new FloatPoint(toPixels(f), toPixels(f2));
        arcElement.size = new Size(toPixels(f3), toPixels(f4));
        arcElement.startAngle = f5;
        arcElement.sweepAngle = f6;
        pathBuilder.addChild(arcElement);
        shapeNode2.addChild(pathBuilder);
        if (paint2 != null) {
            shapeNode2.brush = TextState.fromFontState(paint2, this.dpiX);
        }
        if (fill != null) {
            shapeNode2.shape = (Fill) fill.duplicate();
            if (this.hasClip) {
                shapeNode2.bounds = new Bounds(toPixels(f), toPixels(f2), toPixels(f3), toPixels(f4));
            }
        }
        this.current.addChild(shapeNode2);
    }

    /**
     * Builds an open cardinal spline through points i to i+i2 with tension f. The points are
     * copied into a buffer with one extra neighbour at each end, so the buffer holds i2 + 3
     * points, that is 2*(i2+1) + 4 floats.
     */
    public final void fillPolygonPoints(Paint2 paint2, FloatPoint[] floatPointArr, int i, int i2, float f) {
        if (isSpecialPaint(paint2)) {
            FormulaDecoder3 splitPaint = splitPaint(paint2);
            AxisLayout axisLayout = this.curveMath;
            Paint2 paint22 = (Paint2) splitPaint.context;
            axisLayout.getClass();
            fillPolygonPoints(paint22, floatPointArr, i, i2, f);
            return;
        }
        int i3 = i2 + 1;
        int i4 = (i3 * 2) + 4;
        float[] fArr = new float[i4];
        int i5 = i + i3;
        int i6;
        // When the range reaches the end of the array, the last point is stored twice so that it
        // can serve as its own following neighbour; otherwise the point after the range fills that
        // slot.
        if (i5 == floatPointArr.length) {
            i5--;
            int i7 = i4 - 1;
            fArr[i7] = floatPointArr[i5].yCoord;
            i6 = i7 - 1;
            fArr[i6] = floatPointArr[i5].xCoord;
        } else {
            i6 = i4;
        }
        // fill the coordinate buffer backwards from the end point
        for (; i6 > 0 && i5 >= 0; i5--) {
            i6--;
            fArr[i6] = floatPointArr[i5].yCoord;
            i6--;
            fArr[i6] = floatPointArr[i5].xCoord;
        }
        // Running out of points before the front of the buffer is reached means the first point
        // also serves as its own leading neighbour. For three points P0, P1, P2 the buffer ends up
        // as P0 P0 P1 P2 P2.
        if (i6 > 0) {
            fArr[1] = floatPointArr[0].yCoord;
            fArr[0] = floatPointArr[0].xCoord;
        }
        ShapeNode2 shapeNode2 = new ShapeNode2();
        shapeNode2.transform = this.state.transform.copy();
        shapeNode2.brush = TextState.fromFontState(paint2, this.dpiX);
        this.current.addChild(shapeNode2);
        PathBuilder pathBuilder = new PathBuilder();
        pathBuilder.closed = false;
        shapeNode2.addChild(pathBuilder);
        float f2 = fArr[2];
        float f3 = fArr[3];
        // Each point's tangent is (next - previous) * tension / 3; a tension of 0.9 gives a factor
        // of 0.3.
        float f4 = f / 3.0f;
        float f5 = (fArr[4] - fArr[0]) * f4;
        float f6 = (fArr[5] - fArr[1]) * f4;
        float f7 = f2 + f5;
        float f8 = f3 + f6;
        int end = i4 - 4;
        // One curve per neighbouring pair of real points, so n points give n - 1 curves and a
        // single point leaves the path empty. Each curve ends at the next point, with its second
        // control point one tangent before it, and the following curve starts with the first
        // control point one tangent after that point. Points are converted to pixels only here.
        for (int i10 = 2; i10 < end; i10 += 2) {
            float f12 = (fArr[i10 + 4] - fArr[i10]) * f4;
            float f13 = (fArr[i10 + 5] - fArr[i10 + 1]) * f4;
            float f14 = fArr[i10 + 2] - f12;
            float f15 = fArr[i10 + 3] - f13;
            CubicCurve cubicCurve = new CubicCurve(1);
            cubicCurve.start = new FloatPoint(toPixels(f2), toPixels(f3));
            cubicCurve.control1 = new FloatPoint(toPixels(f7), toPixels(f8));
            cubicCurve.control2 = new FloatPoint(toPixels(f14), toPixels(f15));
            cubicCurve.end = new FloatPoint(toPixels(fArr[i10 + 2]), toPixels(fArr[i10 + 3]));
            pathBuilder.addChild(new CurveSegment(cubicCurve));
            f2 = fArr[i10 + 2];
            f3 = fArr[i10 + 3];
            f7 = f2 + f12;
            f8 = f3 + f13;
        }
    }

    /**
     * Goes through drawPolyPath, whose path is always closed, and does not get the custom line-end
     * handling that strokePoints gets through strokePath.
     */
    public final void strokePolyline(Paint2 paint2, FloatPoint[] floatPointArr) {
        if (floatPointArr.length == 0) {
            return;
        }
        float[] fArr = new float[floatPointArr.length * 2];
        for (int i = 0; i < floatPointArr.length; i++) {
            int i2 = i * 2;
            FloatPoint floatPoint = floatPointArr[i];
            fArr[i2] = floatPoint.xCoord;
            fArr[i2 + 1] = floatPoint.yCoord;
        }
        drawPolyPath(paint2, null, fArr);
    }

    /**
     * Records an image reference node in pixel bounds; each backslash in the path string becomes a
     * forward slash, so dir\img.png is stored as dir/img.png.
     */
    public final void drawImageFromPath(Bounds bounds, String str) {
        ShapeNode shapeNode = new ShapeNode();
        shapeNode.transform = this.state.transform.copy();
        shapeNode.addChild(new TextNode(new Bounds(toPixels(bounds.x), toPixels(bounds.y), toPixels(bounds.width), toPixels(bounds.height)), StringUtils.replace(str, "\\", "/")));
        this.current.addChild(shapeNode);
    }

    /**
     * The width and height limits are Float.POSITIVE_INFINITY when the text has no box; the
     * point-based wrappers always pass that, and the box-based ones pass it for a zero side.
     */
    public abstract void drawTextInternal(String text, app.geometry.SizedFont font, Fill fallback, float x, float y, float maxWidth, float maxHeight, TextOptions options);

    public final void fillRectCoords(Fill fill, float f, float f2, float f3, float f4) {
        drawRect(null, fill, f, f2, f3, f4);
    }

    public final void fillRoundRect(Fill fill, float f, float f2, float f3, float f4, float f5, float f6) {
        drawRoundRect(null, fill, f, f2, f3, f4, f5, f6);
    }

    /**
     * Building a path object and stroking it through strokePath means special paints get their
     * custom line ends here.
     */
    public final void strokePoints(Paint2 paint2, FloatPoint[] floatPointArr) {
        app.brush.PathBuilder pathBuilder = new app.brush.PathBuilder();
        pathBuilder.addPolyline(floatPointArr);
        strokePath(paint2, pathBuilder);
    }

    /**
     * The order matters: the new group is attached under the old current node before that node is
     * pushed, so restore returns to the parent and later drawings land after the group. The pushed
     * state is the original object, and work continues on a copy whose transform, window and clip
     * are fresh objects, so changes made before restore cannot alter what restore brings back.
     */
    public final void save() {
        ShapeNode shapeNode = new ShapeNode();
        this.current.addChild(shapeNode);
        this.nodeStack.push(this.current);
        this.current = shapeNode;
        this.stateStack.push(this.state);
        CanvasState saved = this.state;
        saved.getClass();
        CanvasState copy = new CanvasState();
        copy.transform = saved.transform.copy();
        IntPoint intPoint = saved.window;
        copy.window = new IntPoint(intPoint.x, intPoint.y);
        RegionBase clipBase = saved.clip;
        // A null clip is not copied, so the copy keeps whatever clip a new CanvasState starts
        // with.
        if (clipBase != null) {
            copy.clip = new DefaultStyle((ClipRegion) ((ClipRegion) clipBase.clip).clone());
        }
        copy.position = saved.position;
        this.state = copy;
    }

    /**
     * Throws IllegalStateException when either stack is empty, so each restore needs an earlier
     * save. Any clip groups opened since the matching save are left behind, because current jumps
     * straight back to the saved parent.
     */
    public final void restore() {
        if (this.stateStack.size() == 0 || this.nodeStack.size() == 0) {
            throw new IllegalStateException();
        }
        this.state = (CanvasState) this.stateStack.pop();
        this.current = (ShapeNode) this.nodeStack.pop();
    }

    /**
     * Scales a value by the given dpi; plotPoint passes dpiX for x and dpiY for y.
     */
    public abstract float scaleToPixels(float image, float dimension);

    /**
     * Turns caller units into the pixel units stored in every node; translations, positions and
     * sizes pass through it, while scale factors and angles do not.
     */
    public abstract float toPixels(float base);

    /**
     * Only the first call builds anything, so calling it again does not reset current. The root
     * gets a unit-scale matrix, and its single child group becomes the first current node.
     */
    public final void ensureRoot() {
        if (this.root == null) {
            this.root = new ShapeNode();
            AffineMatrix affineMatrix = new AffineMatrix();
            affineMatrix.scale(1.0f, 1.0f);
            this.root.transform = affineMatrix;
            ShapeNode shapeNode = new ShapeNode();
            this.current = shapeNode;
            this.root.addChild(shapeNode);
        }
    }
}
