/*
 * Supplies LayoutItem's measuring hooks: sizes come from BorderPainter, and glyph and text widths
 * come from the font. baseWidth first asks ChartDrawUtils.lookupWidth for a width stored under the
 * run font's family and name.
 */
package app.render;

import a3.ChartDrawUtils;
import f.BorderPainter;
import pdf.FontData;

public class TextWidthCalculator2 extends LayoutItem
{

    public TextWidthCalculator2(boolean wrap, boolean[] autoShrink, float maxWidth, float lineSpacing, LayoutNode paragraphStyle, float paraIndentScale, double[] tabPositions)
    {
        super(wrap, autoShrink, maxWidth, lineSpacing, paragraphStyle, paraIndentScale, tabPositions);
    }

    @Override
    public float measureSize(double value, float fontSize)
    {
        return BorderPainter.scaleValue(value, fontSize);
    }

    @Override
    public final float measureSpan(FontData font, int glyphIndex, float fontSize) {
        return font.charWidth(glyphIndex, fontSize);
    }

    @Override
    public float baseWidth(FontData font, RichTextRun run)
    {
        String nd = run.font.getName();
        float width = ChartDrawUtils.lookupWidth(run.font.family, nd);
        // A lookup result above -1 counts as found; -1 or lower falls back to the inherited base
        // width.
        if (width > -0x01) {
            return width;
        } else {
            return super.baseWidth(font, run);
        }
    }

    @Override
    public final float measureText(FontData font, String text, float fontSize) {
        return font.measureText(text, fontSize);
    }
}
