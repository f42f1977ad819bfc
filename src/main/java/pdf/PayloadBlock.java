/*
 * Scans PNG-style chunks for the data of one chunk type. readChunk returns true to keep scanning
 * after skipping any other chunk, and false once the wanted chunk has been read or proved too
 * short.
 */
package pdf;

import java.io.ByteArrayOutputStream;

public final class PayloadBlock extends PngReader {
    public byte[] payload;

    @Override
    public boolean readChunk() {
        // Bytes 4 to 7 of buffer hold the chunk type; only this one four-byte type is captured.
        if(this.buffer[4] == 109 && this.buffer[5] == 115 && this.buffer[6] == 79 && this.buffer[7] == 71) {
            int chunkLength = this.readInt();
            if(chunkLength < 11) {
                this.payload = null;
                return false;
            }

            // The first 11 bytes of the chunk are skipped, so a chunk of length 30 yields a
            // 19-byte payload, and length 11 yields an empty array.
            int dataLength = chunkLength - 11;
            long remaining = 11L;

            long count;
            while(remaining > 0L) {
                count = this.input.advance(1, remaining);
                if(count <= 0L) {
                    break;
                }

                remaining -= count;
            }

            ByteArrayOutputStream collected = new ByteArrayOutputStream(Math.min(dataLength, 8192));
            byte[] block = new byte[Math.min(dataLength, 8192)];
            for(int offset = 0; offset < dataLength; offset += count) {
                count = (long)this.input.read(block, 0, Math.min(block.length, dataLength - offset));
                // A read that ends early discards what was collected, so payload becomes null
                // rather than partial.
                if(count <= 0L) {
                    collected = null;
                    break;
                }

                collected.write(block, 0, (int)count);
            }

            this.payload = collected == null ? null : collected.toByteArray();
        } else {
            // Skips the chunk data plus the 4 bytes after it, which in PNG hold the CRC.
            long remaining = (long)(this.readInt() + 4);

            long skipped;
            while(remaining > 0L) {
                skipped = this.input.advance(1, remaining);
                if(skipped <= 0L) {
                    break;
                }

                remaining -= skipped;
            }

            return true;
        }

        return false;
    }
}
