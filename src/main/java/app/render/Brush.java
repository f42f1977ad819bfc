/*
 * Holds seven public drawing settings, with defaults for precision and limit. copyFrom and sameAs
 * handle every field one by one, and flags is a byte of bits that hasFlag reads and setFlag sets.
 */
package app.render;

public final class Brush {

    public int precision = 46;
    public int mode;
    public int limit = 100000;
    public int level;
    public int count;
    public int extra;
    public byte flags;

    public final void copyFrom(Brush other) {
        this.precision = other.precision;
        this.mode = other.mode;
        this.limit = other.limit;
        this.level = other.level;
        this.count = other.count;
        this.extra = other.extra;
        this.flags = other.flags;
    }

    public final boolean sameAs(Brush other) {
        if (this.precision != other.precision) {
            return false;
        } else if (this.mode != other.mode) {
            return false;
        } else if (this.limit != other.limit) {
            return false;
        } else if (this.level != other.level) {
            return false;
        } else if (this.count != other.count) {
            return false;
        } else if (this.extra != other.extra) {
            return false;
        } else {
            return this.flags == other.flags;
        }
    }

    public final boolean hasFlag(int mask) {
        // The & 255 keeps only the byte's eight bits, so a mask bit above them never matches the
        // sign-extended value of a negative byte.
        return (mask & this.flags & 255) != 0;
    }

    public final void setFlag(int mask) {
        // Only the low eight bits of mask survive, and bits already set stay set.
        this.flags = (byte) ((byte) mask | this.flags);
    }
}
