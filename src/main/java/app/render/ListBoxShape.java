package app.render;

import java.util.ArrayList;

/**
 * A list box form control (OBJ type 0x12), the drop-down's (DropDownShape) sibling: its linked cell and
 * fill range formulas, scroll increment and page size, 3-D flag, selected item and, for a
 * multi-select list, the selected items.
 */
public final class ListBoxShape extends SheetShape {
	public byte[] cellLinkData;
	/** The edit box the list is linked to; null when none. */
	public CellLink linkedCell;
	/** Scroll step and page step of the list's scroll bar (Excel's defaults 1 and 10). */
	public int increment = 1;
	public int pageSize = 10;
	/** The selected item (0-based), -1 for none. */
	public int selectedIndex = -1;
	/** The selection marks of a multi-select list; null for a single-select one. */
	public ArrayList listItems;

	public ListBoxShape(final SheetShapeList parser) {
		super(parser, 0x12, parser);
	}

	@Override
	public final byte[] getRawData() {
		return rawData;
	}

	@Override
	public final void setRawData(final byte[] rawData) {
		this.rawData = rawData;
	}

	public final boolean isLocked() {
		return this.locked;
	}

	public final int getSelectedIndex() {
		return this.selectedIndex;
	}

	public final CellLink getLinkedCell() {
		return this.linkedCell;
	}
}
