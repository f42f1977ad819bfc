package app.render;

public final class DropDownShape extends SheetShape {
	public int rowIndex;
	public int maxLevel = 8;
	public boolean ready;
	public Object tag;
	public byte[] cellLinkData;
	/** The edit box the drop-down is linked to; null when none. */
	public CellLink linkedCell;

	public DropDownShape(final SheetShapeList parser, final Object tag) {
		super(parser, 0x14, parser);
		this.tag = tag;
		RenderContext.getState().flag = true;
	}

	public DropDownShape(final SheetShapeList parser) {
		super(parser, 0x14, parser);
		ready = false;
	}

	public final String getName() {
		final byte[] content = cellLinkData;
		AreaEval rangeList;
		CellRange range;
		// A name is read only once content is present and ready is set; otherwise an empty string
		// is returned.
		if (content != null && ready) {
			rangeList = parseContent(content);
			range = rangeList == null ? null
					: rangeList.getRange(rowIndex & 0xffff);
		} else {
			range = null;
		}
		return range == null ? "" : range.getText();
	}

	@Override
	public final byte[] getRawData() {
		return rawData;
	}

	@Override
	public final void setRawData(final byte[] rawData) {
		this.rawData = rawData;
	}

	/** The list fill range as a block of cells; null when there is none or it does not parse. */
	public final AreaEval resolveInputRange() {
		return this.cellLinkData == null ? null : parseContent(this.cellLinkData);
	}

	public final CellLink getLinkedCell() {
		return this.linkedCell;
	}
}
