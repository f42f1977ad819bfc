package pdf;

import app.io.ByteStream;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Writes the subset of a TrueType font that holds the glyphs a GlyphMapper handed out: the glyphs
 * of byIndex (old glyph index to new id), the .notdef glyph and the parts of composite glyphs,
 * renumbered to their new ids (or kept at their own indexes), with head, hhea, maxp, hmtx, loca and
 * glyf rebuilt, the hinting tables copied (left out on the retry), and a cmap of byGlyph (code to
 * new id) when asked for.
 */
public final class AreaEval {
    private byte[] data;
    private int directory;

    public final void evaluate(FontData font, GlyphMaskSource byGlyph, GlyphMaskSource byIndex, ByteStream stream,
            boolean withCmap, boolean retry, boolean keepIndexes) {
        this.data = font.program;
        if (this.data == null) {
            throw new IllegalStateException("The font has no program to embed.");
        }
        // When the file starts with this tag, the table directory offset is read from byte 12 (the
        // first font); otherwise the directory starts at 0.
        this.directory = u32(0) == 0x74746366 ? u32(12) : 0;
        int head = table("head");
        int hhea = table("hhea");
        int maxp = table("maxp");
        int hmtx = table("hmtx");
        int loca = table("loca");
        int glyf = table("glyf");
        if (head < 0 || hhea < 0 || maxp < 0 || hmtx < 0 || loca < 0 || glyf < 0) {
            throw new IllegalArgumentException("Not a TrueType font with glyph outlines.");
        }
        // numGlyphs is at maxp offset 4, numberOfHMetrics at hhea offset 34, and indexToLocFormat
        // at head offset 50.
        int glyphCount = u16(maxp + 4);
        int metricCount = u16(hhea + 34);
        boolean longLoca = s16(head + 50) != 0;
        int[] offsets = new int[glyphCount + 1];
        // There are glyphCount + 1 entries, so glyph i spans offsets[i] to offsets[i + 1]. Short
        // loca stores half the offset: 0x0010 means 32 bytes.
        for (int i = 0; i <= glyphCount; i++) {
            offsets[i] = glyf + (longLoca ? u32(loca + i * 4) : u16(loca + i * 2) * 2);
        }

        // .notdef and every part of a composite glyph go in too.
        if (byIndex.get(0) == null) {
            // Without keepIndexes, .notdef takes the next free id, which is 0 only when byIndex is
            // empty.
            byIndex.put(0, keepIndexes ? 0 : byIndex.size());
        }
        ArrayList pending = new ArrayList();
        for (int i = 0; i < byIndex.size(); i++) {
            pending.add(byIndex.keyAt(i));
        }
        while (!pending.isEmpty()) {
            int old = (Integer) pending.remove(pending.size() - 1);
            // Indexes outside the font are skipped rather than read.
            if (old < 0 || old >= glyphCount) {
                continue;
            }
            int at = offsets[old];
            // An empty glyph has no header to read; a negative contour count marks a composite.
            if (offsets[old + 1] > at && s16(at) < 0) {
                for (int component : components(at)) {
                    // The get check queues each glyph at most once, so shared or nested components
                    // end the loop.
                    if (component < glyphCount && byIndex.get(component) == null) {
                        byIndex.put(component, keepIndexes ? component : byIndex.size());
                        pending.add(component);
                    }
                }
            }
        }

        // With keepIndexes every original slot stays, and unused ones are written empty.
        int count = keepIndexes ? glyphCount : byIndex.size();
        int[] oldOf = new int[count];
        Arrays.fill(oldOf, -1);
        for (int i = 0; i < byIndex.size(); i++) {
            int id = (Integer) byIndex.valueAt(i);
            // Ids outside 0..count-1 are dropped; if two glyphs share an id, the later one wins.
            if (id >= 0 && id < count) {
                oldOf[id] = byIndex.keyAt(i);
            }
        }

        ByteArrayOutputStream glyphs = new ByteArrayOutputStream();
        // Loca entries are always 4 bytes; head is set to match below.
        byte[] newLoca = new byte[(count + 1) * 4];
        byte[] newHmtx = new byte[count * 4];
        // Every id gets a loca entry, so an unmapped id becomes a zero-length glyph with zero
        // metrics.
        for (int id = 0; id < count; id++) {
            put32(newLoca, id * 4, glyphs.size());
            int old = oldOf[id];
            if (old < 0 || old >= glyphCount) {
                continue;
            }
            // Glyphs past numberOfHMetrics reuse the last advance and take their side bearing from
            // the array that follows the long metrics.
            int advance = u16(hmtx + 4 * Math.min(old, metricCount - 1));
            int side = old < metricCount ? s16(hmtx + 4 * old + 2) : s16(hmtx + 4 * metricCount + 2 * (old - metricCount));
            put16(newHmtx, id * 4, advance);
            put16(newHmtx, id * 4 + 2, side);
            int start = offsets[old];
            int length = offsets[old + 1] - start;
            if (length <= 0) {
                continue;
            }
            byte[] outline = Arrays.copyOfRange(this.data, start, start + length);
            // Only composites are patched, and only when ids change; the copy leaves the source
            // bytes untouched.
            if (!keepIndexes && s16(start) < 0) {
                renumber(outline, byIndex);
            }
            glyphs.write(outline, 0, outline.length);
            // Pads each glyph to 4 bytes so every loca offset stays aligned.
            while (glyphs.size() % 4 != 0) {
                glyphs.write(0);
            }
        }
        // The extra final entry ends the last glyph.
        put32(newLoca, count * 4, glyphs.size());

        byte[] newHead = copy(head, 54);
        // checkSumAdjustment is zeroed before the file checksum is summed in assemble.
        put32(newHead, 8, 0);
        // indexToLocFormat 1 matches the long loca written above.
        put16(newHead, 50, 1);
        byte[] newHhea = copy(hhea, 36);
        // Every glyph gets its own long metric, so numberOfHMetrics equals count.
        put16(newHhea, 34, count);
        // maxp is copied at its listed length, since its size depends on its version.
        byte[] newMaxp = copy(maxp, table("maxp", true));
        put16(newMaxp, 4, count);

        ArrayList tags = new ArrayList();
        ArrayList bodies = new ArrayList();
        if (withCmap) {
            add(tags, bodies, "cmap", cmap(byGlyph));
        }
        add(tags, bodies, "glyf", glyphs.toByteArray());
        add(tags, bodies, "head", newHead);
        add(tags, bodies, "hhea", newHhea);
        add(tags, bodies, "hmtx", newHmtx);
        add(tags, bodies, "loca", newLoca);
        add(tags, bodies, "maxp", newMaxp);
        // On the retry only the rebuilt tables, cmap and post are written.
        if (!retry) {
            for (String tag : new String[]{"cvt ", "fpgm", "prep", "OS/2", "name"}) {
                int at = table(tag);
                if (at >= 0) {
                    add(tags, bodies, tag, copy(at, table(tag, true)));
                }
            }
        }
        // post format 3: no glyph names (they would not follow the new ids)
        int post = table("post");
        if (post >= 0) {
            // Only the 32-byte header is kept; the names after it would not follow the new ids.
            byte[] newPost = copy(post, 32);
            put32(newPost, 0, 0x00030000);
            add(tags, bodies, "post", newPost);
        }
        byte[] file = assemble(tags, bodies);
        stream.write(file, 0, file.length);
    }

    /** The glyph indexes a composite glyph at the offset refers to. */
    private int[] components(int at) {
        int[] found = new int[8];
        int n = 0;
        // Skips the 10-byte glyph header: contour count and bounding box.
        int p = at + 10;
        while (true) {
            int flags = u16(p);
            // Doubles the array before it would overflow.
            if (n == found.length) {
                found = Arrays.copyOf(found, n * 2);
            }
            found[n++] = u16(p + 2);
            p += 4 + componentArgs(flags);
            // Records continue while bit 0x20 is set; each adds one glyph index.
            if ((flags & 0x20) == 0) {
                break;
            }
        }
        return Arrays.copyOf(found, n);
    }

    /** The bytes of a component's arguments and scale after its flags and glyph index. */
    private static int componentArgs(int flags) {
        // Arguments take 4 bytes with bit 0x01 set, else 2, plus 2, 4 or 8 scale bytes for 0x08,
        // 0x40 or 0x80. For example, flags 0x0081 give 4 + 8 = 12.
        int size = (flags & 0x01) != 0 ? 4 : 2;
        if ((flags & 0x08) != 0) {
            size += 2;
        } else if ((flags & 0x40) != 0) {
            size += 4;
        } else if ((flags & 0x80) != 0) {
            size += 8;
        }
        return size;
    }

    /** Points the components of a composite outline at their new ids. */
    private static void renumber(byte[] outline, GlyphMaskSource byIndex) {
        int p = 10;
        // Each record needs 4 bytes for flags and index before they are read.
        while (p + 4 <= outline.length) {
            int flags = (outline[p] & 255) << 8 | outline[p + 1] & 255;
            int old = (outline[p + 2] & 255) << 8 | outline[p + 3] & 255;
            Object id = byIndex.get(old);
            // Components with no mapping keep their old index.
            if (id != null) {
                put16(outline, p + 2, (Integer) id);
            }
            p += 4 + componentArgs(flags);
            if ((flags & 0x20) == 0) {
                break;
            }
        }
    }

    /** A cmap with one (3, 1) format 4 subtable of byGlyph's codes below 0xFFFF. */
    private static byte[] cmap(GlyphMaskSource byGlyph) {
        ArrayList codes = new ArrayList();
        ArrayList ids = new ArrayList();
        for (int i = 0; i < byGlyph.size(); i++) {
            int code = byGlyph.keyAt(i);
            Object id = byGlyph.valueAt(i);
            // 0xFFFF is reserved for the closing segment, and ids of 0 or below are left out.
            if (code >= 0 && code < 0xFFFF && id != null && (Integer) id > 0) {
                codes.add(code);
                ids.add(id);
            }
        }
        // one segment per code, then the closing 0xFFFF segment
        int segments = codes.size() + 1;
        // 16 bytes of header and reservedPad, plus 8 per segment for end, start, delta and
        // rangeOffset words. 3 codes give 4 segments and 48 bytes.
        int length = 16 + segments * 8;
        byte[] sub = new byte[length];
        put16(sub, 0, 4);
        put16(sub, 2, length);
        put16(sub, 6, segments * 2);
        int power = 1;
        int log = 0;
        // power is the largest power of two not above segments: 5 segments give power 4 and log 2,
        // so searchRange 8 and rangeShift 10 - 8 = 2.
        while (power * 2 <= segments) {
            power *= 2;
            log++;
        }
        put16(sub, 8, power * 2);
        put16(sub, 10, log);
        put16(sub, 12, segments * 2 - power * 2);
        int ends = 14;
        // The +2 skips the reservedPad word after the end codes.
        int starts = ends + segments * 2 + 2;
        int deltas = starts + segments * 2;
        // Segments follow byGlyph's key order. idRangeOffset words stay zero, so each delta
        // applies directly.
        for (int s = 0; s < codes.size(); s++) {
            int code = (Integer) codes.get(s);
            put16(sub, ends + s * 2, code);
            put16(sub, starts + s * 2, code);
            // Deltas add modulo 65536, so code 100 for id 3 stores (3 - 100) & 0xFFFF = 65439.
            put16(sub, deltas + s * 2, ((Integer) ids.get(s) - code) & 0xFFFF);
        }
        int last = codes.size();
        put16(sub, ends + last * 2, 0xFFFF);
        put16(sub, starts + last * 2, 0xFFFF);
        // Delta 1 maps 0xFFFF to (0xFFFF + 1) mod 65536 = 0.
        put16(sub, deltas + last * 2, 1);
        // A 4-byte cmap header and one 8-byte encoding record put the subtable at offset 12.
        byte[] table = new byte[12 + length];
        put16(table, 2, 1);
        put16(table, 4, 3);
        put16(table, 6, 1);
        put32(table, 8, 12);
        System.arraycopy(sub, 0, table, 12, length);
        return table;
    }

    private static void add(ArrayList tags, ArrayList bodies, String tag, byte[] body) {
        int i = 0;
        // Keeps tags sorted as the directory requires; compareTo compares chars, so "OS/2" sorts
        // before "cmap".
        while (i < tags.size() && ((String) tags.get(i)).compareTo(tag) < 0) {
            i++;
        }
        tags.add(i, tag);
        bodies.add(i, body);
    }

    /** The font file: the table directory (tags in order), the tables 4-byte aligned, the checksums. */
    private static byte[] assemble(ArrayList tags, ArrayList bodies) {
        int n = tags.size();
        int power = 1;
        int log = 0;
        // With 6 tables this gives searchRange 64, entrySelector 2 and rangeShift 96 - 64 = 32.
        while (power * 2 <= n) {
            power *= 2;
            log++;
        }
        // Tables start after the 12-byte header and one 16-byte record per table.
        int offset = 12 + n * 16;
        int total = offset;
        for (int i = 0; i < n; i++) {
            // Lengths are rounded up to 4, so a 54-byte head takes 56.
            total += (((byte[]) bodies.get(i)).length + 3) & ~3;
        }
        byte[] file = new byte[total];
        put32(file, 0, 0x00010000);
        put16(file, 4, n);
        put16(file, 6, power * 16);
        put16(file, 8, log);
        put16(file, 10, n * 16 - power * 16);
        int headAt = -1;
        for (int i = 0; i < n; i++) {
            String tag = (String) tags.get(i);
            byte[] body = (byte[]) bodies.get(i);
            int record = 12 + i * 16;
            for (int c = 0; c < 4; c++) {
                file[record + c] = (byte) tag.charAt(c);
            }
            // Checksums cover the unpadded body; checksum pads the last word with zeros itself.
            put32(file, record + 4, checksum(body, 0, body.length));
            put32(file, record + 8, offset);
            // The record keeps the true length, not the padded one.
            put32(file, record + 12, body.length);
            System.arraycopy(body, 0, file, offset, body.length);
            if (tag.equals("head")) {
                headAt = offset;
            }
            offset += (body.length + 3) & ~3;
        }
        if (headAt >= 0) {
            // Makes the whole file sum to 0xB1B0AFBA; this works because the copied head was
            // zeroed at offset 8 before the sum.
            put32(file, headAt + 8, (int) (0xB1B0AFBAL - checksum(file, 0, file.length)));
        }
        return file;
    }

    private static int checksum(byte[] b, int from, int length) {
        long sum = 0;
        // Sums big-endian 32-bit words, zero-filling a final partial word; the int cast drops any
        // carry past 32 bits.
        for (int i = 0; i < length; i += 4) {
            long word = 0;
            for (int k = 0; k < 4; k++) {
                word = word << 8 | (i + k < length ? b[from + i + k] & 255 : 0);
            }
            sum += word;
        }
        return (int) sum;
    }

    private byte[] copy(int at, int length) {
        // copyOfRange zero-fills any part past the end of the data.
        return Arrays.copyOfRange(this.data, at, at + length);
    }

    /** The offset of the table with the tag, or -1; with lengthOnly, its length. */
    private int table(String tag, boolean lengthOnly) {
        int count = u16(this.directory + 4);
        // Packs the four chars big-endian as the directory stores them; tags must be exactly 4
        // chars, like "cvt ".
        int wanted = tag.charAt(0) << 24 | tag.charAt(1) << 16 | tag.charAt(2) << 8 | tag.charAt(3);
        for (int i = 0; i < count; i++) {
            int entry = this.directory + 12 + i * 16;
            if (u32(entry) == wanted) {
                // Each entry holds tag, checksum, offset and length, so the offset is at +8 and
                // the length at +12.
                return u32(entry + (lengthOnly ? 12 : 8));
            }
        }
        return -1;
    }

    private int table(String tag) {
        return table(tag, false);
    }

    private int u16(int at) {
        return (this.data[at] & 255) << 8 | this.data[at + 1] & 255;
    }

    private int s16(int at) {
        // The short cast sign-extends, so 0xFFFF reads as -1.
        return (short) u16(at);
    }

    private int u32(int at) {
        return u16(at) << 16 | u16(at + 2);
    }

    private static void put16(byte[] b, int at, int value) {
        b[at] = (byte) (value >> 8);
        b[at + 1] = (byte) value;
    }

    private static void put32(byte[] b, int at, int value) {
        b[at] = (byte) (value >> 24);
        b[at + 1] = (byte) (value >> 16);
        b[at + 2] = (byte) (value >> 8);
        b[at + 3] = (byte) value;
    }
}
