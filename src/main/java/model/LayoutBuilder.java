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
    /** Device resolution factor of the measured text (1: sizes are taken at the layout's dpi). */
    public static float dpiScale = 1.0F;
    /** Height factor of subscript and superscript text (as ChartElementFrame draws it, 0.7 of the size). */
    public static float scriptScale = 0.7F;

    /**
     * Splits each label (RichTextRun) whose font cannot draw all of its text into the pieces its font
     * draws and the pieces it does not, keeping order and font, so that a fallback font is then
     * chosen for the undrawable pieces only (LabelUtil.resolveLabels).
     */
    public static void normalize(ArrayList labels) {
        app.render.FontCatalog catalog = app.render.FontCatalog.getInstance();
        for (int i = 0; i < labels.size(); i++) {
            app.render.RichTextRun label = (app.render.RichTextRun) labels.get(i);
            String text = label.text;
            if (label.font == null || text == null || text.length() == 0
                    || catalog.hasGlyphs(label.font.getName(), label.font.getStyle(), text, false)) {
                continue;
            }
            ArrayList pieces = new ArrayList();
            int start = 0;
            Boolean drawn = null;
            for (int j = 0; j < text.length(); ) {
                int n = Character.charCount(text.codePointAt(j));
                boolean d = catalog.hasGlyphs(label.font.getName(), label.font.getStyle(), text.substring(j, j + n), false);
                if (drawn != null && d != drawn.booleanValue()) {
                    pieces.add(text.substring(start, j));
                    start = j;
                }
                drawn = Boolean.valueOf(d);
                j += n;
            }
            pieces.add(text.substring(start));
            if (pieces.size() < 2) {
                continue;
            }
            labels.remove(i);
            int offset = label.offset;
            for (int k = 0; k < pieces.size(); k++) {
                app.render.RichTextRun piece = new app.render.RichTextRun();
                piece.text = (String) pieces.get(k);
                piece.font = label.font;
                piece.offset = offset;
                piece.defaultSize = label.defaultSize;
                offset += piece.text.length();
                labels.add(i + k, piece);
            }
            i += pieces.size() - 1;
        }
    }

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
