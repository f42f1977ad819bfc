package app.render;

/**
 * One subpath of a formula shape: its opcodes, the coordinate references they read, and the
 * units the coordinates are given in along x and y (0 or less: no scaling).
 */
public final class Marker {
    public byte[] opcodes;
    public long[] coords;
    public long unitsX;
    public long unitsY;

    public Marker(byte[] opcodes, long[] coords, long unitsX, long unitsY) {
        this.opcodes = opcodes;
        this.coords = coords;
        this.unitsX = unitsX;
        this.unitsY = unitsY;
    }
}
