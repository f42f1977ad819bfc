/*
 * Encodes the bytes of each write call in the run-length format read by PDF's RunLengthDecode
 * filter. A length byte n below 128 precedes n + 1 literal bytes, a length byte 257 - n precedes
 * one byte repeated n times, and 128 ends the data. write compares each byte with the one before
 * it, and every call emits a whole stream ending in that marker.
 */
package pdf;

import app.io.ByteStream;

public final class RunLengthEncoder extends FilterStream {


    public RunLengthEncoder(ByteStream byteStream) {
        super(byteStream);
    }


    @Override
    public void close() {
        super.close();
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        byte[] pos = new byte[128];
        // In mode 0 no byte is pending, and in mode 1 the previous byte is pending. Mode 2 builds
        // a literal group in pos, and mode 3 counts a run in runLength.
        int mode = 0;
        int runLength = 0;
        byte byte1 = 0, byte2 = 0;
        for (int i = 0; i < count; i++) {
            int code = offset + i;
            if (mode != 0) {
                byte2 = buffer[code];
                byte1 = buffer[code - 1];
            }
            if (mode == 0) {
                mode = 1;
                continue;
            }
            if (mode == 1) {
                if (byte2 != byte1) {
                    pos[0] = byte1;
                    mode = 2;
                    runLength = 1;
                    continue;
                }
                runLength = 2;
                mode = 3;
                continue;
            }
            if (mode == 2) {
                // collecting a literal sequence
                if (byte2 != byte1) {
                    pos[runLength & 0xFF] = byte1;
                    // runLength is kept as a byte, so reaching 128 shows up as -128; 128 is the
                    // most one group may hold.
                    runLength = (byte) (runLength + 1);
                    if (runLength != -128) {
                        continue;
                    }
                    inner.writeSingle((byte) ((runLength & 0xFF) - 1));
                    inner.write(pos, 0, runLength & 0xFF);
                    mode = 1;
                    continue;
                }
                // The previous byte equals the current one, so the literal group is closed before
                // it and a run of two begins.
                inner.writeSingle((byte) ((runLength & 0xFF) - 1));
                inner.write(pos, 0, runLength & 0xFF);
                mode = 3;
                runLength = 2;
                continue;
            }
            if (mode == 3) {
                // counting a run of equal bytes
                if (byte2 != byte1) {
                    // Example: for A A A B this is reached with runLength 3 and writes 0xFE then
                    // A. B stays pending and ends as 0x00 B, then 0x80.
                    int val = 0x101 - (runLength & 0xFF);
                    inner.writeSingle((byte) val);
                    inner.writeSingle(byte1);
                    mode = 1;
                    continue;
                }
                runLength = (byte) (runLength + 1);
                if (runLength != -128) {
                    continue;
                }
                int val = 0x101 - (runLength & 0xFF);
                inner.writeSingle((byte) val);
                inner.writeSingle(byte2);
                // A full run of 128 leaves nothing pending, so the next byte starts again from
                // mode 0.
                mode = 0;
                continue;
            }
            throw new IllegalStateException("Unknown RLE state.");
        }
        // Empty input leaves mode at 0 and reaches the exception, so count has to be at least 1.
        if (mode == 2) {
            int bpos = runLength & 0xFF;
            // The last byte has not been stored yet, so it is added to the literal group.
            pos[bpos] = byte2;
            int length = bpos + 1;
            inner.writeSingle((byte) (length - 1));
            inner.write(pos, 0, length);
        } else if (mode == 3) {
            // runLength already counts the last byte of the run.
            int val = 0x101 - (runLength & 0xFF);
            inner.writeSingle((byte) val);
            inner.writeSingle(byte2);
        } else if (mode == 1) {
            // One pending byte is written as a literal group of length 1.
            inner.writeSingle((byte) 0);
            inner.writeSingle(buffer[offset + count - 1]);
        } else if (mode != 0 || count == 0) {
            throw new IllegalStateException("Unknown RLE state.");
        }
        // end-of-data marker
        inner.writeSingle((byte) 0x80);
    }
}
