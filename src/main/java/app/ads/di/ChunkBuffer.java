/*
 * Accumulates one unit whose type matches targetType behind a fixed three-byte 0, 0, 1 prefix.
 * start opens a unit only for the matching type and resets size to 3; append copies the slice from
 * i to i2 while open, growing the array to twice the needed size; end trims trailing bytes and
 * marks it completed.
 */
package app.ads.di;

import app.check.Checks;

import java.util.Arrays;

public final class ChunkBuffer {
    public final int targetType;
    public byte[] data;
    public boolean filling;
    public boolean completed;
    public int size;

    public ChunkBuffer(int i) {
        this.targetType = i;
        // The buffer starts with a three-byte 0x000001 prefix.
        byte[] bArr = new byte[131];
        this.data = bArr;
        bArr[2] = 1;
    }

    public final void append(byte[] bArr, int i, int i2) {
        if (!this.filling) {
            return;
        }
        int i3 = i2 - i;
        byte[] bArr2 = this.data;
        int length = bArr2.length;
        int i4 = this.size + i3;
        if (length < i4) {
            bArr2 = Arrays.copyOf(bArr2, i4 + i4);
        }
        this.data = bArr2;
        System.arraycopy(bArr, i, bArr2, this.size, i3);
        this.size += i3;
    }

    public final void reset() {
        this.filling = false;
        this.completed = false;
    }

    public final void start(int i) {
        boolean z = true;
        // Throws if a unit is still open; end or reset must come first.
        Checks.checkState(!this.filling);
        if (i != this.targetType) {
            z = false;
        }
        this.filling = z;
        if (z) {
            this.size = 3;
            this.completed = false;
        }
    }

    public final boolean end(int trailingBytes) {
        if (!this.filling) {
            return false;
        }
        this.size -= trailingBytes;
        this.filling = false;
        this.completed = true;
        return true;
    }
}
