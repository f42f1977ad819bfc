package util;

import java.util.BitSet;

/** The object handles of a metafile: the lowest free one is given out; handle 0 is never used. */
public final class HandleTable {
    public final BitSet usedHandles = new BitSet();
    public int highestHandle = 0;

    public int allocate() {
        // The search starts at 1, so handle 0 is never returned and the first call gives 1.
        int handle = this.usedHandles.nextClearBit(1);
        this.usedHandles.set(handle);
        this.highestHandle = Math.max(this.highestHandle, handle);
        return handle;
    }
}
