/*
 * Maps a flag value to a stored kind and back to a size through LengthInfo; the other LengthInfo
 * members return constants.
 */
package app.render;

public final class RefClass
implements LengthInfo {
    public final byte kind;

    /**
     * Only 32 and 96 are recognised: 32 becomes kind 1, 96 becomes kind 32, and any other value,
     * 64 included, becomes kind 0.
     */
    public RefClass(int flags) {
        byte by;
        switch (flags) {
            default: {
                by = 0;
                break;
            }
            case 32: {
                by = 1;
                break;
            }
            case 96: {
                by = 32;
            }
        }
        this.kind = by;
    }

    @Override
    public final int getStart() {
        return 0;
    }

    @Override
    public final int getEnd() {
        return 0;
    }

    @Override
    public final int mapIndex(int index) {
        return 64;
    }

    @Override
    public final int unmapIndex(int index) {
        return 64;
    }

    /**
     * Reverses the constructor's mapping, so flags 32 and 96 come back unchanged and every other
     * flag gives 64.
     */
    @Override
    public final int size() {
        switch (this.kind) {
            case 1: {
                return 32;
            }
            case 32: {
                return 96;
            }
        }
        return 64;
    }

    @Override
    public final boolean isClosed() {
        return true;
    }
}
