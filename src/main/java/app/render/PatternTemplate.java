/*
 * Splits a format's text at '@' markers into literal segments, then fills the displayed value into
 * each gap to build the characters and span positions of a SpanBuffer. The constructor skips '['
 * tags, removes the quotes from quoted text, resolves '\' escapes and records each '_' or '*' pair
 * as a span tied to its segment and offset. format lets the base class try first; only a style-7
 * result is rebuilt here, with numbers going through formatNumber and all other values going
 * through formatText as text. writePos and argIndex are cursors kept on the instance and shared by
 * formatText and appendSegment.
 */
package app.render;

import app.util.StringUtils;
import app.util.ListUtil;
import java.util.ArrayList;
import java.util.List;

public final class PatternTemplate extends FormulaTokenHelper {
    /**
     * Sum of the non-null segment lengths; together with one value copy per gap, it sizes
     * formatText's buffer.
     */
    public int totalLength;
    /**
     * Holds one entry per '@' plus one; an entry is null when that stretch of literal text is
     * empty.
     */
    public char[][] segments;
    /**
     * For each span, the segment it sits in; the values never decrease because spans are recorded
     * in text order.
     */
    public int[] segmentIndexes;
    /**
     * For each span, its character offset within its own segment, because out is reset at every
     * '@'.
     */
    public int[] spanOffsets;
    /**
     * Codes from SpanBuffer.encodeSpan, parallel to segmentIndexes and spanOffsets; all three stay
     * null when the text has no '_' or '*' pair.
     */
    public int[] spanCodes;
    /**
     * Next span for appendSegment to place; formatText resets it.
     */
    public int argIndex;
    /**
     * Write position in formatText's output buffer.
     */
    public int writePos;
    /** The places of the '@' value markers in the literal text, or null without one. */
    public int[] positions;
    /** Fixed decimal places of the number the template shows: none, a number is placed in General format (formatNumber). */
    public final int decimals = 0;
    public PatternTemplate(
            final ColorTagParser parsedFormat,
            final String source) {
        super(parsedFormat);
        // A null source falls back to the parsed format's own text.
        final String content1 = source != null ? source : parsedFormat.text;
        final char[] content = content1.toCharArray();
        final List<String> segmentList = new ArrayList<>(3);
        final int arrayLength = content.length;
        final StringBuilder out = new StringBuilder(arrayLength);
        {
            List<Integer> offsetIndexes = null, offsets = null, codes = null;
            // Every character is either handled as a control character below or copied as literal
            // text; a backslash makes the next character literal, and a trailing backslash is
            // dropped.
            for (int index = 0; index < arrayLength; index++) {
                final char currentChar = content[index];
                if (currentChar == '[') {
                    // parseTag already returns the next position to read
                    index = this.color.parseTag(index, arrayLength, null, true, content) - 1;
                } else if (currentChar == '"') {
                    // Quoted characters are copied without the quotes: the loop stops on the
                    // closing quote, which the outer index++ then skips, and an unclosed quote
                    // takes the rest of the text.
                    for (index++; index < arrayLength &&
                            content[index] != '"'; index++) out.append(content[index]);
                } else if (currentChar == '_' || currentChar == '*') {
                    // '_' or '*' followed by another character forms a span whose next character
                    // is encoded rather than printed; a lone '_' or '*' at the end is dropped.
                    final int argIndex = index + 1;
                    if (argIndex < arrayLength) {
                        if (offsetIndexes == null) {
                            offsetIndexes = new ArrayList<>(3);
                            offsets = new ArrayList<>(3);
                            codes = new ArrayList<>(3);
                        }
                        // segmentList.size() is the index of the segment being built, since one
                        // entry is added per '@'.
                        ListUtil.addAndGetIndex(segmentList.size(), offsetIndexes);
                        ListUtil.addAndGetIndex(out.length(), offsets);
                        int code = SpanBuffer.encodeSpan(
                                (currentChar == '*'), out.length(), content[argIndex]);
                        ListUtil.addAndGetIndex(code, codes);
                        index = argIndex;
                    }
                } else if (currentChar == '@') {
                    // Each '@' closes the current segment, and an empty one is kept as null so
                    // that numbering still matches: "@x" gives [null, "x"].
                    if (out.length() > 0) {
                        ListUtil.addAndGetIndex(StringUtils.valueOf(out), segmentList);
                        out.setLength(0);
                    } else {
                        ListUtil.addAndGetIndex(null, segmentList);
                    }
                } else if (currentChar != '\\') out.append(currentChar);
                else if (index + 1 < arrayLength) out.append(content[++index]);
            }
            // The remaining text always becomes a final segment, so there is one segment more than
            // there are '@' markers; "a@bc" gives ["a", "bc"].
            final int length = out.length();
            if (length > 0) ListUtil.addAndGetIndex(StringUtils.valueOf(out), segmentList);
            else ListUtil.addAndGetIndex(null, segmentList);
            this.segments = new char[segmentList.size()][];
            this.totalLength = 0;
            // Null segments add nothing to totalLength and stay null in segments.
            for (int i = 0; i < this.segments.length; i++) {
                final Object obj = segmentList.get(i);
                if (obj != null) {
                    this.segments[i] = ((String) obj).toCharArray();
                    this.totalLength += this.segments[i].length;
                }
            }
            // Copies the boxed lists into parallel arrays; without any span, all three arrays stay
            // null.
            if (codes != null) {
                final int spanCount = codes.size();
                this.spanCodes = new int[spanCount];
                this.segmentIndexes = new int[spanCount];
                this.spanOffsets = new int[spanCount];
                for (int i = 0; i < this.spanCodes.length; i++) {
                    this.segmentIndexes[i] = offsetIndexes.get(i);
                    this.spanOffsets[i] = offsets.get(i);
                    this.spanCodes[i] = codes.get(i);
                }
            }
            // Where the value goes: after the literal characters before each '@', e.g. 1 for "a@bc".
            if (this.segments.length > 1) {
                this.positions = new int[this.segments.length - 1];
                int position = 0;
                for (int i = 0; i < this.positions.length; i++) {
                    // Null segments count as zero: "@x@" gives segments [null, "x", null] and
                    // positions [0, 1].
                    position += this.segments[i] == null ? 0 : this.segments[i].length;
                    this.positions[i] = position;
                }
            }
        }
    }

    @Override
    public final int getCount() {
        return 1;
    }

    @Override
    public final int getFontSize() {
        return 1;
    }

    @Override
    public final SpanBuffer createIndexed(final RenderBinding renderContext,
                                final int typeCode, final Object value) {
        return format(renderContext, typeCode, value, false);
    }

    public final SpanBuffer format(
            final RenderBinding renderContext,
            final int typeCode, final Object value,
            final boolean suppressIntegers) {
        // Only a style-7 buffer from the base class is rebuilt; a buffer with any other style is
        // returned unchanged.
        final SpanBuffer buffer = super.createIndexed(renderContext, typeCode, value);
        if (buffer.style != 7) {
            return buffer;
        }
        String textValue;
        // Codes 9, 14 and 16 are numeric, holding an Integer, a Double, or a ControlPoint
        // converted by getNumericValue; any other value type under these codes fails the cast.
        if (typeCode == 14 || typeCode == 9 || typeCode == 16) {
            double numeric;
            if (typeCode == 9) {
                numeric = (Integer) value;
            } else if (typeCode == 16) {
                numeric = getNumericValue((ControlPoint) value);
            } else {
                numeric = (Double) value;
            }
            this.formatNumber(renderContext, numeric, buffer, suppressIntegers);
            return buffer;
        }
        // Code 3 holds a Boolean that is shown as TRUE or FALSE; every other code goes through
        // StringUtils.valueOf.
        if (typeCode == 3) {
            textValue = !(Boolean) value ? "FALSE" : "TRUE";
        } else {
            textValue = StringUtils.valueOf(value);
        }
        // suppressIntegers is passed on as formatText's asNegative flag.
        this.formatText(textValue, buffer, suppressIntegers);
        return buffer;
    }
    public final void formatNumber(RenderBinding renderContext, double number,
                              SpanBuffer result, boolean useInteger) {
        // Without an '@', the number itself is not shown, only the literal text with a leading '-'
        // when the number is below zero, so -0.0 gets no sign.
        if (this.isSingleSegment()) {
            applySign(result, number < 0.0D);
        } else {
            // With '@' markers, the buffer text is replaced and its spans are cleared; the new
            // text is the default format's type-14 rendering, or empty when useInteger is set.
            String rendered = useInteger ?
                    "" : this.color.node.getDefaultFormat().createIndexed(renderContext, 14, number).getText();
            result.spans = null;
            new Color2();
            result.setText(rendered, 1);
        }
    }

    /** The template places the value ('@' markers), rather than showing literal text only. */
    public final boolean hasParts() {
        return !this.isSingleSegment();
    }

    public final boolean isSingleSegment() {
        // Fewer than two segments means the text had no '@'.
        return this.segments.length < 2;
    }

    public final void applySign(final SpanBuffer result, final boolean negative) {
        char[] text;
        // Spans are placed relative to the first segment, and a negative value shifts each one by
        // one for the leading '-': first segment "kg" with a span at offset 2 gives "-kg" and span
        // value 3.
        if (this.spanCodes != null) {
            result.spans = this.spanCodes;
            for (int i = 0; i < this.spanCodes.length; i++) {
                result.setSpanValue(i, negative ? this.spanOffsets[i] + 1 : this.spanOffsets[i]);
            }
        }
        if (negative) {
            final char[] firstSegment = this.segments[0];
            // An empty first segment is stored as null, so a negative value shows only '-'.
            if (firstSegment == null) {
                text = new char[]{'-'};
            } else {
                text = new char[firstSegment.length +
                                1];
                System.arraycopy(firstSegment, 0, text, 1,
                        firstSegment.length);
                text[0] = '-';
            }
        } else {
            // In the non-negative case, result.chars refers to this template's own segment array.
            text = this.segments[0];
            if (text == null) {
                text = SpanBuffer.EMPTY_CHARS;
            }
        }
        result.style = 1;
        result.chars = text;
    }
    public final void formatText(final String renderedValue, final SpanBuffer result, final boolean asNegative) {
        if (this.isSingleSegment()) {
            // For a single segment, asNegative shows the literal text alone through applySign;
            // otherwise the value text replaces everything and the spans are cleared.
            if (asNegative) {
                applySign(result, false);
            } else {
                result.spans = null;
                new Color2();
                result.setText(renderedValue, 1);
            }
        } else {
            if (this.spanCodes != null) {
                result.spans = this.spanCodes;
            }
            final char[] valueChars = renderedValue.toCharArray();
            // Holds one value copy per gap: for "a@bc" and the value "xy", the length is 3 + 1*2 =
            // 5, giving "axybc".
            final char[] buffer = new char[this.totalLength +
                    (this.segments.length - 1) * valueChars.length];
            // The cursors are instance state and are reset here before each fill.
            this.writePos = 0;
            this.argIndex = 0;
            // Segment 0 comes first, and each later segment is preceded by the value.
            appendSegment(buffer, 0, result);
            for (int segment = 1; segment < this.segments.length; segment++) {
                System.arraycopy(valueChars, 0, buffer, this.writePos, valueChars.length);
                this.writePos += valueChars.length;
                appendSegment(buffer, segment, result);
            }
            result.style = 1;
            result.chars = buffer;
        }
    }
    public final void appendSegment(char[] out, int segment, SpanBuffer result) {
        int i;
        if (this.spanCodes != null) {
            // Every span of this segment is assigned in order before the segment's text is copied;
            // this relies on segmentIndexes never decreasing and on formatText resetting argIndex.
            while (this.argIndex < this.segmentIndexes.length && this.segmentIndexes[this.argIndex] == segment) {
                i = this.argIndex;
                // A span's final position is the segment's start in the output plus its offset
                // within the segment: for "a@b_x" with the value "xy", the span in segment 1 at
                // offset 1 lands at 3 + 1 = 4.
                result.setSpanValue(i, this.writePos + this.spanOffsets[i]);
                this.argIndex++;
            }
        }
        final char[] segmentValue = this.segments[segment];
        // Null segments write nothing and leave writePos unchanged.
        if (segmentValue != null) {
            System.arraycopy(segmentValue, 0, out, this.writePos, segmentValue.length);
            this.writePos += segmentValue.length;
        }
    }

}
