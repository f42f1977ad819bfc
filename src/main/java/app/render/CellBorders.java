/*
 * Holds up to eight border sides for a cell format; six are created up front and the sides for
 * masks 64 and 128 are created on first request by getSide. Callers name a side by a single-bit
 * mask, which getSide maps to an array slot. matches compares states and pens side by side, and
 * copyFrom clones another instance's sides into this one.
 */
package app.render;

public final class CellBorders
{
	public CellFormat outline;
	public StrokeState[] sides;

	public CellBorders(CellFormat outlineForArrogant) {
		outline = outlineForArrogant;
		this.sides = new StrokeState[8];
		// Only slots 0 to 5 are filled here, and each cap equals the mask getSide maps to that
		// slot; slots 6 and 7 stay null until getSide(128) or getSide(64) creates them.
		for (int idx = 0; idx < 6; idx++) {
			StrokeState sideRef = new StrokeState(this);
			switch (idx) {
				case 0:
					sideRef.cap = 8;
					break;
				case 1:
					sideRef.cap = 16;
					break;
				case 2:
					sideRef.cap = 32;
					break;
				case 3:
					sideRef.cap = 1;
					break;
				case 4:
					sideRef.cap = 2;
					break;
				case 5:
					sideRef.cap = 4;
					break;
			}
			this.sides[idx] = sideRef;
		}
	}

	/**
	 * A null argument matches only when no side here has a nonzero state; otherwise just the six
	 * fixed sides are compared, and pens are compared only where the state is nonzero.
	 */
	public final boolean matches(CellBorders borderArrogant, TextDocument documentArrogant, TextDocument docContextArrogant) {
		if (borderArrogant == null) {
			return !isEmpty();
		}
		for (int idx = 0; idx < 6; idx++) {
			StrokeState selfSide = this.sides[idx];
			StrokeState otherSide = borderArrogant.sides[idx];
			if (selfSide.state != otherSide.state)
				return false;
			if (selfSide.state != 0 && selfSide.pen.differsFrom(otherSide.pen, documentArrogant, docContextArrogant))
				return false;
		}
		return true;
	}

	/**
	 * Returns true when any side, including the lazily created ones, has a nonzero state.
	 */
	public final boolean isEmpty() {
		return (this.sides[0].state != 0 || this.sides[1].state != 0 || this.sides[2].state != 0 || this.sides[3].state != 0 || this.sides[4].state != 0 || this.sides[5].state != 0 || ((this.sides[6] != null && this.sides[6].state != 0) || (this.sides[7] != null && this.sides[7].state != 0)));
	}

	/**
	 * Prefers the pen of the mask-32 side when that side is set, and otherwise returns the mask-16
	 * side's pen even if that side is unset.
	 */
	public final ColorValue getColor() {
		if (this.sides[2].state != 0)
		{
			return this.sides[2].pen;
		}
		return this.sides[1].pen;
	}

	public final void copyFrom(CellBorders borderArrogant) {
		int idx;
		for (idx = 0; idx < 6; idx++) {
			StrokeState otherSide = borderArrogant.sides[idx];
			this.sides[idx].copyFrom(otherSide);
		}

		// Continues from index 6; an optional side is copied only when the source has one, and
		// each copy goes into a new StrokeState owned by this instance.
		for (; idx < 8; idx++) {
			if (borderArrogant.sides[idx] != null) {
				this.sides[idx] = new StrokeState(this);
				this.sides[idx].copyFrom(borderArrogant.sides[idx]);
			}
		}
	}

	/**
	 * Returns 1 when only the mask-16 side is set, 2 when only the mask-32 side is set, 3 when
	 * both are set and 0 when neither is.
	 */
	public final byte getDiagonalDirection() {
		StrokeState diagUp = getSide(16);
		StrokeState diagDown = getSide(32);

		if (diagUp.state != 0) {
			if (diagDown.state != 0) {
				return 3;
			}
			return 1;
		}

		if (diagDown.state != 0) {
			return 2;
		}

		return 0;
	}

	public final StrokeState getBorder(int sideMask) {
		return getSide(sideMask);
	}

	/**
	 * Unknown masks return null, and masks 64 and 128 allocate their side on first call, so a
	 * lookup can change this object's state.
	 */
	public final StrokeState getSide(int sideMask) {
		switch (sideMask) {
			case 1:
				return this.sides[3];
			case 2:
				return this.sides[4];
			case 4:
				return this.sides[5];
			case 8:
				return this.sides[0];
			case 16:
				return this.sides[1];
			case 32:
				return this.sides[2];
			case 64:
				if (this.sides[7] == null)
					this.sides[7] = new StrokeState(this, 64);
				return this.sides[7];
			case 128:
				if (this.sides[6] == null)
					this.sides[6] = new StrokeState(this, 128);
				return this.sides[6];
		}
		return null;
	}
}
