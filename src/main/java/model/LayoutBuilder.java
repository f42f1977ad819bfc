package model;

import app.render.LayoutNode;
import java.util.ArrayList;
import pdf.DefaultDpi;
import pdf.ShapeNode;

/**
 * Base of the text-box layouts: the paragraph's runs (node.groups) are broken into lines (items),
 * measured, then placed within the box. Sizes come in device units and are turned into points as
 * size / dpi * 72. The horizontal layouts (AxisLayout, LineLayoutBuilder) and the vertical one
 * (ParagraphLayout) fill in the steps.
 */
public abstract class LayoutBuilder {
    public static float dpi = DefaultDpi.getDefaultDpi();
    /** Size factor for bold or italic text (1: the styled font is drawn at the cell's size). */
    public static float styleScale = 1.0F;

    public LayoutNode node;
    /** The laid-out lines (TextMeasurer2), first to last. */
    public ArrayList items = new ArrayList();
    public float width;
    /** The summed line thickness across the text direction (after computeSize). */
    public float spacing;
    public float extent;
    /** The font-size scale the runs are measured with. */
    public float scale;
    public double[] factors;
    /** The longest line along the text direction (after computeSize) or the stretched extent. */
    public float total;
    /** Line alignment: 3 and 6 spread a line's entries over the extent, 7 and 8 the edges. */
    public int alignment;
    /** Placement of the lines across the box: 3 and 6 distribute them. */
    public int placement;
    public boolean[] fixFlags;
    public float filledWidth;
    public boolean expanded;

    public LayoutBuilder(LayoutNode node, float width, float extent, float scale, double[] factors) {
        this.node = node;
        this.width = width;
        this.extent = extent;
        this.scale = scale;
        this.factors = factors;
    }

    /** Trailing-space trimming before the runs are broken into lines; none by default. */
    public void trimTrailing(LayoutNode node) {
    }

    public abstract void fillRows(double[] factors);

    public abstract void computeSize();

    public abstract void layoutItems(LayoutNode node);

    public abstract void layoutLine(ShapeNode shape);

    /** Breaks the runs into lines, measures them and places them in the box. */
    public void prepare() {
        trimTrailing(this.node);
        fillRows(this.factors);
        computeSize();
        layoutItems(this.node);
    }
}
