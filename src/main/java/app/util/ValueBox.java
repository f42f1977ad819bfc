package app.util;

import app.io.AbstractByteStream;
import app.io.StreamWriter;

/**
 * Sector arithmetic and stream copies of the compound file writer: the file's first 512 bytes are
 * its header, regular sectors are 512 bytes and mini sectors 64.
 */
public final class ValueBox {

    /** The number of sectors of the given size that hold length bytes, rounded up. */
    public static int divideRoundingUp(int sectorSize, long length) {
        // Rounds up: 1000 bytes in 512-byte sectors gives 2, and 0 bytes gives 0.
        return (int) ((length + sectorSize - 1) / sectorSize);
    }

    /** The index of the sector that starts at the position: regular sectors count after the header. */
    public static long toSectorIndex(boolean regular, long position) {
        // Position 1536 is regular sector 2, since the 512-byte header comes first; mini position
        // 128 is sector 2.
        return regular ? (position - 512L) / 512L : position / 64L;
    }

    /** Copies source from its position to its end into target at target's position. */
    public static void copy(AbstractByteStream source, AbstractByteStream target) {
        byte[] buffer = new byte[4096];
        int n;
        // Stops at the first read that returns 0 or less.
        while ((n = source.read(buffer, 0, buffer.length)) > 0) {
            target.write(buffer, 0, n);
        }
    }

    /** Writes zeros to the target until its position is a whole number of sectors. */
    public static void padTo(int sectorSize, AbstractByteStream target) {
        // A target at position 600 with 512-byte sectors gets 424 zeros.
        int rest = (int) (target.position() % sectorSize);
        if (rest != 0) {
            target.write(new byte[sectorSize - rest], 0, sectorSize - rest);
        }
    }

    /** Fills the rest of the writer's 512-byte sector with free entries, 0xFFFFFFFF, and flushes. */
    public static void flush(StreamWriter writer) {
        // A writer already on a 512-byte boundary writes nothing before the flush.
        while (writer.stream.getPosition() % 512L != 0L) {
            writer.writeByte((byte) -1);
        }
        writer.stream.flush();
    }
}
