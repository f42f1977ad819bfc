/*
 * Keeps a list of ConstantsHolder items tied to a worksheet, with typed access by index and a load
 * check keyed on cachedIndex.
 */
package app.render;

import java.util.Iterator;

public final class ObjectTable extends BaseList {

	public Worksheet2 source;
	
    public int cachedIndex;

    public ObjectTable(Worksheet2 worksheet) {
        super(0);
        cachedIndex = -1;

        source = worksheet;
    }

	/**
	 * Returns true only when cachedIndex is no longer -1; otherwise it returns false, whether or
	 * not the list has items.
	 */
	public final boolean ensureLoaded() {
		if (cachedIndex != -1) {
			return true;
		}

		if (getCount() == 0) {
			return false;
		}
		AttributeReader.readRange(source.getActiveCellName(), new int[] { 0
		}, new int[] { 0
		});

		Iterator iterator = iterator();
		while (iterator.hasNext()) {
			((ConstantsHolder) iterator.next()).getClass();
		}

		return false;
	}

	public final ConstantsHolder getItem(int index) {
		return (ConstantsHolder)this.items.get(index);
	}

}
