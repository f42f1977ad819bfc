/*
 * Reads fixed-size blocks from a byte stream with a sticky corruption flag. A read that returns
 * fewer bytes than requested sets corrupted without throwing, and every later readFully or
 * readShort then throws WorkbookException with code 6.
 */
package app.render;

import app.util.ByteUtil;
import app.io.AbstractByteStream;
import app.io.ByteStream;

public final class ByteReader {
    public AbstractByteStream reader;
    public boolean corrupted = false;

    public ByteReader(ByteStream stream) {
        this.reader = stream;
    }

    public final void readFully(byte[] buffer) {
        if (this.corrupted) {
            throw new WorkbookException("File is corrupted.", 6);
        } else {
            int length = buffer.length;
            int read = this.reader.read(buffer, 0, length);
            if (read < length) {
                this.corrupted = true;
            }

        }
    }

    public final int readShort(byte[] temp) {
        if (this.corrupted) {
            throw new WorkbookException("File is corrupted.", 6);
        } else {
            int v = this.reader.read(temp, 0, 2);
            if (v < 2) {
                this.corrupted = true;
            }

            // Decodes the two bytes now in temp, so temp needs room for two bytes from offset 0.
            return ByteUtil.getShort(0, temp);
        }
    }

    public final void skip(int b) {
        this.reader.advance(1, b);
    }
}
