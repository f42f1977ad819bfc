/*
 * Emits PDF text operators into a ContentStream, one fragment at a time. showText may first stroke
 * a line across the text inside its own save/restore pair. It then opens a BT block and looks up
 * or creates a cached font resource. It writes Tf only when the font object or size differs from
 * the GraphicsState held in gstate.byTag. Next it positions the text, picks the render mode and
 * colours, and writes the string bytes before ET. stringOpen and pendingOp track an open literal
 * that closeString finishes with its show operator.
 */
package pdf;

import java.util.HashMap;
import app.geometry.FloatPoint;
import app.ads.di.GraphicsEngine;
import app.render.Color2;
import app.util.StringUtils;

/**
 * Writes text objects (font, position, paint and string) to a PDF content stream.
 */
public final class TextWriter {
    /** The RenderContext reference. */
    public RenderContext document;

    /** The ResourceCache reference. */
    public ResourceCache resources;

    /** The ResourceStack reference. */
    public ResourceStack fontRegistry;

    /** The output stream reference. */
    public ContentStream stream;

    /** The GraphicsEngine reference. */
    public GraphicsEngine gstate;

    /** Position set by the last text positioning. */
    public FloatPoint textPosition;

    /** Pen position expected after the last shown text. */
    public FloatPoint lineStart;

    /** Show operator written when the open string is closed. */
    public String pendingOp;

    /** Set after {@code BT} and cleared before {@code ET}. */
    public boolean inTextObject;

    /** Whether a string literal is open. */
    public boolean stringOpen;

    /** Current character spacing value, written with {@code Tc}. */
    public float charSpacing;

    public TextWriter(final RenderContext document, final ResourceCache resources, final ResourceStack fontRegistry, final GraphicsEngine gstate, final ContentStream stream) {
        this.charSpacing = 0.0f;
        this.document = document;
        this.resources = resources;
        this.fontRegistry = fontRegistry;
        this.gstate = gstate;
        this.stream = stream;
    }

    /**
     * Changes the text rendering mode and writes the current character spacing.
     *
     * @param mode
     *            the text rendering mode (0 = fill, 1 = stroke, 2 = fill+stroke).
     */
    public final void setRenderMode(final int mode) {
        closeString();
        // Tr is written only when the mode differs from the one recorded in the graphics state. Tc
        // with the current charSpacing is written on every call, and showText sets charSpacing
        // before it gets here.
        if (mode != ((GraphicsState) gstate.byTag).renderMode) {
            ((GraphicsState) gstate.byTag).renderMode = mode;
            final ContentStream stream = this.stream;
            stream.appendText(String.valueOf(mode) + " Tr");
        }

        final float charSpacing = this.charSpacing;
        final ContentStream stream2 = this.stream;
        final StringBuilder builder = new StringBuilder(16);
        PdfContentWriter2.appendFloat(charSpacing, builder);

        stream2.appendText(StringUtils.toText(builder.append(" Tc")));
    }

    /** Writes one text fragment: optional line through it, font, position, paint and the string. */
    public final void showText(final TextFragment node) {
        final StringBuilder wtr = new StringBuilder(64);

        // Style bit 0x8 selects a line stroked across the text. It is drawn before BT and wrapped
        // in save/restore, so its line width and stroke colour do not carry into the text.
        if ((node.fontInfo.styleFlags & 0x8) != 0x0) {
            gstate.saveGraphicsState(stream);

            // Line width is the font size divided by 25.4; a size of 12.7 gives 0.5.
            final float lineWidth = node.fontInfo.getFont(false).getFontSize() / 25.4f;

            gstate.setLineWidth(lineWidth, stream);
            wtr.setLength(0);
            PdfContentWriter2.appendColor(node.resources, wtr);
            wtr.append(" RG");
            stream.appendText(StringUtils.toText(wtr));
            wtr.setLength(0);

            PdfContentWriter2.appendFloat(node.origin.xCoord, wtr);
            wtr.append(' ');
            // The line sits at origin y plus ascent minus half the text height. With y 100, ascent
            // 10 and height 12, it is at 104, and it runs from origin x to origin x plus the text
            // width.
            PdfContentWriter2.appendFloat(node.origin.yCoord + node.fontInfo.ascent - node.getTextBounds().height / 2.0f, wtr);
            wtr.append(" m");
            stream.appendText(StringUtils.toText(wtr));

            wtr.setLength(0);
            PdfContentWriter2.appendFloat(node.origin.xCoord + node.getTextBounds().width, wtr);
            wtr.append(' ');
            PdfContentWriter2.appendFloat(node.origin.yCoord + node.fontInfo.ascent - node.getTextBounds().height / 2.0f, wtr);
            wtr.append(" l");
            stream.appendText(StringUtils.toText(wtr));
            stream.appendText("S");
            gstate.restoreGraphicsState(stream);
        }

        stream.appendText("BT");
        // pendingOp starts as Tj for each fragment. The positioning steps may switch it to the
        // apostrophe operator, which moves to the next line before showing.
        inTextObject = true;
        pendingOp = "Tj";
        final FontSpec fontInfo = node.fontInfo;
        // Non-simple fonts become CidFont resources, written as two-byte glyph ids. Simple fonts
        // become SimpleFont resources, written one byte per character.
        final boolean textRendering = !fontInfo.fontData.useSimpleFont;
        final ResourceCache rsrcs = resources;
        int typeIndex;
        // typeIndex is 0 for symbolic bold data, 1 for symbolic non-bold data and 2 for anything
        // else.
        if (fontInfo.fontData.symbolic) {
            if (fontInfo.fontData.bold) {
                typeIndex = 0;
            } else {
                typeIndex = 1;
            }
        } else {
            typeIndex = 2;
        }
        // The key joins family name, style flags, typeIndex and the CID choice; family Serif,
        // flags 1, typeIndex 2 and true give Serif12true. Reusing the cached object matters,
        // because the Tf check below compares font objects by reference.
        final String cacheKey = fontInfo.familyName + fontInfo.styleFlags + typeIndex + textRendering;
        final HashMap cache = rsrcs.resourceMap(1);
        TimedEffect resource = (TimedEffect) cache.get(cacheKey);
        if (resource == null) {
            resource = (textRendering ? new CidFont(rsrcs.context, fontInfo.fontData, fontInfo.styleFlags, typeIndex) : new SimpleFont(rsrcs.context, fontInfo.fontData, fontInfo.styleFlags, typeIndex));
            cache.put(cacheKey, resource);
        }

        // The resource is registered on every call, including cache hits.
        fontRegistry.addResource(resource, 1);
        charSpacing = node.offset;

        // Text rise is reset to 0 unless the bold or italic field is set; those branches write
        // their own rise further down.
        if (!node.bold && !node.italic) {
            stream.appendText(" 0 Ts");
        }

        final float fontSize = fontInfo.size;
        closeString();
        final GraphicsEngine gstate = this.gstate;
        final ContentStream stream2 = stream;
        if (resource != ((GraphicsState) gstate.byTag).font || fontSize != ((GraphicsState) gstate.byTag).fontSize) {
            ((GraphicsState) gstate.byTag).font = resource;
            ((GraphicsState) gstate.byTag).fontSize = fontSize;
            final StringBuilder builder = new StringBuilder(64);
            builder.append('/').append(resource.resourceName()).append(' ');
            PdfContentWriter2.appendFloat(fontSize, builder);
            stream2.appendText(StringUtils.toText(builder.append(" Tf")));
        }
        // Tm sets the text matrix to 1 0 angle -1 x y. The -1 flips the vertical axis, and for
        // synthetic italic the third element, 0.34906587, shears the glyphs horizontally. Both
        // textPosition and lineStart are reset to the origin.
        if (inTextObject || resource.needsSyntheticItalic() || ((GraphicsState) gstate.byTag).font.needsSyntheticItalic()) {
            closeString();
            float angle = 0.0f;
            if (resource.needsSyntheticItalic()) {
                angle = 0.34906587f;
            }

            stream.appendOperator(1.0f, 0.0f, angle, -1.0f, node.origin.xCoord, node.origin.yCoord, "Tm");

            textPosition = new FloatPoint(node.origin.xCoord, node.origin.yCoord);
            lineStart = new FloatPoint(node.origin.xCoord, node.origin.yCoord);
        } else if (!FloatPoint.sameValue(node.origin, lineStart)) {
            closeString();

            // Offsets are relative to the last textPosition, and -dy is written because the text
            // matrix flips the vertical axis. If dy equals the stored leading and x is unchanged,
            // the apostrophe moves down one line; if x moved too, Td is used. A new dy with a
            // moved x uses TD, which also stores the leading. A new dy alone writes TL and then
            // uses the apostrophe. For example, going from (10,100) to (10,112) with leading 12
            // writes no operator.
            float dx = node.origin.xCoord - textPosition.xCoord, dy = node.origin.yCoord - textPosition.yCoord;
            if (dy == ((GraphicsState) gstate.byTag).leading) {
                if (node.origin.xCoord != textPosition.xCoord) {
                    final StringBuilder builder = new StringBuilder(32);

                    PdfContentWriter2.appendFloat(dx, builder);
                    builder.append(' ');
                    PdfContentWriter2.appendFloat(-dy, builder);
                    stream.appendText(StringUtils.toText(builder.append(" Td")));
                } else {
                    pendingOp = "'";
                }
            } else if (node.origin.xCoord != textPosition.xCoord) {
                final StringBuilder builder = new StringBuilder(32);

                PdfContentWriter2.appendFloat(dx, builder);
                builder.append(' ');
                PdfContentWriter2.appendFloat(-dy, builder);
                stream.appendText(StringUtils.toText(builder.append(" TD")));
                ((GraphicsState) gstate.byTag).leading = dy;
            } else {
                final ContentStream stream3 = stream;
                if (dy != ((GraphicsState) gstate.byTag).leading) {
                    ((GraphicsState) gstate.byTag).leading = dy;
                    final StringBuilder builder2 = new StringBuilder(16);
                    PdfContentWriter2.appendFloat(dy, builder2);
                    stream3.appendText(StringUtils.toText(builder2.append(" TL")));
                }
                pendingOp = "'";
            }

            textPosition = new FloatPoint(node.origin.xCoord, node.origin.yCoord);
            lineStart = new FloatPoint(node.origin.xCoord, node.origin.yCoord);
        }
        // A non-empty node.glyphs colour, or a synthetic-bold font, draws the text outline. When
        // node.resources is not empty the mode is 2 and that colour is set too; otherwise mode 1
        // strokes only.
        if ((node.glyphs != null && !node.glyphs.empty) || resource.needsSyntheticBold()) {
            closeString();
            if (!node.resources.empty) {
                setRenderMode(2);
                gstate.setColor(node.resources, false, stream);
            } else {
                setRenderMode(1);
            }
            if (resource.needsSyntheticBold()) {
                // Synthetic bold strokes with width font size / 35, for example 0.4 at size 14.
                // The stroke uses node.resources, or node.glyphs when node.resources is empty. A
                // plain outline instead uses width 0.5 in the node.glyphs colour.
                final float lineWidth2 = node.fontInfo.size / 35.0f;
                wtr.setLength(0);
                PdfContentWriter2.appendFloat(lineWidth2, wtr);
                wtr.append(" w");
                stream.appendText(StringUtils.toText(wtr));
                final Color2 strokeColor = node.resources.empty ? node.glyphs : node.resources;
                gstate.setColor(strokeColor, true, stream);
            } else {
                wtr.setLength(0);
                PdfContentWriter2.appendFloat(0.5f, wtr);
                wtr.append(" w");
                stream.appendText(StringUtils.toText(wtr));
                gstate.setColor(node.glyphs, true, stream);
            }
        } else {
            GraphicsState gState2;
            if (inTextObject || (gState2 = (GraphicsState) gstate.byTag).strokePaint != node.resources || gState2.renderMode != 0) {
                closeString();
            }
            // Plain text uses fill mode 0 with the node.resources colour.
            setRenderMode(0);
            gstate.setColor(node.resources, false, stream);
        }
        if (node.bold) {
            // The rise is 10% of the font size, written as a negative, so size 10 gives -1. The
            // italic branch writes a positive 60%, so size 10 gives 6.
            final float rise = node.fontInfo.getFont(false).getFontSize() * 0.1f;
            wtr.setLength(0);
            wtr.append('-');
            PdfContentWriter2.appendFloat(rise, wtr);
            wtr.append(" Ts");
            stream.appendText(StringUtils.toText(wtr));
        }
        if (node.italic) {
            final float rise = node.fontInfo.getFont(false).getFontSize() * 0.6f;
            wtr.setLength(0);
            PdfContentWriter2.appendFloat(rise, wtr);
            stream.appendText(StringUtils.toText(wtr.append(" Ts")));
        }
        // The literal is opened once; the bytes below go inside it, and closeString ends it.
        if (!stringOpen) {
            stream.writer.writeString("(");
            stringOpen = true;
        }
        if (textRendering) {
            final CidFont cidFont = (CidFont) resource;
            final String str = node.text;
            // Splitting into code points lets a surrogate pair map to a single glyph. Code points
            // 8206 and 8207 are looked up as 8203. Each glyph id is written high byte first, so
            // gid 0x0123 gives 0x01 then 0x23.
            final CodePoint[] codepoints = SurrogateSplitter.INSTANCE.split(str);
            final byte[] bytes = new byte[codepoints.length * 2];
            int k = 0;
            for (int i = 0; i < codepoints.length; i++) {
                int cp = codepoints[i].codePoint;
                if (cp == 8206 || cp == 8207) {
                    cp = 8203;
                }
                final int gid = cidFont.cmap.glyphIndex(cp);
                bytes[k++] = (byte) (gid >> 8 & 0xFF);
                bytes[k++] = (byte) (gid & 0xFF);
            }
            final PdfContentWriter2 writer = stream.writer;
            for (int i = 0; i < bytes.length; i++) {
                writer.writeEscapedByte(bytes[i]);
            }
        } else {
            final SimpleFont simpleFont = (SimpleFont) resource;
            final String str = node.text;
            // Characters up to 0xFF are marked in used and widen the minChar to maxChar range. The
            // write loop casts each char to byte, which keeps only its low eight bits.
            for (int i = 0; i < str.length(); i++) {
                final char c = str.charAt(i);
                if (c <= '\u00ff') {
                    simpleFont.used[c] = true;
                    if (c < simpleFont.minChar) {
                        simpleFont.minChar = c;
                    }
                    if (c > simpleFont.maxChar) {
                        simpleFont.maxChar = c;
                    }
                }
            }
            final ContentStream stream4 = stream;
            final String str2 = node.text;
            final PdfContentWriter2 writer2 = stream4.writer;
            for (int i = 0; i < str2.length(); i++) {
                writer2.writeEscapedByte((byte) str2.charAt(i));
            }
        }
        // lineStart moves forward by the text width so that it marks where this fragment ended.
        lineStart.xCoord += node.getTextBounds().width;
        inTextObject = false;
        closeString();
        stream.appendText("ET");
    }

    /** Closes the current string literal if open. */
    public final void closeString() {
        // With no open literal, nothing is written. Otherwise the pending operator follows the
        // closing parenthesis, giving either a Tj or an apostrophe ending. pendingOp then returns
        // to Tj, so the apostrophe applies to one string only.
        if (!stringOpen) {
            return;
        }
        stream.appendText(android.support.v4.media.b_2.i(") ").append(pendingOp).toString());
        pendingOp = "Tj";
        stringOpen = false;
    }

}
