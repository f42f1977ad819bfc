/*
 * Models one chart or diagram node: it owns a plot canvas layer and a root layer, five ChartAxis2
 * ports, drawing settings, a view state, an item group of ChartItems and a list of child
 * DiagramNodes, and exposes them through LayoutEntity getters, several of which return the same
 * object. Both constructors run initialize, which builds every part and sets the defaults, and a
 * canvas must be set before paint is called. paint may first drop cached resources when
 * repaintPending is set, then draws the frame, runs the layout that isContainer selects, paints
 * queued widgets and child nodes on the shared canvas, and finally draws the node's text at a
 * fitted size. releaseChildren tears the parts down once, guarded by the disposed flag.
 */
package app.render;

import java.util.ArrayList;
import java.util.Iterator;
import app.brush.AffineMatrix;
import app.brush.PathBuilder;
import app.chart.ChartUtils;
import app.chart3.AxisLayout;
import app.draw.ChartDrawUtils;
import app.geometry.IntRect;
import app.geometry.IntSize;
import app.geometry.RectF;
import app.geometry.Fill;
import app.geometry.Size;
import app.geometry.EmptyShader;
import app.paint.BorderPainter;
import app.render.ArrayUtils;
import pdf.Paint2;

public final class DiagramNode implements LayoutEntity {

    /**
     * Axis port created with role 3 and no title; getBottomAxis, getBottomHandle and
     * getSecondaryValueAxis all return it, and paint clears its caches on a pending repaint.
     */
    public ChartAxis2 headerPort;
    /**
     * Text section created in initialize; getBorderStyle and getTimer both return it,
     * releaseChildren closes it first, and a pending repaint flushes its model and settings when
     * it holds text.
     */
    public TextSection animator;
    /**
     * Integer node code, 14 after initialize; isContainer, isGroupType, isShapeType and
     * isConnectorType classify it, and paint uses it to pick the layout routine.
     */
    public int type;
    /**
     * ChartItems of this node; setScale pushes an accepted scale into each, and paint and
     * releaseChildren walk them.
     */
    public ItemGroup children;
    /**
     * Plot canvas layer, set to mode 533 and width 400 by initialize; its max width and height
     * give getIndex and getSize, its renderer supplies the frame line and its painter fills the
     * frame.
     */
    public TextBoxLayout canvasLayer;
    /**
     * Root layer; its autoSize flag decides whether getScaledBounds rescales the margins, and the
     * no-arg constructor colors its renderer from palette entry 55.
     */
    public TextBoxLayout rootLayer;
    public ViewState2 layoutPolicy;
    /**
     * Lock flag read by isLocked and written by setLocked; false after initialize.
     */
    public boolean dragging;
    public boolean movable;
    /**
     * Selects the frame style in paint: true, the initialize default, paints a plain rectangle,
     * and false paints one with rounded corners.
     */
    public boolean snapToGrid;
    /**
     * Drawing settings returned by getConnections and getStyle; a pending repaint releases its
     * primary layer and the cached parts of each secondary shape.
     */
    public DrawingSettings connections;
    /**
     * Palette returned by getMatrix(false); layoutRuns applies a color array to it without the
     * invert flag and to invertedMatrix with it.
     */
    public ColorPalette normalMatrix;
    public ColorPalette invertedMatrix;
    /**
     * Text drawn by paint after everything else; null or an empty string skips that step.
     */
    public String text;
    /**
     * Child nodes painted after this node's own content, on the parent's canvas; paint and
     * releaseChildren cast each item to DiagramNode, so the list must hold only DiagramNode
     * instances.
     */
    public IconRuleList childList;
    public ChartAxis2 footerPort;
    /**
     * Zoom percent, 100 by default; setZoomLevel ignores values outside 20 to 2000.
     */
    public int zoomLevel;
    /**
     * 150 by default; setGridScale ignores values outside 0 to 500.
     */
    public int gridScale;
    /**
     * 150 by default; setScale ignores values outside 0 to 500 and copies accepted ones to every
     * ChartItem.
     */
    public int scale;
    public int lineWidth;
    /**
     * Stored as given, 20 by default; getRotation reduces it modulo 360 when read.
     */
    public int rotation;
    /** The 3-D view's elevation in degrees. */
    public int elevation;
    /** Whether the manual plot-area layout sizes the inner plot rectangle (else the outer one, the default). */
    public boolean innerLayout;
    /** The chart's data table; null when the chart shows none. */
    /** The chart title. */
    public Title title;
    public int capacity;
    public ViewLayout style;
    public ResourceHolder nodeLayout;
    public boolean attached;
    // Offset of this node inside its parent, applied as a translation when painting.
    public int width;
    public int height;
    public Attributes graphicsContext;
    /**
     * Widget queue created with 2 and this node; paint draws each of its entries inside its own
     * canvas save and restore.
     */
    public ShapeQueue eventHandler;
    public RectF bounds;
    /**
     * Margins set together by setMargins; getScaledBounds returns them either unchanged or
     * rescaled.
     */
    public int left;
    public int top;
    public int right;
    public int bottom;
    public ChartAxis2 extraPort;
    public LayoutSystem eventListener;
    /**
     * Target of all painting; paint gives this same canvas to every child node before painting it.
     */
    public AbstractCanvas canvas;
    /**
     * Value returned by isDirty; initialize sets it false and setDirty sets it false.
     */
    public boolean active;
    public ChartAxis2 leftPort;
    public ChartAxis2 sidePort;
    public ChartAxis2 rightPort;
    public boolean loaded = false;
    public String caption = "Other";
    public int depth = 0;
    public int index = 0;
    public float ratio = 0.0f;
    public IntRect padding = IntRect.empty();
    public boolean focused = false;
    public boolean hidden = false;
    public boolean pressed = false;
    /**
     * Options object returned by getOwner and replaced by setOwnerRef.
     */
    public ConverterOptions styleSheet = new ConverterOptions();
    public boolean selected = false;
    public boolean autoSize = false;
    /**
     * When set, the next paint releases cached layers, formats and bounds of the parts before
     * drawing; paint does not clear the flag, so every paint repeats the release until
     * setRepaintPending turns it off.
     */
    public boolean repaintPending = false;
    /**
     * Set by the first releaseChildren call; every later call returns at once.
     */
    public boolean disposed = false;
    /** Draw text hinted (TextFlowLayout.draw's flag), as Page.selectableFlag in the Page model; off by default. */
    public boolean renderContext = false;
    // Whether the legend, the title or the data table overlays the plot (c:overlay): with an
    // auto-sized plot area AxisLayout then takes the margins from the final plot rect.
    public boolean legendOverlay = false;
    public boolean titleOverlay = false;
    public boolean tableOverlay = false;

    /**
     * Starts with no font and a default Color2 background, then colors the root layer's renderer
     * from entry 55 of the normal palette; this step must follow initialize, which creates both
     * the layer and the palette.
     */
    public DiagramNode() {
        initialize(null, new Color2());
        this.rootLayer.renderer.color = this.getMatrix(false).indexToColor(55);
    }

    /**
     * The font goes to the canvas layer; the background is applied only when it is not empty.
     */
    public DiagramNode(app.geometry.SizedFont font, Color2 background) {
        initialize(font, background);
    }

    /**
     * With explicit true, releases each owned part that is not null and then recurses into every
     * child node; with false, the finalize path, it only marks the node disposed. Because of the
     * disposed flag the body runs at most once, so an explicit call made after finalize releases
     * nothing.
     */
    public final void releaseChildren(boolean explicit) {
        if (this.disposed) return;
        if (explicit) {
            if (this.animator != null) this.animator.close(true);
            if (this.rootLayer != null) this.rootLayer.finish(true);
            if (this.canvasLayer != null) this.canvasLayer.finish(true);
            if (this.connections != null) this.connections.releaseResources(true);
            if (this.nodeLayout != null) this.nodeLayout.release(true);
            if (this.style != null) this.style.release(true);
            if (this.layoutPolicy != null) this.layoutPolicy.releaseResources(true);
            if (this.leftPort != null) this.leftPort.dispose(true);
            if (this.sidePort != null) this.sidePort.dispose(true);
            if (this.rightPort != null) this.rightPort.dispose(true);
            if (this.headerPort != null) this.headerPort.dispose(true);
            if (this.footerPort != null) this.footerPort.dispose(true);
            // Items are read by index, so a null slot is skipped rather than causing a failure.
            if (this.children != null) {
                for (int pi = 0; pi < this.children.size(); pi++) {
                    ChartItem p = this.children.getItem(pi);
                    if (p != null) p.releaseResources(true);
                }
            }
            // Each child's own disposed flag stops a second release if the same node is reached
            // twice.
            if (this.childList != null) {
                for (int ri = 0; ri < this.childList.size(); ri++) {
                    DiagramNode child = (DiagramNode) this.childList.items.get(ri);
                    if (child != null) child.releaseChildren(true);
                }
            }
        }
        this.disposed = true;
    }

    /**
     * Adds the frame line's width to the canvas size when the canvas renderer is enabled. The pad
     * is the line unit (0 when lineType is 0), rounded up, with any fraction between 0 and 1
     * forced to 1: a unit of 0.5 gives pad 1 and 2.25 gives pad 3, so a 400 by 300 canvas becomes
     * 403 by 303.
     */
    @Override
    public final IntSize getHeader() {
        if (this.canvasLayer.renderer.isEnabled()) {
            Line r = this.canvasLayer.renderer;
            double extraSv = r.lineType == 0 ? 0.0 : r.lineData.unit;
            int pad;
            // Values strictly between 0 and 1 become 1 here; 0 and values of 1 or more go through
            // Math.ceil below.
            if (extraSv > 0.0 && extraSv < 1.0) {
                pad = 1;
            } else {
                int mode = RenderUtils.mode;
                pad = (int) Math.ceil(extraSv);
            }
            return new IntSize(this.getIndex() + pad, this.getSize() + pad);
        }
        return new IntSize(this.getIndex(), this.getSize());
    }

    public final Title getTitle() {
        return this.title;
    }

    /** Sets the chart's default font (the canvas layer's) to the same face and style at size points. */
    public final void setFontSize(int size) {
        app.geometry.SizedFont font = this.canvasLayer.font;
        // With no font on the canvas layer, which the no-arg constructor leaves null, nothing
        // changes; otherwise a new SizedFont keeps fontInfo and style and differs only in size.
        if (font != null) {
            this.canvasLayer.font = new app.geometry.SizedFont(font.fontInfo, size, font.style, 3);
        }
    }

    /**
     * Builds every owned part with this node as owner and sets the defaults; both constructors
     * call it first, and a second call replaces every part with new objects.
     */
    public final void initialize(app.geometry.SizedFont font, Color2 background) {
        this.normalMatrix = new ColorPalette(false);
        this.invertedMatrix = new ColorPalette(true);

        (this.canvasLayer = new TextBoxLayout(this, this, 0)).setMode(533);
        this.canvasLayer.setWidth(400);
        TextBoxLayout layer = this.canvasLayer;
        layer.font = font;
        // An empty background keeps the layer's own appearance.
        if (!background.empty) {
            layer.appearance = background;
        }

        this.leftPort = new ChartAxis2(this, 0);
        (this.sidePort = new ChartAxis2(this, 2)).hasTitle = false;
        this.rightPort = new ChartAxis2(this, 1);
        (this.headerPort = new ChartAxis2(this, 3)).hasTitle = false;
        this.footerPort = new ChartAxis2(this, 4);
        // The footer port gets a title only for the six type codes listed, read from type as it
        // stands when this line runs.
        int currentType = this.type;
        this.footerPort.hasTitle = currentType == 3 || currentType == 17 || currentType == 27
                || currentType == 34 || currentType == 43 || currentType == 56;

        this.layoutPolicy = new ViewState2(this);
        this.dragging = false;
        this.movable = true;
        this.snapToGrid = true;
        this.connections = new DrawingSettings(this, this);
        this.children = new ItemGroup(this);
        this.rootLayer = new TextBoxLayout(this, this, 1);
        this.animator = new TextSection(this, this, 8);
        this.title = new Title(this, null);
        this.type = 14;
        this.active = false;
        this.attached = true;
        this.childList = new IconRuleList();
        this.zoomLevel = 100;
        this.gridScale = 150;
        this.scale = 150;
        this.capacity = 100;
        this.lineWidth = 15;
        this.rotation = 20;
        this.style = new ViewLayout(this);
        this.nodeLayout = new ResourceHolder(this);
        this.eventHandler = new ShapeQueue(2, this);
        this.graphicsContext = new Attributes();
    }

    /**
     * Draws onto canvas in a fixed order, with each step drawing over the one before: optional
     * cache release, frame, layout, queued widgets, child nodes, then text.
     */
    @Override
    public final void paint() {
        if (this.repaintPending) {
            TextSection text = this.animator;
            if (text.hasText()) {
                text.model.release();
                text.settings.flush();
            }
            this.canvasLayer.release();
            this.rootLayer.release();
            this.leftPort.clearCaches();
            this.rightPort.clearCaches();
            this.sidePort.clearCaches();
            this.headerPort.clearCaches();
            DrawingSettings pvt = this.connections;
            pvt.primaryLayer.release();
            Iterator wi = ((ArrayList<RenderState>) pvt.secondaryShapes.items).iterator();
            while (wi.hasNext()) {
                RenderState pv = (RenderState) wi.next();
                // fixedBounds is replaced with a copy from ChartDrawUtils.cloneValue rather than
                // released.
                pv.fixedBounds = ChartDrawUtils.cloneValue(pv.fixedBounds);
                if (pv.layer != null) {
                    pv.layer.trendLines.dispose();
                    pv.layer.barFormat.release();
                }
            }
            ViewState2 seq = this.layoutPolicy;
            seq.sink.release();
            seq.fontInfo = ChartDrawUtils.cloneValue(seq.fontInfo);
            Iterator wi3 = ((ArrayList<ChartItem>) this.children.items).iterator();
            while (wi3.hasNext()) {
                ChartItem fv = (ChartItem) wi3.next();
                fv.trendLines.dispose();
                fv.barFormat.release();
                Iterator wiS = ((ArrayList<CellModel>) fv.seriesList.items).iterator();
                while (wiS.hasNext()) {
                    CellModel ad = (CellModel) wiS.next();
                    ad.paint.dispose();
                    ad.layout.release();
                    ad.borderStyle.reset();
                }
                fv.dataLabels.reset();
                fv.errorBars.release();
                fv.legendFormat.release();
                fv.leftAxisFormat.release();
                fv.rightAxisFormat.release();
                fv.dataPointFormat.release();
                fv.markerFormat.release();
                Iterator wiSs = ((ArrayList<ChartSeries>) fv.plotArea.items).iterator();
                while (wiSs.hasNext()) {
                    ChartSeries d = (ChartSeries) wiSs.next();
                    d.line.release();
                    d.label.reset();
                }
                // pictureFormat may be null, unlike the other per-item formats, so it is checked
                // before its parts are released.
                if (fv.pictureFormat != null) {
                    CellModel ad = fv.pictureFormat;
                    ad.paint.dispose();
                    ad.layout.release();
                    ad.borderStyle.reset();
                }
            }
            // Container types also release their node-layout renderer and info and the footer
            // port's caches.
            if (this.isContainer()) {
                this.nodeLayout.renderer.dispose();
                this.nodeLayout.info.release();
                this.footerPort.clearCaches();
            }
        }
        AbstractCanvas rig = this.canvas;
        this.getIndex();
        this.getSize();
        Line rend = this.canvasLayer.renderer;
        if (rend.lineType != 0) {
            double amount = rend.lineData.unit;
        }
        IntSize ap = this.getHeader();
        double extraSv = (rend.lineType == 0) ? 0.0 : rend.lineData.unit;
        // The padded size from getHeader and the line unit go to RenderUtils.computeLayoutBounds,
        // which returns the frame rectangle used by both drawing branches.
        RectF effRect = RenderUtils.computeLayoutBounds(this, ap, (float) extraSv, rend.isEnabled());
        app.geometry.Bounds rectCopy = new app.geometry.Bounds(effRect.x, effRect.y, effRect.width, effRect.height);
        // With snapToGrid set, the painter paints a plain rectangle, then ChartDrawUtils.fillShape
        // applies the renderer to the same bounds.
        if (this.snapToGrid) {
            BorderPainter.paintRect(rig, rectCopy, this.canvasLayer.painter);
            ChartDrawUtils.fillShape(rig, new app.geometry.Bounds(effRect.x, effRect.y, effRect.width, effRect.height), this.canvasLayer.renderer);
        } else {
            // Otherwise the rounded rectangle is drawn twice, filled with the painter's Fill and
            // then stroked with a Paint from the renderer; each is disposed in a finally block
            // even if drawing throws.
            Fill clipRegion = BorderPainter.createFill(this.canvasLayer.painter, rectCopy, false);
            try {
                // The path runs along the top edge, down the right side, along the bottom and up
                // the left side. Each corner arc sits in a 26 by 26 box flush with its corner and
                // sweeps 90 degrees from 270, 0, 90 and 180 in turn. For x 0, y 0, width 200 and
                // height 100, the top edge runs from (13, 0) to (174, 0), and the top-right arc
                // box starts at (174, 0).
                float cx = rectCopy.x, cy = rectCopy.y, cw = rectCopy.width, ch = rectCopy.height;
                rig.save();
                PathBuilder clipPath = new PathBuilder();
                float innerLeft = cx + 13.0f;
                float outerRight = cw + cx;
                float arcLeft = outerRight - 26.0f;
                clipPath.addLineCoords(innerLeft, cy, arcLeft, cy);
                clipPath.addArc(arcLeft, cy, 26.0f, 26.0f, 270.0f, 90.0f);
                float innerTop = cy + 13.0f;
                float outerBottom = ch + cy;
                float arcTop = outerBottom - 26.0f;
                clipPath.addLineCoords(outerRight, innerTop, outerRight, arcTop);
                clipPath.addArc(arcLeft, arcTop, 26.0f, 26.0f, 0.0f, 90.0f);
                clipPath.addLineCoords(arcLeft, outerBottom, innerLeft, outerBottom);
                clipPath.addArc(cx, arcTop, 26.0f, 26.0f, 90.0f, 90.0f);
                clipPath.addLineCoords(cx, arcTop, cx, innerTop);
                clipPath.addArc(cx, cy, 26.0f, 26.0f, 180.0f, 90.0f);
                clipPath.closeSubpath();
                rig.drawPath(null, clipRegion, clipPath);
                rig.restore();
            } finally {
                clipRegion.dispose();
            }
            Paint2 strokePaint = ChartDrawUtils.createPaint(this.canvasLayer.renderer);
            try {
                // Same outline as the fill path; effRect holds the same coordinates as rectCopy.
                float cx = effRect.x, cy = effRect.y, cw = effRect.width, ch = effRect.height;
                rig.save();
                PathBuilder path = new PathBuilder();
                float innerLeft = cx + 13.0f;
                float outerRight = cw + cx;
                float arcLeft = outerRight - 26.0f;
                path.addLineCoords(innerLeft, cy, arcLeft, cy);
                path.addArc(arcLeft, cy, 26.0f, 26.0f, 270.0f, 90.0f);
                float innerTop = cy + 13.0f;
                float outerBottom = ch + cy;
                float arcTop = outerBottom - 26.0f;
                path.addLineCoords(outerRight, innerTop, outerRight, arcTop);
                path.addArc(arcLeft, arcTop, 26.0f, 26.0f, 0.0f, 90.0f);
                path.addLineCoords(arcLeft, outerBottom, innerLeft, outerBottom);
                path.addArc(cx, arcTop, 26.0f, 26.0f, 90.0f, 90.0f);
                path.addLineCoords(cx, arcTop, cx, innerTop);
                path.addArc(cx, cy, 26.0f, 26.0f, 180.0f, 90.0f);
                path.closeSubpath();
                rig.strokePath(strokePaint, path);
                rig.restore();
            } finally {
                strokePaint.dispose();
            }
        }
        // Layout runs after the frame is drawn: container types go through ChartUtils.applyLayout
        // and all others through AxisLayout.layoutGraph.
        if (this.isContainer()) {
            ChartUtils.applyLayout(this);
        } else {
            AxisLayout.layoutGraph(this);
        }
        ShapeQueue viewModel = this.eventHandler;
        AbstractCanvas target = this.canvas;
        Object owner = viewModel.payload;
        if (owner instanceof DiagramNode) {
            DiagramNode center = (DiagramNode) owner;
        }
        // Each widget paints between save and restore, so a state change made by one does not
        // carry into the next.
        Iterator ai = ((ArrayList<Widget>) viewModel.entries).iterator();
        while (ai.hasNext()) {
            Widget pt = (Widget) ai.next();
            target.save();
            pt.paint(target, false);
            target.restore();
        }
        // Paint each child node translated by its offset inside this node.
        {
            int idx = 0;
            while (idx < this.childList.size()) {
                // The child's canvas field is overwritten with this node's canvas, and restore
                // undoes the translation by the child's width and height before the next child is
                // painted.
                DiagramNode next = (DiagramNode) this.childList.items.get(idx);
                this.canvas.save();
                AffineMatrix m = new AffineMatrix();
                m.translate(next.width, next.height);
                this.canvas.appendTransform(m, 0);
                next.canvas = this.canvas;
                next.paint();
                this.canvas.restore();
                ++idx;
            }
        }
        String s = this.text;
        if (s != null && !"".equals(s)) {
            float niBnd = this.getIndex();
            float rndh = this.getSize();
            // The size search starts at 10 in a fixed face; the brush is pure red at alpha 150 of
            // 255.
            int sz = 10;
            EmptyShader fitBrush = new EmptyShader(Color2.fromArgb(150, 255, 0, 0));
            boolean compressing = false;
            boolean expanding = false;
            app.geometry.SizedFont tFont;
            Size tm;
            float textWidth;
            // Grow or shrink the font until the text width lies between 55% and 80% of the node width.
            do {
                tFont = new app.geometry.SizedFont((float) sz, 0, "Microsoft Sans Serif");
                tm = this.canvas.measureText(s, tFont);
                textWidth = tm.width;
                if (textWidth < 0.55 * niBnd) {
                    sz++;
                    compressing = true;
                } else {
                    if (!(textWidth > niBnd * 0.8)) {
                        break;
                    }
                    sz--;
                    expanding = true;
                }
            } while (sz > 1 && (!compressing || !expanding));
            // The drawing position comes from ArrayUtils.interpolate, applied separately to the
            // node and text widths and to their heights.
            float niplW = ArrayUtils.interpolate(niBnd, textWidth, 2.0f, 0.0f);
            float textHeight = tm.height;
            float niplH = ArrayUtils.interpolate(rndh, textHeight, 2.0f, 0.0f);
            boolean psPush;
            // The extra save and restore is used only when the canvas layer's painter has content
            // and the canvas state mode is not 4.
            if (this.canvasLayer.painter.hasContent() && this.canvas.state.mode != 4) {
                this.canvas.save();
                psPush = true;
            } else {
                psPush = false;
            }
            this.canvas.drawTextInternal(s, tFont, fitBrush, niplW, niplH, textWidth, textHeight, null);
            if (psPush) {
                this.canvas.restore();
            }
        }
    }

    // Margins scaled to a 4000-unit space when the root frame auto-sizes.
    public final IntRect getScaledBounds() {
        if (!this.rootLayer.autoSize) {
            return new IntRect(this.left, this.top, this.right, this.bottom);
        }
        // margin holds the canvas layer's max width and width its max height; each less 10 is the
        // divisor, and results are rounded half up. A max width of 410 gives 400, so a left margin
        // of 20 becomes 20 * 4000 / 400 = 200. A max dimension of exactly 10 makes the divisor
        // zero; float division then gives infinity or NaN, which the int cast turns into
        // Integer.MAX_VALUE or 0.
        int margin = this.canvasLayer.getMaxWidth();
        int width = this.canvasLayer.getMaxHeight();
        int paintSlot = margin - 10;
        int pageOffset = width - 10;
        float fx = (float) paintSlot;
        float fy = (float) pageOffset;
        return new IntRect(
            (int) (this.left * 4000.0f / fx + 0.5),
            (int) (this.top * 4000.0f / fy + 0.5),
            (int) (this.right * 4000.0f / fx + 0.5),
            (int) (this.bottom * 4000.0f / fy + 0.5));
    }

    @Override
    public final void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    /**
     * Releases every part explicitly; does nothing once the node is disposed.
     */
    @Override
    public final void dispose() {
        releaseChildren(true);
    }

    // Returns the inverted palette when invert is set, the normal one otherwise.
    public final ColorPalette getMatrix(boolean invert) {
        return invert ? this.invertedMatrix : this.normalMatrix;
    }

    @Override
    public final TextTarget getBorderStyle() {
        return this.animator;
    }

    @Override
    public final void setAutoSize(boolean autoSize) {
        this.autoSize = autoSize;
    }

    @Override
    public final ChartSource getColor() {
        return this.nodeLayout;
    }

    @Override
    public final boolean isDirty() {
        return this.active;
    }

    public final ChartAxis2 getSidePort() {
        return this.sidePort;
    }

    public final ViewState2 getLayoutPolicy() {
        return this.layoutPolicy;
    }

    /**
     * A value outside 0 to 500 is ignored, leaving this node and its items unchanged; an accepted
     * value such as 200 is stored and passed to each ChartItem's setScale.
     */
    @Override
    public final void setScale(int scale) {
        if (scale >= 0 && scale <= 500) {
            this.scale = scale;
            Iterator iterator = this.children.iterator();
            while (iterator.hasNext()) {
                ((ChartItem) iterator.next()).setScale(scale);
            }
        }
    }

    /**
     * getPane, getLayout, getLineLayout and getFillLayout all return this same ViewLayout.
     */
    public final ViewLayout getPane() {
        return this.style;
    }

    public final int getLineWidth() {
        return this.lineWidth;
    }

    public final ResourceHolder getNodeLayout() {
        return this.nodeLayout;
    }

    @Override
    public final void setSnapToGrid(boolean snapToGrid) {
        this.snapToGrid = snapToGrid;
    }

    @Override
    public final void setShadowVisible(boolean visible) {}

    public final boolean isLocked() {
        return this.dragging;
    }

    public final DrawingSettings getConnections() {
        return this.connections;
    }

    @Override
    public final void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    @Override
    public final ViewLayout getLayout() {
        return this.style;
    }

    public final ItemGroup getChildren() {
        return this.children;
    }

    @Override
    public final void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    /**
     * Same TextSection that getBorderStyle returns.
     */
    public final TextSection getTimer() {
        return this.animator;
    }

    @Override
    public final void setEventListener(LayoutSystem eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public final void setRotation(int rotation) {
        this.rotation = rotation;
    }

    @Override
    public final ConverterOptions getOwner() {
        return this.styleSheet;
    }

    @Override
    public final ItemContainer getPalette() {
        return this.children;
    }

    @Override
    public final void setRepaintPending(boolean repaintPending) {
        this.repaintPending = repaintPending;
    }

    @Override
    public final void setDirty(boolean dirty) {
        this.active = false;
    }

    public final boolean isLoaded() {
        return this.loaded;
    }

    @Override
    public final void setMirrored(boolean mirrored) {}

    @Override
    public final void setOpacity(int opacity) {}

    @Override
    public final void setText(String text) {
        this.text = text;
    }

    @Override
    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * True for the listed type codes; the default 14 is not among them. paint uses this to choose
     * ChartUtils.applyLayout over AxisLayout.layoutGraph and to release the node-layout and footer
     * caches.
     */
    public final boolean isContainer() {
        switch (this.type) {
            case 3:
            case 4:
            case 5:
            case 9:
            case 10:
            case 11:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 43:
            case 45:
            case 48:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 69:
            case 70:
            case 71:
            case 72:
                return true;
            default:
                return false;
        }
    }

    @Override
    public final ChartAxis2 getBottomAxis() {
        return this.headerPort;
    }

    @Override
    public final void setBorderWidth(int borderWidth) {}

    @Override
    public final void setType(int type) {
        this.type = type;
    }

    @Override
    public final void setLayer(int layer) {}

    /**
     * Applies the same color array to both palettes, passing true only to the inverted one;
     * nothing else changes.
     */
    @Override
    public final void layoutRuns(Color2[] styleSheet, int w, int h, ArrayList diff) {
        this.normalMatrix.apply(styleSheet, false);
        this.invertedMatrix.apply(styleSheet, true);
    }

    @Override
    public final Canvas2 getRootFrame() {
        return this.rootLayer;
    }

    @Override
    public final boolean isSelected() {
        return this.selected;
    }

    @Override
    public final void setOwnerRef(ConverterOptions s0) {
        this.styleSheet = s0;
    }

    @Override
    public final void setCanvas(AbstractCanvas canvas) {
        this.canvas = canvas;
    }

    @Override
    public final void setZOrder(int zOrder) {}

    @Override
    public final void setWidth(int width) {
        this.width = width;
    }

    public final void setBounds(RectF bounds) {
        this.bounds = bounds;
    }

    @Override
    public final ShapeSettings getStyle() {
        return this.connections;
    }

    public final void setMargins(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public final TextBoxLayout getAreaFrame() {
        return this.rootLayer;
    }

    @Override
    public final ViewLayout getLineLayout() {
        return this.style;
    }

    @Override
    public final ChartAxis2 getTopAxis() {
        return this.leftPort;
    }

    @Override
    public final boolean isAutoSize() {
        return this.autoSize;
    }

    /**
     * Called by the garbage collector; it passes false, so only the disposed flag is set and no
     * owned part is released from here.
     */
    @Override
    public final void finalize() {
        releaseChildren(false);
    }

    /**
     * Canvas layer's max height, with 0 mapped to 1 so that callers never get a zero size;
     * getIndex does the same for the width.
     */
    @Override
    public final int getSize() {
        return this.canvasLayer.getMaxHeight() == 0 ? 1 : this.canvasLayer.getMaxHeight();
    }

    @Override
    public final void setAttributes(Attributes graphicsContext) {
        this.graphicsContext = graphicsContext;
    }

    public final ChartAxis2 getCenterPort() {
        return this.rightPort;
    }

    /**
     * Java's remainder keeps the sign: 380 reads as 20, and -30 stays -30.
     */
    public final int getRotation() {
        return this.rotation % 360;
    }

    public final int getElevation() {
        return this.elevation;
    }

    public final void setElevation(int elevation) {
        this.elevation = elevation;
    }

    public final boolean isInnerLayout() {
        return this.innerLayout;
    }


    @Override
    public final Attributes getAttributes() {
        return this.graphicsContext;
    }

    @Override
    public final int getIndex() {
        return this.canvasLayer.getMaxWidth() == 0 ? 1 : this.canvasLayer.getMaxWidth();
    }

    @Override
    public final void setHeight(int height) {
        this.height = height;
    }

    @Override
    public final void setFlipped(boolean flipped) {}

    public final app.geometry.SizedFont getGraphicsContext() {
        return this.canvasLayer.getClip();
    }

    @Override
    public final RenderTarget2 getPolicy() {
        return this.layoutPolicy;
    }

    @Override
    public final void setAttached(boolean attached) {
        this.attached = attached;
    }

    @Override
    public final ChartAxis2 getCenterAxis() {
        return this.rightPort;
    }

    @Override
    public final void setExpanded(boolean expanded) {}

    public final RectF getBoundsRect() {
        return this.bounds;
    }

    /**
     * An out-of-range value such as 10 or 2500 leaves the level unchanged.
     */
    @Override
    public final void setZoomLevel(int zoomLevel) {
        if (zoomLevel >= 20 && zoomLevel <= 2000) {
            this.zoomLevel = zoomLevel;
        }
    }

    @Override
    public final Acceptor getFocus() {
        return this.childList;
    }

    @Override
    public final void setCaption(String caption) {
        this.caption = "Other";
    }

    @Override
    public final ViewLayout getFillLayout() {
        return this.style;
    }

    @Override
    public final void setLocked(boolean locked) {
        this.dragging = locked;
    }

    /**
     * True for codes 44 through 49; codes 45 and 48 also count as container types.
     */
    public final boolean isGroupType() {
        int flag = this.type;
        return flag == 44 || flag == 45 || flag == 48 || flag == 49 || flag == 47 || flag == 46;
    }

    public final ChartAxis2 getBottomHandle() {
        return this.headerPort;
    }

    @Override
    public final int getLevel() {
        return 0;
    }

    public final boolean isShapeType() {
        return this.type == 35 || this.type == 36;
    }

    @Override
    public final void setGridScale(int gridScale) {
        if (gridScale >= 0 && gridScale <= 500) {
            this.gridScale = gridScale;
        }
    }

    public final ChartAxis2 getFooterPort() {
        return this.footerPort;
    }

    public final boolean isConnectorType() {
        return this.type == 57 || this.type == 59 || this.type == 58;
    }

    @Override
    public final ChartAxis2 getFooterAxis() {
        return this.footerPort;
    }

    public final AbstractCanvas getCanvas() {
        return this.canvas;
    }

    public final boolean isMovable() {
        return this.movable;
    }

    @Override
    public final ChartAxis2 getSideAxis() {
        return this.sidePort;
    }

    public final int getType() {
        return this.type;
    }

    @Override
    public final Canvas2 getCanvasFrame() {
        return this.canvasLayer;
    }

    @Override
    public final void setMovable(boolean movable) {
        this.movable = movable;
    }

    public final ChartAxis2 getTopPort() {
        return this.leftPort;
    }

    /** The axes by role: category 0, value 1, secondary category 2, secondary value 3 (ChartAxis2.getParentAxis pairs them). */
    public final boolean isLegendOverlay() {
        return this.legendOverlay;
    }

    public final boolean isTitleOverlay() {
        return this.titleOverlay;
    }

    public final boolean isTableOverlay() {
        return this.tableOverlay;
    }

    /** The plot canvas's line renderer (its border and fill). */
    public final Line getRenderer() {
        return this.canvasLayer.renderer;
    }

    /**
     * Role getters map to fields: category to leftPort, value to rightPort, secondary category to
     * sidePort and secondary value to headerPort.
     */
    public final ChartAxis2 getCategoryAxis() {
        return this.leftPort;
    }

    public final ChartAxis2 getValueAxis() {
        return this.rightPort;
    }

    public final ChartAxis2 getSecondaryCategoryAxis() {
        return this.sidePort;
    }

    public final ChartAxis2 getSecondaryValueAxis() {
        return this.headerPort;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }
}
