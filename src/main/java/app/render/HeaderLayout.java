package app.render;

import app.geometry.FloatPoint;
import app.geometry.Size;
import java.util.ArrayList;
import pdf.PathVisitor;
import pdf.ShapeNode;

/**
 * The layout state of one page header or footer section (TableLayout.layoutHeaderFooter, filled by
 * TextLayout and its code handlers): the lines of text boxes, the box they are placed in and the
 * shape they are drawn into. The box is width x height points; horizontal is the section's
 * alignment (1 centre, 7 left, 8 right), vertical where the block sits (0 at the bottom of the
 * box, a header's 9 at its top).
 */
public final class HeaderLayout {
    public final Paragraph paragraph;
    public final DataSeries measureSeries;
    public final PrintSetup setup;
    /** The renderer the text is measured for; its font fallback picks fonts for missing glyphs. */
    public final PathVisitor document;
    public final int horizontal;
    /** The alignment as TextLayout reads it (its left / right indent for 1, 7, 8). */
    public final int kind;
    public final int vertical;
    /** left / top of the box and its width (right) / height (bottom), in points. */
    public final Bounds2 bounds;
    /** The width lines wrap at and the height of the box. */
    public final Size area;
    /** LineLayout, the last one being filled; there is always one. */
    public ArrayList lines;
    /** The widest line and the lines' total height (measure()). */
    public FloatPoint size;
    /** The extent after the last box added (computeExtent()). */
    public FloatPoint extent;
    /** The font size factor of the text: the print scale (PrintSetup.scale percent). */
    public float lineSpacing;
    /** x / y scale of the boxes (TextGlyphRun.scaleFactors: [1] scales the line height). */
    public double[] metrics;
    public ShapeNode shape;

    public HeaderLayout(Paragraph paragraph, DataSeries measure, PrintSetup setup, int horizontal, int vertical, double width,
            double height, PathVisitor document) {
        this.paragraph = paragraph;
        this.measureSeries = measure;
        this.setup = setup;
        this.document = document;
        this.horizontal = horizontal;
        // kind starts as the same alignment code as horizontal.
        this.kind = horizontal;
        this.vertical = vertical;
        this.bounds = new Bounds2();
        // Rounded to whole points: a width of 100.6 gives right = 101, while area keeps the
        // unrounded value.
        this.bounds.right = (int) Math.round(width);
        this.bounds.bottom = (int) Math.round(height);
        this.area = new Size((float) width, (float) height);
        // The percent scale becomes a factor: 80 gives 0.8. A null setup or a scale of 0 or less
        // gives 1.
        float scale = setup != null && setup.scale > 0 ? setup.scale / 100.0f : 1.0f;
        this.lineSpacing = scale;
        // x and y scale by the same factor, and [1] also scales the line height.
        this.metrics = new double[] {scale, scale};
        this.lines = new ArrayList();
        // Starts with one empty line so that there is always a line to fill.
        this.lines.add(new LineLayout());
        this.shape = new ShapeNode();
        // Measured here so that size and extent are set before any box is added.
        this.size = measure();
        // extent is the same FloatPoint object as size until computeExtent replaces size.
        this.extent = this.size;
    }

    /** The widest line's width and the sum of the lines' heights (ascent + descent). */
    public final FloatPoint measure() {
        float width = 0.0f;
        float height = 0.0f;
        for (Object o : this.lines) {
            LineLayout line = (LineLayout) o;
            width = Math.max(width, line.totalWidth);
            height += line.maxAscent + line.maxDescent;
        }
        return new FloatPoint(width, height);
    }

    /** The block's extent as it stands; kept in size as well, which placement reads. */
    public final FloatPoint computeExtent() {
        // Replaces size with a new measurement; extent is left as it was.
        this.size = measure();
        return this.size;
    }
}
