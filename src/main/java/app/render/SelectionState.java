/*
 * Tracks one Formattable in value, starting as BlankValue, against the cursor held in bounds.
 * contains and precedes replace value, and current, advance and last all return it unchanged.
 */
package app.render;

public final class SelectionState implements CellIterator {

	@Override
	public final boolean hasNext() {
		return true;
	}

	@Override
	public final boolean isValid() {
		return true;
	}

	@Override
	public final int getIndex() {
		return 15;
	}

	@Override
	public final Formattable current() {
		return this.value;
	}

	@Override
	public final boolean contains(Formattable value) {
		// A hidden previous value is kept and reported with false. A text value is kept with true.
		// Any other kind becomes BlankValue with true.
		final Formattable prev = value.getPrevious(this.bounds);
		if (prev.isHidden()) {
			this.value = prev;
			return false;
		}
		if (prev.isText()) {
			this.value = prev;
			return true;
		}
		this.value = BlankValue.INSTANCE;
		return true;
	}

	@Override
	public final boolean precedes(Formattable value) {
		// Only the BooleanNode.FALSE instance matches; it clears value to BlankValue.
		if (value == BooleanNode.FALSE) {
			this.value = BlankValue.INSTANCE;
			return true;
		}
		return false;
	}

	@Override
	public final void reset() {
	}

	@Override
	public final void attach(ScriptCursor map) {
		// Copies row and column into the existing bounds object, so the bounds reference itself
		// never changes.
		if (map != this.bounds) {
			this.bounds.row = map.row;
			this.bounds.column = map.column;
		}
	}

	@Override
	public final Formattable advance(boolean increment) {
		return this.value;
	}

	@Override
	public final Formattable last() {
		return this.value;
	}

	@Override
	public final Measurable copyWith(ScriptCursor map) {
		return map == null ? this : new SelectionState( map );
	}

	public SelectionState(ScriptCursor map) {
		this.value = BlankValue.INSTANCE;
		this.bounds = map;
	}

	public Formattable value;
	public ScriptCursor bounds;
}
