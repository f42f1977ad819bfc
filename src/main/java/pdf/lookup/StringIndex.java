/*
 * Maps each string in a fixed array to its position through an open-addressing hash table built
 * once in the constructor. A slot is found by spreading the key's hash, masking it and probing
 * linearly. indexOf repeats these steps, so the two hash computations must stay identical.
 */
package pdf.lookup;

public final class StringIndex {
	public final String[] keys;
	public final Entry[] buckets;
	public final int mask;

	public StringIndex(String... keys) {
		this.keys = keys;
		int size = keys.length;
		if (size < 536870912) {
			int highestBit = Integer.highestOneBit(size);
			// 2 to 4 slots per key: 7 keys give 4 << 2 = 16, so below the cap fewer than half the
			// slots are full and every probe meets an empty slot.
			size = highestBit << 2;
		} else {
			size = 1073741824;
		}

		Entry[] table = new Entry[size];
		this.buckets = table;
		size = table.length - 1;
		this.mask = size;

		for (int index = 0; index < this.keys.length; ++index) {
			String key = this.keys[index];
			int hash = key.hashCode();
			// spread the hash bits before masking, then probe linearly
			int high = hash >>> 20;
			int spread = hash ^ high ^ hash >>> 12;
			spread = spread ^ spread >>> 7 ^ spread >>> 4;

			while (true) {
				int slot = spread & this.mask;
				Entry entry = this.buckets[slot];
				if (entry == null) {
					this.buckets[slot] = new Entry(key, index);
					break;
				}

				// An equal key throws instead of being stored, so each key has one index.
				if (entry.key.equals(key)) {
					throw new IllegalArgumentException(android.support.v4.media.a_2.d("duplicate key: ", key));
				}

				// The mask on the next pass wraps the probe from the last slot back to slot 0.
				++spread;
			}
		}

	}

	public final int indexOf(String key) {
		if (key == null) {
			// A null key returns -1 here, while in the constructor it would throw from hashCode.
			return -1;
		} else {
			int hash = key.hashCode();
			int high = hash >>> 20;
			int spread = hash ^ high ^ hash >>> 12;
			spread = spread ^ spread >>> 7 ^ spread >>> 4;

			while (true) {
				int slot = spread & this.mask;
				Entry entry = this.buckets[slot];
				if (entry == null) {
					return -1;
				}

				if (entry.key.equals(key)) {
					return entry.index;
				}

				++spread;
			}
		}
	}

	@Override
	public final String toString() {
		StringBuilder builder = new StringBuilder(this.keys.length * 16);
		builder.append('{');
		String[] allKeys = this.keys;
		int count = allKeys.length;

		for (int i = 0; i < count; ++i) {
			String key = allKeys[i];
			builder.append(key);
			builder.append(" : ");
			builder.append(this.indexOf(key));
			builder.append("\r\n");
		}

		builder.append('}');
		return builder.toString();
	}

	public static final class Entry {
		public final String key;
		public final int index;

		public Entry(String key, int index) {
			this.key = key;
			this.index = index;
		}
	}
}
