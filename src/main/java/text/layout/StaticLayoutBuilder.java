/*
 * Breaks a string into TextLine objects, one per call, within size limits. nextLine splits the
 * text at the shared line separator into segments. buildLine measures characters of the current
 * segment until they no longer fit, backs up to a whitespace boundary, and returns that piece.
 * Position is kept in lineStart, segmentStart and segmentLength, and line heights add up in
 * usedWidth until the limit makes it return null. buildLine needs a segment set up by nextLine
 * first.
 */
package text.layout;

import android.graphics.Paint;

import app.chart3.DateUtils;

import app.geometry.SizedFont;
import app.geometry.TextOptions;
import app.geometry.TextRenderer;

import app.graphics.UnsupportedGraphics2D;

import app.render.FontCatalog;

import metrics.ImageMetrics;

import app.chart.render.GlyphIndexUtils;

import typeface.FontCache;

import pdf.FontData;

import geom.AffineTransform;

import app.geometry.Image;


import java.awt.font.TextAttribute;
import java.text.AttributedString;

public final class StaticLayoutBuilder implements Cloneable {
    /**
     * A quarter-turn rotation: toDegrees of pi/2 gives 90.
     */
    public static final AffineTransform rotationMatrix = new AffineTransform();
    public static String lineSeparator;
    public final float spaceWidth;
    public final float maxHeight;
    public final float maxWidth;
    public final String text;
    public final TextOptions style;
    public final SizedFont font;
    public Paint.FontMetricsInt fontMetrics;
    public Paint measurePaint;
    public UnsupportedGraphics2D lineBreaker;
    public FontData fontLoader;
    public boolean skipScaling = false;
    public int lineCount = 0;
    public int lineStart;
    public int segmentStart;
    public int segmentLength;
    public AttributedText attributedText;
    /**
     * Running total of stacked line heights; each new line's offset is taken from it.
     */
    public float usedWidth;

    static {
        rotationMatrix.matrix.setRotate((float) Math.toDegrees(1.5707963267948966d));
        if (DateUtils.lineSeparator == null) {
            DateUtils.lineSeparator = System.getProperty("line.separator");
        }
        lineSeparator = DateUtils.lineSeparator;
        // a missing separator, or one that ends in '\n', becomes a plain "\n"
        if (lineSeparator == null || lineSeparator.length() == 0 || lineSeparator.charAt(lineSeparator.length() - 1) == '\n') {
            // For a \r\n separator this gives \n, so text split on lone \n still breaks; a lone \r
            // separator would be kept as is.
            lineSeparator = "\n";
        }
    }

    public StaticLayoutBuilder(String text, SizedFont font, TextOptions style, float maxHeight, float maxWidth, UnsupportedGraphics2D lineBreaker) {
        this(text, font, style, maxHeight, maxWidth, lineBreaker, false);
    }

    public StaticLayoutBuilder(String text, SizedFont font, TextOptions style, float maxHeight, float maxWidth, UnsupportedGraphics2D lineBreaker, boolean skipScaling) {
        float spaceWidth2;
        // A null style becomes default TextOptions and null text becomes an empty string.
        this.style = style == null ? new TextOptions() : style;
        this.font = font;
        this.text = text == null ? "" : text;
        if (this.style.noPadding) {
            spaceWidth2 = 0.0f;
        } else {
            float x = font.lineHeight();
            // Example: a line height of 20 gives 20 * 571 / 2048 ≈ 5.58.
            spaceWidth2 = x * 571 / 2048;
        }
        this.spaceWidth = spaceWidth2;
        this.maxHeight = maxHeight;
        this.maxWidth = maxWidth;
        if (lineBreaker == null) {
            // With no lineBreaker, a graphics context from a 1 by 1 image is used.
            lineBreaker = new Image(1, 1, 1).createGraphics();
        }
        // Failures are ignored. fontMetrics then stays null, and TextLine's ascent and descent
        // fall back to font info.
        try {
            Paint paint3 = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.measurePaint = paint3;
            FontCache.apply(paint3, font.font.family, font.font.pointSize, font.font.style);
            this.fontMetrics = this.measurePaint.getFontMetricsInt();
        } catch (Exception e) {
        }
        try {
            // fontLoader stays null if the lookup fails.
            this.fontLoader = FontCatalog.getInstance().lookupFont(this.font.flags(), this.font.font.family);
        } catch (Exception e2) {
        }
        this.lineBreaker = lineBreaker;
        this.skipScaling = skipScaling;
    }

    /**
     * Returns the next line of the current segment while any of it remains. Otherwise it moves
     * lineStart past the segment and starts the next one, or returns null at the end of the text.
     * With style flag 4096 each segment is built as one unmeasured line.
     */
    public final TextLine nextLine() {
        if (this.segmentStart < this.segmentLength && (this.style.flags & 4096) == 0) {
            return buildLine();
        }
        this.lineStart += this.segmentLength;
        if (this.lineStart >= this.text.length()) {
            return null;
        }
        int end = this.text.indexOf(lineSeparator, this.lineStart);
        // The segment includes its trailing separator. Example: text ab\ncd with lineStart 0 and
        // separator \n: end is 2, the segment is ab\n of length 3, and the next segment starts at
        // 3 with cd.
        String substring = (end < 0 ? this.text.substring(this.lineStart) : this.text.substring(this.lineStart, (end - this.lineStart) + this.lineStart + lineSeparator.length())).toString();
        this.segmentLength = substring.length();
        this.segmentStart = 0;
        AttributedString stringToCorrect = new AttributedString(substring);
        stringToCorrect.addAttribute(TextAttribute.FONT, this.font.font);
        // Flag bit 4 adds underline and bit 8 adds strikethrough to the attributed copy.
        if ((this.font.flags() & 4) != 0) {
            stringToCorrect.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        }
        if ((this.font.flags() & 8) != 0) {
            stringToCorrect.addAttribute(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
        }
        this.attributedText = new AttributedText(substring, this.fontLoader, this.font);
        return buildLine();
    }

    public final TextLine buildLine() {
        int breaks;
        String lineText;
        // Once stacked lines reach the limit (maxWidth, or maxHeight when vertical), lineStart
        // moves forward by segmentStart and null is returned.
        if (this.usedWidth >= (!this.style.isVertical() ? this.maxWidth : this.maxHeight)) {
            this.lineStart += this.segmentStart;
            return null;
        }
        if (this.style == null || (this.style.flags & 4096) == 0) {
            AttributedText segment = this.attributedText;
            Paint measurePaint = this.measurePaint;
            int segmentStart = this.segmentStart;
            float limit = this.maxHeight;
            int lastCharIdx = this.segmentStart;
            // Grows the candidate from segmentStart one character at a time. It stops at the first
            // newline or the first prefix whose measured width exceeds maxHeight, and breaks is
            // that stopping index; for example, if hello w is too wide, breaks is 6.
            while (true) {
                if (lastCharIdx < segment.text.length()) {
                    if (segment.text.charAt(lastCharIdx) != '\n' && !(ImageMetrics.measureText(measurePaint, segment.font, segment.text.substring(segmentStart, lastCharIdx + 1), segment.style.font.family, segment.style.font.pointSize / TextRenderer.UNIT_SCALES[3], segment.style.flags()) > limit)) {
                        lastCharIdx++;
                    } else {
                        breaks = lastCharIdx;
                        break;
                    }
                } else {
                    breaks = segment.text.length();
                    break;
                }
            }
        } else {
            breaks = this.segmentLength;
        }
        // When the break lands on a newline, trailing characters that isWhitespaceAt accepts are
        // dropped from the line, and whitespace after the break is skipped. A segment with nothing
        // before its newline yields an empty-text line instead of null.
        if (this.lineStart + breaks < this.text.length() && this.text.charAt(this.lineStart + breaks) == '\n') {
            if (breaks < this.segmentLength) {
                int backtrackIdx;
                for (backtrackIdx = breaks; backtrackIdx >= this.segmentStart && GlyphIndexUtils.isWhitespaceAt(this.text, this.lineStart + backtrackIdx); backtrackIdx--) {
                    // step back over trailing whitespace
                }
                if (backtrackIdx > this.segmentStart) {
                    breaks = backtrackIdx + 1;
                }
            }
            if (breaks <= this.segmentStart) {
                lineText = "";
            } else {
                lineText = this.attributedText.text.substring(this.segmentStart, breaks);
            }
            this.segmentStart = breaks;
            while (this.segmentStart < this.segmentLength && GlyphIndexUtils.isWhitespaceAt(this.text, this.lineStart + this.segmentStart)) {
                this.segmentStart++;
            }
        } else {
            // Nothing fit, or the segment is empty, so there is no line.
            if (breaks <= 0) {
                return null;
            }
            // Example: for hello world with breaks 8, the scan stops at the space at 5, so the
            // line is hello plus its trailing space and the next line starts at w. A single word
            // with no whitespace is split where it overflowed.
            if (breaks < this.segmentLength) {
                int backtrackIdx2;
                for (backtrackIdx2 = breaks; backtrackIdx2 >= this.segmentStart && !GlyphIndexUtils.isWhitespaceAt(this.text, this.lineStart + backtrackIdx2); backtrackIdx2--) {
                    // step back to the last whitespace, so words are not split
                }
                if (backtrackIdx2 > this.segmentStart) {
                    breaks = backtrackIdx2 + 1;
                }
            }
            // Returns null when the break does not move past segmentStart, for example when one
            // character alone overflows mid-segment.
            if (breaks <= this.segmentStart) {
                return null;
            }
            String lineText2 = this.attributedText.text.substring(this.segmentStart, breaks);
            this.segmentStart = breaks;
            while (this.segmentStart < this.segmentLength && GlyphIndexUtils.isWhitespaceAt(this.text, this.lineStart + this.segmentStart)) {
                this.segmentStart++;
            }
            lineText = lineText2;
        }
        TextLine line2 = new TextLine(this, this.usedWidth, lineText, this.font);
        this.lineCount++;
        // Height is ascent plus descent, plus leading on the first line only, then scaled by
        // 1.08864 unless noPadding or skipScaling is set. Example: ascent 15, descent 5 and
        // leading 2 on the first line give 22 * 1.08864 ≈ 23.95.
        float lineHeight = line2.ascent() + line2.descent();
        if (this.lineCount == 1) {
            lineHeight += line2.leading();
        }
        float lineHeight2 = (this.style.noPadding || this.skipScaling) ? lineHeight : lineHeight * 1.08864f;
        if (this.style != null) {
            // With style flag 8192, a line other than the first that would push past maxWidth
            // yields null, and usedWidth is not changed.
            if ((this.style.flags & 8192) != 0 && this.usedWidth > 0.0f && this.usedWidth + lineHeight2 > this.maxWidth) {
                return null;
            }
        }
        this.usedWidth += lineHeight2;
        return line2;
    }
}
