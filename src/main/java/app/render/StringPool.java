/*
 * Interns SlotBase entries by key with reference counts. findByName returns the entry for a key or
 * creates one, first reusing an index popped from freeSlots, else appending at slotCount, and adds
 * one reference either way. add and truncate each drop one reference and, at zero or below, clear
 * the array entry, unmap the key and push the index for reuse, so indexes stay stable while live
 * and slotCount counts live entries, not the highest index. compact packs the array densely from a
 * table of new counts and reports old-to-new moves.
 */
package app.render;

import app.util.ListUtil;

import java.util.ArrayList;
import java.util.HashMap;

public final class StringPool implements RecordList2 {
	/**
	 * Each keyed slot's key maps to the slot; freeing a slot removes its key.
	 */
	public HashMap indexByKey = new HashMap();
	/**
	 * Indexes freed by add or truncate, reused first by findByName; emptied or replaced by
	 * compact.
	 */
	public IndexList freeSlots;
	public SlotBase[] slots;
	/**
	 * Live slots only, so it can be below the highest used index while freed holes remain.
	 */
	public int slotCount;

	public StringPool() {
		this.slotCount = 0;
		this.slots = new SlotBase[16];
		this.freeSlots = new IndexList();
	}

	@Override
	public int size() {
		return this.slotCount;
	}

	@Override
	public SlotBase get(int index) {
		return this.slots[index];
	}

	@Override
	public int getIndex() {
		// The array's capacity, not the live count that size returns.
		return this.slots.length;
	}

	@Override
	public void add(SlotBase slot) {
		// Releases one reference of a slot already in the pool; at zero or below its index is
		// freed.
		slot.refCount--;
		if (slot.refCount <= 0) {
			this.slots[slot.index] = null;
			if (slot.isKeyed()) {
				this.indexByKey.remove(slot.key);
			}
			this.slotCount--;
			this.freeSlots.push(slot.index);
		}
	}

	// Drops one reference of the slot at the given position and frees it once unused.
	@Override
	public void truncate(int index) {
		SlotBase[] slots = this.slots;
		SlotBase slot = slots[index];
		// The pre-decrement frees a slot whose count was 1 on this call; index must hold a live
		// slot.
		if (--slot.refCount <= 0) {
			int slotIndex = slot.index;
			slots[slotIndex] = null;
			this.freeSlots.push(slotIndex);
			if (slot.isKeyed()) {
				this.indexByKey.remove(slot.key);
			}
			this.slotCount--;
		}
	}

	@Override
	public long getOffset() {
		long total = 0;
		// Counts are added as unsigned 32-bit values, and the total is cut to its low 32 bits
		// before each addition, so a negative count adds a large positive amount.
		for (int i = 0; i < this.slots.length; i++) {
			if (this.slots[i] != null) {
				total = (total & 0xFFFFFFFFL) + (((SlotBase) this.slots[i]).refCount & 0xFFFFFFFFL);
			}
		}
		return total;
	}

	@Override
	public boolean isEmpty() {
		return true;
	}

	@Override
	public SlotBase findByName(String name) {
		// A hit only bumps the count; a miss creates a slot keyed by name, maps it and stores it
		// in the array.
		SlotBase slot = (SlotBase) this.indexByKey.get(name);
		if (slot != null) {
			slot.refCount++;
		} else {
			slot = new SlotBase(name, 0);
			slot.refCount++;
			this.indexByKey.put(slot.key, slot);
			int index;
			// A freed index is used first, so a new key can get a lower index than an older one.
			if (this.freeSlots.count != 0) {
				index = this.freeSlots.pop();
				this.slots[index] = slot;
				slot.index = index;
			} else if (this.slotCount >= this.slots.length) {
				if (this.slotCount + 1 >= this.slots.length) {
					SlotBase[] newSlots = new SlotBase[this.slots.length * 2];
					for (int i = 0; i < this.slots.length; i++) {
						newSlots[i] = this.slots[i];
					}
					this.slots = newSlots;
				}
				this.slots[this.slotCount] = slot;
				slot.index = this.slotCount;
			} else {
				this.slots[this.slotCount] = slot;
				slot.index = this.slotCount;
			}
			// Grows for every new slot, holes included, since freeing subtracted from it.
			this.slotCount++;
		}
		return slot;
	}

	/**
	 * keepFlags gives each old index its new count, zero or less dropping it; indexMap receives
	 * new positions for kept slots, dropped entries left untouched, and must be as long as the
	 * slot array; returns the sum of new counts of slots that moved.
	 */
	public int compact(int[] keepFlags, int[] indexMap, RecordList2 sourcePool) {
		int activeIndex = 0;
		int freedCount = 0;
		this.slotCount = 0;
		// keepFlags must not be longer than the array; e.g. {2, 0, 1} keeps slot 0 with count 2,
		// drops slot 1 and its key, moves slot 2 to index 1 with count 1 and returns 1.
		if (sourcePool == null || sourcePool == this) {
			// Packing leaves no holes, so the free stack is emptied.
			this.freeSlots.clear();
			for (int i = 0; i < keepFlags.length; i++) {
				SlotBase slot = this.slots[i];
				if (keepFlags[i] > 0) {
					this.slotCount++;
					slot.refCount = keepFlags[i];
					if (i != activeIndex) {
						freedCount += keepFlags[i];
						indexMap[i] = activeIndex;
						slot.index = activeIndex;
						this.slots[activeIndex] = slot;
						this.slots[i] = null;
					} else {
						indexMap[i] = i;
					}
					activeIndex++;
				} else if (slot != null) {
					if (slot.isKeyed()) {
						this.indexByKey.remove(slot.key);
					}
					this.slots[i] = null;
				}
			}
			// Slots past the end of keepFlags keep their current counts and are packed after the
			// kept ones.
			if (this.slots.length > keepFlags.length) {
				for (int i = keepFlags.length; i < this.slots.length; i++) {
					SlotBase slot = this.slots[i];
					if (slot != null) {
						if (i != activeIndex) {
							freedCount += slot.refCount;
						}
						this.slotCount++;
						indexMap[i] = activeIndex;
						slot.index = activeIndex;
						this.slots[i] = null;
						this.slots[activeIndex] = slot;
						activeIndex++;
					}
				}
			}
		} else {
			// Takes kept slots from sourcePool by old index, rewrites their count and index, and
			// fills a fresh map and free stack.
			this.indexByKey = new HashMap();
			this.freeSlots = new IndexList();
			ArrayList slotList = new ArrayList();
			int allocated;
			for (int i = 0; i < keepFlags.length; i++) {
				if (keepFlags[i] > 0) {
					SlotBase slot = sourcePool.get(i);
					ListUtil.addAndGetIndex(slot, slotList);
					if (slot.isKeyed()) {
						this.indexByKey.put(slot.key, slot);
					}
					slot.refCount = keepFlags[i];
					slot.index = this.slotCount;
					indexMap[i] = this.slotCount;
					if (this.slotCount != i) {
						freedCount += keepFlags[i];
					}
					this.slotCount++;
				}
			}
			allocated = slotList.size();
			// Holds exactly the kept slots plus 16 empty entries for later growth.
			this.slots = new SlotBase[allocated + 16];
			for (int i = slotList.size() - 1; i > -1; i--) {
				this.slots[i] = (SlotBase) slotList.get(i);
			}
		}
		return freedCount;
	}
	
}
