/*
 * Models a row of segments, positioned by run styleIndex, in three zones. The first zone holds
 * per-segment sizes stored as running totals. The second holds baseSize segments up to splitIndex,
 * and the third holds tailSize segments with no end. The constructor builds the zones once from
 * the sheet's column runs, turning each run value into a size through the given ValueIndexer.
 * sizeAt, sizeRange and locate then read only the final fields to answer single sizes, inclusive
 * range totals and offset walks.
 */
package app.render;

public final class SegmentSizes {
	public final int baseSize;

	public final int tailSize;

	/**
	 * Running totals of the explicit zone's sizes, or null when no run lies below limit;
	 * splitIndex is the first index of the tail zone.
	 */
	public final int[] prefixSums;

	public final int splitIndex;

	public final int extraSize;

	/**
	 * limit bounds the explicit zone: only runs whose styleIndex is below it get their own slot.
	 */
	public SegmentSizes(Worksheet sheet, int limit, ValueIndexer sizer) {
		RunList cic = sheet.columnInfo;
		CellValue curr = cic.first;

		this.baseSize = sizer.valueToIndex(cic.fallback);

		int split;
		// With a first run, the tail zone starts at its styleIndex and takes its size, which is 0
		// when hidden; without one, the tail starts past limit and equals baseSize.
		if (curr != null) {
			split = curr.styleIndex;
			this.tailSize = curr.isHidden() ? 0 : sizer.valueToIndex(curr.value);
		} else {
			split = limit + 1;
			this.tailSize = this.baseSize;
		}

		int len = cic.size();

		int[] prefixSums = null;

		if (len > 0) {
			int i = len - 1;

			// Scan backwards for the highest run below limit; its styleIndex fixes the array
			// length, and runs at or past limit get no slot.
			do {
				CellValue t = cic.getRun(i);
				if (t.styleIndex < limit) {
					int arrLen = t.styleIndex + 1;
					prefixSums = new int[arrLen];
					prefixSums[t.styleIndex] = t.isHidden() ? 0 : sizer.valueToIndex(t.value);

					// When the split falls inside the new array, slots before it take baseSize and
					// the rest tailSize, and splitIndex moves to the array end so the tail resumes
					// right after it; otherwise every slot starts as baseSize.
					if (split < arrLen) {
						for (int j = 0; j < split; j++)
							prefixSums[j] = this.baseSize;
						for (int j = arrLen - 2; j >= split; j--)
							prefixSums[j] = this.tailSize;
						split = arrLen;
					} else {
						for (int j = arrLen - 2; j > -1; j--) {
							prefixSums[j] = this.baseSize;
						}
					}

					// Earlier runs overwrite their own slots with their sizes; slots no run names
					// keep the defaults set above.
					for (int j = i - 1; j > -1; j--) {
						curr = cic.getRun(j);
						prefixSums[curr.styleIndex] = curr.isHidden() ? 0 : sizer.valueToIndex(curr.value);
					}

					// Turns sizes into running totals in place, e.g. sizes {10,20,5} become
					// {10,30,35}, so any range inside the array costs one subtraction.
					for (int j = 1; j < arrLen; j++) {
						prefixSums[j] = prefixSums[j] + prefixSums[j - 1];
					}
					break;
				}
			} while (--i >= 0);
		}

		this.prefixSums = prefixSums;
		this.splitIndex = split;

		// extraSize totals the baseSize gap between the array end and splitIndex, e.g. length 3,
		// split 5 and base 8 give 16.
		if (this.prefixSums != null && this.splitIndex > this.prefixSums.length) {
			this.extraSize = (this.splitIndex - this.prefixSums.length) * this.baseSize;
		} else {
			this.extraSize = 0;
		}
	}

	/**
	 * Outside the array the zone decides the size; inside it, the size is the difference of
	 * neighbouring running totals.
	 */
	public final int sizeAt(int index) {
		if (this.prefixSums == null || index >= this.prefixSums.length) {
			if (index >= this.splitIndex)
				return this.tailSize;
			return this.baseSize;
		}

		if (index == 0)
			return this.prefixSums[0];
		return this.prefixSums[index] - this.prefixSums[index - 1];
	}

	/**
	 * Sums sizes from start to end, both inclusive, joining the array part, the baseSize gap and
	 * the tail part. With totals {10,30,35}, split 5, base 8 and tail 12, sizeRange(1,6) is
	 * 35-10+16+2*12 = 65, matching 20+5+8+8+12+12.
	 */
	public final int sizeRange(int start, int end) {
		if (this.prefixSums == null || start >= this.prefixSums.length) {
			if (start < this.splitIndex) {
				if (end < this.splitIndex)
					return (end - start + 1) * this.baseSize;
				return (this.splitIndex - start) * this.baseSize + (end - this.splitIndex + 1) * this.tailSize;
			}
			return (end - start + 1) * this.tailSize;
		}

		if (end < this.prefixSums.length) {
			if (start == 0)
				return this.prefixSums[end];
			return this.prefixSums[end] - this.prefixSums[start - 1];
		}

		if (start == 0) {
			if (end < this.splitIndex)
				return this.prefixSums[this.prefixSums.length - 1] + (end - this.prefixSums.length + 1) * this.baseSize;
			return this.prefixSums[this.prefixSums.length - 1] + this.extraSize + (end - this.splitIndex + 1) * this.tailSize;
		}
		if (end < this.splitIndex)
			return this.prefixSums[this.prefixSums.length - 1] - this.prefixSums[start - 1] + (end - this.prefixSums.length + 1) * this.baseSize;
		return this.prefixSums[this.prefixSums.length - 1] - this.prefixSums[start - 1] + this.extraSize + (end - this.splitIndex + 1) * this.tailSize;
	}

	// rcs holds {index, offset, delta}; moves the position by delta (negative goes backwards)
	// and stores the resulting index with the distances to the start and end of that segment.
	public final void locate(int[] rcs) {
		int goal = rcs[0];
		int off;
		// A backward move: off is how far the target lies before the start of the current segment.
		if (rcs[2] < 0) {
			off = -rcs[2] - rcs[1];
			// The move stays inside the current segment, so restart as a forward move from that
			// segment's start with offset+delta left over.
			if (off <= 0) {
				rcs[2] = -off;
				rcs[1] = 0;
				locate(rcs);
				return;
			}

			int i = goal - 1;
			// Moving before segment 0 clamps to its start.
			if (i < 0) {
				rcs[1] = 0;
				rcs[2] = (this.prefixSums == null) ? this.baseSize : this.prefixSums[0];
				return;
			}

			// Counts whole tail segments stepped back; using off-1 keeps a landing exactly on a
			// boundary in the segment nearer the start point.
			if (i >= this.splitIndex) {
				if (this.tailSize > 0) {
					int count = (off - 1) / this.tailSize;
					if (i - count >= this.splitIndex) {
						off -= count * this.tailSize;
						rcs[0] = i - count;
						rcs[1] = this.tailSize - off;
						rcs[2] = off;
						return;
					}
					off -= (i - this.splitIndex + 1) * this.tailSize;
				}
				i = this.splitIndex - 1;
			}

			if (this.prefixSums == null) {
				if (this.baseSize > 0) {
					// E.g. base 10, index 5, offset 3, delta -25: off 22, i 4, count 2, result
					// {2,8,2}, which is point 28 counted from segment 0.
					int count = (off - 1) / this.baseSize;
					if (i < count) {
						rcs[0] = 0;
						rcs[1] = 0;
						rcs[2] = this.baseSize;
						return;
					}
					off -= count * this.baseSize;
					rcs[0] = i - count;
					rcs[1] = this.baseSize - off;
					rcs[2] = off;
				} else {
					rcs[0] = i;
					rcs[1] = 0;
					rcs[2] = off;
				}
			} else {
				if (i >= this.prefixSums.length) {
					int span = (i - this.prefixSums.length + 1) * this.baseSize;
					if (off <= span) {
						int count = (off - 1) / this.baseSize;
						off -= count * this.baseSize;
						rcs[0] = i - count;
						rcs[1] = this.baseSize - off;
						rcs[2] = off;
						return;
					}
					off -= span;
					i = this.prefixSums.length - 1;
				}

				// Converts to an absolute position from segment 0 and searches the totals
				// downwards for the segment holding it; a position at or before zero clamps to
				// segment 0's start.
				off = this.prefixSums[i] - off;
				if (off > 0) {
					for (int j = i - 1; j > -1; j--) {
						if (this.prefixSums[j] <= off) {
							rcs[0] = j + 1;
							rcs[1] = off - this.prefixSums[j];
							rcs[2] = this.prefixSums[rcs[0]] - off;
							return;
						}
					}
				}
				rcs[0] = 0;
				rcs[1] = 0;
				rcs[2] = this.prefixSums[0];
			}

			return;
		}

		// A forward move: off is the target distance from the start of segment goal.
		off = rcs[1] + rcs[2];

		// Without an array, or starting past it, walk the base zone and then the tail zone by
		// division; with a zero size the index cannot advance and rcs[2] holds the negated
		// distance.
		if (this.prefixSums == null || goal >= this.prefixSums.length) {
			if (goal < this.splitIndex) {
				if (this.baseSize > 0) {
					// E.g. base 10, index 3, offset 4, delta 25: off 29, count 2, result {5,9,1}.
					int count = (off - 1) / this.baseSize;
					int cand = goal + count;
					if (cand < this.splitIndex) {
						off -= count * this.baseSize;
						rcs[0] = cand;
						rcs[1] = off;
						rcs[2] = this.baseSize - off;
						return;
					}
					off -= (this.splitIndex - goal) * this.baseSize;
				}
				goal = this.splitIndex;
			}
			if (this.tailSize > 0) {
				int count = (off - 1) / this.tailSize;
				off -= count * this.tailSize;
				rcs[0] = goal + count;
				rcs[1] = off;
				rcs[2] = this.tailSize - off;
			} else {
				rcs[0] = goal;
				rcs[1] = off;
				rcs[2] = -off;
			}
		} else {
			// Inside the array, make off absolute by adding the total before goal, then find the
			// first total that reaches it.
			if (goal > 0) {
				off += this.prefixSums[goal - 1];
			}
			for (; goal < this.prefixSums.length; goal++) {
				if (off <= this.prefixSums[goal]) {
					rcs[0] = goal;
					rcs[1] = (goal > 0) ? (off - this.prefixSums[goal - 1]) : off;
					rcs[2] = this.prefixSums[goal] - off;
					return;
				}
			}
			// Past the array, extraDelta lies in the baseSize gap, exactly at its end (the end of
			// segment splitIndex-1), or in the tail zone.
			int extraDelta = off - this.prefixSums[this.prefixSums.length - 1];
			if (extraDelta < this.extraSize) {
				int count = (extraDelta - 1) / this.baseSize;
				off = extraDelta - count * this.baseSize;
				rcs[0] = this.prefixSums.length + count;
				rcs[1] = off;
				rcs[2] = this.baseSize - off;
			} else if (extraDelta == this.extraSize) {
				rcs[0] = this.splitIndex - 1;
				rcs[1] = this.baseSize;
				rcs[2] = 0;
			} else {
				off = extraDelta - this.extraSize;
				goal = this.splitIndex;
				if (this.tailSize > 0) {
					int count = (off - 1) / this.tailSize;
					off -= count * this.tailSize;
					rcs[0] = goal + count;
					rcs[1] = off;
					rcs[2] = this.tailSize - off;
				} else {
					rcs[0] = goal;
					rcs[1] = off;
					rcs[2] = -off;
				}
			}
		}
	}
}
