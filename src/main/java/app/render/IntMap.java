package app.render;

import app.util.ListUtil;
import app.convert.ConversionUtils;

/**
 * List of int key/value pairs.
 */
public final class IntMap extends BaseList {

	/**
	 * The size argument is not used; the list always starts with the base capacity of 0.
	 */
	public IntMap(int size) {
		super(0);
	}

	public OffsetPair getPair(int i) {
		return (OffsetPair) items.get(i);
	}

	/**
	 * Sets the value of the key, appending a new pair if the key is absent.
	 */
	public void put(int x, int codeIdx) {

		for (int i = 0; i < size(); i++) {
			if (getPair(i).srcOffset == x) {
				getPair(i).codeOffset = codeIdx;
				return;
			}
		}

		// Keys stay unique when only put is used.
		ListUtil.addAndGetIndex(new OffsetPair(x, codeIdx), items);

	}

	/**
	 * Appends all pairs of the other map.
	 */
	public void putAll(IntMap graph) {

		for (int i = 0; i < graph.size(); i++) {
			OffsetPair pair = graph.getPair(i);
			// Appends without checking keys, so existing keys can end up duplicated.
			addPair(pair.srcOffset, pair.codeOffset);
		}
	}

	/**
	 * Returns the value of the key, or the default if absent.
	 */
	public int getValue(int pos, int default1) {

		for (int i = 0; i < size(); i++) {

			if (getPair(i).srcOffset == pos) {
				return getPair(i).codeOffset;
			}

		}

		return default1;
	}

	/**
	 * Compares the sizes and the value of every key with the other map.
	 */
	public boolean sameAs(IntMap fragment) {

		if (size() != fragment.size()) {
			return false;
		}

		for (int i = 0; i < size(); i++) {
			OffsetPair pair = getPair(i);
			// Missing keys read as 0, so a pair whose value is 0 matches an absent key.
			if (pair.codeOffset != fragment.getValue(pair.srcOffset, 0)) {
				return false;
			}

		}
		return true;
	}

	/**
	 * Always throws.
	 */
	public ConversionUtils lookup(int formula) {
		throw null;
	}

	public int addPair(int area, int point) {
		ListUtil.addAndGetIndex(new OffsetPair(area, point), items);
		// Index of the appended pair, assuming the list appends at the end.
		return size() - 1;
	}

}
