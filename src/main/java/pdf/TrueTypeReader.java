package pdf;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads what the PDF and XPS writers need from a TrueType font file: the head, hhea, OS/2, post,
 * hmtx and cmap tables (big-endian, table directory at the start; a .ttc collection uses its
 * first font).
 */
public final class TrueTypeReader {
    /** Where the platform keeps its font files. */
    public static final String[] FONT_FOLDERS = {"/system/fonts", "/usr/share/fonts/truetype"};

    /** Font files already looked up, by family and style (an empty array: none found). */
    private static final java.util.HashMap FILES = new java.util.HashMap();

    private final byte[] data;
    private final int directory;

    private TrueTypeReader(byte[] data) {
        this.data = data;
        int offset = 0;
        // The collection header keeps the first font's directory offset at byte 12.
        if (u32(0) == 0x74746366L) {
            // 'ttcf': the offset of the first font's directory
            offset = (int) u32(12);
        }
        // A plain font file has offset 0, with its directory at the start.
        this.directory = offset;
    }

    /** Symbol fonts by family name (their cmap is the symbol one). */
    public static boolean isSymbolName(String name) {
        // A null name becomes "", which matches no symbol family.
        String lower = name == null ? "" : name.toLowerCase();
        return lower.startsWith("symbol") || lower.startsWith("wingdings") || lower.startsWith("webdings");
    }

    /**
     * The font file of the family in the style (1 bold, 2 italic), looked up by file name
     * (family without spaces, then "-Bold", "-Italic", "-BoldItalic", "-Regular"); null when there is none.
     */
    public static byte[] findFontFile(String family, int style) {
        if (family == null || family.length() == 0) {
            return null;
        }
        // style & 3 keeps only bold and italic, so higher bits share one cache entry.
        String key = family + "|" + (style & 3);
        // Lookup and store happen under one lock, so one key is never searched twice at once.
        synchronized (FILES) {
            byte[] known = (byte[]) FILES.get(key);
            if (known == null) {
                known = searchFontFile(family, style);
                // An empty array records a failed search so it is not repeated; callers still get
                // null.
                FILES.put(key, known == null ? new byte[0] : known);
            }
            return known == null || known.length == 0 ? null : known;
        }
    }

    private static byte[] searchFontFile(String family, int style) {
        String base = family.replace(" ", "");
        String[] suffixes;
        switch (style & 3) {
            case 1:
                suffixes = new String[]{"-Bold", "bd", "b"};
                break;
            case 2:
                suffixes = new String[]{"-Italic", "i"};
                break;
            case 3:
                suffixes = new String[]{"-BoldItalic", "bi", "z"};
                break;
            default:
                suffixes = new String[]{"-Regular", "", "r"};
                break;
        }
        // Folders, then suffixes, then extensions: the first existing file wins. A read error ends
        // the search with null instead of trying the next name.
        for (String folder : FONT_FOLDERS) {
            for (String suffix : suffixes) {
                for (String extension : new String[]{".ttf", ".TTF", ".ttc"}) {
                    File file = new File(folder, base + suffix + extension);
                    if (file.isFile()) {
                        try {
                            return readAll(file);
                        } catch (IOException e) {
                            return null;
                        }
                    }
                }
            }
        }
        return null;
    }

    private static byte[] readAll(File file) throws IOException {
        // The array is sized from the file length; a short read leaves zeros at the end.
        byte[] bytes = new byte[(int) file.length()];
        InputStream in = new FileInputStream(file);
        try {
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } finally {
            in.close();
        }
        return bytes;
    }

    /** Fills the font's metrics, OS/2 values, widths and character map from the file. */
    public static void read(FontData font, byte[] file) {
        TrueTypeReader reader = new TrueTypeReader(file);
        int head = reader.table("head");
        int hhea = reader.table("hhea");
        int hmtx = reader.table("hmtx");
        int maxp = reader.table("maxp");
        // These four tables are required, while OS/2, post and cmap are optional.
        if (head < 0 || hhea < 0 || hmtx < 0 || maxp < 0) {
            throw new IllegalArgumentException("Not a TrueType font.");
        }
        font.unitsPerEm = reader.u16(head + 18);
        font.xMin = reader.s16(head + 36);
        font.yMin = reader.s16(head + 38);
        font.xMax = reader.s16(head + 40);
        font.yMax = reader.s16(head + 42);
        font.ascender = reader.s16(hhea + 4);
        // hhea stores the descender as a negative value; it is kept here as a positive depth.
        font.descender = -reader.s16(hhea + 6);
        int metricCount = reader.u16(hhea + 34);
        int glyphCount = reader.u16(maxp + 4);
        // hmtx has metricCount full entries, and later glyphs reuse the last advance. E.g. with 10
        // glyphs and 3 metrics, glyphs 2 to 9 take entry 2.
        int[] advances = new int[Math.max(glyphCount, metricCount)];
        for (int i = 0; i < advances.length; i++) {
            advances[i] = reader.u16(hmtx + 4 * Math.min(i, metricCount - 1));
        }
        font.advances = advances;
        // This estimate stays unless OS/2 version 2 or later gives a cap height: 70% of the
        // ascender, e.g. 2000 gives 1400.
        font.capHeight = Math.round(font.ascender * 0.7F);
        int os2 = reader.table("OS/2");
        if (os2 >= 0) {
            int version = reader.u16(os2);
            font.os2.weightClass = reader.u16(os2 + 4);
            font.os2.fsType = reader.u16(os2 + 8);
            // Only the low four bits count here; a value of 2 there means restricted-licence
            // embedding.
            font.restricted = (font.os2.fsType & 0x000F) == 0x0002;
            if (version >= 2) {
                // The cap height at offset 88 exists only from OS/2 version 2.
                font.capHeight = reader.s16(os2 + 88);
            }
        }
        int post = reader.table("post");
        if (post >= 0) {
            // Fixed 16.16 read as a signed int and divided by 65536, e.g. 0xFFF40000 gives -12.0.
            font.italicAngle = (int) reader.u32(post + 4) / 65536F;
        }
        reader.readCmap(font);
    }

    private void readCmap(FontData font) {
        int cmap = table("cmap");
        font.symbolic = false;
        if (cmap < 0) {
            font.cmap = new GlyphMap(false);
            return;
        }
        int count = u16(cmap + 2);
        int best = -1;
        int bestRank = 0;
        for (int i = 0; i < count; i++) {
            int platform = u16(cmap + 4 + i * 8);
            int encoding = u16(cmap + 6 + i * 8);
            int offset = cmap + (int) u32(cmap + 8 + i * 8);
            // Windows full Unicode (3,10) ranks above Windows BMP (3,1), then Unicode platform 0,
            // then Windows symbol (3,0). Other subtables are ignored, and ties keep the first.
            int rank = platform == 3 && encoding == 10 ? 4 : platform == 3 && encoding == 1 ? 3
                    : platform == 0 ? 2 : platform == 3 && encoding == 0 ? 1 : 0;
            if (rank > bestRank) {
                bestRank = rank;
                best = offset;
            }
        }
        // The font is symbolic only when the symbol subtable wins, which happens only when no
        // Unicode one exists.
        font.symbolic = bestRank == 1;
        GlyphMap map = new GlyphMap(font.symbolic);
        if (best >= 0) {
            int format = u16(best);
            if (format == 4) {
                int segments = u16(best + 6) / 2;
                int ends = best + 14;
                // The +2 skips the reserved pad that follows the end codes.
                int starts = ends + segments * 2 + 2;
                int deltas = starts + segments * 2;
                int ranges = deltas + segments * 2;
                for (int s = 0; s < segments; s++) {
                    int end = u16(ends + s * 2);
                    int start = u16(starts + s * 2);
                    int delta = s16(deltas + s * 2);
                    int rangeOffset = u16(ranges + s * 2);
                    // Code 0xFFFF is never mapped here; the check below fills it in.
                    for (int c = start; c <= end && c != 0xFFFF; c++) {
                        int glyph;
                        if (rangeOffset == 0) {
                            // delta is added modulo 65536, e.g. code 0x41 with delta -29 gives
                            // glyph 36.
                            glyph = (c + delta) & 0xFFFF;
                        } else {
                            // idRangeOffset counts bytes from its own slot, so the address starts
                            // at that slot.
                            int at = ranges + s * 2 + rangeOffset + (c - start) * 2;
                            // An address past the data gives glyph 0, which leaves the code
                            // unmapped.
                            glyph = at + 1 < this.data.length ? u16(at) : 0;
                            if (glyph != 0) {
                                glyph = (glyph + delta) & 0xFFFF;
                            }
                        }
                        put(map, c, glyph);
                    }
                }
            } else if (format == 12) {
                long groups = u32(best + 12);
                for (int g = 0; g < groups; g++) {
                    int at = best + 16 + g * 12;
                    long start = u32(at);
                    long end = u32(at + 4);
                    long glyph = u32(at + 8);
                    // Consecutive codes map to consecutive glyphs, e.g. start 0x20 at glyph 3 puts
                    // 0x21 on glyph 4.
                    for (long c = start; c <= end; c++) {
                        put(map, (int) c, (int) (glyph + c - start));
                    }
                }
            } else if (format == 0) {
                for (int c = 0; c < 256; c++) {
                    // Format 0 holds 256 one-byte glyph ids starting at offset 6.
                    put(map, c, this.data[best + 6 + c] & 0xFF);
                }
            }
        }
        // 0xFFFF: the closing code of every format 4 map, on the missing glyph (.notdef, no flags)
        if (map.get(0xFFFF) == null) {
            Glyph notdef = new Glyph();
            notdef.index = 0;
            map.put(0xFFFF, notdef);
        }
        font.cmap = map;
    }

    private static void put(GlyphMap map, int code, int index) {
        // Glyph 0 is .notdef, so codes that map to it are left out.
        if (index == 0) {
            return;
        }
        Glyph glyph = new Glyph();
        glyph.index = index;
        glyph.flags = 1;
        map.put(code, glyph);
    }

    /** The offset of the table with the tag, or -1. */
    private int table(String tag) {
        int count = u16(this.directory + 4);
        // The tag's four characters are packed big-endian, as the directory stores them.
        int wanted = (tag.charAt(0) << 24) | (tag.charAt(1) << 16) | (tag.charAt(2) << 8) | tag.charAt(3);
        for (int i = 0; i < count; i++) {
            // The directory header is 12 bytes, and each 16-byte record holds tag, checksum,
            // offset and length.
            int entry = this.directory + 12 + i * 16;
            if ((int) u32(entry) == wanted) {
                return (int) u32(entry + 8);
            }
        }
        return -1;
    }

    private int u16(int offset) {
        return (this.data[offset] & 0xFF) << 8 | this.data[offset + 1] & 0xFF;
    }

    private int s16(int offset) {
        return (short) u16(offset);
    }

    private long u32(int offset) {
        // The mask keeps the long unsigned; callers casting to int wrap values above 2^31 - 1.
        return ((long) u16(offset) << 16 | u16(offset + 2)) & 0xFFFFFFFFL;
    }
}
