/*
 * Stores named entries in one ArrayList that is shared with the base class's items and entries
 * fields. Lookups by name ignore case and return the first match. For kinds other than 0, removing
 * an entry also drops one entry linked to it through a flag bit in styleId.
 */
package app.render;

public abstract class ItemList extends BaseList implements Iterable {

	public final int kind;
	public java.util.ArrayList items;

	public ItemList(final int kind) {
		this.kind = kind;
		// Case 0 has no break and falls through to default, so every kind ends up with the same
		// ArrayList.
		switch (kind) {
		case 0: {
			items = new java.util.ArrayList();
		}
		default: {
			items = new java.util.ArrayList();
		}
		}
		// Both base-class fields alias this list, so changes made through any of them are seen by
		// all.
		super.items = super.entries = items;
	}

	public CellValue2 findByName(String str) {
		// Null or empty names are rejected with error code 7; when nothing matches, the result is
		// null rather than an exception.
		if (!(str != null && str.length() > 0)) {
			throw new WorkbookException("The argument cannot be null or empty string.", 7);
		}
		java.util.Objects.requireNonNull(str);
		int i = 0;
		while (i < items.size()) {
			CellValue2 CellValue2 = (CellValue2) items.get(i);
			if (app.util.StringUtil.areEqual(CellValue2.label.toLowerCase(), str.toLowerCase())) {
				return CellValue2;
			}
			i++;
		}
		return null;
	}

	public int size() {
		switch (kind) {
		case 0: {
			return items.size();
		}
		default: {
			return items.size();
		}
		}
	}

	public final int count() {
		return size();
	}

	/**
	 * Returns -1 when no name matches. There is no empty-string check here, and a null name throws
	 * when it is lowercased.
	 */
	public final int indexOfName(String str) {
		int i = 0;
		while (i < items.size()) {
			if (app.util.StringUtil.areEqual(((CellValue2) items.get(i)).label.toLowerCase(), str.toLowerCase())) {
				return i;
			}
			i++;
		}
		return -1;
	}

	public void removeAt(int i) {
		switch (kind) {
		case 0: {
			items.remove(i);
			return;
		}
		default: {
			CellValue2 CellValue2 = (CellValue2) items.get(i);
			items.remove(i);
			// Also drop the first entry marked as linked (bit 0x1000000) to the removed one.
			int i2 = 0;
			while (i2 < size()) {
				int flags = ((CellValue2) items.get(i2)).styleId;
				if ((0x1000000 & flags) != 0 && (flags & 0xfeffffff) == CellValue2.styleId) {
					items.remove(i2);
					break;
				}
				i2++;
			}
		}
		}
	}

	@Override
	public final java.util.Iterator iterator() {
		switch (kind) {
		case 0: {
			return items.iterator();
		}
		default: {
			return items.iterator();
		}
		}
	}

	public final CellValue2 addItem(int i, int i2, String str, Object obj) {
		CellValue2 CellValue2 = new CellValue2(this, i, i2, str, obj);
		app.chart3.AxisLayout.addAndGetIndex(CellValue2, items);
		return CellValue2;
	}

	public final boolean containsName(String str) {
		return indexOfName(str) != -1;
	}

	public final void removeByName(String str) {
		java.util.Objects.requireNonNull(str);
		int index = indexOfName(str);
		if (index != -1) {
			removeAt(index);
		}
	}

	/**
	 * Casts the stored entry to PathStyle2, so the entry at that position must be of that type.
	 */
	public final PathStyle2 getItem(int positon) {
		return (PathStyle2) items.get(positon);
	}

	public void clear() {
		items.clear();
	}

}
