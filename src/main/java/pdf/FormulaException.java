package pdf;

import app.brush.AffineMatrix;
import app.geometry.Bounds;
import app.geometry.Fill;
import app.geometry.FloatPoint;
import app.geometry.Size;
import app.render.Color2;

/**
 * The drawing state of a metafile being read: its window, mapping, colors, modes and the pen,
 * brush and font selected, with the transform from the window to the writer's viewport.
 */
public final class FormulaException {
    public final ContentWriter writer;
    public Bounds window = new Bounds(0F, 0F, 1024F, 1024F);
    public int mapMode = 1;
    /** The window extent used until one is set. */
    public Size mapExtent = new Size(1024F, 1024F);
    public boolean hasWindowExtent;
    public float scaleX = 1F;
    public float scaleY = 1F;
    public AffineMatrix matrix = new AffineMatrix();
    /** 1 transparent, 2 opaque. */
    public int backgroundMode = 2;
    public Color2 backgroundColor = Color2.white();
    /** The color text backgrounds are filled with, null when they are left transparent. */
    public Color2 background = Color2.white();
    public Color2 textColor = Color2.black();
    public int rasterOperation = 13;
    public int fillMode = 1;
    public int charSpacing;
    public int textAlign;
    public long[] charWidths;
    public FontSettings font = new FontSettings();
    public OperatorParser brush = new OperatorParser();
    public ContentMarker pen = new ContentMarker();

    public FormulaException(ContentWriter writer) {
        this.writer = writer;
    }

    /** A copy to continue with after the state is saved. */
    public FormulaException duplicate() {
        FormulaException copy = new FormulaException(this.writer);
        copy.window = new Bounds(this.window.x, this.window.y, this.window.width, this.window.height);
        copy.mapMode = this.mapMode;
        copy.mapExtent = this.mapExtent;
        copy.hasWindowExtent = this.hasWindowExtent;
        copy.scaleX = this.scaleX;
        copy.scaleY = this.scaleY;
        copy.matrix = this.matrix.copy();
        copy.backgroundMode = this.backgroundMode;
        copy.backgroundColor = this.backgroundColor;
        copy.background = this.background;
        copy.textColor = this.textColor;
        copy.rasterOperation = this.rasterOperation;
        copy.fillMode = this.fillMode;
        copy.charSpacing = this.charSpacing;
        copy.textAlign = this.textAlign;
        copy.charWidths = this.charWidths;
        copy.font = this.font;
        copy.brush = this.brush;
        copy.pen = this.pen;
        return copy;
    }

    public void updateBackground() {
        this.background = this.backgroundMode == 1 ? null : this.backgroundColor;
    }

    /** Sets the window extent. */
    public void setExtent(Size extent) {
        this.window.width = extent.width;
        this.window.height = extent.height;
        this.hasWindowExtent = true;
    }

    /**
     * Maps the window onto the writer's viewport: the window extent (or, until one is set, the
     * mapping's extent) spans the viewport; the isotropic mode (7) keeps both scales equal.
     */
    public void updateTransform() {
        Bounds viewport = this.writer.bounds;
        float width = this.hasWindowExtent ? this.window.width : this.mapExtent.width;
        float height = this.hasWindowExtent ? this.window.height : this.mapExtent.height;
        this.scaleX = width == 0F ? 1F : viewport.width / width;
        this.scaleY = height == 0F ? 1F : viewport.height / height;
        if (this.mapMode == 7) {
            float scale = Math.min(Math.abs(this.scaleX), Math.abs(this.scaleY));
            this.scaleX = Math.signum(this.scaleX) * scale;
            this.scaleY = Math.signum(this.scaleY) * scale;
        }
        this.matrix = new AffineMatrix(this.scaleX, 0F, 0F, this.scaleY,
                viewport.x - this.window.x * this.scaleX, viewport.y - this.window.y * this.scaleY);
    }

    public AffineMatrix transform() {
        return this.matrix;
    }

    /** The selected font at its height mapped to the viewport; style bits 1 bold, 2 italic, 4 underline, 8 strikeout. */
    public FontSpec fontSpec() {
        int style = (this.font.bold ? 1 : 0) | (this.font.italic ? 2 : 0) | (this.font.underline ? 4 : 0) | (this.font.strikeOut ? 8 : 0);
        return FontSpec.obtain(Math.abs(this.font.size * this.scaleY), style, this.font.fontName);
    }

    /** The selected pen, or null when it draws nothing (hidden or PS_NULL, style 5). */
    public Paint2 getPen() {
        if (!this.pen.visible || (this.pen.style & 15) == 5) {
            return null;
        }
        Paint2 paint = new Paint2(this.pen.color, this.pen.width);
        paint.setDashStyle(this.pen.style & 15);
        return paint;
    }

    /**
     * The transform of text drawn at origin[0]; the origin moves to the top left of the text box
     * by the text alignment (TA_RIGHT 2, TA_CENTER 6, TA_BOTTOM 8, TA_BASELINE 24).
     */
    public AffineMatrix computeTransform(FloatPoint[] origin, Size size, FontSpec font) {
        float x = origin[0].xCoord;
        float y = origin[0].yCoord;
        int horizontal = this.textAlign & 6;
        if (horizontal == 6) {
            x -= size.width / 2F;
        } else if (horizontal == 2) {
            x -= size.width;
        }
        int vertical = this.textAlign & 24;
        if (vertical == 24) {
            y -= font.ascent;
        } else if (vertical == 8) {
            y -= size.height;
        }
        origin[0] = new FloatPoint(x, y);
        return this.transform().copy();
    }

    /** The fill of the selected brush, or null for a hollow one. */
    public Fill currentShape() {
        return this.brush.createFill(this.transform());
    }

    /** The colour behind text (the background colour), null when the mode is transparent. */
    public Color2 fillColor() {
        return this.backgroundMode == 1 ? null : this.backgroundColor;
    }

    /** Selects the pen, brush or font stored at the index of the writer's object table. */
    public void selectObject(long index) {
        Object object = this.writer.commands.get(index);
        if (object instanceof FontSettings) {
            this.font = (FontSettings) object;
        } else if (object instanceof OperatorParser) {
            this.brush = (OperatorParser) object;
        } else if (object instanceof ContentMarker) {
            this.pen = (ContentMarker) object;
        }
    }
}
