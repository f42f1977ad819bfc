package app.render;

public final class LinearSet extends CellList {
    public BitArray removedMask;

    @Override // app.render.CellList
    public final Formattable offer(ScriptCursor scriptCursor, Formattable formattable, boolean flag) {
        Formattable previous = formattable.getPrevious(scriptCursor);
        int index = lastIndexOf(previous);
        if (index > -1) {
            if (this.removedMask == null) {
                this.removedMask = BitArray.create(this.slots.length);
            }
            this.removedMask.set(index, true);
            return null;
        }
        int size = this.count;
        if (size == this.slots.length) {
            int capacity = this.capacity;
            // Capacity doubles (an empty array gets one slot) within a non-negative cap, but
            // always grows by at least one slot, as in CellList.offer.
            int newLength = size == 0 ? 1 : size << 1;
            if (capacity >= 0) {
                newLength = Math.max(Math.min(newLength, capacity), size + 1);
            }
            Formattable[] grown = new Formattable[newLength];
            System.arraycopy(this.slots, 0, grown, 0, this.count);
            this.slots = grown;
            BitArray bitArray = this.removedMask;
            if (bitArray != null) {
                // The mask must grow with the slots so the indices stay aligned.
                this.removedMask = bitArray.resize(newLength);
            }
        }
        Formattable[] slots = this.slots;
        int slot = this.count;
        this.count = slot + 1;
        slots[slot] = previous;
        return null;
    }

    @Override // app.render.CellList
    public final ArrayValue2 newIterator(boolean flag) {
        if (this.removedMask != null) {
            // compacts the slots, dropping the ones marked as removed
            int target = 0;
            for (int source = 0; source < this.count; source++) {
                if (!this.removedMask.get(source)) {
                    if (target < source) {
                        this.slots[target] = this.slots[source];
                    }
                    target++;
                }
            }
            // The count is reduced here to the compacted size.
            this.count = target;
            this.removedMask = null;
        }
        return super.newIterator(flag);
    }
}
