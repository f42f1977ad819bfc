/*
 * List of HyperlinkInfo entries; getItemAt casts the item at an index.
 */
package app.render;

public final class IndexedCollection extends BaseList {
	public IndexedCollection() {
		super(0);
		new HyperlinkInfo();
	}

	public final HyperlinkInfo getItemAt(int i6) {
		return (HyperlinkInfo) this.items.get(i6);
	}
}
