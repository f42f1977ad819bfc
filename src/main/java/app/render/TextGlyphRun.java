/*
 * Measures one rich text run and later places it as a text fragment on a shape tree. The
 * constructor measures the run with a font sized from the run's point size and the given fontSize,
 * storing height in borderWidth, width in margin and ascent in padding; layout then emits the text
 * at the given origin.
 */
package app.render;

import app.geometry.FloatPoint;
import app.geometry.Size;
import app.paint.BorderPainter;
import pdf.DefaultDpi;
import pdf.FontSpec;
import pdf.FontData;
import pdf.ShapeNode;
import pdf.TextFragment;

public final class TextGlyphRun
extends BoxModel {
    public float fontSize;
    public double[] scaleFactors;
    public RichTextRun textRun;

    public TextGlyphRun(RichTextRun textRun, float fontSize, double[] scaleFactors) {
        this.fontSize = fontSize;
        this.scaleFactors = scaleFactors;
        this.textRun = textRun;
        Size size;
        // A lone newline is measured as "I" so it keeps a line height, then its text is emptied
        // and width set to 0, so it takes vertical space but no horizontal space.
        if ("\n".equals(textRun.text)) {
            RichTextRun current = this.textRun;
            current.text = "I";
            size = this.measure(current);
            this.textRun.text = "";
            size.width = 0.0f;
        } else {
            size = this.measure(textRun);
        }
        this.borderWidth = size.height;
        this.margin = size.width;
    }

    public final Size measure(RichTextRun run) {
        FontSpec fontContext = this.fontContextFor(run);
        // As a side effect, padding is set to the font ascent taken from a throwaway TextFragment.
        this.padding = new TextFragment(fontContext, Color2.defaultColor(), new FloatPoint(0.0f, 0.0f), run.text, run.font.isSubscript(), run.font.isSuperscript()).fontInfo.ascent;
        // Height is line height converted from device pixels to points and scaled; for example, a
        // line height of 20 at 96 DPI with scaleFactors[1] of 1 gives 15.
        return new Size(fontContext.fontData.measureWidth(run.text, fontContext.size),
                FontData.load(run.font.getName(), (float)run.font.getPointSize(), fontContext.styleFlags).lineHeight * 72.0f / DefaultDpi.getDefaultDpi() * (float)this.scaleFactors[1]);
    }

    public final FontSpec fontContextFor(RichTextRun run) {
        double pointSize = run.font.getPointSize();
        float fontSize = this.fontSize;
        float defaultScale = LabelUtil.scale;
        // The scaled size is clamped to at least 0.1 so a zero or negative size never reaches
        // FontSpec.
        return FontSpec.obtain(Math.max(0.1f, BorderPainter.scaleSize(pointSize, fontSize)), run.font.getStyle(), run.font.getName());
    }

    @Override
    public final void layout(ShapeNode[] shapeNodes, FloatPoint origin) {
        float x = origin.xCoord;
        float y = origin.yCoord;
        RichTextRun run = this.textRun;
        FontSpec fontContext = this.fontContextFor(run);
        // Empty runs, including a measured newline, add nothing to the tree.
        if (run.text.length() > 0) {
            // The colour is fully opaque, built from the font reference's red, green and the low
            // byte of its argb value.
            Color2 color = Color2.fromArgb(255, run.font.getReference().getRed() & 255, run.font.getReference().getGreen() & 255, (byte)(run.font.getReference().argb & 255) & 255);
            // Carriage returns are replaced by spaces, and the cleaned text is written back into
            // the run itself.
            String text = run.text = run.text.replace('\r', ' ');
            TextFragment textFragment = new TextFragment(fontContext, color, new FloatPoint(x, y), text, run.font.isSubscript(), run.font.isSuperscript());
            textFragment.anchor = run.font.getAxisType();
            shapeNodes[0].addChild(textFragment);
        }
    }
}
