package app.blend;

import app.render.Color2;

/**
 * A colour blend of a gradient: its stop colours (Color2[]) and their positions (float[], 0 to
 * 1), each made with room for count stops.
 */
public final class FileSet {
    /**
     * Typed Object but holds Color2[]; positions holds a float[] of the same length.
     */
    public Object colors;
    public Object positions;

    /**
     * A negative count throws NegativeArraySizeException; stops start as null colours at position
     * 0.
     */
    public FileSet(int count) {
        this.colors = new Color2[count];
        this.positions = new float[count];
    }

    /** The second number is not used: the stops are what count says. */
    public FileSet(int count, int unused) {
        this(count);
    }
}
