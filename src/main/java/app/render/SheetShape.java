package app.render;

import app.geometry.Bounds;
import java.util.Iterator;

/**
 * A drawing object on a sheet or chart (picture, text box, control, group ...), kept in its
 * owner's SheetShapeList. It carries its kind, its property bag (builder), its text frame and its
 * anchor: the upper-left and lower-right cells with the offsets inside them, and the absolute
 * position and size in pixels, read according to the placement mode (0 free floating, 1 move,
 * 2 move and size).
 */
public class SheetShape {
    public SheetShapeList owner;
    public SheetShapeList parent;
    public int type;
    public int index;
    public ContentBundle builder;
    public byte[] rawData;
    public byte[] imageData;
    public byte[] bytes;
    public WorkbookVersion layout;
    public RichTextBody textFrame;
    public CellState props;
    public BinaryBlock shapeInfo;
    public ShapeProps hyperlink;
    public ShapeStyle style;
    /** The group this shape belongs to, or null at top level. */
    public SheetShape anchor;
    public boolean rotated;

    public int mode = 2;
    public int upperLeftRow;
    public int upperLeftColumn;
    public int upperDeltaX;
    public int upperDeltaY;
    public int lowerRightRow;
    public int lowerRightColumn;
    public int lowerDeltaX;
    public int lowerDeltaY;
    public int x;
    public int y;
    public int width;
    public int height;
    public double rotation;
    public boolean flipH;
    public boolean flipV;
    public HyperlinkInfo hyperlinkInfo;
    /** The macro assigned to the shape, as "Sheet!name" or a plain name; null when none. */
    public String name;

    public SheetShape(SheetShapeList owner, int type, SheetShapeList parent) {
        this(owner, type, 0, parent);
    }

    public SheetShape(SheetShapeList owner, int type, int index, SheetShapeList parent) {
        this.owner = owner;
        this.type = type;
        this.index = index;
        this.parent = parent;
        this.builder = new ContentBundle(this, null);
    }

    public int getShapeType() {
        return this.type;
    }

    public final int getIndex() {
        return this.index;
    }

    public final int getMode() {
        return this.mode;
    }

    public final void setState(int mode) {
        this.mode = mode;
    }

    /** Upper-left row of the anchor. */
    public final int getPositionX() {
        return this.upperLeftRow;
    }

    /** Upper-left column of the anchor. */
    public final int getXPosition() {
        return this.upperLeftColumn;
    }

    /** Lower-right row of the anchor. */
    public final int getTop() {
        return this.lowerRightRow;
    }

    /** Lower-right column of the anchor. */
    public final int getLeft() {
        return this.lowerRightColumn;
    }

    /** Offset inside the upper-left column. */
    public final int getHeightPixels() {
        return this.upperDeltaX;
    }

    /** Offset inside the lower-right row. */
    public final int getWidthPixels() {
        return this.lowerDeltaY;
    }

    /** Offset inside the lower-right column. */
    public final int getBottom() {
        return this.lowerDeltaX;
    }

    public final int getAbsoluteX() {
        return this.x;
    }

    public final int getAbsoluteY() {
        return this.y;
    }

    public final int getExtentX() {
        return this.width;
    }

    public final int getExtentY() {
        return this.height;
    }

    /** Width when horizontal is true, else height, in pixels. */
    public final int getExtentPixels(boolean horizontal) {
        return horizontal ? this.width : this.height;
    }

    /**
     * The anchor as SeriesStats and BoundsCalculator read it: upper-left column, its offset,
     * upper-left row, its offset, lower-right column, its offset, lower-right row, its offset,
     * then the width and height in pixels.
     */
    public final double[] getAnchorCells() {
        return new double[] { this.upperLeftColumn, this.upperDeltaX, this.upperLeftRow, this.upperDeltaY,
                this.lowerRightColumn, this.lowerDeltaX, this.lowerRightRow, this.lowerDeltaY, this.width, this.height };
    }

    /**
     * Writes the shape as an image into the stream: a picture writes its stored image as it is
     * (options pick no other format here); a shape with no stored image writes nothing.
     */
    public void draw(app.io.AbstractByteStream stream, ConverterOptions options) {
        byte[] data = this instanceof SegmentReader ? ((SegmentReader) this).getBytes() : null;
        if (data == null || stream == null) {
            return;
        }
        for (int i = 0; i < data.length; i++) {
            stream.writeSingle(data[i]);
        }
    }

    /** Brings the layout section in line with the anchor before the anchor is read (BoundsCalculator). */
    public final void refresh() {
        updateAnchor(this.mode);
    }

    public final Bounds getRenderBounds() {
        return new Bounds(this.x, this.y, this.width, this.height);
    }

    public final double getRotation() {
        return this.rotation;
    }

    /** The rotation brought into [0, 360). */
    public final double getNormalizedAngle() {
        double angle = this.rotation % 360.0;
        return angle < 0.0 ? angle + 360.0 : angle;
    }

    /** Flipped horizontally. */
    public final boolean isFilled() {
        return this.flipH;
    }

    /** Flipped vertically. */
    public final boolean isDrawable() {
        return this.flipV;
    }

    /** An in-cell drop-down (type 20, DropDownShape), written from ChunkWriter's 90-byte template. */
    public final boolean isCallout() {
        return this.getShapeType() == 20;
    }

    /**
     * A drop-down placed and sized by Excel itself (type 20, the in-cell arrow of a filter or list
     * validation), not by the user: it does not widen the sheet's used range (Worksheet).
     */
    public final boolean hasAutoSize() {
        return this.getShapeType() == 20;
    }

    public final boolean isGroupMember() {
        return this.anchor != null;
    }

    public final boolean isGrouped() {
        return this.anchor != null;
    }

    public final GroupShape getParentGroup() {
        return (GroupShape) this.anchor;
    }

    public final boolean isGroupRoot() {
        return this instanceof GroupShape;
    }

    public final boolean isGroup() {
        return this instanceof GroupShape;
    }

    public final boolean isInChart() {
        return this.owner != null && this.owner.owner instanceof LayoutSystem;
    }

    /** The selection (type 19 shape) on the same list whose area holds this shape, if any. */
    public SelectionRecord findContainingChild() {
        if (this.owner == null) {
            return null;
        }
        Iterator it = this.owner.iterator();
        while (it.hasNext()) {
            Object shape = it.next();
            if (shape != this && shape instanceof SelectionRecord && ((SelectionRecord) shape).collectIntersecting().contains(this)) {
                return (SelectionRecord) shape;
            }
        }
        return null;
    }

    /** Size of the shape's drawing records: its properties plus the 8-byte container header. */
    public final int getHeight() {
        return this.builder.computeSize() + 8;
    }

    public final boolean needsTextFrame() {
        return this.textFrame != null;
    }

    /**
     * The shape's properties (its 3-D scene among them: getLayer().getCacheKey()), made on first
     * use as CellState does for group members.
     */
    public final CellState getLayer() {
        if (this.props == null) {
            this.props = new CellState(this.owner.sheet.host, this);
        }
        return this.props;
    }

    /** The shape's fill state (props.rowState), null while the shape has no properties. */
    public final ShapeStateHolder getStyleBlock() {
        return this.props == null ? null : this.props.rowState;
    }

    public final WorkbookVersion getLayout() {
        return this.layout;
    }

    public final RichTextBody getTextFrame() {
        return this.textFrame;
    }

    public final HyperlinkInfo getTextRun() {
        return this.hyperlinkInfo;
    }

    /** The shape name (property 896). */
    public final String getDefaultName() {
        return this.builder.getFirstSection().getString(896);
    }

    public final String getTitle() {
        return this.builder == null ? null : this.getDefaultName();
    }

    /** Hidden flag: bit 1 of property 959. */
    public final boolean isHidden() {
        return this.builder.getFirstSection().getFlag(959, 1, false);
    }

    /**
     * The shape is drawn by the sheet's legacy (VML) drawing rather than by DrawingML: a form
     * control (7 button, 11 check box, 12 option button, 14 label, 15 dialog, 16 spinner, 17 scroll
     * bar, 18 list box, 19 group box, 20 drop-down), an OLE object (24) or a note (25). DrawingWriter
     * leaves these out of the drawing part but for OLE objects, which it keeps as placeholders.
     */
    public final boolean isDrawnEmpty() {
        switch (this.getShapeType()) {
            case 7:
            case 11:
            case 12:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 24:
            case 25:
                return true;
            default:
                return false;
        }
    }

    /** The shape's properties name a picture (property 16644, the blip id, is set): its OBJ record may be a picture's. */
    public final boolean hasImage() {
        return this.builder != null && this.builder.getFirstSection().getInt(16644, 0) != 0;
    }

    public byte[] getRawData() {
        return this.rawData;
    }

    public void setRawData(byte[] rawData) {
        this.rawData = rawData;
    }

    public void dispose(byte[] data) {
        this.rawData = data;
    }

    /**
     * The cells a control's formula names (its linked cell, a list's fill range or a picture's
     * source range; raw formula tokens), resolved on the shape's sheet: the block of its first
     * reference; null when the tokens are missing or are not plain references.
     */
    public final AreaEval parseContent(byte[] tokens) {
        if (tokens == null || tokens.length == 0 || this.owner == null || this.owner.sheet == null) {
            return null;
        }
        int sheetIndex = this.owner.cell == null ? -1 : this.owner.cell.index;
        Reference2[] refs = formula.BorderPainter.readRefs(3, null, tokens, tokens.length, this.owner.sheet, sheetIndex);
        return refs == null ? null : formula.BorderPainter.resolveArea(this.owner.sheet, refs[0], sheetIndex);
    }

    /** The linked cell whose value drives the control (the first cell of getRawData's reference); null when none. */
    public final CellRange getFirstPicture() {
        AreaEval linked = parseContent(getRawData());
        return linked == null ? null : linked.select(0);
    }

    /** The OBJ record's object id (ftCmo id). */
    public int objectId;
    /** The linked cell's (or the macro's) formula as parsed tokens; null while unset. */
    public byte[] linkedFormula;
    /** Sub-records kept from the source OBJ record, written back after the known ones. */
    public final ObjectData objectData = new ObjectData();
    /** Drawn flat (no 3-D shading): the form controls' fNo3d flag. */
    public boolean locked;
    /** A connector's rule (FConnectorRule): the connected shapes' list indexes and sites; null when not connected. */
    public CellSpan bounds;
    /**
     * The shape takes its formats from a template shape (its master): it gets line properties
     * only when the template defines a line, and no compressed shape description.
     */
    public boolean usesTemplate;
    /** The template's formats (its line in colState); null when none. */
    public CellState templateFormat;
    /** A custom-geometry (shape type 0) path source; null for a preset shape. */
    public AeadCipher fill;

    public static final class ObjectData {
        public byte[] extraBytes;
    }

    public final boolean isFlippedHorizontally() {
        return this.flipH;
    }

    public final boolean isFlippedVertically() {
        return this.flipV;
    }

    /** The drawing shape type (the FSP record's instance, msospt). */
    public int getRecordType() {
        return this.builder.metaInfo.primary;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public final boolean hasTextBox() {
        return this.needsTextFrame();
    }

    /** Size of the shape's drawing records (getHeight()). */
    public final int getRecordSize() {
        return this.getHeight();
    }

    /** The workbook uses themes, so the shape's style (layout: lnRef/fillRef/effectRef/fontRef) applies. */
    public final boolean isThemed() {
        return this.owner != null && this.owner.sheet.host.usesThemes();
    }

    /** Copies the cell anchor into the layout section (placement mode 0 free, 1 move, 2 move and size). */
    public final void updateAnchor(int mode) {
        LayoutState layout = this.builder.getIfdSection();
        layout.mode = mode;
        layout.firstColumn = this.upperLeftColumn;
        layout.firstRow = this.upperLeftRow;
        layout.lastColumn = this.lowerRightColumn;
        layout.lastRow = this.lowerRightRow;
    }

    /** The layout section places the shape by absolute edges (fixed placement). */
    public final boolean hasAbsoluteAnchor() {
        return this.builder.getIfdSection().fixed;
    }

    /** Copies the absolute position and size into the layout section's edges. */
    public final void updateAbsoluteAnchor() {
        LayoutState layout = this.builder.getIfdSection();
        layout.absoluteLeft = this.x;
        layout.absoluteTop = this.y;
        layout.absoluteRight = this.x + this.width;
        layout.absoluteBottom = this.y + this.height;
    }

    /** {column, pixel offset in it} of the left edge. */
    public final double[] getLeftOffset() {
        return app.chart3.AxisLayout.computeRangeOffset(this, 0, 0.0, this.x);
    }

    /** {column, pixel offset in it} of the right edge. */
    public final double[] getRightOffset() {
        return app.chart3.AxisLayout.computeRangeOffset(this, 0, 0.0, this.x + this.width);
    }

    /** {row, pixel offset in it} of the top edge. */
    public final double[] getTopOffset() {
        return app.chart3.AxisLayout.locateCharOffset(this, 0, 0.0, this.y);
    }

    /** {row, pixel offset in it} of the bottom edge. */
    public final double[] getBottomOffset() {
        return app.chart3.AxisLayout.locateCharOffset(this, 0, 0.0, this.y + this.height);
    }

    /** The shape's effects (glow, shadow): its properties' text state, made on first use. */
    public final ObjectState getTextStyle() {
        return getLayer().ensureText();
    }

    /** The shape's text body (= getTextFrame()). */
    public final RichTextBody getTextBody() {
        return this.textFrame;
    }

    /**
     * The text orientation of the text frame (TextBodyProperties.getTopMode: 0 clockwise, 1 counter-
     * clockwise, 2 no rotation, 3 top to bottom); 2 when the shape has no text frame.
     */
    public final int getVerticalAlign() {
        return this.textFrame == null ? 2 : this.textFrame.getStyleTracker().getTopMode();
    }
}
