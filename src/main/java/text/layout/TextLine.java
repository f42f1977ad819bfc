/*
 * One laid-out line: its text, its style, and the offset at which the builder stacked it. Its
 * methods compute vertical metrics and the line's position on both axes. Metrics come from the
 * builder's Paint font metrics, falling back to the font's own values when those are missing.
 * Placement depends on the style's vertical, reversed and align settings.
 */
package text.layout;

import metrics.ImageMetrics;

import android.graphics.Paint;

import app.geometry.SizedFont;
import app.geometry.TextRenderer;

public final class TextLine {
    public final String text;
    public final SizedFont textStyle;
    public Paint paint;
    public StaticLayoutBuilder layout;
    public float offset;

    /**
     * visiblePosition is the builder's usedWidth before this line was added; the Paint is shared
     * with the builder.
     */
    public TextLine(StaticLayoutBuilder staticLayout, float visiblePosition, String text2, SizedFont style) {
        this.layout = staticLayout;
        this.offset = visiblePosition;
        this.text = text2;
        this.textStyle = style;
        this.paint = staticLayout.measurePaint;
    }

    /**
     * A null fontMetrics makes the access throw, and the catch scales font units instead: ascent
     * 1800 at textScale 12 gives 1800 * 12 / 2048 ≈ 10.55. Font-metric ascent is negative above
     * the baseline, so abs turns it into a height.
     */
    public final float ascent() {
        float pos;
        try {
            pos = Math.abs(this.layout.fontMetrics.ascent);
        } catch (Exception e) {
            // fall back to the font's own metrics, given in 2048 units
            pos = (((float) this.textStyle.fontInfo.ascent(this.textStyle.flags())) * this.textStyle.textScale()) / 2048;
        }
        return pos;
    }

    /**
     * Same scheme as ascent, using descent; abs keeps the value positive.
     */
    public final float descent() {
        float pos;
        try {
            pos = Math.abs(this.layout.fontMetrics.descent);
        } catch (Exception e) {
            pos = (((float) this.textStyle.fontInfo.descent(this.textStyle.flags())) * this.textStyle.textScale()) / 2048;
        }
        return pos;
    }

    /**
     * Unlike ascent and descent there is no fallback: missing font metrics end in a
     * NullPointerException.
     */
    public final float leading() {
        try {
            return Math.abs(this.layout.fontMetrics.leading);
        } catch (Exception e) {
            throw null;
        }
    }

    /**
     * For vertical styles, this gives the position across the line from align: 0 and unknown
     * values use extraSpacing, 1 centres within maxWidth, and 2 aligns to the far end minus
     * extraSpacing; for example, maxWidth 100 and width 60 centre at 20. Otherwise it is the
     * offset plus ascent.
     */
    public final float baseline() {
        if (this.layout.style.isVertical()) {
            float w = this.layout.maxWidth;
            // Only positive infinity, an unbounded width, is treated as 0, so the arithmetic stays
            // finite.
            if (Float.isInfinite(w) && w > 0.0f) {
                w = 0.0f;
            }
            switch (this.layout.style.align) {
                case 0:
                default:
                    return extraSpacing();
                case 1:
                    return (w - measureWidth()) / 2.0f;
                case 2:
                    return (w - measureWidth()) - extraSpacing();
            }
        } else {
            return ascent() + this.offset;
        }
    }

    /**
     * Position along the text direction. Vertical: reversed counts back from maxHeight by offset
     * and ascent; otherwise it is offset plus leading and descent. Horizontal: align 1 centres the
     * width in maxHeight, while 0 and 2 sit at opposite ends with half of extraSpacing as margin,
     * and reversed swaps them. Example: maxHeight 200, width 120, align 1 gives 40.
     */
    public final float top() {
        float h = this.layout.maxHeight;
        if (Float.isInfinite(h) && h > 0.0f) {
            h = 0.0f;
        }
        if (this.layout.style.isVertical()) {
            return this.layout.style.isReversed() ? (h - this.offset) - ascent() : (this.offset + leading()) + descent();
        }
        switch (this.layout.style.align) {
            case 0:
            default:
                return this.layout.style.isReversed() ? (h - measureWidth()) - (extraSpacing() / 2.0f) : extraSpacing() / 2.0f;
            case 1:
                return (h - measureWidth()) / 2.0f;
            case 2:
                return !this.layout.style.isReversed() ? (h - measureWidth()) - (extraSpacing() / 2.0f) : extraSpacing() / 2.0f;
        }
    }

    /**
     * Measures the whole line with the shared paint and no font data, at the style's point size
     * divided by TextRenderer.UNIT_SCALES[3].
     */
    public final float measureWidth() {
        return ImageMetrics.measureText(this.paint, null, this.text, this.textStyle.font.family, this.textStyle.font.pointSize / TextRenderer.UNIT_SCALES[3], this.textStyle.flags());
    }

    /**
     * Padding beyond the plain width: 2.8% of the width plus 0.463 times the line height, or 0
     * with noPadding or skipScaling. Example: width 100 and line height 20 give 102.8 + 9.26 - 100
     * = 12.06.
     */
    public final float extraSpacing() {
        float width = measureWidth();
        return (!this.layout.style.noPadding && !this.layout.skipScaling ? (width * 1.028f) + (this.layout.font.lineHeight() * 0.463f) : width) - width;
    }
}
