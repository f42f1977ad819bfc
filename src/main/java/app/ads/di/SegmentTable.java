package app.ads.di;

import java.io.EOFException;

/**
 * The header of an Ogg page: its type flags (bit 0 set when the page continues a packet), its
 * size in bytes (headerSize, 27 plus the segment count), and its segment table: size entries,
 * each the length of one segment (255 means the packet goes on in the next segment).
 */
public final class SegmentTable {
    private static final int CAPTURE_PATTERN = 0x4f676753; // "OggS"
    /**
     * The 27 fixed bytes are the pattern, version, type, granule (8 bytes), serial, sequence,
     * checksum and segment count.
     */
    private static final int EMPTY_PAGE_HEADER_SIZE = 27;

    public int type;
    public int headerSize;
    public int size;
    public int bodySize;
    public long granulePosition;
    /**
     * 255 is the most segments a page can list, because the count is a single byte.
     */
    public final int[] entries = new int[255];
    private final byte[] scratch = new byte[255];

    /**
     * Skips to the next "OggS" capture pattern, not reading past limit (-1: no limit). The
     * pattern stays unread. False when the input or the limit ends first.
     */
    public final boolean skipTo(ByteInput input, long limit) throws EOFException {
        // The four peeked bytes must end before limit; a limit of -1 means no bound.
        while ((limit == -1L || input.getPosition() + 4 < limit) && input.tryPeek(0, 4, true, scratch)) {
            if (readInt(scratch, 0) == CAPTURE_PATTERN) {
                // Reset so the pattern stays unread and readHeader can peek it from the start.
                input.resetPeek();
                return true;
            }
            input.resetPeek();
            input.skipFully(1);
        }
        input.resetPeek();
        // No pattern was found: skip to limit or the end of input, so the caller moves past this
        // data.
        while (limit == -1L || input.getPosition() < limit) {
            try {
                input.skipFully(1);
            } catch (EOFException e) {
                break;
            }
        }
        return false;
    }

    /**
     * Peeks the page header at the read position into the fields. False when it is not a page
     * header, or the input ends first; with quiet false an unknown stream revision throws.
     */
    public final boolean readHeader(ByteInput input, boolean quiet) throws DecodeException {
        type = 0;
        headerSize = 0;
        size = 0;
        bodySize = 0;
        granulePosition = 0;
        // The fields are zeroed first, so a false return leaves no stale header behind.
        if (!input.tryPeek(0, EMPTY_PAGE_HEADER_SIZE, quiet, scratch) || readInt(scratch, 0) != CAPTURE_PATTERN) {
            return false;
        }
        if (scratch[4] != 0) {
            if (quiet) {
                return false;
            }
            throw new DecodeException("unsupported bit stream revision");
        }
        type = scratch[5] & 0xff;
        // The granule position is little-endian in bytes 6 to 13, so it is read from byte 13 down.
        for (int i = 7; i >= 0; i--) {
            granulePosition = (granulePosition << 8) | (scratch[6 + i] & 0xff);
        }
        size = scratch[26] & 0xff;
        headerSize = EMPTY_PAGE_HEADER_SIZE + size;
        if (!input.tryPeek(0, size, quiet, scratch)) {
            return false;
        }
        // bodySize sums the segment lengths: segments of 255, 255 and 10 give 520 body bytes.
        for (int i = 0; i < size; i++) {
            entries[i] = scratch[i] & 0xff;
            bodySize += entries[i];
        }
        return true;
    }

    /**
     * Big-endian, so "OggS" reads as 0x4f676753.
     */
    private static int readInt(byte[] bytes, int offset) {
        return (bytes[offset] & 0xff) << 24 | (bytes[offset + 1] & 0xff) << 16
                | (bytes[offset + 2] & 0xff) << 8 | (bytes[offset + 3] & 0xff);
    }
}
