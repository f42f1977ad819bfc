/*
 * Copies a chosen set of glyphs out of a TrueType font's glyf table into new glyf, hmtx and loca
 * streams, renumbering them as glyphMap says. build first reads the source loca offsets. It then
 * inverts glyphMap into indexMap, which maps new id to source id, and walks indexMap copying each
 * glyph outline and its metrics. Finally it writes loca from the output positions it collected.
 * build seeks the reader itself. shortLoca picks the 2-byte or 4-byte loca form for both input and
 * output, and padding fills gaps between new ids with empty glyphs.
 */
package pdf;

import h3.AnnotationBuilder;
import app.chart3.AxisLayout;
import app.io.AbstractByteStream;
import app.io.ByteStream;
import lookup.GlyphIndexUtils;
import output.OffsetWriter;
import app.render.ValueHolder2;
import app.render.WorkbookException;
import util.Checks;

import java.util.ArrayList;

public final class AppState {
    /**
     * Source loca offsets relative to the start of the glyf table; glyph n spans offsets[n] to
     * offsets[n + 1], so the last entry only closes the previous glyph.
     */
    public int[] offsets;
    public AnnotationBuilder reader;
    public boolean shortLoca;
    public boolean padding;
    public ValueHolder2 holder;
    /**
     * Output glyf positions as boxed Integers, one per output glyph plus a closing end entry,
     * later encoded into locaStream.
     */
    public ArrayList locations;
    public ByteStream glyfStream;
    public ByteStream hmtxStream;
    public ByteStream locaStream;
    /**
     * Counts full hmtx records written; it starts at zero in the constructor and build only ever
     * adds to it.
     */
    public int glyphCount;
    /**
     * Built by build as the inverse of glyphMap: new glyph id to source glyph id.
     */
    public GlyphMaskSource indexMap;

    /**
     * Returns the number of glyphs in the new loca, one less than its entries because loca ends
     * with an end offset. Composite components not yet in glyphMap are added to both maps during
     * the copy.
     */
    public final int build(FontTableEntry loca, FontTableEntry glyf, GlyphMaskSource glyphMap) {
        this.reader.getListener().seek(loca.offset);
        int i;
        if (this.shortLoca) {
            // short offsets are stored halved
            int count = loca.length / 2;
            this.offsets = new int[count];
            for (i = 0; i < count; i++) {
                // Example: a stored value of 250 becomes byte offset 500.
                this.offsets[i] = (this.reader.readUnsignedInt() & 0xFFFF) * 2;
            }
        } else {
            int count = loca.length / 4;
            this.offsets = new int[count];
            for (i = 0; i < count; i++) {
                this.offsets[i] = this.reader.readIntValue();
            }
        }

        this.indexMap = new GlyphMaskSource();
        i = 0;
        while (true) {
            int size = glyphMap.size();
            int last = -1;
            boolean found = false;
            if (i >= size) {
                break;
            }
            int key = glyphMap.keyAt(i);
            int value = ((Integer) glyphMap.valueAt(i));
            GlyphMaskSource map = this.indexMap;
            // glyphMap pairs a source id (key) with a new id (value); only the first source id
            // seen for a new id is kept, and later duplicates are skipped.
            int found1 = GlyphIndexUtils.binarySearch((int[]) map.keys, map.count, value);
            if (found1 >= 0) {
                last = found1;
            }

            if (last >= 0) {
                found = true;
            }

            if (!found) {
                this.indexMap.put(value, key);
            }

            i++;
        }

        this.locations = new ArrayList();
        this.glyfStream = new ByteStream();
        StreamWriter glyfWriter = new StreamWriter(glyfStream);
        this.hmtxStream = new ByteStream();
        StreamWriter hmtxWriter = new StreamWriter(hmtxStream);
        i = 0;
        int lastGlyph = -1;
        // indexMap.size() is reread on every pass, so entries that composite glyphs add below are
        // copied by this same loop.
        while (i < indexMap.size()) {
            int value = ((Integer) indexMap.valueAt(i));
            // A source id with no full loca span, meaning the last offsets entry or beyond, is
            // skipped without output.
            if (value >= this.offsets.length - 1) {
                i++;
                continue;
            }

            int glyphValue = ((Integer) glyphMap.get(value));
            // Next 4-byte boundary of the output, (pos + 3) & -4: 13 becomes 16 and 16 stays 16.
            int aligned = (int) glyfWriter.getStream().getPosition() + 3 & -4;
            // With padding, every new id between the previous glyph and this one gets an empty
            // glyph: a loca entry at the same aligned position and zero metrics. After glyph 2,
            // glyph 5 adds fillers for 3 and 4.
            if (this.padding && lastGlyph >= 0) {
                while (true) {
                    lastGlyph++;
                    if (lastGlyph >= glyphValue) {
                        break;
                    }

                    ArrayList locs = this.locations;
                    AxisLayout.addAndGetIndex(aligned, locs);
                    hmtxWriter.writeShort(0);
                    hmtxWriter.writeSignedShort(0);
                    this.glyphCount++;
                }
            }

            ArrayList locs = this.locations;
            AxisLayout.addAndGetIndex(aligned, locs);
            // Metrics are looked up in holder by source id.
            Segment metric = this.holder.getSegment(value);
            hmtxWriter.writeShort(metric.base);
            hmtxWriter.writeSignedShort(metric.offset);
            this.glyphCount++;
            // Writes the 0 to 3 zero bytes that bring the stream to aligned, so the loca entry
            // just added points at this glyph's first byte.
            glyfWriter.writeBytes(new byte[4], 0, aligned - (int) glyfWriter.getStream().getPosition());
            this.reader.getListener().seek(glyf.offset + this.offsets[value]);
            int[] offs = this.offsets;
            int length = offs[value + 1] - offs[value];
            // A negative offset, a decreasing pair or a span longer than the whole glyf table
            // stops the build with a WorkbookException.
            if (offs[value] < 0 || length < 0 || length > glyf.length) {
                throw new WorkbookException("Invalid glyph location.", 6);
            }
            AnnotationBuilder reader;
            int mapped;
            // A zero-length glyph writes no bytes, so its loca entry equals the next one.
            if (length > 0) {
                short contours = this.reader.readShortValue();
                // A negative contour count marks a composite. Its component records are copied one
                // by one so that each glyph index can be swapped for its new id.
                if (contours < 0) {
                    // composite glyph: component glyph ids are remapped
                    glyfWriter.writeSignedShort(contours);
                    // The 8 bytes after the count are copied unchanged.
                    byte[] header = this.reader.readBytes(8);
                    glyfWriter.writeBytes(header, 0, header.length);
                    length -= header.length;
                    int flags;
                    // Each pass copies one component record; the loop repeats while bit 32 of that
                    // record's flags is set.
                    do {
                        flags = this.reader.readUnsignedInt() & 0xFFFF;
                        glyfWriter.writeShort(flags);
                        length -= 2;
                        int glyphIndex = this.reader.readUnsignedInt() & 0xFFFF;
                        // A component not already in glyphMap gets the id after the last key in
                        // indexMap. It is registered in both maps so that the outer loop copies it
                        // later.
                        Object cached = glyphMap.get(glyphIndex);
                        if (cached != null) {
                            mapped = (Integer) cached;
                        } else {
                            GlyphMaskSource map = this.indexMap;
                            mapped = map.keyAt(map.size() - 1) + 1;
                            glyphMap.put(glyphIndex, mapped);
                            this.indexMap.put(mapped, glyphIndex);
                        }

                        reader = this.reader;
                        // Bit 1 selects 4 argument bytes instead of 2. Then bit 8, 64 or 128 adds
                        // a 2, 4 or 8 byte transform, tested in that order: flags 0x0008 give 4
                        // bytes and 0x0041 give 8.
                        int argSize = (flags & 1) != 0 ? 4 : 2;
                        if ((flags & 8) != 0) {
                            argSize += 2;
                        } else if ((flags & 64) != 0) {
                            argSize += 4;
                        } else if ((flags & 128) != 0) {
                            argSize += 8;
                        }

                        byte[] args = reader.readBytes(argSize);
                        glyfWriter.writeShort(mapped);
                        length -= 2;
                        glyfWriter.writeBytes(args, 0, args.length);
                        length -= args.length;
                    } while ((flags & 32) != 0);

                    // Bit 256 on the last component's flags means an instruction block follows,
                    // preceded by its length.
                    if ((flags & 256) != 0) {
                        int instrLength = this.reader.readUnsignedInt() & 0xFFFF;
                        byte[] instr = this.reader.readBytes(instrLength);
                        glyfWriter.writeShort(instrLength);
                        length -= 2;
                        glyfWriter.writeBytes(instr, 0, instr.length);
                        length -= instr.length;
                    }

                    // Whatever is left of length is read past and written out as zero bytes.
                    if (length > 0) {
                        this.reader.readBytes(length);
                        glyfWriter.writeBytes(new byte[length], 0, length);
                    }
                } else {
                    // Simple glyph: steps back over the contour count already read and copies the
                    // whole span verbatim.
                    this.reader.getListener().seek(this.reader.getListener().getPosition() - 2L);
                    byte[] bytes = this.reader.readBytes(length);
                    glyfWriter.writeBytes(bytes, 0, bytes.length);
                }
            }

            i++;
            // lastGlyph holds the new id just written, for padding the next gap.
            lastGlyph = glyphValue;
        }

        // Pads the glyf stream to a 4-byte multiple; aligned is also the end offset used for every
        // remaining loca entry.
        int aligned = (int) glyfWriter.getStream().getPosition() + 3 & -4;
        glyfWriter.writeBytes(new byte[4], 0, aligned - (int) glyfWriter.getStream().getPosition());
        ((AbstractByteStream) ((OffsetWriter) glyfWriter.writer).stream).flush();
        // With padding, each id from lastGlyph + 1 up to offsets.length - 2 gets an empty loca
        // entry at the end offset.
        if (this.padding) {
            int k;
            int m = k = lastGlyph + 1;
            int[] offs;
            while (true) {
                offs = this.offsets;
                if (k >= offs.length - 1) {
                    break;
                }

                ArrayList locs = this.locations;
                AxisLayout.addAndGetIndex(aligned, locs);
                k++;
            }

            // Only the first of those fillers gets a full metric record counted in glyphCount;
            // each later one gets a single 2-byte zero.
            if (m < offs.length - 1) {
                hmtxWriter.writeShort(0);
                hmtxWriter.writeSignedShort(0);
                this.glyphCount++;
            }

            for (int s = lastGlyph + 2; s < this.offsets.length - 1; s++) {
                hmtxWriter.writeSignedShort(0);
            }
        }

        // The closing entry marks the end of the last glyph.
        ArrayList locs = this.locations;
        AxisLayout.addAndGetIndex(aligned, locs);
        ((AbstractByteStream) ((OffsetWriter) hmtxWriter.writer).stream).flush();
        this.locaStream = new ByteStream();
        OffsetWriter locaWriter = new OffsetWriter(locaStream);
        if (this.shortLoca) {
            int n = 0;
            while (n < this.locations.size()) {
                // The short form stores half the offset, so 1000 is written as 500. The 4-byte
                // alignment keeps every offset even.
                locaWriter.writeShort((short) (Checks.toUnsignedShort((Integer) this.locations.get(n) / 2) & 0xFFFF));
                n++;
            }
        } else {
            int n = 0;
            while (n < this.locations.size()) {
                locaWriter.writeInt((int) (Checks.toUnsignedInt((Integer) this.locations.get(n)) & 0xFFFFFFFFL));
                n++;
            }
        }

        ((AbstractByteStream) locaWriter.stream).flush();
        return this.locations.size() - 1;
    }

    public AppState(AnnotationBuilder reader, boolean shortLoca, boolean padding, ValueHolder2 holder) {
        this.glyphCount = 0;
        this.reader = reader;
        this.shortLoca = shortLoca;
        this.padding = padding;
        this.holder = holder;
    }
}
