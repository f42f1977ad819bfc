package app.render;

/**
 * Cell note record (type 0x1c) for the comment of the given mode.
 */
public final class ModeRecord extends SizedRecord {
    public ModeRecord(int mode) {
        this.type = (short) 0x1c;
        this.length = 2;
        this.data = new byte[2];
        // Only the low byte of mode is kept. data[1] stays 0.
        this.data[0] = (byte) mode;
    }
}
