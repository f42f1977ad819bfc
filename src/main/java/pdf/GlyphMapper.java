/*
 * Assigns output glyph ids to input glyphs, caching them by input glyph in byGlyph and by the font
 * glyph index from header.cmap in byIndex. With flag set, a glyph keeps its font index as its id,
 * and entries whose flags are 0 map to -1. Without flag, ids go 0, 1, 2 in order of first use.
 */
package pdf;

import app.io.ByteStream;

public final class GlyphMapper {
    public final FontData header;
    public final GlyphMaskSource byGlyph;
    public final GlyphMaskSource byIndex;
    public final boolean flag;

    public final int mapGlyph(int glyph) {
        Object cached = byGlyph.get(glyph);
        int result;
        if (cached != null) {
            result = ((Integer) cached).intValue();
        } else {
            Glyph entry = header.cmap.getGlyph(glyph);
            if (flag && entry.flags == 0) {
                return -1;
            }
            Object mapped = byIndex.get(entry.index);
            if (mapped != null) {
                result = ((Integer) mapped).intValue();
                byGlyph.put(glyph, result);
            } else {
                if (flag) {
                    result = entry.index;
                } else {
                    result = byIndex.size();
                }
                byIndex.put(entry.index, result);
                byGlyph.put(glyph, result);
            }
        }
        return result;
    }

    public GlyphMapper(FontData header, boolean flag) {
        this.byGlyph = new GlyphMaskSource();
        this.byIndex = new GlyphMaskSource();
        this.header = header;
        this.flag = flag;
        // Maps 65535 first; without flag its glyph takes id 0 because byIndex is still empty.
        mapGlyph(65535);
    }

    public final void process(ByteStream stream, boolean flag2) {
        AreaEval evaluator = new AreaEval();
        long position;
        position = stream.getPosition();
        try {
            evaluator.evaluate(header, byGlyph, byIndex, stream, flag2, false, flag);
        } catch (Exception ex) {
            // Only with flag is a failure retried: the stream is rewound to where it started and
            // evaluated again with the retry argument true.
            if (!flag) {
                throw ex;
            }
            stream.seek(position);
            evaluator.evaluate(header, byGlyph, byIndex, stream, flag2, true, flag);
        }
    }
}
