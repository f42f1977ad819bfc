/*
 * Decodes length-prefixed strings stored across a list of byte-array chunks, where one entry's
 * characters, formatting runs and extension bytes may continue from one chunk into the next.
 * readEntry moves the cursor to a chunk and offset, reads the header, then copies the characters,
 * the runs and the extension data in that order, moving to the next chunk whenever the current one
 * runs out. chunkIndex, current and position are the shared cursor state: a read leaves them just
 * past the entry, and remainingBytes measures from them.
 */
package app.render;

import java.util.ArrayList;
import app.util.ByteUtil;

public final class ChunkedStringReader {
    /**
     * A raw list whose elements are cast to byte[] wherever they are read; continuation always
     * moves to the next element in list order.
     */
    public ArrayList chunks;
    public int chunkIndex = 0;
    public byte[] current = null;
    public int position = 8;

    public ChunkedStringReader(ArrayList arrayList) {
        this.chunks = arrayList;
    }

    /**
     * Counts the bytes left from position to the end of the current chunk plus every later chunk,
     * as a long so large totals cannot overflow int. Example: current length 100, position 40 and
     * two later chunks of 50 give 160.
     */
    private long remainingBytes() {
        long total = (long) this.current.length - this.position;
        for (int i = this.chunkIndex + 1; i < this.chunks.size(); i++) {
            total += ((byte[]) this.chunks.get(i)).length;
        }
        return total;
    }

    /**
     * Reads one length-prefixed string entry whose characters, formatting runs and
     * extension data may continue over following chunks. Returns null when the entry
     * would start past the last chunk.
     */
    public final StyledString readEntry(byte[] data, int index, int offset) {
        // The cursor is set from the arguments first, so the header reads and remainingBytes start
        // from this entry.
        this.chunkIndex = index;
        this.current = data;
        this.position = offset;
        // An offset at or past the chunk's end means the entry begins at byte 0 of the next chunk;
        // with no next chunk there is nothing to read.
        if (offset >= data.length) {
            int nextIndex = this.chunkIndex = index + 1;
            this.position = 0;
            if (nextIndex >= this.chunks.size()) {
                return null;
            }
            this.current = (byte[]) this.chunks.get(this.chunkIndex);
        }
        // Header layout: a 16-bit character count, then a flag byte, then the optional run count
        // and extension length.
        int charCount = ByteUtil.readShort(this.position, this.current) & 0xffff;
        byte[] header = this.current;
        int headerStart = this.position;
        // Only bits 0, 2 and 3 are kept: bit 0 selects two bytes per character, bit 3 adds a
        // 16-bit run count and bit 2 adds a 32-bit extension length.
        int flags = header[headerStart + 2] & 0xff & 0xd;
        int afterFlags = this.position = headerStart + 3;
        // flag bit 0 clear: one byte per character
        boolean compressed = (flags & 1) == 0;
        int runsLength;
        if ((flags & 8) != 0) {
            // Each run takes 4 bytes, so a run count of 3 means 12 run bytes follow the
            // characters.
            runsLength = (0xffff & ByteUtil.readShort(afterFlags, header)) * 4;
            this.position += 2;
        } else {
            runsLength = 0;
        }
        int extLength;
        if ((flags & 4) != 0) {
            extLength = ByteUtil.readInt(this.position, this.current);
            this.position += 4;
            // Rejects a negative length, or one larger than all bytes left in the chunks, before a
            // buffer of that size is allocated.
            if (extLength < 0 || extLength > remainingBytes()) {
                throw new IndexOutOfBoundsException("Extension length " + extLength + " exceeds available data");
            }
        } else {
            extLength = 0;
        }
        StyledString entry;
        if (charCount == 0) {
            entry = new StyledString("", 0);
            // An empty string still has its run and extension bytes skipped, so position ends
            // after the whole entry.
            this.position = extLength + runsLength + this.position;
        } else {
            // The buffer always holds two bytes per character; compressed input fills only the
            // even slots and leaves each following byte zero. Example: "AB" compressed becomes A,
            // 0, B, 0.
            int byteCount = charCount * 2;
            byte[] chars = new byte[byteCount];
            int written = 0;
            while (charCount > 0) {
                byte[] chunk = this.current;
                int start = this.position;
                int available = chunk.length - start;
                if (compressed) {
                    // When the current chunk ends partway through the string, the bytes it has are
                    // copied and the rest comes from the next chunk.
                    if (available >= charCount) {
                        for (int k = 0; k < charCount; k++) {
                            chars[k * 2 + written] = this.current[this.position + k];
                        }
                        this.position += charCount;
                        charCount = 0;
                        continue;
                    }
                    for (int k = 0; k < available; k++) {
                        chars[k * 2 + written] = this.current[this.position + k];
                    }
                    charCount -= available;
                    written = available * 2 + written;
                } else {
                    int needed = charCount + charCount;
                    if (available >= needed) {
                        System.arraycopy(chunk, start, chars, written, needed);
                        this.position += needed;
                        charCount = 0;
                        continue;
                    }
                    System.arraycopy(chunk, start, chars, written, available);
                    // Wide characters count two bytes each, so 6 available bytes account for 3
                    // characters.
                    charCount -= available / 2;
                    written = available + written;
                }
                // a continuation chunk starts with its own compression flag byte
                this.current = (byte[]) this.chunks.get(++this.chunkIndex);
                // Compression can differ from one chunk to the next, so it is read again; position
                // 1 steps past that flag byte.
                compressed = (this.current[0] & 0xff & 1) == 0;
                this.position = 1;
            }
            String text;
            // A single character whose second byte is 219 is built directly from its 16-bit value
            // instead of going through ByteCodec.
            if (byteCount == 2 && (chars[1] & 0xff) == 219) {
                text = android.support.v4.media.b_2.i("").append((char) (ByteUtil.readShort(0, chars) & 0xffff)).toString();
            } else {
                text = ByteCodec.getInstance().decode(chars);
            }
            if (runsLength == 0 && extLength == 0) {
                entry = new StyledString(text, 0);
            } else {
                byte[] runs;
                // Runs and then extension data are copied across chunks in the same way, but their
                // continuation chunks have no flag byte, so reading resumes at position 0.
                if (runsLength > 0) {
                    runs = new byte[runsLength];
                    int copied = 0;
                    while (runsLength > 0) {
                        byte[] chunk = this.current;
                        int start = this.position;
                        int available = chunk.length - start;
                        if (available >= runsLength) {
                            System.arraycopy(chunk, start, runs, copied, runsLength);
                            this.position += runsLength;
                            runsLength = 0;
                            continue;
                        }
                        System.arraycopy(chunk, start, runs, copied, available);
                        runsLength -= available;
                        copied += available;
                        this.current = (byte[]) this.chunks.get(++this.chunkIndex);
                        this.position = 0;
                    }
                } else {
                    runs = null;
                }
                byte[] ext;
                if (extLength > 0) {
                    ext = new byte[extLength];
                    int copied = 0;
                    while (extLength > 0) {
                        byte[] chunk = this.current;
                        int start = this.position;
                        int available = chunk.length - start;
                        if (available >= extLength) {
                            System.arraycopy(chunk, start, ext, copied, extLength);
                            this.position += extLength;
                            extLength = 0;
                            continue;
                        }
                        System.arraycopy(chunk, start, ext, copied, available);
                        extLength -= available;
                        copied += available;
                        this.current = (byte[]) this.chunks.get(++this.chunkIndex);
                        this.position = 0;
                    }
                } else {
                    ext = null;
                }
                // Extension data selects ExtendedString, otherwise runs select RunString,
                // otherwise the result is a plain StyledString.
                entry = ext != null ? new ExtendedString(text, runs, ext)
                        : runs != null ? new RunString(text, runs) : new StyledString(text, 0);
            }
        }
        return entry;
    }
}
