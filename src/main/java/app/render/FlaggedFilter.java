/*
 * Filters cells by three flags: matchesType reads bits of a cell's flag byte and may call
 * trackDependencies, and isSkippable checks whether the reader's first byte counts as hidden.
 */
package app.render;

public final class FlaggedFilter extends AbstractRefEvaluator {
    public final boolean enforceDefault;
	public final boolean useAltMask;
	public final boolean forceFlush;

	public FlaggedFilter(ScriptCursor cursor, Coercible coercible, boolean enforceDefault, boolean useAltMask, boolean forceFlush) {
		super(cursor, coercible);
		this.enforceDefault = enforceDefault;
		this.useAltMask = useAltMask;
		this.forceFlush = forceFlush;
	}
	
	/**
	 * Only with useAltMask can a cell match, when bit 0x20 is set; trackDependencies runs when bit
	 * 0x10 is clear (in the second branch only with forceFlush). E.g. flags 0x20 with useAltMask
	 * tracks and returns true.
	 */
	@Override
	public final boolean matchesType(Cell2 cell) {
		// 0x10 and 0x20 are bits of the cell's flag byte.
		if (useAltMask) {
			if ((cell.flags & 0xff & 0x10) == 0) {
				cell.trackDependencies(context);
			}
			return (cell.flags & 0xff & 0x20) != 0;
		}
		if (forceFlush && (cell.flags & 0xff & 0x10) == 0) {
			cell.trackDependencies(context);
		}
		return false;
	}
	
	@Override
	public final boolean isSkippable(AbstractStore dataReader) {
		return enforceDefault && CellFormat2.isHiddenIn(dataReader.getByte(0));
	}
}
