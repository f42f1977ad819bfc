package app.render;

import app.util.ByteUtil;
import java.util.ArrayList;

/**
 * The workbook's drawing group (OfficeArtDggContainer: the shape id clusters and the picture
 * store) serialized and cut into record-sized segments for SegmentWriter.writeChunks: prefix is
 * the first segment, chunks the continuation segments, lengths the length of every segment in
 * order. Each segment leaves room for the given header size inside an 8224-byte record body.
 */
public final class ChunkBuffer {
    public final int headerSize;
    public byte[] prefix;
    public int defaultLength;
    public ArrayList chunks;
    public ArrayList lengths;

    public ChunkBuffer(int headerSize) {
        this.headerSize = headerSize;
    }

    public final void read(SourceStream stream) {
        byte[] data = encode(stream);
        // Each segment plus the header must fit 8224 bytes. With headerSize 4, 20000 bytes split
        // into 8220, 8220 and 3560.
        int capacity = 8224 - this.headerSize;
        this.lengths = new ArrayList();
        int first = Math.min(capacity, data.length);
        this.prefix = new byte[first];
        System.arraycopy(data, 0, this.prefix, 0, first);
        this.defaultLength = first;
        this.lengths.add(first);
        // Data no longer than one capacity yields only the prefix, and chunks stays null.
        for (int pos = first; pos < data.length; pos += capacity) {
            int len = Math.min(capacity, data.length - pos);
            byte[] segment = new byte[len];
            System.arraycopy(data, pos, segment, 0, len);
            // Created lazily, so readers must expect null when nothing spilled past the prefix.
            if (this.chunks == null) this.chunks = new ArrayList();
            this.chunks.add(segment);
            this.lengths.add(len);
        }
    }

    /** OfficeArtDggContainer: FDGG block (id clusters of the stream index) then the BStore. */
    private static byte[] encode(SourceStream stream) {
        StreamIndex index = stream.index;
        int clusters = index.entries.size();
        int saved = 0;
        for (int i = 0; i < clusters; i++) saved += ((IndexEntry) index.entries.get(i)).count;
        // 8-byte record header, 16-byte FDGG, and 8 bytes (id, count) per cluster; two clusters
        // give 40 bytes.
        byte[] dgg = new byte[8 + 16 + clusters * 8];
        // Version 0, instance 0. Record lengths never include their own 8-byte header.
        header(dgg, 0, 0x0000, 0xF006, dgg.length - 8);
        putInt(dgg, 8, index.range.row);
        // The format counts clusters plus one.
        putInt(dgg, 12, clusters + 1);
        putInt(dgg, 16, saved);
        putInt(dgg, 20, clusters);
        for (int i = 0; i < clusters; i++) {
            IndexEntry entry = (IndexEntry) index.entries.get(i);
            putInt(dgg, 24 + i * 8, entry.id);
            putInt(dgg, 28 + i * 8, entry.count);
        }
        ResourceCache2 cache = stream.getResourceCache();
        ArrayList blips = new ArrayList();
        int storeLen = 0;
        for (int i = 0; i < cache.size(); i++) {
            byte[] blip = cache.getEntry(i).toBytes();
            // OfficeArtFBSE: 36 bytes (types, the blip's 16-byte uid, size, references) and the blip.
            byte[] bse = new byte[8 + 36 + blip.length];
            int kind = cache.getEntry(i).getImageType();
            // Version 2 in the low four bits, blip type as instance above it; kind 6 gives 0x62.
            header(bse, 0, (kind << 4) | 2, 0xF007, bse.length - 8);
            // Both type bytes take the same kind.
            bse[8] = (byte) kind;
            bse[9] = (byte) kind;
            // A blip shorter than 24 bytes leaves the 16-byte uid as zeros.
            if (blip.length >= 24) System.arraycopy(blip, 8, bse, 10, 16);
            putInt(bse, 28, blip.length);
            // Every stored picture is written with one reference.
            putInt(bse, 32, 1);
            System.arraycopy(blip, 0, bse, 44, blip.length);
            blips.add(bse);
            storeLen += bse.length;
        }
        // With no pictures the BStore container is left out entirely, and only the FDGG block
        // follows the outer header.
        int total = dgg.length + (blips.isEmpty() ? 0 : 8 + storeLen);
        byte[] out = new byte[8 + total];
        // Version 0xF marks a container.
        header(out, 0, 0x000F, 0xF000, total);
        System.arraycopy(dgg, 0, out, 8, dgg.length);
        int pos = 8 + dgg.length;
        if (!blips.isEmpty()) {
            // The instance is the FBSE count; three pictures give 0x3F.
            header(out, pos, (blips.size() << 4) | 0xF, 0xF001, storeLen);
            pos += 8;
            for (int i = 0; i < blips.size(); i++) {
                byte[] bse = (byte[]) blips.get(i);
                System.arraycopy(bse, 0, out, pos, bse.length);
                pos += bse.length;
            }
        }
        return out;
    }

    private static void header(byte[] b, int pos, int verInstance, int type, int length) {
        // 2 bytes version/instance, 2 bytes type and a 4-byte length make the 8-byte header.
        System.arraycopy(ByteUtil.intBytes(verInstance), 0, b, pos, 2);
        System.arraycopy(ByteUtil.intBytes(type), 0, b, pos + 2, 2);
        putInt(b, pos + 4, length);
    }

    private static void putInt(byte[] b, int pos, int value) {
        System.arraycopy(ByteUtil.intBytes(value), 0, b, pos, 4);
    }
}
